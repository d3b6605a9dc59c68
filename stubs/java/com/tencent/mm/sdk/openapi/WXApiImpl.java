/*
 * Stand-in for the WeChat handle of the old WeChat SDK (the registries serve only the renamed
 * com.tencent.mm.opensdk). It reports WeChat installed when the package com.tencent.mm is on the
 * device, and takes a request without sending it anywhere: the last one is kept (getLastReq).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 微信接口的实现
 */
public class WXApiImpl implements IWXAPI {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private Context context;
	private SendMessageToWX.Req lastReq;

	WXApiImpl(Context context) {
		this.context = context;
	}

	/**
	 * 没有微信服务可登记，总是成功
	 */
	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return isWXAppInstalled();
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		lastReq = req;
		return true;
	}

	/**
	 * 最后一次 sendReq 收到的请求
	 */
	public SendMessageToWX.Req getLastReq() {
		return lastReq;
	}
}
