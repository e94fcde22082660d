/*
 * Loads one rewarded ad from a config map during construction and passes the loaded ad object to a
 * RewardCallback, which then also hears when the ad shows and closes. A reward video under
 * "GoogleReward" is preferred. "GoogleRewardInsert" is used when that key is empty or when the
 * video fails to load. With a null map or neither key set, nothing loads and no callback fires.
 */
package app.ads.loader;

import android.content.Context;
import android.text.TextUtils;

import app.ads.google.reward.RewardInsertAd;
import app.ads.google.reward.RewardVideoAd;
import app.ads.listener.LogAdListener;
import com.common.log.LogUtil;

import java.util.Map;

public class RewardAdLoader {
    private Context context;
    private Map<String, Object> config;
    private RewardCallback listener;

    public RewardAdLoader(Context context, Map<String, Object> config, RewardCallback listener) {
        // The context is stored as given, not converted to the application context.
        this.context = context;
        this.config = config;
        this.listener = listener;
        loadAd();
    }

    /**
     * Only non-empty String values count; anything else yields null.
     */
    private String getConfigString(String key) {
        if (this.config != null && !TextUtils.isEmpty((String) this.config.get(key))) {
            return (String) this.config.get(key);
        } else {
            return null;

        }
    }

    private void loadAd() {
        if (config != null) {
            if (!TextUtils.isEmpty(getConfigString("GoogleReward"))) {
                loadReward();
            } else if (!TextUtils.isEmpty(getConfigString("GoogleRewardInsert"))) {
                loadRewardInsert();
            }
        }
    }

    /**
     * One of the two ready callbacks fires per successful load; onLoadFailed fires only when the
     * insert load fails, including when it ran as the video's fallback.
     */
    public interface RewardCallback {
        void onLoadFailed();

        void onInsertReady(RewardInsertAd ad);

        void onRewardReady(RewardVideoAd ad);

        void onClosed();

        void onShown();
    }

    private void loadReward() {
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.load(context, getConfigString("GoogleReward"), new LogAdListener() {
            @Override
            public void onError(int code) {
                LogUtil.log("" + code);
                // A failed video load retries with the insert unit, so the caller sees
                // onLoadFailed only after both have been tried.
                loadRewardInsert();
            }

            @Override
            public void onMessage(String message) {
                LogUtil.log("load ad " + message);

            }

            @Override
            public void onLoaded() {
                LogUtil.log( "");
                // The loaded ad object itself is handed over; this class never shows it.
                listener.onRewardReady(rewardVideoAd);

            }

            @Override
            public void onClosed() {
                LogUtil.log("load ad 成功后关闭广告"  );
                listener.onClosed();
            }

            @Override
            public void onViewReady() {
                LogUtil.log( "load ad 显示广告成功"  );
                listener.onShown();
            }
        });
    }

    private void loadRewardInsert() {
        RewardInsertAd rewardInsertAd = new RewardInsertAd();
        rewardInsertAd.load(context, getConfigString("GoogleRewardInsert"), new LogAdListener() {
            @Override
            public void onError(int code) {
                LogUtil.log("" + code);
                listener.onLoadFailed();
            }

            @Override
            public void onMessage(String message) {
                LogUtil.log("load ad " + message);
            }

            @Override
            public void onLoaded() {
                LogUtil.log( "");
                listener.onInsertReady(rewardInsertAd);

            }

            @Override
            public void onClosed() {
                LogUtil.log("load ad 成功后关闭广告"  );
                listener.onClosed();
            }

            @Override
            public void onViewReady() {
                LogUtil.log( "load ad 显示广告成功"  );
                listener.onShown();
            }
        });
    }



}
