/*
 * Shows birthday wishes, each as a single text line and a side image. addList replaces the whole
 * list with a non-null result and leaves it unchanged on null. getView builds the text by removing
 * the bracketed wish name, putting the user's name in front, converting emoji codes to emoticons,
 * and styling the name. The image is either a loaded picture or a fixed audio or text icon, chosen
 * by what the wish carries.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.BirthWish;
import com.minerex.utils.ImageLoader;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;
import java.util.List;

public class BirthCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
   private ImageLoader imgLoader; 
	/**
	 * The list is public, so outside code can read or change rows. Any change made from outside
	 * needs notifyDataSetChanged to appear on screen.
	 */
	public List<BirthWish> list = new ArrayList<BirthWish>();


	public BirthCommentAdapter(Context _context, ImageLoader _imgLoader) {
		imgLoader=_imgLoader;
		context = _context;
		inflater = LayoutInflater.from(context);
	}
	@SuppressWarnings("unchecked")
	public void addList(List<BirthWish> result) {
		
		if (result != null) {
			    list.clear();
				list.addAll(result);		
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BirthWish getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BirthWish model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.l_comment_item, parent,
					false);

			itemHolder = new ItemHolder();
			itemHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			itemHolder.imgPic=(ImageView) convertView.findViewById(R.id.imgPic);
			convertView.setTag(itemHolder);
		}
		// Removes every "[name]" tag for this wish. For example, "Happy [Cake] day" with wish name
		// "Cake" becomes "Happy  day". getWishcontent and getWishName must not be null.
		String Content=model.getWishcontent().replace("["+model.getWishName()+"]","");
	    // A picture takes priority over audio. Audio counts only when its URL is neither empty nor
	    // the literal text "null". getAudiourl must be non-null. The tag is cleared first, so a
	    // recycled row's late picture load does not replace the icon of a wish without one.
	    itemHolder.imgPic.setTag(null);
	    if(model.isHaspic()){
	    itemHolder.imgPic.setVisibility(View.VISIBLE);
	    itemHolder.imgPic.setTag(model.getPicurl());
	    imgLoader.addTask(model.getPicurl(), itemHolder.imgPic);
	    imgLoader.doTask();
		itemHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 	    
	    }else if(!model.getAudiourl().equals("")&&!model.getAudiourl().equals("null")){
	      // In the audio case, a trailing space is added so the text does not run into the play
	      // icon drawn at the right edge.
	      Content+=" ";
	      itemHolder.imgPic.setImageResource(R.drawable.l_audiobig);
	      itemHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.l_playaudio, 0); 
	    }else{
	      itemHolder.imgPic.setImageResource(R.drawable.l_textbig);
	      itemHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 
	    }
		// The name comes first so that the spans below, which cover the first
		// getUsername().length() characters, mark the name and not the message.
		String value=model.getUsername()+": "+Content;
        SpannableStringBuilder  ss  =   new   SpannableStringBuilder(EmojiconHandler.setEmoticon(context, emojiParser.demojizedText(value)));  
        // The name is drawn in the opaque colour 0xff123557 and in bold. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the span.
        ss.setSpan(new ForegroundColorSpan(0xff123557), 0, model.getUsername().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, model.getUsername().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        itemHolder.tvContent.setText(ss);
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvContent;	
	}
}
