/*
 * Bridges Google Play Billing to the Cocos script layer. initialize parses a JSON list of product
 * ids, builds the BillingClient and connects; product details are then queried and reported back
 * as JSON. purchase launches the billing flow for a product whose details were loaded, and the
 * purchases-updated listener reports the outcome. acknowledgePurchase, consumePurchase and
 * queryPurchases act on tokens or stored purchases and reply through CocosFunctions.Billing
 * callbacks. Results cross to the script side as Gson-serialized Data objects. initialize has to
 * run before the other public methods, because billingClient is only assigned there.
 */
package org.cocos2dx.javascript.billing;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.cocos.CocosFunctions;
import org.cocos2dx.javascript.cocos.Data;

public class BillingManager {
  private static BillingManager mInstance;
  /**
   * Captured once when the class is initialized, so it holds whatever AppActivity.getContext()
   * returned at that moment.
   */
  static final Activity mActivity = (Activity) AppActivity.getContext();
  BillingClient billingClient;
  /**
   * Filled from the SKU details response and keyed by sku; purchase only goes ahead for ids
   * present here.
   */
  public Map<String, SkuDetails> productIDToskuDetails = new HashMap<String, SkuDetails>();
  ArrayList<Data.BillingProduct> billingProductList = new ArrayList<>();
  List<String> skuList = null;
  boolean isBillingInitialized = false;
  /**
   * Holds the id of the product whose billing flow was last launched. Purchase updates for other
   * skus are ignored, and handlePurchase resets this to empty after a success.
   */
  String purchasedProductID = "";

  public static BillingManager getInstance() {
    if (mInstance == null) {
      mInstance = new BillingManager();
    }

    return mInstance;
  }

