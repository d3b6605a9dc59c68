/*
 * Makes a Gallery move one item per fling by turning each fling into a single left or right key
 * press, whatever its speed.
 */
package com.minerex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只移动一张图片的Gallery。
 */
@SuppressWarnings("deprecation")
public class ExtGallery extends Gallery {

	public ExtGallery(Context context) {
		super(context);
	}

	public ExtGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向左滑显示下一张，向右滑显示上一张
		int keyCode;
		// A positive velocity is a swipe to the right, sent as D-pad left for the previous item;
		// zero or negative velocity goes to the next item. Returning true marks the fling as
		// handled.
		if (velocityX > 0) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
