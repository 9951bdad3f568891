/*
 * Connects the game to the Tapjoy SDK and passes earned points to the Corona Lua runtime.
 * initialise creates the single instance and takes the device's ANDROID_ID. requestTapjoyConnect
 * opens the session, sets that id as the user, registers this object for earned points and asks
 * for the balance. Callbacks then track the balance, place banner ads in the Corona activity and
 * call the Lua global globalAddCoinsToHeroProfile for earned and awarded points. setCoronaRuntime
 * has to be called before any points arrive.
 */
package com.tapjoy.boolba;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyDisplayAdSize;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;

public class TapjoyWrapper implements TapjoyDisplayAdNotifier, TapjoyEarnedPointsNotifier, TapjoyNotifier, TapjoyAwardPointsNotifier {

	public static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	public static final String TAPJOY_APP_SECRET = "YOUR_TAPJOY_APP_SECRET";

	private static TapjoyWrapper tapjoyWrapper;
	private static boolean isInitialised = false;
	private static final Object isInitialisedLock = new Object();

	private Resources gameResources;
	private String deviceId;
	private Context mContext;

	/**
	 * Last known total, from the server or from local additions.
	 */
	private int currentBalance;
	/**
	 * Balance just before the latest earned amount.
	 */
	private int oldBalance;

	/**
	 * The latest earned amount, returned by getEarnedAmount.
	 */
	private int difference;

	/** The Corona runtime whose Lua state receives the earned points */
	private CoronaRuntime mCoronaRuntime;

	public static TapjoyWrapper getInstance() {
		return tapjoyWrapper;
	}

	public static void initialise(Context context, Resources gameResources) {
		synchronized (isInitialisedLock) {
			if (!isInitialised) {
				tapjoyWrapper = new TapjoyWrapper();
				tapjoyWrapper.gameResources = gameResources;
				tapjoyWrapper.mContext = context;

				// The Android secure id becomes the Tapjoy user id in requestTapjoyConnect.
				tapjoyWrapper.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				isInitialised = true;
			}
		}
	}

	public static void release() {
		synchronized (isInitialisedLock) {
			if (isInitialised) {
				if (tapjoyWrapper != null) {
					tapjoyWrapper = null;
				}
				isInitialised = false;
			}
		}
	}

	private TapjoyWrapper() {
	}

	public void setCoronaRuntime(CoronaRuntime mCoronaRuntime) {
		// Writes to the static instance; addTapPointsToCorona reads this runtime to reach Lua.
		tapjoyWrapper.mCoronaRuntime = mCoronaRuntime;
	}

	public Resources getResources() {
		return gameResources;
	}

	public void requestTapjoyConnect() {
		Log.i("DEVICE", "DEVICE ID: " + deviceId);

		// Must run before the other request methods, which all go through
		// getTapjoyConnectInstance.
		TapjoyConnect.requestTapjoyConnect(mContext, TAPJOY_APP_ID, TAPJOY_APP_SECRET);

		TapjoyConnect.getTapjoyConnectInstance().setUserID(deviceId);

		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);

		requestTapPoints();
	}

	public void requestCommonAd() {
		// Matches the 320x50 layout params used when the ad view arrives.
		TapjoyConnect.getTapjoyConnectInstance().setBannerAdSize(TapjoyDisplayAdSize.TJC_AD_BANNERSIZE_320X50);
		TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(true);
		TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(this);
	}

	public void requestOffers() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	public void requestTapPoints() {
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}

	@Override
	public void getDisplayAdResponse(View view) {
		Log.i("TAPJOY", "getDisplayAdResponse");

		CoronaActivity coronaActivite = CoronaEnvironment.getCoronaActivity();
		// FrameLayout.LayoutParams sizes are in pixels, and the gravity pins the banner to the
		// bottom centre.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(320, 50);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// addContentView layers the ad over the existing Corona content.
		coronaActivite.addContentView(view, params);
	}

	@Override
	public void getDisplayAdResponseFailed(String error) {
		Log.i("TAPJOY", "getDisplayAdResponseFailed: " + error);
	}

	@Override
	public void earnedTapPoints(int amount) {
		Log.d("JAVA TAPPOINTS", "earned " + amount);
		// For example, a balance of 100 and 25 earned give oldBalance 100, currentBalance 125 and
		// difference 25.
		oldBalance = currentBalance;
		currentBalance += amount;
		difference = amount;

		addTapPointsToCorona(amount);
	}

	@Override
	public void getAwardPointsResponse(String currency, int amount) {
		Log.e("TAPWRAPPER", "getAwardPointsResponse");
		// Awarded points go through the earned path, so Lua is told as well.
		this.earnedTapPoints(amount);
	}

	@Override
	public void getAwardPointsResponseFailed(String error) {
		Log.e("TAPWRAPPER", "failed to award points");
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.i("TAPPOINTS", "getUpdatePoints " + pointTotal + " " + currencyName);
		// Overwrites the local total with the server's figure; Lua is not called here.
		currentBalance = pointTotal;
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.i("TAPPOINTS", "error  " + error);
	}

	public int getCurrentBalance() {
		return currentBalance;
	}

	public int getEarnedAmount() {
		return difference;
	}

	private void addTapPointsToCorona(int amount) {
		// Pushes the global function, then one integer argument, then calls it with 1 argument and
		// 0 results.
		LuaState luaState = mCoronaRuntime.getLuaState();
		luaState.getGlobal("globalAddCoinsToHeroProfile");
		luaState.pushInteger(amount);
		luaState.call(1, 0);
	}

	
	private class CoronaTask implements CoronaRuntimeTask {
		public CoronaTask() {

		}

		@Override
		public void executeUsing(CoronaRuntime runtime) {

		}

	}

}
