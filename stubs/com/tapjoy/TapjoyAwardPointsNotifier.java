/*
 * Stand-in for the Tapjoy SDK's TapjoyAwardPointsNotifier (an ad and offers service, not rebuilt here):
 * told of points awarded.
 */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currency, int amount);

	void getAwardPointsResponseFailed(String error);
}
