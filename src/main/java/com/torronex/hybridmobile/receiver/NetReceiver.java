/*
 * Listens for connectivity-change broadcasts and reports the current network state to the web page
 * by running a __netChange JavaScript call through JsHelperPlugn.
 */
package com.torronex.hybridmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bi.mobile.plugins.JsHelperPlugn.JsHelperPlugn;

public class NetReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The state is mapped below: -1 sends connect '0', 0 sends mobile and 1 sends
				// wifi. Any other value sends nothing.
				int netWorkState = NetUtil.getNetWorkState(context);
				// 通知页面当前网络状态
				switch (netWorkState) {
				case -1:
					JsHelperPlugn.getInstance().exceJs("__netChange({connect:'0'})");
					break;
				case 0:
					JsHelperPlugn.getInstance().exceJs("__netChange({connect:'1',type:'mobile'})");
					break;
				case 1:
					JsHelperPlugn.getInstance().exceJs("__netChange({connect:'1',type:'wifi'})");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
