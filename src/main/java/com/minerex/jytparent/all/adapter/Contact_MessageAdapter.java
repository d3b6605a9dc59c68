/*
 * Lists contact messages, one row per message, showing its creation date, its text with emoji
 * rendered as emoticon spans, a reply marker and a new marker. Rows reuse their child views
 * through an ItemHolder stored in the tag.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.model.ContactMessage;
import com.minerex.utils.MyDate;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;
import java.util.List;

public class Contact_MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ContactMessage> list = new ArrayList<ContactMessage>();
	
	public Contact_MessageAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
		this.context = mContext;
	}
	/**
	 * Appends to the rows already shown, so call clearList first to replace them. A null list only
	 * triggers a refresh.
	 */
	public void addList(List<ContactMessage> temp) {
		if (temp != null)
			list.addAll(temp);
		notifyDataSetChanged();
	}
	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}
	public int getCount() {
		return list.size();
	}
	public ContactMessage getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactMessage model = list.get(position);
		ItemHolder itemHolder;
		
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.contact_message_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
			itemHolder.tvIsReply = (TextView) convertView.findViewById(R.id.tvIsReply);
			itemHolder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);			
			itemHolder.tvNew = (TextView) convertView.findViewById(R.id.tvNew);		
			convertView.setTag(itemHolder);
		}
		
		itemHolder.tvCreateDate.setText(MyDate.getDate1(model.getCreatedate()));
		
		// Both branches set visibility because a recycled row keeps its previous state. The reply
		// marker shows unless isreply is 1, and the new marker shows unless isread is 1.
		if(model.getIsreply() == 1){
			itemHolder.tvIsReply.setVisibility(View.GONE);
		}else{
			itemHolder.tvIsReply.setVisibility(View.VISIBLE);
		}
		
		if (model.getIsread() == 1) {
			itemHolder.tvNew.setVisibility(View.GONE);
		} else {
			itemHolder.tvNew.setVisibility(View.VISIBLE);
		}
		// The stored text is demojized first, and EmojiconHandler then turns emoji characters into
		// spans for display.
		itemHolder.tvMessage.setText(EmojiconHandler.setEmoticon(context,emojiParser.demojizedText(model.getContent())));	
		
		
		return convertView;
	}
	class ItemHolder {
		public TextView tvCreateDate, tvIsReply, tvMessage,tvNew;
	}
}
