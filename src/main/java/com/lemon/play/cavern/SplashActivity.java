/*
 * Chooses between showing a splash ad and going straight to MainUI. With the stored ysxy flag set,
 * it initialises the ad mediation SDK and, on success, loads the splash ad on the main thread.
 * With the flag unset, or when initialisation fails, it opens MainUI at once. Each later outcome
 * checks a flag that openMainUI sets before calling openMainUI: ad dismissed, skipped or failed,
 * or six seconds after the ad shows.
 */
package com.lemon.play.cavern;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.mimonew.R;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashActivity extends Activity {
    private static String splashAdId = "YOUR_SPLASH_AD_ID";// Splash广告位id
    private MMAdSplash splashAd;
    public boolean mainLaunched = false;
    public boolean mainLaunchedByTimer = false;
    /**
     * This is the splash ad timeout in milliseconds; the launching intent can override it with its
     * timeout extra, and it is passed on as splashAdTimeOut.
     */
    private int timeoutMillis = 1000;

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must supply the container and slogan views that showSplashAd looks up by id.
        setContentView(2131492895);

        //开屏广告的超时参数
        Intent it = getIntent();
        timeoutMillis = it.getIntExtra("timeout", 1000);

        SharedPreferences settings = getSharedPreferences("net.uuapps.play.cavern.mi", MODE_PRIVATE);
        // ysxy defaults to false, so until it is stored as true no ad SDK is started and MainUI
        // opens directly.
        boolean ysxy = settings.getBoolean("ysxy", false);
        if (ysxy) {
            MiMoNewSdk.init(this, "YOUR_MIMO_APP_ID", getString(R.string.app_name), new MIMOAdSdkConfig.Builder().setDebug(false).build(), new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    System.out.println("mediation config init success");
                    MMUApplication.consentGiven = true;
                    // showSplashAd finds views and hands this activity to the ad SDK, so it is
                    // posted to the main looper instead of running in the callback's thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSplashAd();

                        }
                    });
                }

                @Override
                public void onFailed(int code) {
                    if (!mainLaunched) {
                        openMainUI();
                    }
                    System.out.println("mediation config init failed" + code);
                }
            });
        } else {
            openMainUI();
        }
    }

    /**
     * Both flags are set before MainUI starts; finish removes the splash from the back stack, so
     * pressing back in MainUI does not return here.
     */
    private void openMainUI() {
        mainLaunchedByTimer = true;
        mainLaunched = true;
        Intent intent = new Intent(SplashActivity.this, MainUI.class);
        startActivity(intent);
        finish();
    }

    private void showSplashAd() {
        //  1，构建开屏广告参数
        final MMAdConfig adCfg = new MMAdConfig();
        adCfg.supportDeeplink = true;

        // Image and view sizes are fixed at 1080 by 1920 whatever the device screen is.
        adCfg.imageHeight = 1920;//广告图片高度
        adCfg.imageWidth = 1080;//广告图片的宽度

        adCfg.viewWidth = 1080;//广告view的宽度
        adCfg.viewHeight = 1920;//广告view的高度
        adCfg.splashAdTimeOut = timeoutMillis;
        // splash广告的容器
        adCfg.setSplashActivity(SplashActivity.this);
        adCfg.setSplashContainer(findViewById(2131296902));

        //Splash广告的标语颜色，与Slogan容器的背景色保持一致
        adCfg.sloganColor = ((ColorDrawable) findViewById(2131296894).getBackground()).getColor();
        // 新建开屏广告

        splashAd = new MMAdSplash(SplashActivity.this, splashAdId);
        splashAd.onCreate();
        splashAd.load(adCfg, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdDismissed() {
                if (!mainLaunched) {
                    openMainUI();
                }
            }

            @Override
            public void onAdShow() {
                System.out.println("开屏onAdShow");
                Handler handler = new Handler(Looper.getMainLooper());
                // As a fallback, if no other path has opened MainUI six seconds after the ad
                // appears, this timer does.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mainLaunchedByTimer) {
                            openMainUI();
                        }
                    }
                }, 6000);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdSkip() {
                System.out.println("开屏");
                if (!mainLaunched) {
                    openMainUI();
                }

            }

            @Override
            public void onError(MMAdError mmAdError) {
                System.out.println("开屏" + mmAdError.errorMessage);
                //出错的处理
                if (!mainLaunched) {
                    openMainUI();
                }
            }

        });
    }

    // 禁用返回键，闪屏界面不可取消
    @Override
    public void onBackPressed() {
    }
}
