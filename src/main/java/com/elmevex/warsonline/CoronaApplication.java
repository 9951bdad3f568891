/*
 * Wires the game's native services into the Corona runtime. At start it registers a runtime
 * listener. When the engine reports a loaded runtime, the listener exposes the coin-pack purchase
 * call to Lua and sets up the Amazon store observer, Tapjoy and the reminder notifications. Each
 * singleton is initialised before its getInstance is used. The observer and the Tapjoy wrapper
 * receive the runtime before the store or Tapjoy is called.
 */
package com.elmevex.warsonline;

import android.app.Application;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.elmevex.warsonline.amazon.AmazonObserver;
import com.elmevex.warsonline.amazon.RequestCoinPackPurchase;
import com.elmevex.warsonline.notifications.NotificationsSingleton;
import com.tapjoy.boolba.TapjoyWrapper;

/**
 * The start: once the engine has loaded the game's runtime, joins the store, Tapjoy and the
 * reminders to it.
 */
public class CoronaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// No set-up happens in onCreate itself: the purchase function needs the runtime's Lua
		// state, so everything waits for onLoaded.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
			@Override
			public void onLoaded(CoronaRuntime runtime) {
				runtime.getLuaState().register(new RequestCoinPackPurchase());

				AmazonObserver.initialise(CoronaApplication.this, getResources());
				AmazonObserver.getInstance().setCoronaRuntime(runtime);
				PurchasingManager.registerObserver(AmazonObserver.getInstance());

				TapjoyWrapper.initialise(CoronaApplication.this, getResources());
				TapjoyWrapper.getInstance().setCoronaRuntime(runtime);
				TapjoyWrapper.getInstance().requestTapjoyConnect();
				TapjoyWrapper.getInstance().requestCommonAd();

				// The game is open, so the posted reminders go and the next one waits 48 hours.
				NotificationsSingleton.initialise(CoronaApplication.this, getResources());
				NotificationsSingleton.getInstance().cancelAllEvents();
				NotificationsSingleton.getInstance().initBroadcastEvents();
			}
		});
	}
}
