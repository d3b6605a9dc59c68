/*
 * Base for top-level menu screens. It catches the back key, asks the user to confirm exit, then
 * clears the image file cache and exits the whole app through MainApp.
 */
package com.minerex.jytparent.common.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.minerex.jytparent.app.MainApp;
import com.minerex.utils.DialogUtil;

public class BaseMenuActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Testing for a repeat count of 0 means holding the key down does not open more dialogs.
		// Any other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			ret = true;
			DialogUtil.confirm(this, "您确定要退出吗？", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					del();
				}
			}, null);
		}
		return ret;
	}
	
	/**
	 * 清理缓存，并退出应用程序
	 */
	public void del()
	{
		imgLoader.removeFileCache(); 
		MainApp.application.exitApp();
	}

}
