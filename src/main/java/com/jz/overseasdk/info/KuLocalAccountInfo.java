/*
 * A plain serializable record of one saved account. Setters fill it, getters read it, and
 * serialization lets it travel in an Intent extra between screens. Fields have no defaults beyond
 * Java's: strings start null and ints start at 0.
 */
package com.jz.overseasdk.info;

import java.io.Serializable;

/**
 * An account saved on this device (table ku_game_account), handed between the login screens as
 * the "accountInfo" extra.
 */
public class KuLocalAccountInfo implements Serializable {

	/**
	 * Fixed so that serialized instances still read back after compatible field changes; changing
	 * it makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;

	private String accountName;

	private String password;

	private String loginToken;

	/**
	 * A KuLoginType code; the tests use LOGIN_KU_GUEST and LOGIN_KU_SDK.
	 */
	private int loginType;

	/**
	 * The tests expect 1 here after an account is registered or bound.
	 */
	private int isBind;

	/**
	 * Third-party account id.
	 */
	private String account;

	private String lastLoginTime;

	private int gameId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getIsBind() {
		return isBind;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
}
