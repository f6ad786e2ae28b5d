/* Stand-in for the JPush Android client's JPushInterface (cn.jpush.android.api), plain replacement of a push service:
   keeps the notification builders the app registers; it connects to nothing. */
package cn.jpush.android.api;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
	static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new HashMap<Integer, BasicPushNotificationBuilder>();
	static BasicPushNotificationBuilder defaultBuilder;

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		BUILDERS.put(builderId, builder);
	}
}
