/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject of the old WeChat SDK (the registries
 * serve only the renamed com.tencent.mm.opensdk): the web page a share points to.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的网页
 */
public class WXWebpageObject {
	public String webpageUrl;
}
