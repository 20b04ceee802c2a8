/*
 * Handles GCM push events: registration, unregistration, incoming messages, deleted-message
 * notices and errors. Registration stores the id under "gcmkey" in the "indigo" shared preferences
 * and mirrors it into static fields on AppController. If the Flash screen is on top, it also
 * broadcasts a loading signal. Unregistration clears those same places. Messages and
 * deleted-message counts become a status-bar notification through generateNotification, whose tap
 * opens Flash carrying the update type, menu id and title extras.
 */
package com.raldetra.mandmdemo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "From GCMIntentService";
	int i=0;
	/**
	 * Static, so other classes can read the latest registration id without opening the
	 * preferences; it is overwritten on every registration.
	 */
	public static String regID;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");

	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {

		regID = registrationId;
		prefs = getSharedPreferences("indigo", MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("gcmkey", registrationId);
		// commit writes synchronously, so the key is stored before the AppController flags below
		// report registration.
		editor.commit();
		AppController.gcm_key = registrationId;

		AppController.gcm_reg = true;

		// Getting top level task via Activity Manager
		ActivityManager am = (ActivityManager) context
				  .getSystemService(Context.ACTIVITY_SERVICE);

		  // Asking for one task limits the list to the foreground task, which get(0) then reads;
		  // the list is empty when no task of the app runs.
		  List<ActivityManager.RunningTaskInfo> alltasks = am
				  .getRunningTasks(1);

		  ActivityManager.RunningTaskInfo aTask = alltasks.isEmpty() ? null : alltasks
				  .get(0);

		  // Compares against the fully qualified class name, built as the package name plus
		  // ".Flash".
		  if (aTask != null && aTask.topActivity.getClassName().equals(getApplicationContext().getPackageName()+".Flash")) {
		    
			  // Firing Broadcast to display Loading Animation
			  Intent intent = new Intent(
						getApplicationContext().getPackageName()+".DISPLAY_MESSAGE");
				// The action is the package name plus ".DISPLAY_MESSAGE", and the "loading" extra
				// set to true is what receivers read.
				intent.putExtra("loading", true);
				context.sendBroadcast(intent);

		  }



	}

	/**
	 * Method called on device unregistered
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		prefs = getSharedPreferences("indigo", MODE_PRIVATE);
		editor = prefs.edit();
		editor.remove("gcmkey");
		editor.commit();

		AppController.gcm_key = null;
		AppController.gcm_reg = false;
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {

		// Bundle.getString returns null for a missing key, so absent fields reach
		// generateNotification as null.
		String message = intent.getExtras().getString("message");
		String updateType = intent.getExtras().getString("update_type");
		String menuID = intent.getExtras().getString("menu_id");
		String menuTitle = intent.getExtras().getString("title");
		
		generateNotification(context, message, updateType, menuID,
				menuTitle);

	}


	@Override
	protected void onDeletedMessages(Context context, int total) {
		// For example, a total of 3 gives the text "gcm_deleted 3 message(s)"; the routing extras
		// are empty strings.
		String message = "gcm_deleted " + total + " message(s)";

		// Displaying a notification when device receives deleted messages
		generateNotification(context, message, "", "", "");
	}

	@Override
	public void onError(Context context, String errorId) {
		// The errorId is not shown; the user only sees a generic message.
		AppController.displayMessage(context, "Something went wrong!");

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Returning the base result keeps the library's default decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Method to display the messages on the top Notification Bar
	 **/
	public static void generateNotification(Context context, String message,
			String updateType, String menuID, String page_title) {

		// AppUtils supplies the mute setting that both branches below check.
		AppUtils utils = new AppUtils(context);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, Flash.class);

		notificationIntent.putExtra("update_type", updateType);
		notificationIntent.putExtra("menu_id", menuID);
		notificationIntent.putExtra("title", page_title);
		// NEW_TASK lets the activity start from this non-activity context; CLEAR_TOP with
		// SINGLE_TOP reuses an existing Flash instance, and NO_HISTORY keeps it out of the back
		// stack.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Date d = new Date();
		// The request code is the current time in whole seconds, so 12,345,678 ms gives 12,345.
		// Notifications in different seconds get separate PendingIntents with their own extras,
		// while two in the same second share one.
		int requestCode = (int) (d.getTime() / 1000);
		PendingIntent intent = PendingIntent.getActivity(context, requestCode,
				notificationIntent, 0);

		// Below API 11, setLatestEventInfo is looked up by name at runtime instead of through the
		// builder. Any reflection failure is caught, and then nothing is posted on this path.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method deprecatedMethod = notification.getClass().getMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				// Only the title is set; the content text is null.
				deprecatedMethod.invoke(notification, context, title, null,
						intent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Only the exact strings "mute" and "unmute" change the settings; any other value
				// leaves them as they are.
				if (utils.getMute().equals("mute")) {
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				} else if (utils.getMute().equals("unmute")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// On this path, vibration is added whatever the mute value.
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// The fixed id 0 makes each new notification replace the previous one instead of
				// stacking.
				notificationManager.notify(0, notification);
			} catch (NoSuchMethodException e) {
				
			} catch (IllegalAccessException e) {
				
			} catch (IllegalArgumentException e) {
				
			} catch (InvocationTargetException e) {
				
			}
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// The message is used for both the ticker and the content text, and tapping dismisses
			// the notification.
			notification = builder.setContentIntent(intent)
					.setSmallIcon(icon).setTicker(message)
					.setWhen(when).setAutoCancel(true).setContentTitle(title)
					.setContentText(message).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
				if (utils.getMute().equals("mute")) {
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				} else if (utils.getMute().equals("unmute")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
			// Same fixed id 0 as the older path, so only the latest notification is shown.
			notificationManager.notify(0, notification);
		}
	}

}
