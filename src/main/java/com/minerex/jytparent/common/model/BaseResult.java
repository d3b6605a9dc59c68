/*
 * Holds only the reply's result code; BaseBLL's offline reply text uses this same resultcode key.
 */
package com.minerex.jytparent.common.model;

/**
 * 接口返回结果
 */
public class BaseResult
{
	/**
	 * 返回码
	 */
	private int resultcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

}
