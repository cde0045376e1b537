// Stand-in for the Amazon In-App Purchasing SDK: the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.amazon.inapp.purchasing;

import java.util.Set;

// Nothing in the stand-in sends one; the class only has to exist.
public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final String requestId;
	private final PurchaseUpdatesRequestStatus status;
	private final Set<String> revokedSkus;

	public PurchaseUpdatesResponse(String requestId, PurchaseUpdatesRequestStatus status, Set<String> revokedSkus) {
		this.requestId = requestId;
		this.status = status;
		this.revokedSkus = revokedSkus;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}

	public Set<String> getRevokedSkus() {
		return revokedSkus;
	}

	@Override
	public String toString() {
		return "PurchaseUpdatesResponse(requestId: " + requestId + ", status: " + status + ", revoked: "
				+ revokedSkus + ")";
	}
}
