/*
 * Shows one native ad on a result screen and loads it itself, trying two ad networks in an order
 * read from remote config. At construction it measures the screen, sizes the media area to 16:9,
 * checks connectivity and, when online, calls preload, which starts either loadFan or loadAdmob.
 * Each network's failure callback starts the other one only when that one was not tried first, so
 * at most two networks are tried per preload. initFanLoaded renders a FAN ad, and the AdLoader
 * callback renders an AdMob ad. Clicks on either start a new load, and fanNative, admobNative and
 * netPriority carry state between these callbacks.
 */
package com.renlero.welcome.adview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.rxconfig.app.RxConfigApp;

import java.util.ArrayList;
import java.util.List;

public class ResultAdView extends LinearLayout implements NativeAdListener {
    private LinearLayout mLayoutAdIcon, mLayoutMediaview, mNativeAdChoiceView,
            mLayoutContentAd, mLayoutRootAd;
    private TextView mNativeTitle;
    private Button mNativeCTA;
    /**
     * Built in loadAdmob; its isLoading state gates the ad callback, and a click reuses it for
     * another request.
     */
    private AdLoader admobAdLoader;
    /**
     * The current FAN ad. loadFan destroys the previous one before replacing it, and initFanLoaded
     * reads it.
     */
    private NativeAd fanNative;
    /**
     * The last AdMob ad shown; it is destroyed when a newer one arrives.
     */
    private UnifiedNativeAd admobNative;
    /**
     * First entry of the configured priority list, set in preload. Both failure callbacks compare
     * it with "fan" to decide whether to fall back.
     */
    private String netPriority = "fan";
    /**
     * Screen width in pixels; it stays 0 if the metrics lookup throws, which makes the media area
     * 0 px tall.
     */
    private int mScreenWith;
    /**
     * Connectivity as of construction time; preload requests nothing while it is false.
     */
    private boolean isOnline = false;

    public ResultAdView(Context context) {
        super(context);
        initView();
    }

