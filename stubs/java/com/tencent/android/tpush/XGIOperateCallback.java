/*
 * Stand-in for com.tencent.android.tpush.XGIOperateCallback of the vendor's push SDK (not served
 * by any registry): the answer to a push registration.
 */
package com.tencent.android.tpush;

/**
 * 推送注册的结果：成功时 data 是设备 token
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
