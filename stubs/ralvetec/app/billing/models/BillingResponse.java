/* Stand-in for the billing library's error response (Google Play Billing is not available here). */
package ralvetec.app.billing.models;

public class BillingResponse {
    private final String debugMessage;

    public BillingResponse(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
