/*
 * Stand-in for com.ppi.emoji.emojiParser (an emoji encoder that no registry serves): before text
 * goes to the server its emoji are written in plain ASCII, and after it comes back they are turned
 * into emoji again.
 */
package com.ppi.emoji;

/**
 * 表情转码。发送前把表情（U+10000 以上的四字节字符）写成 "&#x1f604;"，显示前再换回。
 * 原文里会被当成转码的 "&"（后面是 "amp;" 或 "#x" 加 1 到 6 位十六进制和 ";"）写成 "&amp;"，
 * 所以换回的总是原文；没有表情、也没有这种写法的文本原样不变。
 */
public class emojiParser {

	/**
	 * 发送前：表情写成 "&#x十六进制;"
	 */
	public static String emojiText(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int codePoint = text.codePointAt(i);
			if (codePoint >= 0x10000) {
				sb.append("&#x").append(Integer.toHexString(codePoint))
						.append(';');
			} else if (escapeLength(text, i) > 0) {
				sb.append("&amp;");
			} else {
				sb.append((char) codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	/**
	 * 显示前：把 emojiText 写的表情换回字符
	 */
	public static String demojizedText(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int length = escapeLength(text, i);
			if (length == 0) {
				sb.append(text.charAt(i));
				i++;
				continue;
			}
			if (text.startsWith("&amp;", i)) {
				sb.append('&');
			} else {
				int codePoint = Integer.parseInt(
						text.substring(i + 3, i + length - 1), 16);
				if (Character.isValidCodePoint(codePoint)) {
					sb.appendCodePoint(codePoint);
				} else {
					sb.append(text, i, i + length);
				}
			}
			i += length;
		}
		return sb.toString();
	}

	/**
	 * i 处是 "&amp;" 或 "&#x十六进制;"（1 到 6 位）时返回它的长度，否则返回 0
	 */
	private static int escapeLength(String text, int i) {
		if (text.startsWith("&amp;", i)) {
			return 5;
		}
		if (!text.startsWith("&#x", i)) {
			return 0;
		}
		int end = i + 3;
		while (end < text.length() && end - i - 3 < 6
				&& isHexDigit(text.charAt(end))) {
			end++;
		}
		if (end == i + 3 || end == text.length() || text.charAt(end) != ';') {
			return 0;
		}
		return end + 1 - i;
	}

	private static boolean isHexDigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')
				|| (c >= 'A' && c <= 'F');
	}
}
