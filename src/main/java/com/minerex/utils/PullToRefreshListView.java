/*
 * A ListView whose header row, built in code, moves through four states: tap, pull, release and
 * refreshing. A downward drag with the header fully shown grows the header's top padding by half
 * the finger distance. Releasing past the header's measured height, or tapping the header, enters
 * refreshing and calls the listener. Until setLastUpdated is called, the list stays refreshing and
 * ignores further pulls and taps; that call then resets the header and scrolls it off with
 * setSelection(1).
 */
package com.minerex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：列表顶部有一行刷新头（所以列表的position比适配器的下标大1）。
 * 在列表顶部下拉超过刷新头的高度后松手，或点击刷新头，都会调用 OnRefreshListener.onRefresh()；
 * 数据取回后调用 setLastUpdated() 结束刷新，并显示最后更新时间。
 */
public class PullToRefreshListView extends ListView {
	/** 点击刷新 */
	private static final int TAP_TO_REFRESH = 1;
	/** 下拉刷新 */
	private static final int PULL_TO_REFRESH = 2;
	/** 松开刷新 */
	private static final int RELEASE_TO_REFRESH = 3;
	/** 正在刷新 */
	private static final int REFRESHING = 4;

	/**
	 * Called from touch or click handling on the UI thread; the list leaves the refreshing state
	 * only when setLastUpdated is called.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;

	private LinearLayout mRefreshView;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewText;
	private TextView mRefreshViewLastUpdated;

	private int mRefreshState = TAP_TO_REFRESH;
	/**
	 * The idle top padding that resetHeader and prepareForRefresh restore after a drag has
	 * stretched it.
	 */
	private int mRefreshOriginalTopPadding;
	/**
	 * Measured once in init with UNSPECIFIED specs while the last-updated line is still GONE. It
	 * is the pull distance that switches to release.
	 */
	private int mRefreshViewHeight;
	/** 开始下拉时手指的位置，-1表示没有在下拉 */
	private float mPullStartY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// For example, 10 dp at density 3.0 gives 30 px.
		int padding = dip(context, 10);
		mRefreshView = new LinearLayout(context);
		mRefreshView.setOrientation(LinearLayout.VERTICAL);
		mRefreshView.setGravity(Gravity.CENTER);
		mRefreshView.setPadding(padding, padding, padding, padding);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		mRefreshViewProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		mRefreshViewProgress.setIndeterminate(true);
		mRefreshViewProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = padding;
		row.addView(mRefreshViewProgress, lp);
		mRefreshViewText = new TextView(context);
		mRefreshViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.addView(mRefreshViewText);
		mRefreshView.addView(row);

		mRefreshViewLastUpdated = new TextView(context);
		mRefreshViewLastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mRefreshViewLastUpdated.setVisibility(View.GONE);
		mRefreshView.addView(mRefreshViewLastUpdated);

		mRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while refreshing, so repeated taps do not call the listener twice.
				if (mRefreshState != REFRESHING) {
					prepareForRefresh();
					onRefresh();
				}
			}
		});
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
		resetHeader();

		// 刷新头不可选，点击它不会触发列表的OnItemClickListener
		addHeaderView(mRefreshView, null, false);

		mRefreshView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
	}

	private static int dip(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Position 1 is the first adapter row, so the header starts scrolled out of view.
		setSelection(1);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 结束刷新，并显示最后更新时间
	 */
	public void setLastUpdated() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mRefreshViewLastUpdated.setText("最后更新：" + format.format(new Date()));
		mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		resetHeader();
		// 列表够长时把刷新头滚出屏幕
		if (getFirstVisiblePosition() == 0) {
			invalidateViews();
			setSelection(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The pull start is forgotten whenever the header is not fully shown, so scrolling
			// back to the top does not count as a pull.
			if (mRefreshState == REFRESHING || getFirstVisiblePosition() != 0
					|| mRefreshView.getTop() < 0) {
				// 刷新头没有完全露出来时，列表正常滚动
				mPullStartY = -1;
				break;
			}
			// The start point is taken at the first qualifying move, not at ACTION_DOWN, so
			// movement made before the header was fully shown is not counted.
			if (mPullStartY < 0) {
				mPullStartY = y;
			}
			// 手指移动距离的一半作为下拉距离
			int pull = (int) ((y - mPullStartY) / 2);
			if (pull > 0) {
				// On the first pulling move, a copied event marked ACTION_CANCEL is passed to the
				// list so its own press or long-press handling stops.
				if (mRefreshState == TAP_TO_REFRESH) {
					// 开始下拉：列表自己的按下、长按等处理到此取消
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
						mRefreshOriginalTopPadding + pull,
						mRefreshView.getPaddingRight(),
						mRefreshView.getPaddingBottom());
				if (pull >= mRefreshViewHeight) {
					setRefreshState(RELEASE_TO_REFRESH);
				} else {
					setRefreshState(PULL_TO_REFRESH);
				}
				// The move is consumed so the list does not scroll while the header is stretched.
				return true;
			}
			// Moving back above the start point ends the pull and restores the header.
			if (mRefreshState != TAP_TO_REFRESH) {
				resetHeader();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullStartY = -1;
			// Only ACTION_UP starts a refresh; a cancelled gesture in the release state just
			// springs back.
			if (mRefreshState == RELEASE_TO_REFRESH
					&& event.getAction() == MotionEvent.ACTION_UP) {
				prepareForRefresh();
				onRefresh();
				return true;
			} else if (mRefreshState == PULL_TO_REFRESH
					|| mRefreshState == RELEASE_TO_REFRESH) {
				resetHeader();
				setSelection(1);
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only the two drag states are handled here; resetHeader and prepareForRefresh set the tap and
	 * refreshing text. Returning early on an unchanged state avoids rewriting the text on every
	 * move.
	 */
	private void setRefreshState(int state) {
		if (mRefreshState == state)
			return;
		mRefreshState = state;
		if (state == PULL_TO_REFRESH) {
			mRefreshViewText.setText("下拉刷新");
		} else if (state == RELEASE_TO_REFRESH) {
			mRefreshViewText.setText("松开刷新");
		}
	}

	/**
	 * 刷新头恢复为“点击刷新”状态
	 */
	private void resetHeader() {
		mRefreshState = TAP_TO_REFRESH;
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
		mRefreshViewText.setText("点击刷新");
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	private void prepareForRefresh() {
		mRefreshState = REFRESHING;
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
		mRefreshViewText.setText("正在刷新...");
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		// Brings the header, now showing the spinner, back into view.
		setSelection(0);
	}

	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}
}
