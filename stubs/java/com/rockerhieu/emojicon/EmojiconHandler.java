/*
 * Stand-in for com.rockerhieu.emojicon.EmojiconHandler of a modified fork of the emojicon library
 * (setEmoticon/getemojis exist in no published version). The library draws emoji as pictures;
 * here each emoji stays its Unicode character, which the system font shows. Like the library it
 * also reads the old SoftBank private-use codes of older keyboards, as Unicode emoji.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情文字的转换
 */
public class EmojiconHandler {
	/**
	 * 表情面板上的表情：{旧软银编码, Unicode 码位}
	 */
	static final int[][] EMOJIS = { { 0xe415, 0x1f605 }, { 0xe412, 0x1f602 },
			{ 0xe404, 0x1f601 }, { 0xe40a, 0x1f606 }, { 0xe405, 0x1f609 },
			{ 0xe414, 0x263a }, { 0xe418, 0x1f618 }, { 0xe417, 0x1f61a },
			{ 0xe40d, 0x1f633 }, { 0xe402, 0x1f60f }, { 0xe40e, 0x1f612 },
			{ 0xe403, 0x1f614 }, { 0xe401, 0x1f625 }, { 0xe40f, 0x1f630 },
			{ 0xe40b, 0x1f628 }, { 0xe406, 0x1f623 }, { 0xe407, 0x1f616 },
			{ 0xe408, 0x1f62a }, { 0xe40c, 0x1f637 }, { 0xe410, 0x1f632 },
			{ 0xe413, 0x1f622 }, { 0xe411, 0x1f62d }, { 0xe416, 0x1f621 },
			{ 0xe41d, 0x1f64f }, { 0xe41f, 0x1f44f }, { 0xe420, 0x1f44c },
			{ 0xe34b, 0x1f382 }, { 0xe32f, 0x2b50 } };

	/**
	 * 显示用：文本里的表情以 Unicode 字符显示
	 */
	public static CharSequence setEmoticon(Context context, String text) {
		return new SpannableString(getemojis(text));
	}

	/**
	 * 把文本里的表情都换成 Unicode 表情（旧软银编码换成对应的 Unicode 字符）
	 */
	public static String getemojis(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int codePoint = c;
			for (int[] emoji : EMOJIS) {
				if (emoji[0] == c) {
					codePoint = emoji[1];
					break;
				}
			}
			sb.appendCodePoint(codePoint);
		}
		return sb.toString();
	}
}
