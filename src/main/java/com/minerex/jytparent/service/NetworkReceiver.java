/*
 * Keeps the shared app status in step with connectivity: on each broadcast it reads the active
 * network and records whether a connection is up and whether it is Wi-Fi.
 */
package com.minerex.jytparent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.minerex.jytparent.app.MainApp;

public class NetworkReceiver extends BroadcastReceiver {

	public NetworkReceiver() {
	}

	public void onReceive(Context context,Intent intent){
		// Both flags are cleared first, so a missing or disconnected network leaves them false.
		MainApp.appStatus.setNetworkEnable(false);
		MainApp.appStatus.setWifi(false);
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info!=null && info.isConnected()){
			MainApp.appStatus.setNetworkEnable(true);
			if(ConnectivityManager.TYPE_WIFI==info.getType()){
				MainApp.appStatus.setWifi(true);
			}
		}
	}
}
