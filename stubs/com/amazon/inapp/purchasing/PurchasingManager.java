/*
 * Plain stand-in for the Amazon Appstore in-app purchasing SDK's PurchasingManager (a billing
 * service, not rebuilt here). It answers the registered observer at once, as a store on this
 * machine with one local user who pays for nothing: every purchase fails, and there are no
 * earlier purchases. A paid purchase is only ever a response that a test builds itself.
 */
package com.amazon.inapp.purchasing;

import android.util.Log;

import java.util.Collections;
import java.util.UUID;

public final class PurchasingManager {
	public static final String LOCAL_USER_ID = "local-user";
	private static final String TAG = "PurchasingManager";

	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		// This stub always reports sandbox mode; the real SDK reports whether the app runs in the
		// sandbox.
		observer.onSdkAvailable(true);
	}

	public static String initiateGetUserIdRequest() {
		String requestId = UUID.randomUUID().toString();
		Log.i(TAG, "user id request " + requestId);
		observer.onGetUserIdResponse(new GetUserIdResponse(requestId,
				GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, LOCAL_USER_ID));
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		String requestId = UUID.randomUUID().toString();
		Log.i(TAG, "purchase request " + requestId + " for " + sku + ": unpaid");
		// This stub shows no purchase screen, and its FAILED response carries a null receipt.
		observer.onPurchaseResponse(new PurchaseResponse(requestId, LOCAL_USER_ID,
				PurchaseResponse.PurchaseRequestStatus.FAILED, null));
		return requestId;
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		String requestId = UUID.randomUUID().toString();
		Log.i(TAG, "purchase updates request " + requestId + " from " + offset);
		observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, LOCAL_USER_ID,
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				Collections.<Receipt> emptySet(), Collections.<String> emptySet(), offset, false));
		return requestId;
	}
}
