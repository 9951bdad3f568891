/*
 * Checks the three NotificationsSingleton calls the start path uses. initBroadcastEvents sets the
 * 48-hour alarm without writing the receiver's index. cancelAllEvents removes the reminders posted
 * under every id from NOTIFICATION_CODE on. saveCurrentTime stores the uptime in a separate
 * preferences file.
 */
package com.elmevex.warsonline.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.elmevex.warsonline.GameTest;

import org.junit.Test;

public class NotificationsSingletonTest extends GameTest {

	@Test
	public void remindersAreScheduledClearedAndTheTimeSaved() {
		NotificationsSingleton.initialise(context, context.getResources());
		NotificationsSingleton notifications = NotificationsSingleton.getInstance();

		long before = System.currentTimeMillis();
		notifications.initBroadcastEvents();
		assertAlarmIn(48, before);
		assertFalse("the receiver's index stays", context.getSharedPreferences("WARSNOLINE_NOTIFICATIONS",
				Context.MODE_PRIVATE).contains("CURRENT_NOTIFICATION"));

		NotificationManager manager = context.getSystemService(NotificationManager.class);
		for (int i = 0; i < AlarmReceiver.timeoutsInMin.length; i++) {
			// Posts one notification per table entry, with ids from NOTIFICATION_CODE to
			// NOTIFICATION_CODE + length − 1, so all of them must go.
			manager.notify(AlarmReceiver.NOTIFICATION_CODE + i, new Notification());
		}
		notifications.cancelAllEvents();
		assertEquals(0, shadowOf(manager).size());

		notifications.saveCurrentTime();
		// The value passes through a float, which holds whole numbers exactly up to 16,777,216.
		// Robolectric's small test uptime therefore compares within 1.
		assertEquals(SystemClock.uptimeMillis(), context.getSharedPreferences("WARMASTER_NOTIFICATIONS",
				Context.MODE_PRIVATE).getFloat("WARMASTER_TIME", -1), 1);
	}
}
