/* Stand-in for the billing library's product info (Google Play Billing is not available here). */
package ralvetec.app.billing.models;

import com.android.billingclient.api.ProductDetails;

public class ProductInfo {
    private final ProductDetails productDetails;

    public ProductInfo(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public String getProduct() {
        return productDetails.getProductId();
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }
}
