/* Stand-in for the JPush Android client's BasicPushNotificationBuilder (cn.jpush.android.api), plain replacement:
   keeps the notification settings the app gives it. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
