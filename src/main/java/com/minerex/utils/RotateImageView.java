/*
 * Draws its image rotated about the view's center by the negative of the last degree set, and
 * redraws only when that degree changes. Measured size and layout are not affected.
 */
package com.minerex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可旋转图标的ImageView：setDegree 传入手机方向（0/90/180/270），图标按反方向旋转，保持正立。
 */
public class RotateImageView extends ImageView {
	private int mDegree = 0;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegree(int degree) {
		if (degree == mDegree)
			return;
		mDegree = degree;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDegree == 0) {
			super.onDraw(canvas);
			return;
		}
		int saveCount = canvas.save();
		// Only the canvas is rotated, so the view's bounds stay as laid out. With 0 the save and
		// restore are skipped entirely.
		canvas.rotate(-mDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
