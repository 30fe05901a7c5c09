/*
 * Order parameters with every field a String. DLPayManager fills it, signs the map of its fields
 * and sends it as the JSON order body. All values must stay Strings, because sign casts each map
 * value to String. sign is set last, so it is never part of its own signature.
 */
package com.aldalin.dlpaysdk.dao;

/**
 * 下单参数（DLJsonHelper 按 getter/setter 转换 JSON）
 */
public class ApiPayment {

	private String appId;
	private String mchntOrderNo;
	/**
	 * Fen as a decimal string, e.g. "100".
	 */
	private String amount;
	private String goodsName;
	private String goodsDesc;
	private String notifyUrl;
	private String returnUrl;
	private String attach;
	private String userId;
	private String payChannelId;
	/**
	 * 32 uppercase hex digits from DLPayManager.sign.
	 */
	private String sign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getMchntOrderNo() {
		return mchntOrderNo;
	}

	public void setMchntOrderNo(String mchntOrderNo) {
		this.mchntOrderNo = mchntOrderNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPayChannelId() {
		return payChannelId;
	}

	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
