/*
 * Drives AmazonObserver in two ways: through the Lua purchase function, and by handing its
 * callbacks responses built here. The checks read heroProfile.coins, the observer's log lines
 * under Elmevex-Amazon-IAP and the store's lines under PurchasingManager. The store fails every
 * purchase and reports no earlier purchases, so paid receipts, revoked SKUs and further pages come
 * only from the purchase and updates helpers. finishTasks drains held background tasks before the
 * log is read.
 */
package com.elmevex.warsonline.amazon;

import static com.amazon.inapp.purchasing.PurchasingManager.LOCAL_USER_ID;
import static org.junit.Assert.assertEquals;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.elmevex.warsonline.GameTest;
import com.naef.jnlua.LuaState;

import org.junit.Test;

import java.util.Collections;

public class AmazonObserverTest extends GameTest {
	private static final String IAP = "Elmevex-Amazon-IAP";
	private static final String STORE = "PurchasingManager";

	private static PurchaseResponse purchase(PurchaseRequestStatus status, String sku) {
		// Every built purchase is for the local user, with a consumable receipt for the given SKU
		// and no subscription period.
		return new PurchaseResponse("request", LOCAL_USER_ID, status, new Receipt(sku, Item.ItemType.CONSUMABLE, null));
	}

	private static PurchaseUpdatesResponse updates(String userId, String revokedSku, String offset) {
		// Builds one successful page for the given user: the hat as an entitled receipt, one
		// revoked SKU, and the next page's offset. isMore is true, which the last test expects to
		// make the observer ask for that offset.
		return new PurchaseUpdatesResponse("request", userId, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				Collections.singleton(new Receipt("com.elmevex.warsonline.hat", Item.ItemType.ENTITLED, null)),
				Collections.singleton(revokedSku), new Offset(offset), true);
	}

	@Test
	public void luaPurchaseReachesTheUnpaidStoreAndNoSkuSendsNothing() throws Exception {
		LuaState L = launch().getRuntime().getLuaState();
		lua(L, "requestCoinPackPurchase('" + AmazonObserver.COIN_PACK_SMALL_SKU + "')");
		// The store logs one request and answers FAILED with no receipt, so the coins stay at 0.
		assertEquals(1, logged(STORE, "purchase request"));
		assertEquals(1, logged(IAP, "Failed purchase"));
		assertCoins(L, 0);

		// select('#', ...) counts the returned values, so this passes only if a call without a SKU
		// returns nothing and raises no Lua error; the unchanged count shows that no request was
		// sent.
		lua(L, "assert(select('#', requestCoinPackPurchase()) == 0)");
		assertEquals(1, logged(STORE, "purchase request"));
	}

	@Test
	public void onlySuccessfulPackReceiptsCreditCoins() throws Exception {
		LuaState L = launch().getRuntime().getLuaState();
		AmazonObserver observer = AmazonObserver.getInstance();
		observer.onPurchaseResponse(purchase(PurchaseRequestStatus.SUCCESSFUL, AmazonObserver.COIN_PACK_SMALL_SKU));
		// The totals add up: the small pack gives 70, the medium 240 − 70 = 170, and the large 740
		// − 240 = 500.
		assertCoins(L, 70);
		observer.onPurchaseResponse(purchase(PurchaseRequestStatus.SUCCESSFUL, AmazonObserver.COIN_PACK_MEDIUM_SKU));
		assertCoins(L, 240);
		observer.onPurchaseResponse(purchase(PurchaseRequestStatus.SUCCESSFUL, AmazonObserver.COIN_PACK_LARGE_SKU));
		assertCoins(L, 740);

		// A successful receipt for a SKU that is not a coin pack, and every non-successful status
		// for a pack, must leave the total at 740.
		observer.onPurchaseResponse(purchase(PurchaseRequestStatus.SUCCESSFUL, "com.elmevex.warsonline.hat"));
		for (PurchaseRequestStatus status : new PurchaseRequestStatus[] { PurchaseRequestStatus.FAILED,
				PurchaseRequestStatus.INVALID_SKU, PurchaseRequestStatus.ALREADY_ENTITLED }) {
			observer.onPurchaseResponse(purchase(status, AmazonObserver.COIN_PACK_LARGE_SKU));
		}
		assertCoins(L, 740);
	}

