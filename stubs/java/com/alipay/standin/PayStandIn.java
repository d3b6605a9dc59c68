/*
 * Stands in for the Alipay payment SDK, which is not on Maven Central. It is a billing stand-in:
 * it takes no money and never completes a payment, so every payment answers unpaid
 * (RESULT_UNPAID). The screens then show the failure and report no payment to the server.
 * Only a test may hand in another cashier (its own code) to see the paid path.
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
	 * 收银台：为一个订单回答结果码
	 */
	public interface Cashier {
		String pay(String orderInfo);
	}

	/**
	 * 当前的收银台，总是回答未支付；只有测试会换上自己的
	 */
	public static Cashier cashier = new Cashier() {
		@Override
		public String pay(String orderInfo) {
			return RESULT_UNPAID;
		}
	};

	/**
	 * 支付一个订单，阻塞到有结果为止，应在后台线程调用。
	 * 
	 * @param orderInfo
	 *            订单信息
	 * @return 结果码，这里是RESULT_UNPAID，除非测试换了收银台
	 */
	public static String pay(String orderInfo) {
		return cashier.pay(orderInfo);
	}
}
