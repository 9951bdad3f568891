/*
 * Stand-in for the Tapjoy SDK's TapjoyDisplayAdNotifier (an ad and offers service, not rebuilt here):
 * told of the banner ad that was asked for.
 */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
