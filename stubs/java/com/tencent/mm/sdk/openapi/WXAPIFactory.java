/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat SDK (the registries serve
 * only the renamed com.tencent.mm.opensdk).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建微信接口
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context);
	}
}
