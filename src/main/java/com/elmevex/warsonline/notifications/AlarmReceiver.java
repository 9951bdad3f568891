/*
 * Posts a reminder notification and schedules the next one after a longer delay each time.
 * initBroadcastEvents reads an index from shared preferences and picks a delay from timeoutsInMin,
 * using the last entry once the index passes the end. It then sets a one-shot wake-up alarm that
 * broadcasts back to this receiver and stores the next index. onReceive shows the notification,
 * which opens CoronaActivity, and then calls initBroadcastEvents, so each alarm schedules the next
 * one.
 */
package com.elmevex.warsonline.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.elmevex.warsonline.R;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	// ALL DURATIONS ARE IN MINUTES
	public static final int MIN_1 = 1;
	public static final int MIN_5 = 5;

	/**
	 * 2880, 4320 and 5760 minutes are 48, 72 and 96 hours times 60.
	 */
	public static final int MIN_HOURS_48 = 2880;
	public static final int MIN_HOURS_72 = 4320;
	public static final int MIN_HOURS_96 = 5760;

	/**
	 * 60 * 24 * 7 = 10080 minutes, one week.
	 */
	public static final int MIN_HOURS_WEEK = 60 * 24 * 7;
	public static final int MIN_HOURS_TWO_WEEKS = 60 * 24 * 14;
	public static final int MIN_HOURS_MONTH = 60 * 24 * 30;

	private static final int secInMin = 60;

	public static final int NOTIFICATION_CODE = 194512237;
	public static final String NOTIFICATION_TITLE = "WARS ONLINE";
	public static final String NOTIFICATION_TEXT = "Win the Lottery!!!";

	/**
	 * Delays in the order they are used; after the final entry the delay stays at 30 days.
	 */
	public static final int timeoutsInMin[] = { 
		MIN_HOURS_48, 
		MIN_HOURS_72, 
		MIN_HOURS_96, 
		MIN_HOURS_WEEK, 
		MIN_HOURS_TWO_WEEKS, 
		MIN_HOURS_MONTH,
		};

	/**
	 * This preferences file and key hold the index of the next delay, and they are separate from
	 * the file NotificationsSingleton writes.
	 */
	private final String SHARED_PREFS_TAG = "WARSNOLINE_NOTIFICATIONS";
	private final String CURRENT_NOTIFICATION_KEY = "CURRENT_NOTIFICATION";

	public void initBroadcastEvents(Context mContext) {
		
		// Get the last saved notification
		SharedPreferences s = mContext.getSharedPreferences(SHARED_PREFS_TAG,
				Context.MODE_PRIVATE);

		// With nothing stored the index is 0, so the first delay is 48 hours.
		int index = s.getInt(CURRENT_NOTIFICATION_KEY, 0);

		// For example, a stored 9 is clamped to 5, which selects MIN_HOURS_MONTH.
		if (index >= timeoutsInMin.length)
			index = timeoutsInMin.length - 1; // draw the very last element
												// from the array

		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		Intent broadcast_intent = new Intent(mContext, AlarmReceiver.class);
		// NotificationsSingleton builds the same intent with request code 0, so both resolve to
		// one PendingIntent and a new set() replaces any pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0,
				broadcast_intent, 0);

		Calendar now = Calendar.getInstance();
		// add ms from the number stored in array
		long triggerAtTime = now.getTimeInMillis() + (long) timeoutsInMin[index]
				* secInMin * 1000;

		// The trigger time is wall-clock time and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);

		// Save in shared prefs the index of the next notification
		SharedPreferences.Editor ed = s.edit();
		// The unclamped index plus one is stored, so once clamped it keeps saving 6 and keeps
		// landing on the last entry.
		ed.putInt(CURRENT_NOTIFICATION_KEY, (index + 1));
		ed.commit();
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
		try {
			// create a notification
			long currentTimeMs = System.currentTimeMillis();

			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
			// context, not from an activity.
			Intent notifyIntent = new Intent(mContext, CoronaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
					notifyIntent, 0);
			Notification notifyDetails = new Notification.Builder(mContext)
					.setWhen(currentTimeMs)
					.setSmallIcon(R.drawable.icon)
					.setTicker(NOTIFICATION_TITLE)
					.setContentTitle(NOTIFICATION_TITLE)
					.setContentText(NOTIFICATION_TEXT)
					.setContentIntent(pIntent).build();
			// A fixed id means a new reminder replaces one still showing.
			mNotificationManager.notify(NOTIFICATION_CODE, notifyDetails);

			// Extend the broadcast events
			initBroadcastEvents(mContext);

		} catch (Exception e) {
			// Any failure before the reschedule call leaves no next alarm set.
			Log.e("WARMASTER Exception", " " + e.getLocalizedMessage());
		}
	}
}
