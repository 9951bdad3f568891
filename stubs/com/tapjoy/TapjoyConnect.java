/*
 * Plain stand-in for the Tapjoy SDK's TapjoyConnect (an ad and offers service, not rebuilt here).
 * There is no ad or offers server: the banner is a placeholder of one solid colour, the offer wall
 * only logs that it opens, and no offer can be completed, so the points balance stays 0.
 */
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static TapjoyConnect tapjoyConnect;

	private final Context context;
	private final int tapPoints = 0;
	private String bannerAdSize;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i(TAG, "connected as app " + appId);
		tapjoyConnect = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return tapjoyConnect;
	}

	public void setUserID(String userId) {
		Log.i(TAG, "user id " + userId);
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		Log.i(TAG, "earned points notifier set; no offer can be completed here");
	}

	public void setBannerAdSize(String size) {
		bannerAdSize = size;
	}

	public void enableBannerAdAutoRefresh(boolean enable) {
		Log.i(TAG, "banner auto refresh " + enable + "; the placeholder never changes");
	}

	/**
	 * Answers at once with a blue View and never fails; the Tapjoy SDK fetches a banner from its
	 * server.
	 */
	public void getDisplayAd(TapjoyDisplayAdNotifier notifier) {
		Log.i(TAG, "placeholder banner " + bannerAdSize);
		View banner = new View(context);
		banner.setBackgroundColor(Color.rgb(40, 90, 200));
		notifier.getDisplayAdResponse(banner);
	}

	public void showOffers() {
		Log.i(TAG, "offer wall opens: there is no offers server here");
	}

	/**
	 * Always 0 here; the Tapjoy SDK asks its server for the balance.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints("points", tapPoints);
	}
}
