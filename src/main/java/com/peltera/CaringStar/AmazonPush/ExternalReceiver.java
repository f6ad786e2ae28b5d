package com.peltera.CaringStar.AmazonPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Takes the push broadcast (the manifest's c2dm RECEIVE action) and hands its extras to MessageReceivingService.sendToApp.
public class ExternalReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			MessageReceivingService.sendToApp(intent.getExtras(), context);
		}
	}
}
