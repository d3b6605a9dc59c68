/*
 * Stand-in for com.tencent.android.tpush.XGPushManager of the vendor's push SDK (not served by any
 * registry). There is no push service here: registering makes the device token itself, a random
 * hex string kept in the app's SharedPreferences, so it stays the same for each install.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 推送注册
 */
public class XGPushManager {
	private static final String PREFS = "tpush";
	private static final String TOKEN = "token";

	/**
	 * 注册推送，把设备 token 交给 callback.onSuccess
	 */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String token = preferences.getString(TOKEN, "");
		if (token.equals("")) {
			token = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(TOKEN, token).commit();
		}
		callback.onSuccess(token, 0);
	}
}
