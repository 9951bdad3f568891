/*
 * Stand-in for the Amazon Appstore in-app purchasing SDK (a billing service, not rebuilt here):
 * the answer to a purchase request.
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
	}

	private final String requestId;
	private final String userId;
	private final PurchaseRequestStatus purchaseRequestStatus;
	private final Receipt receipt;

	public PurchaseResponse(String requestId, String userId, PurchaseRequestStatus purchaseRequestStatus, Receipt receipt) {
		this.requestId = requestId;
		this.userId = userId;
		this.purchaseRequestStatus = purchaseRequestStatus;
		this.receipt = receipt;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return purchaseRequestStatus;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
