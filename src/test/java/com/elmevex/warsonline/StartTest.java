/*
 * Checks the start path end to end through launch. After launch, the content view holds the game's
 * view plus a second child, and the first reminder alarm lies 48 hours out. The store user is
 * logged once, and a Lua purchase request reaches the observer as a failed purchase. A second test
 * releases the singletons and launches again, to show that they are rebuilt and bound to the new
 * runtime.
 */
package com.elmevex.warsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;
import com.elmevex.warsonline.amazon.AmazonObserver;
import com.elmevex.warsonline.notifications.NotificationsSingleton;
import com.naef.jnlua.LuaState;
import com.tapjoy.boolba.TapjoyWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTest {
	private static final String IAP = "Elmevex-Amazon-IAP";

	/** The start, with the app's log printed: mvn -B test -Dtest=StartTest#launchTheGame */
	@Test
	public void launchTheGame() throws Exception {
		// Prints the log lines as they come, for watching the start by hand.
		ShadowLog.stream = System.out;
		// Taken before launch, so the alarm's delay is measured from a time no later than its
		// scheduling.
		long before = System.currentTimeMillis();
		CoronaActivity game = launch();

		ViewGroup content = game.findViewById(android.R.id.content);
		assertEquals("the game's view and the banner", 2, content.getChildCount());
		assertAlarmIn(48, before);
		System.out.println("The reminder alarm is set 48 hours ahead.");
		assertEquals("the store's user is kept", 1, logged(IAP, "USER ID local-user"));

		lua(game.getRuntime().getLuaState(), "requestCoinPackPurchase('" + AmazonObserver.COIN_PACK_SMALL_SKU + "')");
		assertEquals("the store's unpaid answer reaches the observer", 1, logged(IAP, "Failed purchase"));
		ShadowLog.stream = null;
	}

	@Test
	public void releasedSingletonsStartAgain() throws Exception {
		launch();
		releaseSingletons();
		assertNull(AmazonObserver.getInstance());
		assertNull(TapjoyWrapper.getInstance());
		assertNull(NotificationsSingleton.getInstance());

		LuaState L = launch().getRuntime().getLuaState();
		// The count is 2 because ShadowLog keeps the lines of both launches within one test; the
		// second launch's new observer logs the user again.
		assertEquals("a new observer keeps the store's user", 2, logged(IAP, "USER ID local-user"));
		// Five points arriving as coins in the second runtime's Lua state show that the rebuilt
		// wrapper holds the new runtime.
		TapjoyWrapper.getInstance().earnedTapPoints(5);
		assertCoins(L, 5);
		assertNotNull(NotificationsSingleton.getInstance());
	}
}
