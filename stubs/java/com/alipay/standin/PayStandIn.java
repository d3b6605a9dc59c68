/*
 * Stands in for the Alipay payment SDK, which is not on Maven Central. It is a billing stand-in:
 * it takes no money and never completes a payment, so every payment answers unpaid
 * (RESULT_UNPAID). The screens then show the failure and report no payment to the server.
 */
package com.alipay.standin;

/**
 * 支付宝支付的替身：任何订单都回答"未支付"
 */
public class PayStandIn {

	/**
	 * 支付成功的结果码
	 */
	public static final String RESULT_PAID = "9000";

	/**
	 * 支付未完成的结果码
	 */
	public static final String RESULT_UNPAID = "6001";

	/**
	 * 支付一个订单，阻塞到有结果为止，应在后台线程调用。
	 * 
	 * @param orderInfo
	 *            订单信息
	 * @return 结果码，这里总是RESULT_UNPAID
	 */
	public static String pay(String orderInfo) {
		return RESULT_UNPAID;
	}
}