  private void startServiceConnection() {
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        // Details are queried only after a successful setup; any other response code is reported
        // as an initialization failure, with the same message as a disconnect.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
          params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
          billingClient.querySkuDetailsAsync(
                  params.build(),
                  new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                      // Process the result.
                      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        isBillingInitialized = true;
                        for (SkuDetails skuDetails : skuDetailsList) {
                          String sku = skuDetails.getSku();
                          String price = skuDetails.getPrice();
                          Data.BillingProduct billingProduct = new Data.BillingProduct();
                          billingProduct.price = price;
                          billingProduct.sku = sku;
                          // The list gains entries on every successful response, while the map
                          // overwrites entries that share a sku.
                          billingProductList.add(billingProduct);
                          productIDToskuDetails.put(sku, skuDetails);
                        }

                        Gson gson = new Gson();
                        String jsonString = gson.toJson(billingProductList);

                        // Sends the accumulated product list as a JSON array.
                        CocosFunctions.Billing.onBillingInitializeSuccess(jsonString);
                      }
                    }
                  });
        } else {
          CocosFunctions.Billing.onBillingInitializeFail("Billing service disconnected");
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        CocosFunctions.Billing.onBillingInitializeFail("Billing service disconnected");
      }
    });
  }

  /**
   * Calls back onAcknowledgeSuccess with "OK", or onAcknowledgeFail with the library's debug
   * message; billingClient must already have been assigned by initialize.
   */
  public void acknowledgePurchase(String purchaseToken) {
    AcknowledgePurchaseParams acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
    AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
      @Override
      public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          CocosFunctions.Billing.onAcknowledgeSuccess("OK");
        } else {
          CocosFunctions.Billing.onAcknowledgeFail(billingResult.getDebugMessage());
        }
      }
    };
    billingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
  }

  /**
   * Consuming a token lets the same product be bought again; the result goes to onConsumeSuccess
   * or onConsumeFail, the same way acknowledgement does.
   */
  public void consumePurchase(String purchaseToken) {
    ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();

    ConsumeResponseListener listener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          CocosFunctions.Billing.onConsumeSuccess("OK");
        } else {
          CocosFunctions.Billing.onConsumeFail(billingResult.getDebugMessage());
        }
      }
    };

    billingClient.consumeAsync(consumeParams, listener);
  }

  /**
   * Only purchases in the PURCHASED state are reported. Other states, such as pending, produce no
   * callback and leave purchasedProductID set.
   */
  void handlePurchase(Purchase purchase) {
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      Data.PurchaseProduct purchaseProduct = new Data.PurchaseProduct();
      purchaseProduct.isSuccess = true;
      purchaseProduct.purchaseToken = purchase.getPurchaseToken();
      purchaseProduct.sku = purchase.getSku();

      Gson gson = new Gson();
      String jsonString = gson.toJson(purchaseProduct);
      CocosFunctions.Billing.onPurchaseSuccess(jsonString);
      purchasedProductID = "";
    }
  }

  /**
   * Expects a JSON array of product id strings, for example ["a","b"]; this list is the set
   * queried for details once the connection succeeds.
   */
  public void initialize(String skuListJson) {
    Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<String>>() {}.getType();
    skuList = gson.fromJson(skuListJson, listType);
    for (int i=0; i<skuList.size(); i++) {
      System.out.print(skuList.get(i));
    }

    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
      @Override
      public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
        int rcode = billingResult.getResponseCode();
        // A successful update is matched against purchasedProductID, so only the product launched
        // by purchase reaches handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
          for (Purchase purchase : purchasesList) {
            if (purchase.getSku().equals(purchasedProductID)) {
              handlePurchase(purchase);
            }
          }
        } else {
          String errorReason;
          // Cancellation and other errors both reach onPurchaseFail with isSuccess false and the
          // response code as errorCode. They differ only in logInfo, which for other errors reads
          // "ErrorCode:<code>:<debug message>".
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Data.PurchaseProduct purchaseProduct = new Data.PurchaseProduct();
            purchaseProduct.isSuccess = false;
            purchaseProduct.purchaseToken = "";
            purchaseProduct.sku = "";
            purchaseProduct.logInfo = "USER_CANCELED";
            purchaseProduct.errorCode = rcode;

            Gson gson = new Gson();
            errorReason = gson.toJson(purchaseProduct);
          } else {
            Data.PurchaseProduct purchaseProduct = new Data.PurchaseProduct();
            purchaseProduct.isSuccess = false;
            purchaseProduct.purchaseToken = "";
            purchaseProduct.sku = "";
            purchaseProduct.logInfo = "ErrorCode:"+rcode+":"+ billingResult.getDebugMessage();
            purchaseProduct.errorCode = rcode;

            Gson gson = new Gson();
            errorReason = gson.toJson(purchaseProduct);
          }

          CocosFunctions.Billing.onPurchaseFail(errorReason);
        }
      }
    };

    // The listener above receives the results of every launched billing flow.
    billingClient = BillingClient
            .newBuilder(mActivity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();

    startServiceConnection();
  }

  public void purchase(final String productId) {
    // Unknown ids return without any callback, so a product missing from the details response
    // never reaches the failure report below.
    SkuDetails skuDetails = productIDToskuDetails.get(productId);
    if (skuDetails == null) {
      return;
    }

    if (!isBillingInitialized) {
      Data.PurchaseProduct purchaseProduct = new Data.PurchaseProduct();
      purchaseProduct.isSuccess = false;
      purchaseProduct.purchaseToken = "";
      purchaseProduct.sku = "";
      purchaseProduct.logInfo = "Billing not initialized";
      purchaseProduct.errorCode = 555;

      Gson gson = new Gson();
      String errorReason = gson.toJson(purchaseProduct);
      CocosFunctions.Billing.onPurchaseFail(errorReason);
      return;
    }

    // launchBillingFlow runs on the UI thread. purchasedProductID is set only if that call returns
    // without throwing, and it is cleared if the call throws.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        try {
          BillingFlowParams billingFlowParams = BillingFlowParams
                  .newBuilder()
                  .setSkuDetails(productIDToskuDetails.get(productId)).build();

          billingClient.launchBillingFlow(mActivity, billingFlowParams);
          purchasedProductID = productId;
        } catch (Exception e) {
          purchasedProductID = "";
        }
      }
    });
  }

  /**
   * Reads the locally cached purchases synchronously and sends them as a JSON array. With
   * skipAcknowledged true, acknowledged purchases are left out; when nothing matches, the array is
   * "[]".
   */
  public void queryPurchases(String skuType, Boolean skipAcknowledged) {
    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);

    List<Data.PurchaseProduct> purchaseList = new ArrayList<>();
    for (Purchase purchase : purchasesResult.getPurchasesList()) {
      Data.PurchaseProduct purchaseProduct;
      if (skipAcknowledged) {
        if (purchase.isAcknowledged()) {
          continue;
        }
        purchaseProduct = new Data.PurchaseProduct();
      } else {
        purchaseProduct = new Data.PurchaseProduct();
      }

      purchaseProduct.isSuccess = true;
      purchaseProduct.purchaseToken = purchase.getPurchaseToken();
      purchaseProduct.sku = purchase.getSku();
      purchaseList.add(purchaseProduct);
    }
    Gson gson = new Gson();
    String jsonString = gson.toJson(purchaseList);
    CocosFunctions.Billing.onQueryPurchases(jsonString);
  }
}
