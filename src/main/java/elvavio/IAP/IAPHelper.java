/*
 * Bridges the Android billing client and the native game code. After init connects the client,
 * requestPrice fetches prices for the SKUs registered through addInnAppID, caches them and reports
 * them to native code, and startBuy launches a purchase flow from that cache. Purchases from the
 * flow or from the owned-purchase queries in revalidate go to native code through
 * startValidationNative, and native code later calls finishValidation to consume or acknowledge
 * them. The SkuDetails cache is shared state: startBuy and startValidation do nothing for a SKU
 * until requestPrice has loaded it, so the order is init, then requestPrice, then buying.
 */
package elvavio.IAP;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.puzzleenglish.shared.IAP.ValidationData;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;

public class IAPHelper implements PurchasesUpdatedListener {

    private static IAPHelper m_instance = null;
    private AppActivity            m_activity                 = null;

    /**
     * Set true only when setup reports OK and cleared on disconnect; requestPrice and
     * finishValidation do nothing while it is false.
     */
    private boolean isCorrectlySetup = false;

    private BillingClient billingClient;

    /**
     * SKU ids registered by native code, with no case-insensitive duplicates; both type queries in
     * requestPrice use this whole list.
     */
    private ArrayList<String> innApps = new ArrayList<>();
    /**
     * SkuDetails cache filled by requestPrice, one entry per SKU compared ignoring case; buying
     * and validation look products up here.
     */
    private ArrayList<SkuDetails> skuDetailsInventory = new ArrayList<>();

    public static IAPHelper getInstance()
    {
        if (m_instance == null) {
            m_instance = new IAPHelper();
        }

        return m_instance;
    }

    /**
     * Keeps the activity used to launch the billing flow and to post work to the UI thread, then
     * connects the client; call this before any other method.
     */
    public void init(final AppActivity activity) {

        m_activity = activity;

        initialize(m_activity);
    }


