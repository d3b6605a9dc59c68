/*
 * Stand-in for com.rockerhieu.emojicon.EmojiconGridFragment of the emojicon library (a modified
 * fork that no registry serves): the grid of emoji; a click goes to the activity, which implements
 * OnEmojiconClickedListener.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情网格：点一个表情，交给界面的 OnEmojiconClickedListener
 */
public class EmojiconGridFragment extends Fragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The grid holds only the emoji of EmojiconHandler.EMOJIS, shown as system-font characters
		// in plain list items, unlike the library, which pages its emoji by category and draws
		// them as images.
		List<String> emojis = new ArrayList<String>();
		for (int[] emoji : EmojiconHandler.EMOJIS) {
			emojis.add(new String(Character.toChars(emoji[1])));
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, emojis) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView,
						parent);
				view.setGravity(Gravity.CENTER);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((OnEmojiconClickedListener) getActivity())
						.onEmojiconClicked(Emojicon
								.fromCodePoint(EmojiconHandler.EMOJIS[position][1]));
			}
		});
		return grid;
	}
}
