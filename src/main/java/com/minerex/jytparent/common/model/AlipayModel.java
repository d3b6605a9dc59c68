/*
 * Holds one payment method choice: a display name and a selection flag.
 */
package com.minerex.jytparent.common.model;

/**
 * 支付项
 */
public class AlipayModel
{
	/**
	 * 支付方式名称
	 */
	private String body;

	/**
	 * 支付方式是否选中：1选中
	 */
	private int isselect;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Compare with 1 to test for selected; 0 is also the default when unset.
	 */
	public int getIsselect() {
		return isselect;
	}

	public void setIsselect(int isselect) {
		this.isselect = isselect;
	}

}
