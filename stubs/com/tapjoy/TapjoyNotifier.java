/*
 * Stand-in for the Tapjoy SDK's TapjoyNotifier (an ad and offers service, not rebuilt here):
 * told of the points balance.
 */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
