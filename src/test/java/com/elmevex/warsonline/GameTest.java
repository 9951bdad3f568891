/*
 * Base for the Robolectric tests. launch starts the manifest's launcher activity, so the app's own
 * start-up path runs, and then drains queued work. The helpers run Lua chunks, check
 * heroProfile.coins, count log lines and check the next alarm. AsyncTasks go to a paused executor,
 * so background work runs only when finishTasks asks for it.
 */
package com.elmevex.warsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.elmevex.warsonline.amazon.AmazonObserver;
import com.elmevex.warsonline.notifications.AlarmReceiver;
import com.elmevex.warsonline.notifications.NotificationsSingleton;
import com.naef.jnlua.LuaState;
import com.tapjoy.boolba.TapjoyWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs the game as the start joins it, under Robolectric; the singletons keep their first context,
 * so each test releases them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Kept as a long: 30 days is 720 * 3,600,000 = 2,592,000,000 ms, which is beyond the range of
	 * int.
	 */
	private static final long HOUR_MS = 60 * 60 * 1000L;

	protected final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Holds the AsyncTask work queued by the code under test until finishTasks runs it.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void holdBackgroundTasks() {
		// This is installed before each test, so tasks started during launch are held rather than
		// run on a real thread.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void releaseSingletons() {
		AmazonObserver.release();
		TapjoyWrapper.release();
		NotificationsSingleton.release();
	}

	/** Launches the activity that the manifest gives the launcher, then finishes its tasks. */
	protected CoronaActivity launch() throws ClassNotFoundException {
		// The launcher activity is read from the merged manifest, so the test follows whichever
		// class the app declares. Without a launcher entry this intent is null and the next line
		// throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends CoronaActivity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(CoronaActivity.class);
		// setup() drives create, start, post-create, resume and visible, so the activity's
		// onCreate, and with it the runtime listener, runs here.
		CoronaActivity game = Robolectric.buildActivity(activity, intent).setup().get();
		finishTasks();
		return game;
	}

	/** Runs the background tasks and what they hand back to the main thread, until none is left. */
	protected void finishTasks() {
		// Loops because a background task may post work to the main thread, and main-thread work
		// may start more background tasks. The loop stops after a pass in which runAll ran
		// nothing.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	protected static void lua(LuaState L, String chunk) {
		// A chunk name starting with "=" is used as written, so Lua errors read "test:1: ..."
		// instead of quoting the chunk's source.
		L.load(new ByteArrayInputStream(chunk.getBytes(StandardCharsets.UTF_8)), "=test");
		// Takes no arguments and keeps no results; a Lua error comes out as an exception and fails
		// the test.
		L.call(0, 0);
	}

	protected static void assertCoins(LuaState L, int coins) {
		// The comparison runs in Lua, so a mismatch raises an error whose message shows the actual
		// value, such as "coins: 70".
		lua(L, "assert(heroProfile.coins == " + coins + ", 'coins: ' .. heroProfile.coins)");
	}

	/** How many of the tag's log lines hold the text. */
	protected static int logged(String tag, String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matches on a substring, so a line counts whenever its message contains the text
			// anywhere.
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	/** Pops the next alarm and checks that it wakes the receiver hours after the given time. */
	protected void assertAlarmIn(long hours, long from) {
		ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// from is read before the scheduling call, so wait is at least the full delay. The
		// one-minute margin absorbs the time spent in between: for 48 hours, waits from
		// 172,800,000 up to 172,859,999 ms pass.
		long wait = alarm.getTriggerAtMs() - from;
		assertTrue("waits " + wait + " ms", wait >= hours * HOUR_MS && wait < hours * HOUR_MS + 60000);
	}
}
