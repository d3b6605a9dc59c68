/*
 * Lets the user pick several images from the device media store, shown in a grid. onCreate sets
 * the layout, checks the Universal-Image-Loader setup, builds cache options, wires the views and
 * then queries image paths, newest first, into list. Tapping a cell toggles that PhotoInfo in
 * hasList and redraws both the grid and the count on the OK button. The adapter reads both lists
 * to draw each thumbnail and its tick. Pressing OK with a non-empty selection returns hasList as a
 * Serializable under "model" with RESULT_OK.
 */
package com.minerex.jytparent.all.views;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.localphoto.bean.PhotoInfo;
import com.minerex.localphoto.util.CheckImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册多选图片。确定后返回RESULT_OK，extra "model"是选中的ArrayList&lt;PhotoInfo&gt;
 */
public class a_ImageSelect extends BaseActivity implements View.OnClickListener {

	private GridView gridPhoto;
	private Button btnOK;
	private PhotoAdapter adapter;
	/**
	 * 相册里的全部图片，按修改时间倒序
	 */
	private List<PhotoInfo> list = new ArrayList<PhotoInfo>();
	/**
	 * 选中的图片，按选择的先后
	 */
	private ArrayList<PhotoInfo> hasList = new ArrayList<PhotoInfo>();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before BaseActivity.onCreate runs, the same order every screen here
		// follows.
		setContentView(R.layout.a_imageselect);
		super.onCreate(savedInstanceState);
		// 缩略图用Universal-Image-Loader加载，先确认已配置
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(self);
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		initView();
		// getList must come after initView because it calls adapter.notifyDataSetChanged, which
		// needs the adapter to exist.
		getList();
	}

	private void initView() {
		tvProjectTitle.setText("选择图片");
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		// Called once at start so the button shows a count of 0 before anything is tapped.
		setOK();

		gridPhoto = (GridView) findViewById(R.id.gridPhoto);
		adapter = new PhotoAdapter(self);
		gridPhoto.setAdapter(adapter);
		gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点一下选中，再点一下取消
				PhotoInfo model = list.get(position);
				// contains and remove compare through PhotoInfo.equals. A tap always passes the
				// instance held in list, so tapping the same cell again removes the entry it
				// added.
				if (hasList.contains(model)) {
					hasList.remove(model);
				} else {
					hasList.add(model);
				}
				adapter.notifyDataSetChanged();
				setOK();
			}
		});
	}

	/**
	 * 从媒体库读取图片路径
	 */
	public void getList() {
		// Cleared first, so calling getList again does not duplicate entries.
		list.clear();
		// Only the file path column is requested, since that is all each PhotoInfo is given.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// With a null cursor the list stays empty, so the grid is blank and the no-pictures toast
		// shows below.
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				PhotoInfo model = new PhotoInfo();
				model.setPath_absolute(cursor.getString(column_index));
				list.add(model);
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			Toast.makeText(self, "相册里没有图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 确定按钮显示已选张数
	 */
	private void setOK() {
		btnOK.setText("确定(" + hasList.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// With nothing selected the screen stays open and sets no result.
			if (hasList.size() == 0) {
				Toast.makeText(self, "请选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			Bundle b = new Bundle();
			// hasList is declared as ArrayList rather than List so it can go into the bundle as a
			// Serializable.
			b.putSerializable("model", hasList);
			data.putExtras(b);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	/**
	 * 图片格子：缩略图和选中标记
	 */
	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PhotoInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoInfo model = list.get(position);
			ItemHolder itemHolder;
			if (convertView != null) {
				itemHolder = (ItemHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.a_imageselect_item,
						parent, false);
				itemHolder = new ItemHolder();
				itemHolder.imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				itemHolder.cbSelect = (CheckBox) convertView
						.findViewById(R.id.cbSelect);
				convertView.setTag(itemHolder);
			}
			ImageLoader.getInstance().displayImage(
					"file://" + model.getPath_absolute(), itemHolder.imgPhoto,
					options);
			// Set on every bind so a reused cell does not keep the tick of the photo it showed
			// before.
			itemHolder.cbSelect.setChecked(hasList.contains(model));
			return convertView;
		}

		class ItemHolder {
			public ImageView imgPhoto;
			public CheckBox cbSelect;
		}
	}
}