    private void initialize(final Activity context)
    {
        // Registering this object as listener routes results of launchBillingFlow to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    isCorrectlySetup = true;
                    // Purchases already owned are sent for validation as soon as the connection is
                    // ready.
                    revalidate();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // No reconnect is attempted here; only a new successful setup sets the flag again.
                isCorrectlySetup = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
    {
        // Maps billing responses to the codes passed to requestBuyError: already owned gives 4,
        // user cancel gives 2, any other non-OK response gives 1.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // queueEvent runs the native call on the Cocos2d-x GL thread instead of the billing
            // callback thread.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    requestBuyError(4);
                }
            });
        }
        else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    requestBuyError(2);
                }
            });
        }
        else if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    requestBuyError(1);
                }
            });
        }

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            for(Purchase info : purchases)
            {
                if (info != null) {
                    startValidation(info);
                }
            }
        }
    }

    private void revalidate()
    {
        // In-app and subscription purchases are queried separately, so validations from the two
        // queries may arrive in either order.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                for(Purchase purchase : list)
                {
                    if (purchase != null)
                    {
                        startValidation(purchase);
                    }
                }
            }
        });

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                for(Purchase purchase : list)
                {
                    if (purchase != null)
                    {
                        startValidation(purchase);
                    }
                }
            }
        });
    }

    // public methods
    // ---------------------------------------------------------------------------------------------

    public void clearInnApps()
    {
        innApps.clear();
    }

    public void addInnAppID(String id)
    {
        // Comparison ignores case, so adding "Coins" after "coins" keeps the single entry "coins".
        for (String skuId : innApps) {
            if (skuId.equalsIgnoreCase(id)) return;
        }
        innApps.add(id);
    }

    private void addNewSku(SkuDetails skuDetails)
    {
        String skuID = skuDetails.getSku();
        boolean added = false;

        // Replacing a matching entry lets repeated requestPrice calls refresh prices instead of
        // growing the cache.
        for (int i = 0; i < skuDetailsInventory.size(); ++i) {
            if (skuDetailsInventory.get(i).getSku().equalsIgnoreCase(skuID)) {
                skuDetailsInventory.set(i, skuDetails);
                added = true;
            }
        }

        if (!added) skuDetailsInventory.add(skuDetails);
    }

    private SkuDetails getSkuDetails(String skuID)
    {
        // getValidationData passes "" when a purchase has no SKUs, which yields null here.
        if (skuID.isEmpty()) return null;

        for (SkuDetails skuDetails : this.skuDetailsInventory) {
            if (skuDetails.getSku().equalsIgnoreCase(skuID))
                return skuDetails;
        }

        return null;
    }

    public void requestPrice(final String tag) {

        // Returns without calling requestPriceError, so the native caller gets no reply in these
        // two cases.
        if (!isCorrectlySetup) return;
        if (innApps.isEmpty()) return;

        ArrayList<String> skuTypes = new ArrayList<>();
        skuTypes.add(BillingClient.SkuType.SUBS);
        skuTypes.add(BillingClient.SkuType.INAPP);

        // number of sku type queries that have completed
        final ArrayList<Integer> skuCount = new ArrayList<>();
        skuCount.add(0);

        for (final String skuType : skuTypes)
        {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(innApps).setType(skuType);

            // Every query sends the full innApps list with one type; in-app products and
            // subscriptions come back in separate callbacks.
            billingClient.querySkuDetailsAsync(params.build(), (result, skuDetailsList) ->
            {
                // A failed query reports the caller's tag but is not counted, so
                // requestPriceFinished is sent only when both queries succeed.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            requestPriceError(tag);
                        }
                    });
                }
                else
                {
                    for (SkuDetails skuDetails : skuDetailsList)
                        addNewSku(skuDetails);

                    skuCount.set(0, skuCount.get(0) + 1);

                    // With both types answered, the reply is built in innApps order, leaving out
                    // any SKU with no cached details.
                    if (skuCount.get(0) >= skuTypes.size())
                    {
                        final ArrayList<String> data = new ArrayList<>();
                        for (int i = 0; i < innApps.size(); i++)
                        {
                            SkuDetails skuDetails = this.getSkuDetails(innApps.get(i));
                            if (skuDetails != null)
                            {
                                String currencySymbol = getCurrencySymbol(skuDetails.getPrice());
                                // A price such as "$0.99" does not end with a symbol, so the
                                // currency code, e.g. "USD", fills the symbol slot too.
                                if (currencySymbol.equalsIgnoreCase("")) currencySymbol = skuDetails.getPriceCurrencyCode();

                                // Four strings per product: SKU, price in micros, symbol, currency
                                // code; a price of 0.99 is sent as "990000".
                                data.add(skuDetails.getSku());
                                data.add(String.valueOf(skuDetails.getPriceAmountMicros()));
                                data.add(currencySymbol);
                                data.add(skuDetails.getPriceCurrencyCode());
                            }
                        }

                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                requestPriceFinished(data, tag);
                            }
                        });

                        // Validation at connect time skips purchases whose SKU was not yet cached,
                        // so owned purchases are queried again now that prices are loaded.
                        revalidate();
                    }
                }
            });
        }
    }

    public void startBuy(String productID, int quantity)
    {
        // An unknown SKU launches nothing and reports no error; a launched flow reports back
        // through onPurchasesUpdated.
        SkuDetails skuDetails = this.getSkuDetails(productID);
        if (skuDetails != null)
        {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            this.billingClient.launchBillingFlow(m_activity, flowParams);
        }
    }

    private void startValidation(Purchase purchase) {

        ValidationData validationData = getValidationData(purchase);

        // Only the first SKU of a purchase is used, and a purchase whose SKU is not cached is
        // dropped without a native call.
        if (!purchase.getSkus().isEmpty()) {

            SkuDetails skuDetails = this.getSkuDetails(purchase.getSkus().get(0));
            if (skuDetails != null) {

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        startValidationNative(validationData.productID,
                                validationData.platformTransactionID,
                                validationData.price,
                                validationData.currency,
                                skuDetails.getType(),
                                purchase.getOriginalJson(),
                                purchase.getSignature());
                    } // run
                });
            }
        }
    }

    /**
     * Called by native code after validation with the JSON and signature it got from
     * startValidationNative; consumable 1 consumes the purchase, any other value acknowledges it
     * if needed. Results of the consume or acknowledge calls are ignored.
     */
    public void finishValidation(final int consumable, final String jsonPurchaseInfo, final String signature)
    {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Read inside the runnable, so the flag is checked when the work runs rather than
                // when it is posted.
                if (isCorrectlySetup == false) return;

                try
                {
                    // Rebuilds the purchase from its original JSON; a parse failure lands in the
                    // empty catch and nothing is consumed or acknowledged.
                    Purchase purchase = new Purchase(jsonPurchaseInfo, signature);

                    // Consumption happens whatever the purchase state, while acknowledgement below
                    // needs state PURCHASED.
                    if (consumable == 1)
                    {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.consumeAsync(consumeParams, (result, token) ->
                        {
                        });
                    }
                    else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        if (!purchase.isAcknowledged())
                        {
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                            billingClient.acknowledgePurchase(params, billingResult ->
                            {
                            });
                        }
                    }
                }
                catch (JSONException e) {

                }
            }
        });
    }

    // helper methods
    // ---------------------------------------------------------------------------------------------

    // returns the currency symbol the price string ends with, or "" if none matches
    private static String getCurrencySymbol(String priceWithSymbol) {
        Currency c;
        // Returns the first suffix match in the order of the available locales;
        // Currency.getInstance throws for locales without a supported country, and the catch skips
        // them.
        for(Locale l : Locale.getAvailableLocales()) {
            try {
                c = Currency.getInstance(l);
                // getSymbol uses the default locale, so which symbol matches depends on the
                // device's language settings.
                if(priceWithSymbol.endsWith(c.getSymbol())) {
                    return c.getSymbol();
                }
            } catch (Exception e) {

            }
        }
        return "";
    }

    /**
     * Takes the first SKU and the purchase token as transaction id; price in micros and currency
     * code come from the cache and stay "" when the SKU has no cached details.
     */
    private ValidationData getValidationData(Purchase purchase) {

        String         productSku  = "";
        String         price       = "";
        String         currency    = "";
        String         transId     = "";

        if (!purchase.getSkus().isEmpty()) {
            productSku = purchase.getSkus().get(0);
        }

        transId = purchase.getPurchaseToken();

        SkuDetails skuDetails = this.getSkuDetails(productSku);
        if (skuDetails != null)
        {
            price       = String.valueOf(skuDetails.getPriceAmountMicros());
            currency    = skuDetails.getPriceCurrencyCode();
        }

        return new ValidationData(productSku, transId, price, currency);
    }

    // native methods
    // ---------------------------------------------------------------------------------------------
    public static native void startValidationNative(String productID, String productTID, String price, String currency, String productType, String originalJsonPurchaseInfo, String signature);
    /**
     * Receives the flat four-strings-per-product list built in requestPrice together with the
     * caller's tag.
     */
    public static native void requestPriceFinished(ArrayList<String> products, String jsonString);
    /**
     * Receives the tag given to requestPrice, letting native code match the failure to its
     * request.
     */
    public static native void requestPriceError(String requestCookie);
    /**
     * Receives the codes chosen in onPurchasesUpdated.
     */
    public static native void requestBuyError(int errorType);
}
