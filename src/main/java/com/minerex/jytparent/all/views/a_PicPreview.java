/*
 * Shows one image at a time from a list of file paths passed as a single '|'-separated string in
 * the launching intent, with a title giving its 1-based place and the total. Horizontal flings
 * move to the previous or next image. The delete button removes the current path's row from a
 * local record table, and may also delete the file. The list is then rebuilt from the edited
 * string. Leaving by the return button, the back key or deleting the final image sets RESULT_OK,
 * which a_SelectOnePicture uses as its cue to reload its own list.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.BigImageLoader;
import com.minerex.utils.MyDate;

public class a_PicPreview extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private GestureDetector gestureDetector;
	private ImageView imgRecordUrl;
	public BigImageLoader imgLoader;
	public String recordurl;
	private int position = 0;
	private TextView tvTitle;
	private Button btnDelete, btnReturn;
	private a_PicPreview self = this;
	private String[] array;
	/**
	 * Chooses the table for deletes: 1 goes through AddRecordBll and any other value through
	 * TeacherBll. Bundle.getInt gives 0 when the extra is missing but other extras exist.
	 */
	private int istemp = 1;
	/**
	 * When 1, deleting an image also removes its file from storage. a_SelectOnePicture always
	 * sends the record's delpic value, which it sets to 0 for picked photos.
	 */
	private int delpic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_picpreview);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			recordurl = b.getString("recordurl");
			position = b.getInt("position");
			istemp = b.getInt("istemp");
			delpic = b.getInt("delpic");
			syso("recordurl=============" + recordurl);
		}
		// Must run after the extras are read and before initViews, because setView indexes this
		// array straight away.
		array = getPictureUrl();
		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		imgLoader = new BigImageLoader();
		tvProjectTitle.setVisibility(View.GONE);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnReturn = (Button) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(this);
		imgRecordUrl = (ImageView) findViewById(R.id.imgRecordUrl);
		setView(position);

		gestureDetector = new GestureDetector(new TouchListener());
	}

	/**
	 * Expects recordurl to end with one '|', as a_SelectOnePicture builds it, and drops that last
	 * character before splitting. For example, "a|b|" becomes ["a","b"]. String.split also
	 * discards trailing empty pieces, so a string of just "|" gives an empty array.
	 */
	public String[] getPictureUrl() {
		if (recordurl.length() > 1) {
			recordurl = recordurl.substring(0, recordurl.length() - 1);
		}
		return recordurl.split("\\|");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnDelete:
			// position always indexes the current image in array, so this is the path shown on
			// screen.
			String delString = array[position];
			int result;
			// single quotes are doubled so the path stays inside the SQL literal
			if (istemp == 1) {
				result = AddRecordBll.getInstance().delRecordDataBase(self,
						"RECORDURL='" + delString.replace("'", "''") + "'");
			} else {
				result = TeacherBll.getInstance().delRecordDataBase(self,
						"RECORDURL='" + delString.replace("'", "''") + "'");

			}
			if (delpic == 1) {
				MyDate.delFile(delString);
			}
			// The string is edited only if at least one row was deleted. Example with "a|b|c" at
			// position 1: "b|" is removed, giving "a|c", then "|" is appended, so the split gives
			// ["a","c"] and position drops to 0. Deleting the last entry "c" removes only "c",
			// leaving "a|b|", which becomes "a|b||" and splits to ["a","b"].
			if (result > 0) {
				if (position == array.length - 1) {
					recordurl = recordurl.replace(delString, "");
				} else {
					recordurl = recordurl
							.replace(delString + "|", "");
				}
				// Restores the trailing separator that getPictureUrl strips, so the next split
				// does not cut off a real path character.
				recordurl += "|";
				array = getPictureUrl();
				// Steps back one image and clamps to 0. When the array is now empty, the second
				// check leaves position at -1, but the code below finishes instead of calling
				// setView.
				if (--position < 0) {
					position = 0;
				}
				if (position > array.length - 1) {
					position = array.length - 1;
				}
				if (array.length > 0) {
					setView(position);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch in the window is fed to the detector before normal dispatch, so swipes are
		// seen anywhere on screen. If the detector reports the event as handled, it is turned into
		// ACTION_CANCEL so the views underneath abandon that gesture.
		if (gestureDetector.onTouchEvent(event))
			event.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(event);
	}

	private class TouchListener extends GestureDetector.SimpleOnGestureListener {
		private static final int TOUCH_DISTANCE_X = 50;
		private static final int TOUCH_DISTANCE_Y = 140;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			syso("yyyyyyyyy=" + Math.abs(e1.getY() - e2.getY()));
			// Swipes that drift more than 140 px vertically are ignored. The horizontal delta is
			// start minus end. For example, going from x=300 to x=200 gives 100, which is at least
			// 50, so the next image is shown. Going from 200 to 300 gives -100, so the previous
			// image is shown.
			if (Math.abs(e1.getY() - e2.getY()) <= TOUCH_DISTANCE_Y) {
				syso("xxxxxxxx=" + (e1.getX() - e2.getX()));
				if (e1.getX() - e2.getX() <= -TOUCH_DISTANCE_X) {

					try {
						if (0 < position) {
							position--;
							setView(position);
						}
					} catch (Exception e) {
					}

				} else if (e1.getX() - e2.getX() >= TOUCH_DISTANCE_X) {

					try {
						if (null != recordurl && position < array.length - 1) {
							position++;
							setView(position);
						}
					} catch (Exception e) {
					}

				}
			}
			// Returning false means the fling is never reported as consumed, so dispatchTouchEvent
			// does not cancel events on its account.
			return false;
		}
	}

	public void setView(int pos) {
		int imgpos = pos + 1;
		// pos is 0-based, so the title shows pos+1 out of array.length.
		tvTitle.setText("第" + imgpos + "张/共" + array.length + "张");
		imgRecordUrl.setTag(array[pos]);
		imgLoader.addTask(array[pos], imgRecordUrl);
		imgLoader.doTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key counts. Returning RESULT_OK makes the caller
		// reload in case images were deleted here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			setResult(RESULT_OK);
			finish();
			return true;
		}
		return false;
	}

}
