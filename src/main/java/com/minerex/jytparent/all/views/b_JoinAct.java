/*
 * Lets the user attach a record to one of a list of activities. It loads the activities of the
 * given type, lets the user pick one in the list, and submits the record id with the chosen
 * activity id. Both requests go through AllBll with the shared handler, tagged
 * R.layout.a_noticelist for the list and R.id.btnOK for joining. The screen closes when the join
 * succeeds or when no activities are returned.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.JoinActAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyListView;

/**
 * 参与活动页
 */
public class b_JoinAct extends BaseActivity implements View.OnClickListener {
	public int recordid;
	public String picurl, title;
	public Button btnJoinAct;
	public ImageView imgPic;
	public TextView tvTitle;
	private JoinActAdapter adapter;
	private MyListView listAttach;
	/**
	 * Id of the picked activity; 0 means nothing has been chosen yet and blocks submission.
	 */
	private int actid;
	public int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.b_joinact);
		super.onCreate(savedInstanceState);
		// With no extras the lookup throws and the exception is swallowed, so the fields keep
		// their defaults: null url and title, id and type 0.
		try {
			Bundle b = getIntent().getExtras();
			picurl = b.getString("recordurl");
			title = b.getString("title");
			recordid = b.getInt("recordid");
			type = b.getInt("type");
		} catch (Exception e) {
		}
		initView();
		getList();
	}

	private void initView() {
		tvProjectTitle.setText("参与活动");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);

		btnJoinAct = (Button) findViewById(R.id.btnOK);
		btnJoinAct.setOnClickListener(this);
		imgPic = (ImageView) findViewById(R.id.imgPicture);
		imgPic.setOnClickListener(this);
		// No URL, or one equal to PhotoSize.PicBig, gets the bundled placeholder instead of a load.
		if (picurl != null && !picurl.equals(PhotoSize.PicBig)) {
			imgPic.setTag(picurl);
			imgLoader.addTask(picurl, imgPic);
			imgLoader.doTask();
		} else {
			imgPic.setImageResource(R.drawable.k_a5);
		}

		listAttach = (MyListView) findViewById(R.id.listAttach);
		adapter = new JoinActAdapter(self);
		listAttach.setAdapter(adapter);
		listAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen id is stored and handed to the adapter, and the list is redrawn.
				actid = ((ActModel) parent.getAdapter().getItem(position)).getActid();
				adapter.setActid(actid);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void getList() {
		showDialog();
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().ActTypeList(self, handler, R.layout.a_noticelist,
				type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the picture opens b_Picture with the same url under "recordurl".
		case R.id.imgPicture:
			Bundle bundle = new Bundle();
			bundle.putString("recordurl", picurl);
			Intent intent = new Intent(self, b_Picture.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnOK:
			if (actid == 0) {
				Toast.makeText(self, "请选择要参与的活动", Toast.LENGTH_SHORT).show();
				return;
			}
			showDialog();
			// The button stays hidden while the join request is pending.
			btnJoinAct.setVisibility(View.GONE);
			AllBll.getInstance().Act_JoinAct(self, handler, R.id.btnOK,
					recordid, actid, type);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			// Shown again for every reply, including the list load, so the button returns even
			// after a failed join.
			btnJoinAct.setVisibility(View.VISIBLE);
			switch (msg.what) {
			// 获取活动
			case R.layout.a_noticelist:
				h_ActListResult model;
				if (msg.obj != null) {
					model = JsonParser.getInstance().ActTypeList(msg.obj.toString());

					if (model != null) {
						// A successful load replaces the whole list; code 0 means there are no
						// activities, and the screen closes after a toast.
						if (model.getResultcode() == 1) {
							adapter.clearList();
							adapter.addList(model.getActlist());
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self, "没有可参与的活动", Toast.LENGTH_LONG)
									.show();
							adapter.clearList();
							finish();
						}
					}
				}
				break;
			// 参与活动
			case R.id.btnOK:
				BaseResult Resultmodel;
				if (msg.obj != null) {
					Resultmodel = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (Resultmodel != null) {
						// Only success closes the screen; any other code leaves it open so the
						// user can try again.
						if (Resultmodel.getResultcode() == 1) {
							Toast.makeText(self, "参与成功", Toast.LENGTH_LONG)
									.show();
							finish();
						} else {
							Toast.makeText(self, "参与失败", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
