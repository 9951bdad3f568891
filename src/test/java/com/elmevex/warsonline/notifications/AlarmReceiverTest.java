package com.elmevex.warsonline.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.elmevex.warsonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private static final long HOUR_MS = 60 * 60 * 1000L;

	private final Application context = RuntimeEnvironment.getApplication();

	/** Fires the receiver and checks that the next alarm, for the receiver, is hours ahead. */
	private void fireAndExpectAlarmIn(long hours) {
		long before = System.currentTimeMillis();
		new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
		ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		long wait = alarm.getTriggerAtMs() - before;
		assertTrue("waits " + wait + " ms", wait >= hours * HOUR_MS && wait < hours * HOUR_MS + 60000);
	}

	@Test
	public void reminderIsPostedAndTheNextAlarmWaitsLonger() {
		fireAndExpectAlarmIn(48);

		Notification notification = shadowOf(context.getSystemService(NotificationManager.class))
				.getNotification(AlarmReceiver.NOTIFICATION_CODE);
		assertEquals("WARS ONLINE", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Win the Lottery!!!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());

		fireAndExpectAlarmIn(72);
	}
}
