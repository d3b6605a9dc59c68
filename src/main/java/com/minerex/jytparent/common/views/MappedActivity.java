/*
 * Adds each activity to MainApp.ActivityMap, keyed by its class, when it is created, and removes
 * that key when it is destroyed.
 */
package com.minerex.jytparent.common.views;

import android.app.Activity;
import android.os.Bundle;

import com.minerex.jytparent.app.MainApp;

public class MappedActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MainApp.ActivityMap.put(this.getClass(), this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The removal is by class, so destroying any instance of a class drops that class's entry.
		MainApp.ActivityMap.remove(this.getClass());
	}

}
