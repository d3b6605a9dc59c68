/*
 * Shows a paged list of classroom videos for classroom 1, loaded through AllBll and answered on
 * the handler field. getList restarts at page 1 and getListMore asks for the next page; each first
 * saves the current page in pageIndexBack so the handler can restore it when the request fails. On
 * success page 1 replaces the adapter list and later pages append to it, and the More footer stays
 * visible while pageSize * pageIndex is below the reported total. Tapping a row bumps its
 * displayed play count and opens the video detail screen.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.GongYu_ClassRoomListAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.GongYu_VideoListResult;
import com.minerex.jytparent.common.model.GongYu_VideoModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

/**
 * 公育在线视频列表
 * 
 * 
 */
public class GongYu_ClassRoomList extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView listPhoto;
	private GongYu_ClassRoomListAdapter adapter;

	private int classroomid;
	private String classroomtitle;
	private View footerView;
	private Button btnMore;
	private Button btnRefresh;
	private int pageSize = 10;
	/**
	 * Zero before any load; the first request advances it to 1.
	 */
	private int pageIndex = 0;
	/**
	 * Page to fall back to when a response is not successful.
	 */
	private int pageIndexBack = 0;
	private int totalNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.gongyu_classroomlist);
		super.onCreate(savedInstanceState);

		getIntent().getExtras();

		// The classroom id is fixed at 1 for every request.
		classroomid = 1;
		initView();
		getList();
	}

	private void initView() {
		btnRefresh = (Button) findViewById(R.id.btnFresh);
		tvProjectTitle.setText("精彩课堂");
		btnRefresh.setVisibility(View.VISIBLE);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		listPhoto = (PullToRefreshListView) findViewById(R.id.listPhoto);
		adapter = new GongYu_ClassRoomListAdapter(self);

		listPhoto.setOnItemClickListener(this);
		listPhoto.setAdapter(adapter);
		listPhoto.addFooterView(footerView);
		listPhoto.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getList();
			}
		});
	}

	private void getList() {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// Saves the current page, then restarts at 1 so the response replaces the whole list.
		pageIndexBack = pageIndex;
		pageIndex = 0;
		pageIndex++;
		AllBll.getInstance().GongYu_ClassRoomList(self, handler,
				R.id.listPhoto, classroomid, pageSize, pageIndex);
	}

	private void getListMore() {
		// Refresh is blocked while more rows load; the handler makes it clickable again on any
		// response.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		AllBll.getInstance().GongYu_ClassRoomList(self, handler,
				R.id.listPhoto, classroomid, pageSize, pageIndex);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listPhoto:
				GongYu_VideoListResult model = JsonParser.getInstance()
						.GongYu_ClassRoomList(result);
				if (model.getResultcode() == 1) {
					// First page: the list contents are replaced and the update time is stamped.
					if (pageIndex == 1) {
						listPhoto.setLastUpdated();
						adapter.setList(model.getPhotoList());
						//滚动条放在首行
						listPhoto.setSelection(1);
					} else {
						// Later pages are appended after the rows already shown.
						adapter.addList(model.getPhotoList());
					}
					// Success commits the new page as the fallback for the next request.
					pageIndexBack = pageIndex;
					totalNum = model.getTotalNum();

				} else if (model.getResultcode() == 0) {
					// No data: the page number returns to the last successful one.
					pageIndex = pageIndexBack;
					Toast.makeText(self, "没有数据", Toast.LENGTH_SHORT).show();
				} else {
					pageIndex = pageIndexBack;
					Toast.makeText(self, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				// With totalNum 25 and pageSize 10, page 2 gives 20 < 25 so More shows; page 3
				// gives 30, so it hides; pageIndex 0 always hides it.
				if (pageIndex > 0 && pageSize * pageIndex < totalNum) {
					btnMore.setVisibility(View.VISIBLE);
				} else {
					btnMore.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter indices, hence position - 1.
		GongYu_VideoModel model = adapter.getItem(position - 1);
		// The play count is raised only in the local model, so the list shows the new count
		// without reloading.
		model.setVideoPlayCount(model.getVideoPlayCount()+1);
		adapter.notifyDataSetChanged();
		Intent i = new Intent(self, GongYu_VideoDetail.class);
		i.putExtra("videoid", model.getVideoID());
		// Passes the video id and the video url, under the keys "videoid" and "vid", to the detail
		// screen.
		i.putExtra("vid", model.getVideoUrl());
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			getListMore();
			break;
		case R.id.btnFresh:
			getList();
			break;
		}
	}
}
