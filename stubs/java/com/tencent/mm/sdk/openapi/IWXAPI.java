/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the old WeChat SDK (the registries serve only
 * the renamed com.tencent.mm.opensdk): the app's handle to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 微信接口
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/**
	 * 装了微信客户端
	 */
	boolean isWXAppInstalled();

	/**
	 * 装的微信支持这个接口
	 */
	boolean isWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
