/*
 * Stand-in for the Google Play Billing connector (a billing service, not rebuilt here). It never
 * reaches a store: it fetches no products, finds no purchases and always answers unpaid. Only a
 * test's own call to setSubscribedForTest may change that.
 */
package ralvetec.app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;

public class BillingConnector {

    private static boolean subscribedForTest;

    private final Context context;
    private final List<String> subscriptionIds = new ArrayList<>();
    private final List<String> nonConsumableIds = new ArrayList<>();
    private BillingEventListener listener;
    private boolean connected;

    public BillingConnector(Context context) {
        this.context = context;
    }

    /** For tests only: the stand-in has no store to ask. */
    public static void setSubscribedForTest(boolean subscribed) {
        subscribedForTest = subscribed;
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        subscriptionIds.clear();
        subscriptionIds.addAll(ids);
        return this;
    }

    public BillingConnector setNonConsumableIds(List<String> ids) {
        nonConsumableIds.clear();
        nonConsumableIds.addAll(ids);
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    /**
     * Connects to nothing: once the caller's turn on the main thread is over, it reports that no
     * subscription was purchased.
     */
    public BillingConnector connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected && listener != null) {
                listener.onPurchasedProductsFetched(ProductType.SUBS, new ArrayList<>());
            }
        });
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public boolean isSubscribed() {
        return subscribedForTest;
    }

    /** Opens the app's subscription dialog; choosing a plan ends unpaid, as billing is unavailable. */
    public void callSubscription(Activity activity) {
        new dialogSubscription(activity, new dialogSubscription.OnSubscribeDialogClickListener() {
            @Override
            public void onSubscriptionSelect(String sub) {
                BillingResponse response = new BillingResponse("Billing is unavailable: " + sub + " was not bought");
                if (listener != null) {
                    listener.onBillingError(BillingConnector.this, response);
                }
                Toast.makeText(activity, response.getDebugMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubscriptionDialogClose() {
            }
        }).show();
    }

    public void release() {
        connected = false;
        listener = null;
    }
}