    public ResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ResultAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            mScreenWith = metrics.widthPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        inflate(getContext(), getResources().getIdentifier("def_layout_ad_view", "layout", getContext().getPackageName()), this);
        mLayoutAdIcon = (LinearLayout) findViewById(getId("native_ad_icon"));
        mNativeTitle = (TextView) findViewById(getId("native_ad_title"));
        mNativeCTA = (Button) findViewById(getId("native_cta"));
        mNativeAdChoiceView = (LinearLayout) findViewById(getId("native_adchoice_view"));
        mLayoutContentAd = (LinearLayout) findViewById(getId("layout_content_ad"));
        mLayoutMediaview = (LinearLayout) findViewById(getId("native_layout_media"));
        mLayoutRootAd = (LinearLayout) findViewById(getId("root_ad_view"));
        // Media height is width / 16 * 9 in integer math. For example, 1080 px wide gives 1080/16
        // = 67, then 67*9 = 603 px rather than 607.5.
        mLayoutMediaview.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mScreenWith / 16 * 9));
        mLayoutMediaview.requestLayout();

        // Offline means GONE and no request at all. Online means INVISIBLE, so the space is kept
        // until a network reports a loaded ad.
        isOnline = isOnline();
        setVisibility(isOnline ? View.INVISIBLE : View.GONE);
        preload();
    }

    /**
     * True when the active network is connected or connecting; null network info or any exception
     * counts as offline.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void preload() {
        if (isOnline) {
            // The first network in the configured priority list is tried first
            netPriority = RxConfigApp.get().getNode1().getString("netPriority", "fan,gad").split(",")[0];
            // Only the exact string "fan" selects FAN. For example, "gad,fan" yields "gad" and
            // goes to AdMob, as does any other first entry.
            if (netPriority.equals("fan")) {
                loadFan(this);
            } else {
                loadAdmob();
            }
        }
    }

    /**
     * When the live flag is false nothing is requested and no onError follows, so no fallback to
     * AdMob happens either.
     */
    private void loadFan(NativeAdListener adListener) {
        if (RxConfigApp.get().getNode1().getBool("fan_nt_result_edit_video_live", true)) {
            // The previous ad is destroyed before being replaced, so only one FAN ad is held.
            if (fanNative != null) {
                fanNative.destroy();
                fanNative = null;
            }
            // The placement id comes from config through getDefValue; the built-in default is used
            // when the key is empty.
            fanNative = new NativeAd(getContext(),
                    getDefValue("fan_nt_result_edit_video", "YOUR_FAN_PLACEMENT_ID"));
            fanNative.setAdListener(adListener);
            fanNative.loadAd();
        }
    }

    /**
     * Builds a new AdLoader on each call and requests up to two ads. Like loadFan, it does nothing
     * when its live flag is false, and exceptions from building or loading are only printed.
     */
    private void loadAdmob() {
        try {

            if (RxConfigApp.get().getNode1().getBool("gad_nt_result_edit_video_live", true)) {
                admobAdLoader = new AdLoader.Builder(getContext(),
                        getDefValue("gad_nt_result_edit_video", "ca-app-pub-0000000000000000/0000000000"))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                                try {
                                    // With two ads requested, this callback can fire once per ad.
                                    // Only an ad arriving after the loader reports it has finished
                                    // loading is rendered; earlier ones are skipped.
                                    if (!admobAdLoader.isLoading()) {
                                        // The previously shown AdMob ad is released before the new
                                        // one replaces it.
                                        if (admobNative != null) {
                                            admobNative.destroy();
                                        }
                                        admobNative = unifiedNativeAd;
                                        mLayoutMediaview.removeAllViews();
                                        mLayoutAdIcon.removeAllViews();
                                        mNativeAdChoiceView.removeAllViews();
                                        // Clearing the root drops the wrapper from an earlier
                                        // AdMob load. mLayoutContentAd is then detached from that
                                        // wrapper below before it joins the new one.
                                        mLayoutRootAd.removeAllViews();

                                        mNativeTitle.setText(unifiedNativeAd.getHeadline());

                                        mNativeCTA.setText(unifiedNativeAd.getCallToAction());

                                        UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(getContext());
                                        unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
                                                LayoutParams.MATCH_PARENT,
                                                LayoutParams.MATCH_PARENT
                                        ));

                                        // setMediaView takes the library's own MediaView, so one
                                        // is created and placed in the 16:9 media area.
                                        com.google.android.gms.ads.formats.MediaView admobMediaView = new com.google.android.gms.ads.formats.MediaView(getContext());

                                        mLayoutMediaview.addView(admobMediaView,
                                                new LinearLayout.LayoutParams(
                                                        LayoutParams.MATCH_PARENT,
                                                        LayoutParams.MATCH_PARENT
                                                ));

                                        ImageView admobIcon = new ImageView(getContext());
                                        mLayoutAdIcon.addView(admobIcon,
                                                new LinearLayout.LayoutParams(
                                                        LayoutParams.MATCH_PARENT,
                                                        LayoutParams.MATCH_PARENT
                                                ));
                                        // If the ad has no icon or no drawable, the new ImageView
                                        // stays empty.
                                        com.google.android.gms.ads.formats.NativeAd.Image image = unifiedNativeAd.getIcon();
                                        if (image != null && image.getDrawable() != null) {
                                            admobIcon.setImageDrawable(image.getDrawable());
                                        }

                                        unifiedNativeAdView.setHeadlineView(mNativeTitle);
                                        unifiedNativeAdView.setMediaView(admobMediaView);
                                        unifiedNativeAdView.setIconView(admobIcon);
                                        unifiedNativeAdView.setCallToActionView(mNativeCTA);

                                        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

                                        // The content block can have only one parent, so it leaves
                                        // its current one (the inflated layout or an old wrapper)
                                        // before being added to the new wrapper.
                                        ViewGroup parentLayout = (ViewGroup) mLayoutContentAd.getParent();
                                        if (parentLayout != null) {
                                            parentLayout.removeView(mLayoutContentAd);
                                        }
                                        unifiedNativeAdView.addView(mLayoutContentAd);
                                        mLayoutRootAd.addView(unifiedNativeAdView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                // INVISIBLE rather than GONE keeps the reserved area while FAN may
                                // still fill it.
                                setVisibility(View.INVISIBLE);
                                // With netPriority "fan", FAN already failed before this, so it is
                                // not tried again. With any other value, FAN is the fallback.
                                if (!netPriority.equals("fan")) {
                                    loadFan(ResultAdView.this);
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                // Visibility is handled by this listener, apart from the rendering
                                // callback above.
                                setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClicked() {
                                // A click reuses the same loader for another two-ad request rather
                                // than calling preload, so the priority order is not applied
                                // again.
                                admobAdLoader.loadAds(new AdRequest.Builder().build(), 2);
                            }

                        }).build();

                admobAdLoader.loadAds(new AdRequest.Builder().build(), 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the config value for key, or defValue when that value is null or empty.
     */
    private String getDefValue(String key, String defValue) {
        String eString = RxConfigApp.get().getNode1().getEString(key);
        return !TextUtils.isEmpty(eString) ? eString : defValue;
    }

    private int getId(String idName) {
        return getResources().getIdentifier(idName, "id", getContext().getPackageName());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        initFanLoaded();
    }

    /**
     * Renders the FAN ad held in fanNative. If any step throws, the view turns INVISIBLE instead
     * of GONE.
     */
    private void initFanLoaded() {
        try {

            setVisibility(View.VISIBLE);

            mNativeAdChoiceView.removeAllViews();
            mLayoutMediaview.removeAllViews();
            mLayoutAdIcon.removeAllViews();

            try {
                // Guarded on its own so that a failure here does not stop the rendering below.
                fanNative.unregisterView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mNativeTitle.setText(fanNative.getAdHeadline());

            mNativeCTA.setText(fanNative.getAdCallToAction());

            com.facebook.ads.MediaView fanMediaView = new com.facebook.ads.MediaView(getContext());
            fanMediaView.setLayoutParams(
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLayoutMediaview.addView(fanMediaView);

            ImageView fanIcon = new ImageView(getContext());
            mLayoutAdIcon.addView(fanIcon,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Clicks on the call-to-action, the title and the icon area count as ad clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mNativeCTA);
            clickableViews.add(mNativeTitle);
            clickableViews.add(mLayoutAdIcon);

            // INVISIBLE keeps the button's space when the ad has no call to action.
            mNativeCTA.setVisibility(fanNative.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

            // The whole content block is registered as the ad view, with the new media view and
            // icon image.
            fanNative.registerViewForInteraction(mLayoutContentAd, fanMediaView, fanIcon, clickableViews);

            // A new AdChoices view is built for each ad after the container was cleared above.
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), fanNative, true);

            mNativeAdChoiceView.addView(adChoicesView);
        } catch (Exception ex) {
            ex.printStackTrace();
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // INVISIBLE keeps the space reserved while the fallback loads. It falls back to AdMob
        // only when FAN was the first choice; otherwise AdMob already failed.
        setVisibility(View.INVISIBLE);
        Log.e("AD_REQUEST", "Load fan error");
        if (netPriority.equals("fan")) {
            loadAdmob();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // A click restarts from preload, so the connectivity flag from construction and the
        // priority list apply again. If FAN comes first, loadFan destroys the clicked ad before
        // requesting a new one.
        preload();
        Log.i("NATIVE_AD_VIEW", "User click ads");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

}
