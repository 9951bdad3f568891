/*
 * Stand-in for the Tapjoy SDK's TapjoyDisplayAdSize (an ad and offers service, not rebuilt here):
 * the banner sizes that can be asked for.
 */
package com.tapjoy;

public final class TapjoyDisplayAdSize {
	public static final String TJC_AD_BANNERSIZE_320X50 = "320x50";
}
