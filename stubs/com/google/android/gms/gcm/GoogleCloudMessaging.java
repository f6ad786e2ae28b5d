/* Stand-in for Google Cloud Messaging's GoogleCloudMessaging (play-services-gcm), plain replacement of a push service:
   register() answers a registration id made from the sender ids and the package name; deliver() hands a push to the
   app as GCM does, as the broadcast "com.google.android.c2dm.intent.RECEIVE" to the app's package with the push
   data as string extras. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static GoogleCloudMessaging sInstance;
	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging(context);
		}
		return sInstance;
	}

	public String register(String... senderIds) throws IOException {
		String pkg = mContext.getPackageName();
		return "gcm-" + TextUtils.join(",", senderIds) + "-" + Integer.toHexString(pkg.hashCode());
	}

	/** Sends a push with the given data to the app on this device. */
	public static void deliver(Context context, Bundle data) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtras(data);
		context.sendBroadcast(intent);
	}
}
