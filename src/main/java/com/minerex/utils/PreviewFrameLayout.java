/*
 * Measures itself as the largest box of the set width/height ratio that fits inside the offered
 * sizes after padding. The result is always EXACTLY, whatever mode the parent passed.
 */
package com.minerex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 摄像预览的布局：按设定的宽高比（宽/高）缩小一边，保持预览画面不变形。
 */
public class PreviewFrameLayout extends RelativeLayout {
	private double mAspectRatio = 4.0 / 3.0;

	public PreviewFrameLayout(Context context) {
		super(context);
	}

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(double ratio) {
		// A layout pass is requested only when the ratio actually changes.
		if (mAspectRatio != ratio) {
			mAspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int previewWidth = MeasureSpec.getSize(widthSpec);
		int previewHeight = MeasureSpec.getSize(heightSpec);
		int hPadding = getPaddingLeft() + getPaddingRight();
		int vPadding = getPaddingTop() + getPaddingBottom();
		// 去掉边距后按比例缩小较长的一边
		previewWidth -= hPadding;
		previewHeight -= vPadding;
		// For example, 1080x1920 with no padding and a 4:3 ratio: 1080 is not above 2560, so the
		// height becomes 810 and the result is 1080x810.
		if (previewWidth > previewHeight * mAspectRatio) {
			previewWidth = (int) (previewHeight * mAspectRatio + .5);
		} else {
			previewHeight = (int) (previewWidth / mAspectRatio + .5);
		}
		previewWidth += hPadding;
		previewHeight += vPadding;
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
	}
}
