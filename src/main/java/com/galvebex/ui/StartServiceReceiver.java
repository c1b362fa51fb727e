/*
 * Starts LoadingActivity whenever any broadcast it is registered for arrives, using a new task
 * because a receiver has no activity task.
 */
package com.galvebex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mintent=new Intent(context, LoadingActivity.class);
		mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mintent);
	}
}
