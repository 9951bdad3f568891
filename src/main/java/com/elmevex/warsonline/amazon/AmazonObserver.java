/*
 * Connects Amazon Appstore in-app purchasing to the Corona Lua game and credits bought coin packs
 * to the Lua side. initialise builds one shared observer, and Lua reaches it through getInstance.
 * The SDK callbacks run in a fixed chain: SDK available, then the user ID is requested and stored,
 * then the purchase history is requested from the beginning and paged through. Purchases sent by
 * sendPurchaseRequest come back in onPurchaseResponse, which maps the SKU to a coin count and
 * calls a Lua global. setCoronaRuntime must have been called before a successful consumable
 * purchase arrives, because crediting goes through that runtime.
 */
package com.elmevex.warsonline.amazon;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class AmazonObserver extends BasePurchasingObserver {
	/**
	 * The one shared observer; it is null before initialise and again after release, and
	 * getInstance hands it out as is.
	 */
	private static AmazonObserver mAmazonObserver = null;
	private Context mContext = null;

	private Resources gameResources = null;

	private CoronaRuntime mCoronaRuntime = null;

	/**
	 * Returns null outside an initialise/release window, which RequestCoinPackPurchase does not
	 * check before calling sendPurchaseRequest.
	 */
	public static AmazonObserver getInstance() {
		return mAmazonObserver;
	}

	// ----------------------------------------------------------------------------------------------------------------------------

	private static final Object isInitialisedLock = new Object();
	/**
	 * Guarded by isInitialisedLock; it makes initialise run once, so a second call with another
	 * context or resources is ignored until release.
	 */
	private static boolean isInitialised = false;

	public static void initialise(Context context, Resources resources) {
		synchronized (isInitialisedLock) {

			if (!isInitialised) {

				// initiate the object
				mAmazonObserver = new AmazonObserver(context);

				mAmazonObserver.gameResources = resources;
				mAmazonObserver.mContext = context;

				isInitialised = true;
			}
		}
	}

	/**
	 * Only clears the shared reference and the flag, so the next initialise builds a fresh
	 * observer without a runtime or user ID.
	 */
	public static void release() {
		synchronized (isInitialisedLock) {

			if (isInitialised) {

				if (mAmazonObserver != null) {

					mAmazonObserver = null;
				}

				isInitialised = false;
			}
		}
	}

	/**
	 * Writes to the shared instance rather than to this object, so initialise must have run first
	 * or the assignment throws a NullPointerException.
	 */
	public void setCoronaRuntime(CoronaRuntime pRuntime) {
		mAmazonObserver.mCoronaRuntime = pRuntime;
	}

	// ----------------------------------------------------------------------------------------------------------------------------

	public Resources getResources() {
		return gameResources;
	}

	private static final String TAG = "Elmevex-Amazon-IAP";
	private static final String START_DATE = "startDate";
	private static final String OFFSET = "offset";

	// in-app items skus
	public static final String COIN_PACK_SMALL_SKU = "com.elmevex.warsonline.coinpacksmall";
	/**
	 * Each value is the coin count passed to the Lua global when its SKU is bought.
	 */
	public static final int COIN_PACK_SMALL_VALUE = 70;

	public static final String COIN_PACK_MEDIUM_SKU = "com.elmevex.warsonline.coinpackmedium";
	public static final int COIN_PACK_MEDIUM_VALUE = 170;

	public static final String COIN_PACK_LARGE_SKU = "com.elmevex.warsonline.coinpacklarge";
	public static final int COIN_PACK_LARGE_VALUE = 500;

	/**
	 * Filled in on a background thread by GetUserIdAsyncTask; while it is null, every
	 * purchase-updates response fails the user check and is dropped.
	 */
	private String currentUserId;

	/**
	 * Private, so initialise is the only place an observer is built.
	 */
	private AmazonObserver(Context context) {
		super(context);
	}

	/**
	 * Called when the Amazon Appstore SDK is available. Requests the current
	 * user's ID.
	 * 
	 * @param isSandboxMode
	 *            true when the Amazon Appstore SDK is operating in sandbox mode
	 *            false when the Amazon Appstore SDK is operating in production
	 *            mode
	 */
	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		// Starts the startup chain: the user ID response leads on to the purchase-history request.
		PurchasingManager.initiateGetUserIdRequest();
	}

	/**
	 * Called after the observer requests the current Amazon Appstore user by
	 * calling PurchasingManager.initiateGetUserIdRequest().
	 * 
	 * @param getUserIdResponse
	 *            the response holding the request status and the user ID
	 */
	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -"
				+ getUserIdResponse);
		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG, "IdRequestStatus:"
				+ getUserIdResponse.getUserIdRequestStatus());

		// The response is handled off the SDK callback thread; the task's onPostExecute then
		// issues the next request once the ID is stored.
		GetUserIdAsyncTask getUserIdTask = new GetUserIdAsyncTask();
		getUserIdTask.execute(getUserIdResponse);
	}

	/**
	 * Called with the data for a list of SKUs requested through
	 * PurchasingManager.initiateItemDataRequest(Set<String> skus).
	 * 
	 * @param itemDataResponse
	 *            the response holding the request status, the item data and
	 *            the unavailable SKUs
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG, "ItemDataRequestStatus"
				+ itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());

		(new ItemDataAsyncTask()).execute(itemDataResponse);
	}

	/**
	 * Called when a purchase completes after the observer calls
	 * PurchasingManager.initiatePurchaseRequest(String sku). Successful coin
	 * pack purchases are credited to the Lua side.
	 * 
	 * @param purchaseResponse
	 *            the response holding the request status and the receipt
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		Log.v(TAG, "onPurchaseResponse recieved");
		Log.v(TAG, "PurchaseRequestStatus:"
				+ purchaseResponse.getPurchaseRequestStatus());
		if (!purchaseResponse.getUserId().equals(currentUserId)) {
			// a different user is not acted upon here
		}

		// Only SUCCESSFUL can credit coins; the other statuses just log or do nothing.
		switch (purchaseResponse.getPurchaseRequestStatus()) {
		case SUCCESSFUL:

			Receipt receipt = purchaseResponse.getReceipt();
			// Only CONSUMABLE receipts are credited; entitled and subscription receipts are only
			// logged below.
			switch (receipt.getItemType()) {
			case CONSUMABLE:
				String sku = receipt.getSku();
				// For example, the medium pack SKU sets 170, which is sent to Lua; an unknown
				// consumable SKU leaves 0, so nothing is sent.
				int tapPointsToAdd = 0;

				if (sku.equals(COIN_PACK_SMALL_SKU)) {
					tapPointsToAdd = COIN_PACK_SMALL_VALUE;

				} else if (sku.equals(COIN_PACK_MEDIUM_SKU)) {
					tapPointsToAdd = COIN_PACK_MEDIUM_VALUE;

				} else if (sku.equals(COIN_PACK_LARGE_SKU)) {
					tapPointsToAdd = COIN_PACK_LARGE_VALUE;
				}
				if (tapPointsToAdd > 0)
					addTapPointsToCorona(tapPointsToAdd);

				break;
			default:
				break;
			}

			// Every successful receipt is logged, whatever its item type.
			printReceipt(purchaseResponse.getReceipt());
			break;

		case ALREADY_ENTITLED:
			break;
		case FAILED:
			Log.v(TAG,
					"Failed purchase for request"
							+ purchaseResponse.getRequestId());
			break;
		case INVALID_SKU:
			Log.v(TAG,
					"Invalid Sku for request " + purchaseResponse.getRequestId());
			break;
		default:
			break;
		}
	}

	/**
	 * Called when the observer calls
	 * PurchasingManager.initiatePurchaseUpdatesRequest(Offset). The response
	 * includes the previously purchased items and the revoked SKUs.
	 * 
	 * @param purchaseUpdatesResponse
	 *            the response holding the request status, the receipts, the
	 *            offset and whether more data is available
	 */
	@Override
	public void onPurchaseUpdatesResponse(
			final PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -"
				+ purchaseUpdatesResponse);
		Log.v(TAG,
				"PurchaseUpdatesRequestStatus:"
						+ purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());

		(new PurchaseUpdatesAsyncTask())
				.execute(purchaseUpdatesResponse);
	}

	/**
	 * An AsyncTask to process the data received from the
	 * onPurchaseUpdatesResponse() method.
	 * 
	 */
	private class PurchaseUpdatesAsyncTask extends
			AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(
				final PurchaseUpdatesResponse... purchaseUpdateResponses) {

			// Only the first response passed to execute is used.
			final PurchaseUpdatesResponse purchaseUpdatesResponse = purchaseUpdateResponses[0];

			// A response for another user, or one that arrives before the user ID is stored,
			// returns false and stops the paging below.
			if (!purchaseUpdatesResponse.getUserId().equals(currentUserId))
				return false;

			boolean requestWasSuccessful = false;

			// Revoked SKUs are only logged; no coins are taken back.
			for (final String revokedSKU : purchaseUpdatesResponse
					.getRevokedSkus()) {
				Log.v(TAG, "Revoked Sku:" + revokedSKU);
			}

			switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
			case SUCCESSFUL:

				requestWasSuccessful = true;
				// Keeps the subscription periods with the latest start date seen so far. For start
				// dates t1 < t2, receipts t1, t2, t2 leave the list holding the two t2 periods,
				// and a later t1 receipt changes nothing.
				SubscriptionPeriod subscriptionTimeToEnd = null;
				LinkedList<SubscriptionPeriod> subscriptionPeriodsWithLatestEndDate = new LinkedList<SubscriptionPeriod>();
				for (final Receipt receipt : purchaseUpdatesResponse
						.getReceipts()) {
					final String sku = receipt.getSku();

					switch (receipt.getItemType()) {
					case CONSUMABLE:
						// nothing to do here
						break;
					case ENTITLED:
						break;
					case SUBSCRIPTION:

						final SubscriptionPeriod currentSubscriptionPeriod = receipt
								.getSubscriptionPeriod();
						final Date newStartDate = currentSubscriptionPeriod
								.getStartDate();
						if (subscriptionTimeToEnd == null
								|| newStartDate.after(subscriptionTimeToEnd
										.getStartDate())) {
							// This subscription starts later, so it overrides
							// previous
							// subscriptions
							subscriptionPeriodsWithLatestEndDate.clear();
							subscriptionTimeToEnd = currentSubscriptionPeriod;
							subscriptionPeriodsWithLatestEndDate
									.add(subscriptionTimeToEnd);
						} else if (newStartDate.equals(subscriptionTimeToEnd
								.getStartDate())) {
							// This subscription has the same start date, so it
							// may
							// be added to the list
							subscriptionPeriodsWithLatestEndDate.add(receipt
									.getSubscriptionPeriod());
						}
						break;
					default:
						break;
					}// switch
					printReceipt(receipt);
				}

				// Scans the latest-start periods for one with a null end date, which marks a
				// subscription with no expiry.
				if (subscriptionTimeToEnd != null) {
					for (final SubscriptionPeriod subscriptionPeriodEndTime : subscriptionPeriodsWithLatestEndDate) {
						final Date endDate = subscriptionPeriodEndTime
								.getEndDate();
						if (endDate == null) {
							// The subscription has no expiration
							break;
						}
					}
				}
				// The offset marks where this page ended. If more data exists, the next page comes
				// back through onPurchaseUpdatesResponse in a new task, so pages are handled one
				// at a time until isMore is false.
				final Offset newOffset = purchaseUpdatesResponse.getOffset();
				// Initiate another purchase updates if more is available
				if (purchaseUpdatesResponse.isMore()) {
					Log.v(TAG, "Initiating Another Purchase Updates with offset: "
							+ newOffset.toString());
					PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
				}
				break;
			// A failed history request returns false and requests no further pages.
			case FAILED:
				break;
			}

			return requestWasSuccessful;
		}

		// end doInBackground

		@Override
		protected void onPostExecute(Boolean requestWasSuccessful) {
			super.onPostExecute(requestWasSuccessful);
			if (requestWasSuccessful) {

			}
		}
	}

	/**
	 * An AsyncTask to fulfill purchases received from the onPurchaseResponse()
	 * method.
	 * 
	 */
	private class PurchaseAsyncTask extends
			AsyncTask<PurchaseResponse, Void, Boolean> {

		/**
		 * Same crediting rules as onPurchaseResponse, except that ALREADY_ENTITLED also counts as
		 * success here.
		 */
		@Override
		protected Boolean doInBackground(final PurchaseResponse... purchaseResponses) {

			final PurchaseResponse purchaseResponse = purchaseResponses[0];

			if (!purchaseResponse.getUserId().equals(currentUserId)) {
				// a different user is not acted upon here
			}

			boolean requestWasSuccessful = false;
			switch (purchaseResponse.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				final Receipt receipt = purchaseResponse.getReceipt();

				switch (receipt.getItemType()) {
				case CONSUMABLE:
					String sku = receipt.getSku();
					int tapPointsToAdd = 0;

					if (sku.equals(COIN_PACK_SMALL_SKU)) {
						tapPointsToAdd = COIN_PACK_SMALL_VALUE;

					} else if (sku.equals(COIN_PACK_MEDIUM_SKU)) {
						tapPointsToAdd = COIN_PACK_MEDIUM_VALUE;

					} else if (sku.equals(COIN_PACK_LARGE_SKU)) {
						tapPointsToAdd = COIN_PACK_LARGE_VALUE;
					}
					if (tapPointsToAdd > 0)
						addTapPointsToCorona(tapPointsToAdd);

					break;
				default:
					break;
				}

				printReceipt(purchaseResponse.getReceipt());
				requestWasSuccessful = true;
				break;

			case ALREADY_ENTITLED:
				requestWasSuccessful = true;
				break;
			case FAILED:
				Log.v(TAG,
						"Failed purchase for request"
								+ purchaseResponse.getRequestId());
				break;
			case INVALID_SKU:
				Log.v(TAG,
						"Invalid Sku for request "
								+ purchaseResponse.getRequestId());
				break;
			}
			return requestWasSuccessful;
		}

		// end doInBackground

		@Override
		protected void onPostExecute(Boolean requestWasSuccessful) {
			super.onPostExecute(requestWasSuccessful);
			if (requestWasSuccessful) {

			}
		}
	}

	/**
	 * An AsyncTask to log the item data received from the
	 * onItemDataResponse() method.
	 * 
	 */
	private class ItemDataAsyncTask extends
			AsyncTask<ItemDataResponse, Void, Void> {

		@Override
		protected Void doInBackground(final ItemDataResponse... itemDataResponse) {

			final ItemDataResponse response = itemDataResponse[0];

			switch (response.getItemDataRequestStatus()) {

			// Falls through on purpose: the unavailable SKUs are logged first, and then the
			// available items are logged as in SUCCESSFUL.
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:

				// Skus that are unavailable cannot be purchased, and will
				// produce
				// the INVALID_SKU response
				for (final String s : response.getUnavailableSkus()) {
					Log.v(TAG, "Unavailable SKU:" + s);
				}

			case SUCCESSFUL:

				// Keyed by SKU; only logged, and nothing here checks it against the coin pack
				// constants.
				final Map<String, Item> items = response.getItemData();

				for (final String key : items.keySet()) {
					final Item item = items.get(key);
					Log.v(TAG,
							String.format(
									"Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
									item.getTitle(), item.getItemType(),
									item.getSku(), item.getPrice(),
									item.getDescription()));
				}

				break;
			case FAILED:
				break;
			}
			return null;
		}

	}

	/**
	 * An AsyncTask to store the user ID received from the
	 * onGetUserIdResponse() method.
	 * 
	 */
	private class GetUserIdAsyncTask extends
			AsyncTask<GetUserIdResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(GetUserIdResponse... getUserIdResponses) {

			GetUserIdResponse getUserIdResponse = getUserIdResponses[0];

			boolean requestWasSuccessful = false;

			if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {

				// This local shadows the field, so the store below has to go through
				// AmazonObserver.this.
				final String currentUserId = getUserIdResponse.getUserId();
				Log.d(TAG, "USER ID " + currentUserId);
				AmazonObserver.this.currentUserId = currentUserId;
				requestWasSuccessful = true;
			} else { // not success
				Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
			}

			return requestWasSuccessful;
		}

		@Override
		protected void onPostExecute(Boolean requestWasSuccessful) {
			super.onPostExecute(requestWasSuccessful);
			if (requestWasSuccessful) {
				// Runs only after the ID is stored, so the history tasks pass the user check;
				// BEGINNING asks for the whole purchase history.
				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
			}
		}
	}

	/**
	 * Logs the information about an Amazon Appstore in-app purchase.
	 * 
	 * @param receipt
	 *            The receipt of the item purchased
	 */
	private void printReceipt(final Receipt receipt) {
		Log.v(TAG,
				String.format(
						"Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
						receipt.getItemType(), receipt.getSku(),
						receipt.getSubscriptionPeriod()));
	}

	private void sendPurchaseRequest_SmallPack() {
		PurchasingManager.initiatePurchaseRequest(COIN_PACK_SMALL_SKU);
	}

	private void sendPurchaseRequest_MediumPack() {
		PurchasingManager.initiatePurchaseRequest(COIN_PACK_MEDIUM_SKU);
	}

	private void sendPurchaseRequest_LargePack() {
		PurchasingManager.initiatePurchaseRequest(COIN_PACK_LARGE_SKU);
	}

	/**
	 * Forwards any SKU string unchecked; the outcome arrives later and asynchronously in
	 * onPurchaseResponse.
	 */
	public void sendPurchaseRequest(String pItemSKU) {
		Log.e("PURCHASING ", " " + pItemSKU);
		PurchasingManager.initiatePurchaseRequest(pItemSKU);
	}

	private void addTapPointsToCorona(int tapPointsToAdd) {

		Log.i("JAVA", "adding " + tapPointsToAdd);
		// Throws a NullPointerException if setCoronaRuntime was never called on the shared
		// instance.
		LuaState L = mCoronaRuntime.getLuaState();
		// push the function
		L.getGlobal("globalAddCoinsToHeroProfile");
		// push the data value
		L.pushInteger(tapPointsToAdd);
		// Call the function with one argument and no results
		L.call(1, 0);

	}

}
