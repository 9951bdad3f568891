/*
 * Launches the game, then drives TapjoyWrapper's callbacks by hand. The checks cover its log
 * lines, its earned and balance counters, the banner's layout and how many coins reach
 * heroProfile.
 */
package com.tapjoy.boolba;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmevex.warsonline.GameTest;
import com.naef.jnlua.LuaState;

import org.junit.Test;

public class TapjoyWrapperTest extends GameTest {
	private static final String TAPJOY = "TapjoyConnect";

	@Test
	public void connectSendsTheDeviceIdAndKeepsTheBalanceWithoutLua() throws Exception {
		// Set before launch, so the connect request made at start reads this id.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		LuaState L = launch().getRuntime().getLuaState();
		assertEquals(1, logged(TAPJOY, "user id a1b2c3d4"));
		assertEquals(1, logged(TAPJOY, "earned points notifier set"));
		assertEquals("the balance is asked for", 1, logged("TAPPOINTS", "getUpdatePoints 0"));

		// A balance answer changes only getCurrentBalance: the coins stay at 0, so this answer is
		// not credited to Lua.
		TapjoyWrapper.getInstance().getUpdatePoints("points", 300);
		assertEquals(300, TapjoyWrapper.getInstance().getCurrentBalance());
		assertCoins(L, 0);
	}

	@Test
	public void theBannerSitsAtTheBottomCentreOfTheGame() throws Exception {
		ViewGroup content = launch().findViewById(android.R.id.content);
		// Child 0 is the game's view, and child 1 is the banner added after it.
		FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
		assertEquals(320, banner.width);
		assertEquals(50, banner.height);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, banner.gravity);

		TapjoyWrapper.getInstance().getDisplayAdResponseFailed("no fill");
		assertEquals(1, logged("TAPJOY", "getDisplayAdResponseFailed: no fill"));
	}

	@Test
	public void offersOpenTheOfferWall() throws Exception {
		launch();
		TapjoyWrapper.getInstance().requestOffers();
		assertEquals(1, logged(TAPJOY, "offer wall opens"));
	}

	@Test
	public void earnedAndAwardedPointsReachTheHeroProfile() throws Exception {
		LuaState L = launch().getRuntime().getLuaState();
		TapjoyWrapper wrapper = TapjoyWrapper.getInstance();
		// 15 earned plus 25 awarded give 40 coins and a balance of 40, while getEarnedAmount
		// reports only the awarded 25.
		wrapper.earnedTapPoints(15);
		wrapper.getAwardPointsResponse("points", 25);
		assertCoins(L, 40);
		assertEquals(25, wrapper.getEarnedAmount());
		assertEquals(40, wrapper.getCurrentBalance());
	}
}
