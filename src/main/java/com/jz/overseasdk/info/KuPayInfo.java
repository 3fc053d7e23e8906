/*
 * Mutable serializable payment request that the game fills through setters and that
 * SdkDelegate.pay hands to LoginManager2.pay together with the role info. Defaults apply to any
 * setter that is not called: sandbox 0, payType PAY_GOOGLE, payStone 1, payMoney 0,
 * exchangeGoldRate 10 and currency USD. The six string fields stay null until set.
 */
package com.jz.overseasdk.info;

import com.jz.overseasdk.type.KuPayType;

import java.io.Serializable;

public class KuPayInfo implements Serializable {

	/**
	 * A fixed id of 1L keeps objects serialized earlier readable, and changing it breaks that.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 商品名称
	 */
	private String goodsName;

	/**
	 * 商品描述
	 */
	private String goodsDesc;

	/**
	 * 商品编码
	 */
	private String goodsId;

	/**
	 * 订单号
	 */
	private String cpOrderId;

	/**
	 * 订单校验通知CP地址
	 */
	private String cpNotifyUrl;

	/**
	 * CP扩展字段
	 */
	private String cpExt;

	/**
	 * 是否是沙盒测试
	 */
	private int isSandbox = 0;

	/**
	 * 支付类型
	 */
	private int payType = KuPayType.PAY_GOOGLE;

	/**
	 * 充值游戏币数量
	 */
	private int payStone = 1;

	/**
	 * 商品价格
	 */
	private int payMoney;

	/**
	 * 充值比例（人民币1购买了要充值多少游戏币）
	 */
	private int exchangeGoldRate = 10;

	/**
	 * 商品币种
	 */
	private String currency = "USD";

	public String getCpExt() {
		return cpExt;
	}

	public String getCpNotifyUrl() {
		return cpNotifyUrl;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getCurrency() {
		return currency;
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

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	/**
	 * No check is made on the code, so any string, including null, replaces USD.
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Stored independently of payStone and payMoney, and neither of those is recomputed here.
	 */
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

	/**
	 * Kept as an int flag, and a request gets the default 0 when this is never called.
	 */
	public void setIsSandbox(int isSandbox) {
		this.isSandbox = isSandbox;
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
		// Prints all twelve fields, so an untouched object shows goodsName='null', isSandbox=0,
		// payStone=1, exchangeGoldRate=10 and currency='USD'.
		return "KuPayInfo{" +
				"goodsName='" + goodsName + '\'' +
				", goodsDesc='" + goodsDesc + '\'' +
				", goodsId='" + goodsId + '\'' +
				", cpOrderId='" + cpOrderId + '\'' +
				", cpNotifyUrl='" + cpNotifyUrl + '\'' +
				", cpExt='" + cpExt + '\'' +
				", isSandbox=" + isSandbox +
				", payType=" + payType +
				", payStone=" + payStone +
				", payMoney=" + payMoney +
				", exchangeGoldRate=" + exchangeGoldRate +
				", currency='" + currency + '\'' +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
