/*
 * Shows the comments on one record and lets the user post new ones, with an emoji panel for input.
 * List loads, posts and deletions all go through AllBll with the shared handler. Each reply comes
 * back tagged in msg.what: the list layout id for a fetch, the comment button id for a post and
 * the delete button id for a removal. Comments posted or deleted here are collected in returnList
 * and deletedComments, and exit hands them back to the caller together with the position it
 * supplied.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.CommentAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.CommentListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.LoadingFooterView;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class b_CommentList extends FragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,View.OnClickListener {

	private ListView listComment;
	private CommentAdapter adapter;
	private Button btnComment;
	private Button btnFace;
	EditText mEditEmojicon;
	private Button btnBack;
	private TextView tvProjectTitle;

	/**
	 * Last parsed list reply; a successful post appends the new comment to its list and feeds the
	 * whole model to the adapter again.
	 */
	private CommentListResult model;
	/**
	 * recordid, position and type come from the launching intent; position is only echoed back in
	 * the result.
	 */
	private int recordid = 0;
	private int position = 0;
	private Activity self = this;

	public LoadingFooterView loadingView;
	public ImageLoader imgLoader;
	/**
	 * Row to reselect after a deletion triggers a reload; -1 means none, and then a reload scrolls
	 * to the bottom instead.
	 */
	public int deletePosition = -1;

	/**
	 * Comments posted in this session, returned to the caller under "model".
	 */
	private List<Comment> returnList;
	private List<Comment> deletedComments;
	int fivedip;
	private Comment commentModel;
	private int type = 1;
	/**
	 * Text of the comment being posted, captured in upFile because the edit box is cleared before
	 * the reply arrives.
	 */
	private String content;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its tag, first stops the footer animation and clears its text.
			loadingView.stopAnim();
			loadingView.setText("");
			switch (msg.what) {
			// 获取评论列表
			case R.layout.commentlist:
				if (msg.obj != null) {
					model = JsonParser.getInstance().CommentList(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							adapter.addList(model);
							loadingView.setText("");
							// After a delete the list is fetched again; selecting deletePosition
							// keeps the view near the removed row instead of jumping to the end,
							// and the marker is cleared only once the adapter has at least one
							// row.
							if (deletePosition != -1) {
								if (adapter.getCount() >= 1) {
									listComment.setSelection(deletePosition);
									deletePosition = -1;
								}
							} else {
								refreshScrollToLast();
							}
						} else if (model.getResultcode() == 0) {
							Toast.makeText(
									self,
									self.getResources().getString(
											R.string.comment_desc),
									Toast.LENGTH_SHORT).show();
						} else {
							System.out.println("--------"
									+ model.getResultcode());
						}
					}
				}
				break;
			// 发表一条评论
			case R.id.btnComment:
				// Re-enabled on any reply with this tag, undoing the disable in onClick, even when
				// the reply body is null.
				btnComment.setEnabled(true);
				if (msg.obj != null) {
					BaseResult result = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					upload(0);
					if (result != null) {
						// 评论成功
						if (result.getResultcode() == 1) {
							// The new entry is not taken from the server reply; it is built
							// locally from the typed content and the current child in
							// MainApp.appStatus, with "刚刚" as its time.
							commentModel = new Comment();
							commentModel.setContent(content);
							commentModel
									.setObservertype(MainApp.appStatus.UserType);
							commentModel.setObserverid(MainApp.appStatus
									.getChild().getChildid());
							commentModel.setNickname(MainApp.appStatus
									.getChild().getChildname());
							commentModel.setObserverpic(MainApp.appStatus
									.getChild().getChildpic());
							commentModel.setBrowsetime("刚刚");
							if (model == null) {
								model = new CommentListResult();
							}
							List<Comment> list = model.getCommentlist();
							if (list == null) {
								list = new ArrayList<Comment>();
							}
							list.add(commentModel);
							returnList.add(commentModel);
							model.setCommentlist(list);
							adapter.addList(model);
							refreshScrollToLast();
							mEditEmojicon.setText(" ");
						} else if (result.getResultcode() == 0) {
							// A code of 0 closes the screen without calling setResult, so the
							// caller gets the default cancelled result.
							finish();
						} else {
							System.out.println("评论失败=" + result.getResultcode());
						}
					}
				}
				break;
			case R.id.btnDelete:
				if (msg.obj != null) {
					BaseResult baseResult = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (baseResult != null && baseResult.getResultcode() == 1) {
						// arg1 carries the row index; the comment is read from the adapter before
						// removal so it can be returned to the caller.
						int position = msg.arg1;

						if (deletedComments == null) {
							deletedComments = new ArrayList<Comment>();
						}
						commentModel = adapter.getItem(position);
						deletedComments.add(commentModel);
						adapter.removeItem(position);
						deletePosition = position;
						// Reloads the whole list so the adapter matches the server; the reply
						// lands in the list case above.
						getList();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		imgLoader = new ImageLoader();
		imgLoader.setContext(self);
		initViews();
		returnList = new ArrayList<Comment>();
		Bundle extras = this.getIntent().getExtras();
		// Without extras recordid and position stay 0 and type stays 1.
		if (extras != null) {
			recordid = extras.getInt("recordid");
			position = extras.getInt("position");
			type = extras.getInt("type");
		}
		getList();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
		mEditEmojicon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text box hides the emoji panel; returning false lets the box still
				// handle the touch itself.
				if (findViewById(R.id.faceiamges).getVisibility() == View.VISIBLE) {
					findViewById(R.id.faceiamges).setVisibility(View.GONE);
				}
				return false;
			}
		});
		loadingView = new LoadingFooterView(this);
		listComment = (ListView) findViewById(R.id.listComment);
		adapter = new CommentAdapter(self, imgLoader, handler);
		// The loading footer is added before setAdapter, which older platform versions require,
		// and cannot be selected.
		listComment.addFooterView(loadingView, null, false);
		loadingView.setText("");
		listComment.setAdapter(adapter);
		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);

		btnFace = (Button) findViewById(R.id.btnFace);
		btnFace.setOnClickListener(this);

		// 返回按钮
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// 标题
		tvProjectTitle = (TextView) findViewById(R.id.tvProjectTitle);
		tvProjectTitle.setVisibility(View.VISIBLE);

		// Touching the list dismisses both the soft keyboard and the emoji panel; returning false
		// keeps normal scrolling.
		listComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				findViewById(R.id.faceiamges).setVisibility(View.GONE);
				return false;
			}
		});
		tvProjectTitle.setText("评论列表");
	}

	/**
	 * 获取评论集合
	 */
	public void getList() {
		// The reply is posted to handler with what set to R.layout.commentlist; type is passed
		// through from the intent.
		AllBll.getInstance().CommentList(self, recordid, handler,
				R.layout.commentlist, type);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnComment:// 发表评论
			if (findViewById(R.id.faceiamges).getVisibility() == View.VISIBLE) {
				findViewById(R.id.faceiamges).setVisibility(View.GONE);
			}
			// Whitespace-only input is rejected with a toast and nothing is sent.
			if (mEditEmojicon.getText().toString().trim().equals("")) {
				Toast.makeText(self, "请输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Emoji in the text are converted by EmojiconHandler and then emojiParser, and the
			// result is written back into the box because upFile reads the text from there.
			String texts = EmojiconHandler
					.getemojis(mEditEmojicon.getText().toString());
			texts = emojiParser.emojiText(texts);
			mEditEmojicon.setText(texts);
			// Stays disabled until the post reply arrives, which blocks duplicate submissions.
			btnComment.setEnabled(false);
			hideInputManager(self);
			upFile();
			break;

		case R.id.btnFace:
			if (findViewById(R.id.faceiamges).getVisibility() == View.GONE) {
				findViewById(R.id.faceiamges).setVisibility(View.VISIBLE);
				hideInputManager(self);
			} else {
				findViewById(R.id.faceiamges).setVisibility(View.GONE);
			}
			break;

		case R.id.btnBack:// 返回
			exit();
			break;
		}
	}

	public void hideInputManager(Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// If nothing has focus, getCurrentFocus returns null and the resulting exception is
			// swallowed, leaving the keyboard as it is.
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit so a result is set; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return false;
	}

	public void exit() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Nothing posted or deleted gives RESULT_CANCELED; otherwise both lists are returned, and
		// deletedComments is null if only posts happened.
		if ((returnList == null || returnList.size() == 0)
				&& (deletedComments == null || deletedComments.size() == 0)) {
			setResult(Activity.RESULT_CANCELED, intent);
		} else {
			bundle.putInt("position", position);
			bundle.putSerializable("model", (Serializable) returnList);
			bundle.putSerializable("delete", (Serializable) deletedComments);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 上传评论
	 */
	public void upFile() {
		// The request reads the box text first, then the text is saved to content and the box is
		// cleared; clearing before the call would send an empty comment.
		AllBll.getInstance().Comment(self, recordid, 1,
				mEditEmojicon.getText().toString(), handler, R.id.btnComment, 0,
				type);
		content = mEditEmojicon.getText().toString();
		mEditEmojicon.setText("");
		upload(1);
	}

	/**
	 * 正在上传
	 */
	public void upload(int uploading) {
		// Any value other than 1 only clears the footer text; the animation is stopped by the
		// handler.
		if (uploading == 1) {
			loadingView.startAnim();
			loadingView.setText("正在上传评论");
		} else {
			loadingView.setText("");
		}

	}

	private void refreshScrollToLast() {
		// Index getCount points at the footer row after the last comment, so the list scrolls to
		// the bottom.
		listComment.setSelection(adapter.getCount());
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(mEditEmojicon);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mEditEmojicon, emojicon);
	}
}
