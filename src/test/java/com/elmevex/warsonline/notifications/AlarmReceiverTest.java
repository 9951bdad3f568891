/*
 * Fires AlarmReceiver by hand, then checks the reminder it posts and the alarm it sets next. As
 * the second test shows, the next delay comes from an index, kept as CURRENT_NOTIFICATION in the
 * WARSNOLINE_NOTIFICATIONS preferences, into AlarmReceiver.timeoutsInMin.
 */
package com.elmevex.warsonline.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elmevex.warsonline.GameTest;
import com.elmevex.warsonline.R;

import org.junit.Test;

public class AlarmReceiverTest extends GameTest {

	private void fireAndExpectAlarmIn(long hours) {
		long before = System.currentTimeMillis();
		new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
		assertAlarmIn(hours, before);
	}

	@Test
	public void reminderIsPostedAndTheNextAlarmWaitsLonger() {
		// Each firing moves one step along the table: first 48 hours, then 72.
		fireAndExpectAlarmIn(48);

		Notification notification = shadowOf(context.getSystemService(NotificationManager.class))
				.getNotification(AlarmReceiver.NOTIFICATION_CODE);
		assertEquals("WARS ONLINE", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Win the Lottery!!!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());

		fireAndExpectAlarmIn(72);
	}

	@Test
	public void pastTheTableEachAlarmWaitsThirtyDays() {
		// An index equal to the table's length is one past its last entry. From there every alarm
		// waits 30 days, or 720 hours. commit() writes at once, so the receiver reads the new
		// index, and firing twice shows that it stays there.
		context.getSharedPreferences("WARSNOLINE_NOTIFICATIONS", Context.MODE_PRIVATE).edit()
				.putInt("CURRENT_NOTIFICATION", AlarmReceiver.timeoutsInMin.length).commit();
		fireAndExpectAlarmIn(30 * 24);
		fireAndExpectAlarmIn(30 * 24);
	}
}
