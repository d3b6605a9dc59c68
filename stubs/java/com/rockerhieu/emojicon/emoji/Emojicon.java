/*
 * Stand-in for com.rockerhieu.emojicon.emoji.Emojicon of the emojicon library (a modified fork that
 * no registry serves): one emoji of the panel, handed to the activity and typed into the editor.
 */
package com.rockerhieu.emojicon.emoji;

/**
 * 一个表情
 */
public class Emojicon {
	private String emoji;

	/**
	 * @param codePoint 表情的 Unicode 码位
	 */
	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emojicon = new Emojicon();
		emojicon.emoji = new String(Character.toChars(codePoint));
		return emojicon;
	}

	/**
	 * 表情的文字（Unicode 字符）
	 */
	public String getEmoji() {
		return emoji;
	}
}
