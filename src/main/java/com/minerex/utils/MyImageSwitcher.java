/*
 * Behaves exactly like ImageSwitcher. Only the two standard constructors are passed through, the
 * second allowing inflation from XML.
 */
package com.minerex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

/**
 * ImageSwitcherLoader加载图片用的ImageSwitcher（按Tag中的url加载）。
 */
public class MyImageSwitcher extends ImageSwitcher {

	public MyImageSwitcher(Context context) {
		super(context);
	}

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
