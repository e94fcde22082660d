package midatix.github.com.base_libs.service.billing;

import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;
import com.common.log.LogUtil;

import java.util.List;

import app.purchase.BillingManager;

/**
 * Asks the billing helper for the owned purchases of one type ("inapp" or "subs") off the main
 * thread and hands the list to the listener on the main thread.
 */
public class QueryTask extends AsyncTask<Void, Void, List<Purchase>> {

    public interface ResultListener {
        void onResult(List<Purchase> list);
    }

    private final BillingManager billingManager;
    private final String tag;
    private final String skuType;
    private final ResultListener listener;

    public QueryTask(BillingManager billingManager, String tag, String skuType, ResultListener listener) {
        this.billingManager = billingManager;
        this.tag = tag;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    protected List<Purchase> doInBackground(Void... voids) {
        return billingManager.queryPurchases(skuType);
    }

    @Override
    protected void onPostExecute(List<Purchase> purchases) {
        LogUtil.log("[Billing] " + tag + " " + skuType + " " + purchases.size());
        if (listener != null) {
            listener.onResult(purchases);
        }
    }
}