	@Test
	public void theStoreUserIsKeptOnlyFromASuccessfulAnswer() throws Exception {
		launch();
		// The store answers launch's request at once; "BEGINNING" is the text of Offset.BEGINNING.
		assertEquals("purchase updates asked from the beginning", 1, logged(STORE, "purchase updates request"));
		assertEquals(1, logged(STORE, "from BEGINNING"));

		// The fresh observer is not registered with the store, which still holds the released one.
		// Any request made after this point would still be logged under the store's tag, and the
		// count of 1 shows none was made.
		AmazonObserver.release();
		AmazonObserver.initialise(context, context.getResources());
		AmazonObserver observer = AmazonObserver.getInstance();
		// The status is FAILED, so "someone" must not become the store user. Their page must then
		// be ignored: no revoked SKU is logged and no second updates request is made.
		observer.onGetUserIdResponse(new GetUserIdResponse("request", GetUserIdResponse.GetUserIdRequestStatus.FAILED, "someone"));
		finishTasks();
		observer.onPurchaseUpdatesResponse(updates("someone", "com.elmevex.warsonline.cape", "page-2"));
		finishTasks();
		assertEquals(0, logged(IAP, "Revoked Sku"));
		assertEquals(1, logged(STORE, "purchase updates request"));
	}

	@Test
	public void purchaseUpdatesAreLoggedAndPagedForTheStoreUserOnly() throws Exception {
		launch();
		AmazonObserver observer = AmazonObserver.getInstance();
		// The page for a user other than the one kept at launch is dropped whole. The local user's
		// page logs its receipt and its revoked SKU, and, because isMore is true, asks for page-3.
		observer.onPurchaseUpdatesResponse(updates("someone", "com.elmevex.warsonline.cape", "page-2"));
		observer.onPurchaseUpdatesResponse(updates(LOCAL_USER_ID, "com.elmevex.warsonline.boots", "page-3"));
		finishTasks();
		assertEquals(0, logged(IAP, "Revoked Sku:com.elmevex.warsonline.cape"));
		assertEquals(0, logged(STORE, "from page-2"));
		assertEquals(1, logged(IAP, "Revoked Sku:com.elmevex.warsonline.boots"));
		assertEquals(1, logged(IAP, "Sku: com.elmevex.warsonline.hat"));
		assertEquals("the next page is asked for", 1, logged(STORE, "from page-3"));
	}

	@Test
	public void itemDataIsLoggedWithTheUnavailableSkus() {
		// There is no launch here: the observer is made directly and given item data by hand,
		// since the store never sends item data.
		AmazonObserver.initialise(context, context.getResources());
		Item small = new Item(AmazonObserver.COIN_PACK_SMALL_SKU, Item.ItemType.CONSUMABLE, "0.99", "Small coin pack", "70 coins");
		AmazonObserver.getInstance().onItemDataResponse(new ItemDataResponse("request", Collections.<String> emptySet(),
				ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, Collections.singletonMap(small.getSku(), small)));
		AmazonObserver.getInstance().onItemDataResponse(new ItemDataResponse("request",
				Collections.singleton("com.elmevex.warsonline.coinpackhuge"),
				ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
				Collections.singletonMap(small.getSku(), small)));
		finishTasks();
		// The count is 2 because both responses carry the small pack; only the second lists an
		// unavailable SKU.
		assertEquals(2, logged(IAP, "Item: Small coin pack"));
		assertEquals(1, logged(IAP, "Unavailable SKU:com.elmevex.warsonline.coinpackhuge"));
	}
}
