/* Stand-in for the billing library's product types (Google Play Billing is not available here). */
package ralvetec.app.billing.enums;

public enum ProductType {
    INAPP, SUBS
}
