/*
 * Shows subscription plans with prices fetched from the billing library and reports the user's
 * choice to an OnSubscribeDialogClickListener. onCreate creates a BillingConnector and registers a
 * listener whose onProductsFetched writes each plan's formatted price into its label and button.
 * It then connects with the subscription IDs from actShare.SKU_LIST and inflates the layout. Plan
 * buttons pass a plan code to onSubscriptionSelect and dismiss; Close and the back key call
 * onSubscriptionDialogClose. In the lite build only the monthly button stays visible, and it
 * reports "MONTHLY_LITE".
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import ralvetec.app.Activity.actShare;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;

public class dialogSubscription extends Dialog implements
        android.view.View.OnClickListener {

    Button BTN_MONTHLY, BTN_6M, BTN_YEARLY ;
    TextView tvMonthlyPrice, tv6MonthsPrice, tvYearlyPrice ;

    TextView txtRestore;

    private final Context CONTEXT;
    /**
     * Receives the chosen plan code or the close event; this dialog starts no purchase itself, it
     * only forwards the choice.
     */
    private final OnSubscribeDialogClickListener onSubscribeDialogClickListener;

    /**
     * Created in onCreate and connected again by the restore link.
     */
    private BillingConnector billingConnector;

    public dialogSubscription(Context c, OnSubscribeDialogClickListener onSubscribeDialogClickListener) {
        super(c, R.style.DialogTheme);
        this.CONTEXT = c;
        this.onSubscribeDialogClickListener = onSubscribeDialogClickListener;
    }

    /**
     * onSubscriptionSelect receives one of "MONTHLY", "MONTHLY_LITE", "6MONTHS" or "YEARLY";
     * onSubscriptionDialogClose fires on the Close button and on the back key.
     */
    public interface OnSubscribeDialogClickListener {
        void onSubscriptionSelect(String sub);
        void onSubscriptionDialogClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        billingConnector = new BillingConnector(getContext());
        billingConnector.setBillingEventListener(new BillingEventListener() {

            @Override
            public void onProductsFetched(List<ProductInfo> productDetails) {

                // Each fetched product is matched by its ID; an ID outside the three branches
                // below leaves every view unchanged.
                for (ProductInfo pr : productDetails) {

                    String SKU = pr.getProduct();
                    // Only the first offer and its first pricing phase supply the shown price.
                    List<ProductDetails.SubscriptionOfferDetails> offer = pr.getProductDetails().getSubscriptionOfferDetails();
                    ProductDetails.SubscriptionOfferDetails p = offer.get(0);
                    String Price = p.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                    if (SKU.equals("sus_year_2017")) {
                        // The label gets price, slash, period text, and the button gets price,
                        // space, plan name; a price P therefore shows as "P/" plus the year string
                        // and "P " plus the subYearly string.
                        String sprice = String.format("%s/%s",
                                Price,
                                getContext().getString(R.string.year));
                        tvYearlyPrice.setText(sprice);
                        BTN_YEARLY.setText(String.format("%s %s", Price,getContext().getString(R.string.subYearly)));
                    } else if (SKU.equals("sus_6m_2018")) {
                        String sprice = String.format("%s/%s",
                                Price,
                                getContext().getString(R.string.months6));
                        BTN_6M.setText(String.format("%s %s", Price,getContext().getString(R.string.sub6m)));
                        tv6MonthsPrice.setText(sprice);
                    } else if (SKU.equals("sus_month_2017")  || SKU.equals("sus_mensual_2020")) {
                        String sprice = String.format("%s/%s",
                                Price,
                                getContext().getString(R.string.month));
                        tvMonthlyPrice.setText(sprice);
                        BTN_MONTHLY.setText(String.format("%s %s", Price,getContext().getString(R.string.subMonthly)));
                    }


                }

            }

            @Override
            public void onProductsPurchased(List<PurchaseInfo> purchases) {
                // List of purchased products is available
            }

            @Override
            public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases) {
                // Purchased products for a specific product type is available
                // (INAPP or SUBS)
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchase) {
                // Purchase is acknowledged (may or may not be consumed)
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchase) {
                // Purchase is acknowledged and consumed successfully
            }

            // Billing errors are ignored here, so the price views keep their layout text.
            @Override
            public void onBillingError(BillingConnector billingConnector, BillingResponse response) {
            }
        });

        // The connector is given the subscription IDs, set to acknowledge and consume purchases on
        // its own, and set to log before it connects.
        billingConnector.setSubscriptionIds(actShare.SKU_LIST)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sub);

        tvMonthlyPrice = findViewById(R.id.tvMonthlyPrice);
        tv6MonthsPrice = findViewById(R.id.tv6MonthsPrice);
        tvYearlyPrice = findViewById(R.id.tvYearlyPrice);
        txtRestore = findViewById(R.id.txtRestore);

        BTN_MONTHLY = findViewById(R.id.btnSubscribeMonthly);
        BTN_6M= findViewById(R.id.btnSubscribe6Months);
        BTN_MONTHLY.setOnClickListener(this);
        BTN_6M.setOnClickListener(this);


        BTN_MONTHLY.setOnClickListener(this);

        BTN_YEARLY = findViewById(R.id.btnSubscribeYearly);
        BTN_YEARLY.setOnClickListener(this);

        Button cancel = findViewById(R.id.btnSubscribeClose);
        cancel.setOnClickListener(this);

        txtRestore.setOnClickListener(this);

        // The lite build hides the 6-month and yearly buttons; their price labels stay visible.
        if (LiteVersion.isLite()) {
            BTN_6M.setVisibility(View.GONE);
            BTN_YEARLY.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSubscribeClose:
                onSubscribeDialogClickListener.onSubscriptionDialogClose();
                this.dismiss();
                break;

            case R.id.btnSubscribeMonthly:
                // The monthly button sends a different code in the lite build: "MONTHLY_LITE"
                // instead of "MONTHLY".
                if (!LiteVersion.isLite()){
                    onSubscribeDialogClickListener.onSubscriptionSelect("MONTHLY");
                } else {
                    onSubscribeDialogClickListener.onSubscriptionSelect("MONTHLY_LITE");
                }
                this.dismiss();
                break;

            case R.id.btnSubscribe6Months:
                onSubscribeDialogClickListener.onSubscriptionSelect("6MONTHS");
                this.dismiss();
                break;

            case R.id.btnSubscribeYearly:
                onSubscribeDialogClickListener.onSubscriptionSelect("YEARLY");
                this.dismiss();
                break;

            // Restore keeps the dialog open: it only reconnects the connector and shows a fixed
            // toast.
            case R.id.txtRestore:
                if (billingConnector != null) {
                    // Refresh connection and restore purchases.
                    billingConnector.connect();
                    Toast.makeText(getContext(), "Restoring purchases...", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void  onBackPressed(){
        // The back key counts as closing: the listener is told first, then the selSub reminder
        // toast appears before the dialog is cancelled.
        onSubscribeDialogClickListener.onSubscriptionDialogClose();
        Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.selSub),
                Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }


}
