// Stand-in for the ad SDK's init callback (the real SDK is not available here).
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
