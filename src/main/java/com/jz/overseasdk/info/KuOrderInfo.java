/*
 * Serializable order record holding goods data, the order id, a notify URL, extension text and
 * five int pay settings. Its only constructor sets all eleven fields, so initializers such as
 * payType PAY_GOOGLE and exchangeGoldRate 10 never survive construction. Setters can change any
 * value afterwards. Unlike KuPayInfo, it calls the id orderId and carries no currency.
 */
package com.jz.overseasdk.info;

import com.jz.overseasdk.type.KuPayType;

import java.io.Serializable;

public class KuOrderInfo implements Serializable {

	/**
	 * A fixed id of 1L keeps objects serialized earlier readable, and changing it breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsName;
	private String goodsDesc;
	private String goodsId;
	private String orderId;
	private String cpNotifyUrl;
	private String cpExt;
	private int isSandbox = 0;
	private int payType = KuPayType.PAY_GOOGLE;
	private int payStone = 1;
	private int payMoney;
	/**
	 * exchangeGoldRate and payStone are stored separately, and nothing here derives either one
	 * from the other or from payMoney.
	 */
	private int exchangeGoldRate = 10;

	/**
	 * Five ints come last in this order: isSandbox, payType, payStone, payMoney, exchangeGoldRate.
	 * Swapping two of them still compiles.
	 */
	public KuOrderInfo(String goodsName, String goodsDesc, String goodsId, String orderId, String cpNotifyUrl, String cpExt, int isSandbox, int payType, int payStone, int payMoney, int exchangeGoldRate) {
				// Each argument is stored as passed, so null strings stay null and toString prints
				// them as "null".
				this.goodsName = goodsName;
				this.goodsDesc = goodsDesc;
				this.goodsId = goodsId;
				this.orderId = orderId;
				this.cpNotifyUrl = cpNotifyUrl;
				this.cpExt = cpExt;
				this.isSandbox = isSandbox;
				this.payType = payType;
				this.payStone = payStone;
				this.payMoney = payMoney;
				this.exchangeGoldRate = exchangeGoldRate;
	}

	public String getCpExt() {
		return cpExt;
	}

	public String getCpNotifyUrl() {
		return cpNotifyUrl;
	}

	public int getExchangeGoldRate() {
		return exchangeGoldRate;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getIsSandbox() {
		return isSandbox;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getPayMoney() {
		return payMoney;
	}

	public int getPayStone() {
		return payStone;
	}

	public int getPayType() {
		return payType;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public void setCpNotifyUrl(String cpNotifyUrl) {
		this.cpNotifyUrl = cpNotifyUrl;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setIsSandbox(int isSandbox) {
		this.isSandbox = isSandbox;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayMoney(int payMoney) {
		this.payMoney = payMoney;
	}

	public void setPayStone(int payStone) {
		this.payStone = payStone;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	@Override
	public String toString() {
		// Prints all eleven fields, with strings quoted and ints bare, for example
		// goodsName='gem', isSandbox=0.
		return "KuOrderInfo{" +
				"goodsName='" + goodsName + '\'' +
				", goodsDesc='" + goodsDesc + '\'' +
				", goodsId='" + goodsId + '\'' +
				", orderId='" + orderId + '\'' +
				", cpNotifyUrl='" + cpNotifyUrl + '\'' +
				", cpExt='" + cpExt + '\'' +
				", isSandbox=" + isSandbox +
				", payType=" + payType +
				", payStone=" + payStone +
				", payMoney=" + payMoney +
				", exchangeGoldRate=" + exchangeGoldRate +
				'}';
	}

	/**
	 * Exposes the fixed serialization id 1L through a static getter.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
