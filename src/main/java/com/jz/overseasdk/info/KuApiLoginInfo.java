/*
 * Serializable record of one login result that holds the access token, login token, user id, user
 * name and user type, all as strings. The no-arg constructor keeps the defaults: empty strings,
 * and "-1" for the user type. The five-argument constructor replaces all of them.
 */
package com.jz.overseasdk.info;

import java.io.Serializable;

public class KuApiLoginInfo implements Serializable{
	
	/**
	 * Keeping this at 1L lets objects serialized earlier be read back, while changing it makes
	 * them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String loginAccessToken = "";
	
	private String loginToken = "";
	
	private String userId = "";
	
	private String username = "";
	
	private String loginUserType = "-1";

	public String getLoginAccessToken() {
		return loginAccessToken;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getLoginUserType() {
		return loginUserType;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setLoginAccessToken(String loginAccessToken) {
		this.loginAccessToken = loginAccessToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setLoginUserType(String loginUserType) {
		this.loginUserType = loginUserType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	@Override
	public String toString() {
		return "KuApiLoginInfo{" +
				"loginAccessToken='" + loginAccessToken + '\'' +
				", loginToken='" + loginToken + '\'' +
				", userId='" + userId + '\'' +
				", username='" + username + '\'' +
				", loginUserType='" + loginUserType + '\'' +
				'}';
	}

	/**
	 * All five parameters are Strings in declaration order, so a swapped argument still compiles
	 * and is stored silently.
	 */
	public KuApiLoginInfo(String loginAccessToken, String loginToken, String userId, String username, String loginUserType) {
		this.loginAccessToken = loginAccessToken;
		this.loginToken = loginToken;
		this.userId = userId;
		this.username = username;
		this.loginUserType = loginUserType;
	}

	public KuApiLoginInfo() {
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
