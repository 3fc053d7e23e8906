/*
 * Plain holder of an account id, account name, access token and login type, all Strings that
 * default to empty text. The no-arg constructor keeps those defaults, and the four-argument one
 * sets them in that order. toString prints all four, with the id unquoted.
 */
package com.jz.overseasdk.info;

public class KuUserInfo {

	/**
	 * 账号ID
	 */
	private String accountID = "";

	/**
	 * 账号名称
	 */
	private String accountName = "";

	/**
	 * 账号访问Token
	 *
	 * */
	private String accessToken = "";

	/**
	 * 账号登录方式
	 * */
	private String loginType = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccountID() {
		return accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		return "KuUserInfo{" +
				"accountID=" + accountID +
				", accountName='" + accountName + '\'' +
				", accessToken='" + accessToken + '\'' +
				", loginType='" + loginType + '\'' +
				'}';
	}

	/**
	 * All four parameters are Strings, so a swapped pair still compiles and is stored as passed.
	 */
	public KuUserInfo(String accountID, String accountName, String accessToken, String loginType) {
		this.accountID = accountID;
		this.accountName = accountName;
		this.accessToken = accessToken;
		this.loginType = loginType;
	}

	public KuUserInfo() {
	}
}
