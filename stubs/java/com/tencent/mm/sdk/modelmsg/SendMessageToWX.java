/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the old WeChat SDK (the registries
 * serve only the renamed com.tencent.mm.opensdk): the request that sends a message to a chat.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * 发消息到微信
 */
public class SendMessageToWX {

	/**
	 * 发送请求
	 */
	public static class Req {
		/**
		 * 发给聊天（会话）
		 */
		public static final int WXSceneSession = 0;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
