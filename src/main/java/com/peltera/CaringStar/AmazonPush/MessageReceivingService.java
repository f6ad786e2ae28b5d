/*
 * Turns incoming push extras into system notifications, a voice broadcast or an in-app popup, and
 * keeps a push registration id stored and sent to the server. On create and on each start, if the
 * preferences still flag a first launch or hold no token, an AsyncRegister task registers with
 * GoogleCloudMessaging, saves the id under AmazonToken and posts it with the stored UserID through
 * AmazonRegisterDAL. Push payloads come in through the static sendToApp, which hands them to
 * handlePush. postNotification shows each notification under the static notifactionId counter,
 * which all callers share.
 */
package com.peltera.CaringStar.AmazonPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.familytracker.vonino.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltera.CaringStar.Activity.ExcdeptionListWhitoutCodeActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Logic.AmazonRegisterDAL;
import com.peltera.CaringStar.Model.AmazonRegisterModel;
import com.peltera.CaringStar.Util.SysApplication;

import java.io.IOException;
import java.util.concurrent.Executors;

public class MessageReceivingService extends Service {
	/**
	 * Static entry point that needs only a Context, so a push can be handled without a service
	 * instance.
	 */
	public static void sendToApp(Bundle extras, Context context) {
		handlePush(extras, context);
	}

	private GoogleCloudMessaging gcm;
	/**
	 * Next notification id: it starts at 1 and is bumped after each post, so each notification
	 * gets its own id and the latest one is notifactionId - 1.
	 */
	private static int notifactionId = 1;
	/**
	 * Shared "globalvariable" preferences, set in onCreate; onStart and AsyncRegister rely on
	 * onCreate having run first.
	 */
	private SharedPreferences globalVariablesp;
	/**
	 * Current registration task, replaced on each retry; it is null until the first one starts.
	 */
	private AsyncRegister asyncRegister;

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is started, not bound, so binding is refused with null.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		globalVariablesp = getSharedPreferences(
				"globalvariable", Context.MODE_PRIVATE);
		gcm = GoogleCloudMessaging.getInstance(this.getBaseContext());
		// Registration runs while FirstLaunch is still true or no token is stored.
		if (globalVariablesp.getBoolean("FirstLaunch", true)
				|| globalVariablesp.getString("AmazonToken", "").equals("")) {
			try {
				// On the first pass asyncRegister is still null, and the exception this throws is
				// swallowed by the empty catch.
				asyncRegister.cancel(true);
			} catch (Exception exception) {

			}
			asyncRegister = new AsyncRegister();
			// Runs on a new cached thread pool instead of AsyncTask's default serial executor.
			asyncRegister.executeOnExecutor(Executors.newCachedThreadPool());
		}
		// With an empty Bundle every field keeps its default: DataType -1 matches no case and
		// Voice is empty, so nothing is posted or played.
		sendToApp(new Bundle(), this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, final int startId) {
		// Repeats the onCreate check because onStart runs on every start request; while the token
		// is still unstored, a task already in flight is cancelled and replaced.
		if (globalVariablesp.getBoolean("FirstLaunch", true)
				|| globalVariablesp.getString("AmazonToken", "").equals("")) {
			try {
				asyncRegister.cancel(true);
			} catch (Exception exception) {

			}
			asyncRegister = new AsyncRegister();
			asyncRegister.executeOnExecutor(Executors.newCachedThreadPool());
		}
		super.onStart(intent, startId);
	}

