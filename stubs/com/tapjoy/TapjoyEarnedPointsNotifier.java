/*
 * Stand-in for the Tapjoy SDK's TapjoyEarnedPointsNotifier (an ad and offers service, not rebuilt here):
 * told of points earned through offers.
 */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
