/* Stand-in for the billing library's purchase info (Google Play Billing is not available here). */
package ralvetec.app.billing.models;

public class PurchaseInfo {
}