	protected static void handlePush(Bundle extras, Context context) {
		// message:消息內容
		String message = "";
		// 通知標題
		String Title = "";
		// 推送類型DataType（1：用戶消息,2：語音推送,3：彈窗通知）
		int DataType = -1;
		// DeviceID：設備ID
		int DeviceID = -1;
		// FileId：語音訊息ID
		int FileId = -1;
		// Status：彈窗通知類型
		int Status = -1;
		// RequestID：彈窗通知用的請求ID
		int RequestID = -1;
		String Voice = "";
		String IMEI = "";
		// Values are read with getString, and the numeric keys go through Integer.valueOf, so a
		// value that is not a decimal number throws NumberFormatException out of this method;
		// unknown keys are only logged.
		for (String key : extras.keySet()) {
			Log.i("PushKey", key + "=" + extras.getString(key));
			if (key.equals("DataType")) {
				DataType = Integer.valueOf(extras.getString(key));

			} else if (key.equals("DeviceID")) {
				DeviceID = Integer.valueOf(extras.getString(key));

			} else if (key.equals("FileId")) {
				FileId = Integer.valueOf(extras.getString(key));
			} else if (key.equals("Status")) {
				Status = Integer.valueOf(extras.getString(key));
			} else if (key.equals("RequestID")) {
				RequestID = Integer.valueOf(extras.getString(key));
			} else if (key.equals("Info")) {
				Title = extras.getString(key);
			} else if (key.equals("message")) {
				message = extras.getString(key);
			} else if (key.equals("Voice")) {
				Voice = extras.getString(key);
			} else if (key.equals("IMEI")) {
				IMEI = extras.getString(key);
			}
		}
		// Any other DataType, including -1 when the key is missing, posts nothing, but the Voice
		// check below still runs.
		switch (DataType) {
		case 1:
			// 用户消息
			postNotification(new Intent(context, ExcdeptionListWhitoutCodeActivity.class),
					context, Title, message);
			SharedPreferences.Editor editor = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit();
			// commit writes synchronously, so the marker is stored before the method goes on.
			editor.putString("ExcdeptionListWhitoutCodeFromMark", "UserMessage").commit();
			break;
		case 2:
			// 语音消息
			postNotification(new Intent(context, MainDrawerLayoutActivity.class),
					context, Title, message);
			Intent voiceIntent = new Intent();
			// postNotification has just incremented the counter, so notifactionId - 1 is the id
			// posted above; e.g. the first push is shown as 1, the counter becomes 2, and the
			// broadcast carries 1.
			voiceIntent.putExtra("NotifactionID", notifactionId - 1);
			voiceIntent.putExtra("DeviceID", DeviceID);
			voiceIntent.putExtra("FileID", FileId);
			voiceIntent.setAction("VoicePush_Action");
			context.sendBroadcast(voiceIntent);
			context.getSharedPreferences("globalvariable",
					Context.MODE_PRIVATE).edit().putString("PushIMEI", IMEI)
					.commit();
			break;
		case 3:
			// 彈窗通知
			postNotification(new Intent(context, MainDrawerLayoutActivity.class),
					context, Title, message);
			// Keys that were absent arrive here as -1 and an empty title.
			SysApplication.getInstance().DialogPopupWindow(Status, RequestID,
					Title);
			break;
		}

		// True only when Voice equals Default in any letter case; the default notification
		// ringtone then plays on top of the notification's own sound.
		if (!Voice.equalsIgnoreCase("")&&Voice.equalsIgnoreCase("Default")) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			MediaPlayer alarmMediaPlayer = new MediaPlayer();
			try {
				alarmMediaPlayer.setDataSource(context, uri);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The extra sound is skipped when the notification stream volume is zero.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				alarmMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				try {
					alarmMediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				alarmMediaPlayer.start();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static void postNotification(Intent intentAction, Context context,
			String Title, String Text) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intentAction, 20);

		// Tapping opens intentAction and clears the notification; getNotification is the
		// deprecated build call, hence the suppression.
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification_icon).setContentTitle(Title)
				.setContentText(Text).setContentIntent(pIntent).setAutoCancel(true)
				.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		// The order id used for a notification must be unique for every
		// notification ,otherwise new notifications will replace old
		// notifications.
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		mNotificationManager.notify(notifactionId, notification);
		notifactionId++;
	}

	/**
	 * As an inner class it reads the service's gcm and globalVariablesp; it ignores its parameters
	 * and returns 0.
	 */
	class AsyncRegister extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			String registrationId = "";
			Log.i("registrationId", "");
			try {
				// If register throws, registrationId stays empty, and that empty value is still
				// stored and sent below.
				registrationId = gcm.register("");
			} catch (Exception e) {
				Log.i("ErrorRegister", "" + registrationId);
			}
			Log.i("registrationId", "" + registrationId);
			globalVariablesp.edit()
					.putString("AmazonToken", registrationId).commit();
			// Hands the id to the server for the signed-in user.
			AmazonRegisterModel amazonRegisterModel = new AmazonRegisterModel();
			// UserID falls back to -1 when none has been stored.
			amazonRegisterModel.UserId = globalVariablesp.getInt("UserID", -1);
			amazonRegisterModel.AToken = registrationId;
			// The server reply returned by AmazonRegister is not used here.
			new AmazonRegisterDAL().AmazonRegister(amazonRegisterModel);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after doInBackground; FirstLaunch is cleared only for a
			// non-empty token, so after a failed registration the check in onCreate and onStart
			// retries on the next create or start.
			if (!globalVariablesp.getString("AmazonToken", "").equals("")) {
				globalVariablesp.edit().putBoolean("FirstLaunch", false)
						.commit();
			}
		}
	}

}
