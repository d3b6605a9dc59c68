/*
 * Stand-in for com.rockerhieu.emojicon.EmojiconsFragment of the emojicon library (a modified fork
 * that no registry serves): the emoji panel (the grid and a backspace key) that a layout places
 * with <fragment android:name="com.rockerhieu.emojicon.EmojiconsFragment">, and the helpers that
 * type into or delete from the editor.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 表情面板：表情网格加退格键；退格交给界面的 OnEmojiconBackspaceClickedListener
 */
public class EmojiconsFragment extends EmojiconGridFragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is one grid plus a backspace button, unlike the library, which puts category pages
		// and tabs in a ViewPager and repeats backspace while the key is held.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(inflater, layout, savedInstanceState),
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		ImageButton backspace = new ImageButton(getActivity());
		backspace.setImageResource(android.R.drawable.ic_input_delete);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnEmojiconBackspaceClickedListener) getActivity())
						.onEmojiconBackspaceClicked(v);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		layout.addView(backspace, params);
		return layout;
	}

	/**
	 * 在光标处输入表情（有选中的文字就替换它）
	 */
	public static void input(EditText editText, Emojicon emojicon) {
		int start = Math.min(editText.getSelectionStart(),
				editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(),
				editText.getSelectionEnd());
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(start, end, emojicon.getEmoji());
		}
	}

	/**
	 * 退格：删掉选中的文字，没有选中就删光标前的一个字符（表情算一个）
	 */
	public static void backspace(EditText editText) {
		// Deletes from the text directly, unlike the library, which sends a KEYCODE_DEL key event
		// to the editor.
		CharSequence text = editText.getText();
		int start = Math.min(editText.getSelectionStart(),
				editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(),
				editText.getSelectionEnd());
		if (start < 0) {
			start = end = text.length();
		}
		if (start == end && start > 0) {
			start -= Character.charCount(Character.codePointBefore(text, end));
		}
		if (start < end) {
			editText.getText().delete(start, end);
		}
	}
}
