// Stand-in for the ad SDK's splash ad (the real SDK is not available here): it never has an ad,
// so every load reports an error.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    public MMAdSplash(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        listener.onError(new MMAdError("no ad"));
    }

    public interface SplashAdInteractionListener {
        void onAdDismissed();

        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onError(MMAdError error);
    }
}
