/*
 * Holds one process-wide instance with the game context and resources, created by initialise and
 * cleared by release. saveCurrentTime and restoreLastLaunchTime write and read an uptime stamp in
 * shared preferences. initBroadcastEvents sets the first AlarmReceiver alarm at the shortest
 * delay. cancelAllEvents clears posted notifications.
 */
package com.elmevex.warsonline.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;

import java.util.Calendar;

public class NotificationsSingleton{

	/**
	 * Written only under isInitialisedLock in initialise and release; getInstance reads it without
	 * the lock.
	 */
	private static NotificationsSingleton mNotifications;
	private static boolean isInitialised=false;

	private static final Object isInitialisedLock = new Object();

	private Resources gameResources;
	private Context mContext;

	// String for the shared preferences

    private final String SHARED_PREFS_TAG = "WARMASTER_NOTIFICATIONS";

    private final String TIME_KEY = "WARMASTER_TIME";

    private float currentTimeMs = 0;

    private float lastLaunchTime = 0;

	private NotificationsSingleton()
	{
	}

	public static NotificationsSingleton getInstance()
	{
		// Returns null before initialise and after release.
		return mNotifications;
	}

	public static void initialise(Context context, Resources gameResources)
	{
	    synchronized (isInitialisedLock)
		{
			// Later calls are ignored, so the first context and resources stay in use.
			if( !isInitialised )
			{
				mNotifications= new NotificationsSingleton();
				mNotifications.gameResources = gameResources;
				mNotifications.mContext = context;


				isInitialised = true;
			}
		}
	}

	public static void release()
	{
		synchronized (isInitialisedLock)
		{
			if( isInitialised )
			{
				if( mNotifications != null )
				{
					mNotifications= null;
				}
				isInitialised= false;
			}
		}
	}

	public Resources getResources()
	{
		return gameResources;
	}

	public void saveCurrentTime()
	{
	    // Get the current time
		currentTimeMs = SystemClock.uptimeMillis();

		// Get the shared preferences an save the time
        SharedPreferences s = mContext.getSharedPreferences(SHARED_PREFS_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = s.edit();
        // Uses a different preferences file from AlarmReceiver's delay index.
        ed.putFloat(TIME_KEY, currentTimeMs);
        ed.commit();
	}

	public void restoreLastLaunchTime() {
		SharedPreferences s = mContext.getSharedPreferences(SHARED_PREFS_TAG,Context.MODE_PRIVATE);

		// If nothing has been saved, the current uptime is used.
		lastLaunchTime = s.getFloat(TIME_KEY, SystemClock.uptimeMillis());
	}

	public float convertMinToMs(int minutes)
	{
		// The product is computed in int before widening, so inputs must stay at or below 35,791
		// minutes; 2880 gives 172,800,000.
		return (minutes * 60 * 1000);
	}

	public void cancelAllEvents(){
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels ids NOTIFICATION_CODE through NOTIFICATION_CODE + 5, one per delay entry;
		// AlarmReceiver posts only with NOTIFICATION_CODE. The pending alarm is left set.
		for(int i =0; i< AlarmReceiver.timeoutsInMin.length; i++)
		{
		    mNotificationManager.cancel(AlarmReceiver.NOTIFICATION_CODE + i);
		}

	}

	public void initBroadcastEvents() {

		AlarmManager alarmManager =  (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

		Intent broadcast_intent = new Intent(mContext, AlarmReceiver.class);
		// Same intent and request code as AlarmReceiver, so this replaces any alarm AlarmReceiver
		// set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,0, broadcast_intent,0);

		Calendar now = Calendar.getInstance();
		// Always uses the first delay (48 hours) and neither reads nor resets AlarmReceiver's
		// stored index.
		long  triggerAtTime = now.getTimeInMillis() + (long)convertMinToMs(AlarmReceiver.timeoutsInMin[0]);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);

	}
	
	
}
