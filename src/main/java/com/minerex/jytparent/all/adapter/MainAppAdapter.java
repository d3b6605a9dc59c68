/*
 * Fills one page of a grid of function icons. The constructor copies the slice of the full
 * function list for page number type, getView draws each icon with an optional new badge, and the
 * adapter itself handles icon taps. A tap checks storage or network first. It then opens the
 * payment screen when a charged function meets fee status 3, or opens the function's activity
 * otherwise. Opening the message tab stores today's date so its badge clears.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.minerex.alipay.AlipayActivity;
import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.FunctionModel;
import com.minerex.jytparent.all.tabhome.MessageTab;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.app.MainApp;
import com.minerex.utils.FileUtils;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;

import java.util.ArrayList;
import java.util.List;

public class MainAppAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	private List<FunctionModel> list = new ArrayList<FunctionModel>();
	
	private class ItemHolder {
		private ImageView imgIcon,imgNew;
	}
	
	public MainAppAdapter(Context context,int type, List<FunctionModel> temp) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// With N = MainApp.MainButtonNum, page type copies entries type*N through type*N+N-1 and
		// stops early at the end of temp. For example, if N were 8, page 1 would take entries 8 to
		// 15.
		int start = type * MainApp.MainButtonNum;
		int end = start + MainApp.MainButtonNum;
		for (int i = start; i < temp.size() && i < end; i++) {
			list.add(temp.get(i));
		}
		
	}

	public int getCount() {
		return list.size();
	}

	public FunctionModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setList(List<FunctionModel> temp) {
		if (temp != null) {
			list.clear();
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SPM.getUser(context);
		FunctionModel model = list.get(position);

		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mainapp_item, parent, false);

			itemHolder = new ItemHolder();
			itemHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			itemHolder.imgNew = (ImageView) convertView.findViewById(R.id.imgNew);
			convertView.setTag(itemHolder);
		}
		
		// The badge is hidden first so a recycled icon does not keep it; only the notice and
		// message functions can turn it back on.
		itemHolder.imgNew.setVisibility(View.GONE);
		
		if (model.getActname() == NoticeListTab.class) {
			int unReadClassNoticeNum = MainApp.appStatus.getChild().getUnReadClassNoticeNum();
			int unReadPersonalNoticeNum = MainApp.appStatus.getChild().getUnReadPersonalNoticeNum();
			
			if (unReadClassNoticeNum > 0 || unReadPersonalNoticeNum > 0)
				itemHolder.imgNew.setVisibility(View.VISIBLE);
			else
				itemHolder.imgNew.setVisibility(View.GONE);
		}
		if (model.getActname() == MessageTab.class) {
			// The message badge shows until the stored read time equals MyDate.createDate(), which
			// onClick writes when the message tab is opened.
			if(!SPM.getReadMsgTime(context).equals(MyDate.createDate())){
				itemHolder.imgNew.setVisibility(View.VISIBLE);
			}else{
				itemHolder.imgNew.setVisibility(View.GONE);
			}
		}
		
		itemHolder.imgIcon.setImageResource(model.getIcon());
		// The tag is the row position, which onClick uses both to choose its checks and to index
		// list.
		itemHolder.imgIcon.setTag(position);
		itemHolder.imgIcon.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int icon_num = (Integer) v.getTag();
		
		// Position 1 stops with a toast when FileUtils.hasFreeSD() reports no free space.
		if(icon_num==1){
			if(!FileUtils.hasFreeSD()){
				Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_LONG).show();
				return ;
			}
		}
		
		switch (icon_num) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
			// For these positions, being offline only shows a toast; the function still opens.
			if (!MainApp.appStatus.isNetworkEnable()) {
				Toast.makeText(context, "您现在没有联网，处于离线状态。", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
		
		FunctionModel model = list.get(icon_num);
		
		
		if(model.getCharge() == 1 && MainApp.appStatus.getChild().getFeeStatus() == 3){
			Toast.makeText(context, "您当前处于欠费状态,请缴费后使用", Toast.LENGTH_SHORT).show();
			
			Intent in = new Intent(context, AlipayActivity.class);			
			// NEW_TASK lets startActivity work from a non-Activity context, and REORDER_TO_FRONT
			// brings an existing instance of the screen forward instead of stacking a new one.
			in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);			
        	 context.startActivity(in);
		}else{
        	 Intent in = new Intent(context, model.getActname());
        	 
        	 if (model.getActname() == MessageTab.class) {
        		 SPM.setReadMsgTime(context, MyDate.createDate());
        		 // Redraws the grid so the message badge disappears at once.
        		 MainAppAdapter.this.notifyDataSetChanged();
			}
        	        	 
        	 in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
 			 context.startActivity(in);
		}

	}

}
