/*
 * Provides a native ad view backed by a DuNativeAd, whose listener callbacks drive the provider's
 * state. The ad is shown by binding it into a card inside a RelativeLayout container. createView
 * must run before anything can be shown, because bindAd returns early without a container. loadAd
 * either reuses a cached ad that is marked ready or starts a new load; the listener then marks the
 * ad ready, binds it and notifies success, or notifies failure. adReady, fetching and loadCount
 * are shared between the provider methods and the listener callbacks.
 */
package com.valravan.videorecording.screen.recorder.main.ad.provider;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravan.videorecording.ad.AdError;
import com.valravan.videorecording.ad.DuAdChoicesView;
import com.valravan.videorecording.ad.DuAdListener;
import com.valravan.videorecording.ad.DuNativeAd;
import com.valravan.videorecording.screen.recorder.main.ad.AdCallback;
import com.valravan.videorecording.screen.recorder.main.ad.AdConfig;
import com.valravan.videorecording.screen.recorder.main.ad.AdReporter;
import com.valravan.videorecording.screen.recorder.main.ad.view.AdCardView;
import com.valravan.videorecording.screen.recorder.utils.Logger;
import com.valravan.videorecording.screen.recorder.utils.thread.ThreadUtils;

class DuNativeAdProvider extends AdProvider {
    private static final String TAG = "DuNativeAdProvider";
    private DuNativeAd nativeAd;
    private AdCardView adCardView;
    /**
     * Set by onAdLoaded and cleared by loadAd when it starts a fresh load, or by the one-hour
     * timer; it gates both cache reuse and prefetch.
     */
    private boolean adReady;
    private RelativeLayout container;

    protected DuNativeAdProvider(Context context, AdConfig config, AdCallback callback) {
        super(context, config, callback);
        this.initNativeAd();
    }

    private void initNativeAd() {
        // The id is passed through as given; the listener is attached at once so callbacks from
        // later fill or load calls reach this provider.
        nativeAd = new DuNativeAd(context, 155427);
        nativeAd.setMobulaAdListener(new NativeDuAdListener());
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    protected void createView() {
        if (container == null) {
            container = new RelativeLayout(context);
        }

        // A new card is made on each call and replaces whatever the container held, while the
        // container itself is reused.
        adCardView = new AdCardView(context);
        addViewToContainer(adCardView);
    }

    private void addViewToContainer(View view) {
        if (container != null) {
            // Clearing first keeps a single card in the container, and it also drops any ad
            // choices view added by an earlier bind.
            container.removeAllViews();
            container.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onViewBound(View view) {

    }

    @Override
    protected void startPrefetch() {
        // Prefetch is skipped while an ad is ready or a fill is in flight; fetching is cleared
        // when the fill ends, in onAdLoaded or onError.
        if (nativeAd != null && !adReady && !fetching) {
            Logger.log(TAG, "startPrefetch - " + placement);
            fetching = true;
            nativeAd.fill();
        }
    }

    private boolean fetching = false;
    private int loadCount;

    @Override
    protected void loadAd() {
        // Reuse needs both adReady, which the one-hour timer can clear, and the SDK reporting a
        // cached ad; otherwise a new load starts.
        if (adReady && nativeAd.isHasCached()) {
            // 已有广告可填充
            Logger.log(TAG, "use cached ad - " + placement);
            // The field switches to the cached ad so that later binds and release act on it.
            nativeAd = nativeAd.getCacheAd();
            bindAd(nativeAd);
        } else {
            // The ad stays not ready until onAdLoaded fires again; the result arrives through the
            // listener, not from this call.
            adReady = false;
            Logger.log(TAG, "start fetch new ad - " + placement);
            AdReporter.reportRequest();
            notifyLoading();
            nativeAd.load();
        }
    }

    @Override
    protected void release() {
        Logger.log(TAG, "release called");
        // Cached ads are cleared before the ad object is destroyed; the container keeps the views
        // it already held.
        nativeAd.clearCache();
        nativeAd.destory();
        adCardView = null;
    }

    @Override
    public boolean isPrefetchEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        // Each resume tries a prefetch; startPrefetch skips it when an ad is ready or a fill is
        // pending.
        if (isPrefetchEnabled()) {
            startPrefetch();
        }
    }

    private void bindAd(DuNativeAd nativeAd) {
        // Without a container from createView, nothing is bound and neither the shown report nor
        // the loaded notification is sent.
        if (container == null) {
            return;
        }

        if (adCardView != null) {
            Logger.log(TAG, "getAdChannelType:" + nativeAd.getAdChannelType());

            adCardView.bindAd(nativeAd);
            addViewToContainer(adCardView);

            // For channel type 2, an ad choices view is pinned to the container's top right over
            // the card; other types get none.
            if (nativeAd.getAdChannelType() == 2) {
                DuAdChoicesView adChoicesView = new DuAdChoicesView(context.getApplicationContext(), nativeAd, true);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                container.addView(adChoicesView, params);
            }
            // Interaction is registered only after the card holds the ad content; then the
            // impression is reported and the callback notified.
            nativeAd.registerViewForInteraction(adCardView);
            AdReporter.reportShown();
            notifyLoaded();
        }
    }

    private class NativeDuAdListener implements DuAdListener {
        public NativeDuAdListener() {
        }

        @Override
        public void onError(DuNativeAd duNativeAd, AdError adError) {
            Logger.log(TAG, "NativeDuAdListener.onError:" + adError.getErrorMessage());
            // Clearing fetching lets the next resume retry a fill; adReady is left as it was.
            fetching = false;
            notifyResult(false, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(DuNativeAd ad) {
            Logger.log(TAG, "NativeDuAdListener.onAdLoaded");
            adReady = true;
            fetching = false;
            // the loaded ad is treated as stale after one hour, unless a newer ad loaded since
            final int load = ++loadCount;
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (load == loadCount) {
                        Logger.log(TAG, "NativeDuAdListener.onAdLoaded invalid after 1h");
                        adReady = false;
                    }
                }
            }, 60 * 60 * 1000);
            AdReporter.reportLoaded();
            // The loaded ad replaces the field, so the cache check in loadAd and release act on
            // it, and it is shown at once when a container exists.
            nativeAd = ad;
            bindAd(nativeAd);
        }

        @Override
        public void onClick(DuNativeAd duNativeAd) {
            Logger.log(TAG, "NativeDuAdListener.onClick");
            AdReporter.reportClicked();
        }
    }
}
