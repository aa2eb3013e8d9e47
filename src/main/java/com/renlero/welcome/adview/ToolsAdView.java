/*
 * Shows a single native ad, from Facebook Audience Network (FAN) or Google AdMob, inside a layout
 * inflated by resource name, with the other network as fallback. Each constructor calls initView,
 * which finds the views, sizes the media area, hides the view, checks connectivity once and calls
 * preload. preload reads the first entry of the "netPriority" config and loads that network. FAN
 * results arrive through this class's NativeAdListener methods, and AdMob results through
 * anonymous listeners. Each failure handler loads the other network only when the failed one was
 * primary, so a cycle falls back at most once. Clicks on either ad start a new load.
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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.rxconfig.app.RxConfigApp;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdView extends LinearLayout implements NativeAdListener {

    /**
     * Screen width in pixels; it stays 0 if the metrics lookup throws, which makes the media area
     * 0 px high.
     */
    private int mScreenWith;

    private LinearLayout mLayoutRootAd;
    private TextView mNativeTitle;

    private LinearLayout mNativeAdChoiceView;
    private Button mNativeCTA;
    private LinearLayout mLayoutAdIcon;
    private LinearLayout mLayoutMediaview;
    private LinearLayout mLayoutContentAd;

    private AdLoader admobAdLoader;
    private NativeAd fanNative;
    private UnifiedNativeAd admobNative;

    /**
     * Holds "fan" until preload reads the config, and both failure handlers compare against it to
     * decide whether to fall back.
     */
    private String netPriority = "fan";
    /**
     * Computed only in initView, so later preload calls from clicks use the connectivity seen at
     * construction.
     */
    private boolean isOnline = false;

    public ToolsAdView(Context context) {
        super(context);
        initView();
    }

    public ToolsAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToolsAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            mScreenWith = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Layout and view ids are resolved by name at run time, so a name missing from the app's
        // resources resolves to 0.
        int layoutId = getResources().getIdentifier("def_layout_ad_view", "layout", getContext().getPackageName());
        inflate(getContext(), layoutId, this);
        mLayoutAdIcon = (LinearLayout) findViewById(getId("native_ad_icon"));
        mNativeTitle = (TextView) findViewById(getId("native_ad_title"));

        mNativeCTA = (Button) findViewById(getId("native_cta"));
        mNativeAdChoiceView = (LinearLayout) findViewById(getId("native_adchoice_view"));

        mLayoutContentAd = (LinearLayout) findViewById(getId("layout_content_ad"));
        mLayoutMediaview = (LinearLayout) findViewById(getId("native_layout_media"));
        mLayoutRootAd = (LinearLayout) findViewById(getId("root_ad_view"));
        // Media area uses a 16:9 ratio of the screen width
        mLayoutMediaview.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mScreenWith / 16 * 9));
        // The height set just above divides before multiplying, so a width of 1080 px gives
        // 1080/16 = 67, then 67 × 9 = 603 px instead of 607.
        mLayoutMediaview.requestLayout();

        // The view stays hidden until a load callback makes it visible.
        setVisibility(GONE);

        isOnline = isOnline();
        preload();
    }

    private boolean isOnline() {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                isOnline = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOnline;
    }

    private void preload() {
        if (isOnline) {
            // Only the first comma-separated entry counts, and anything other than "fan" selects
            // AdMob; for example, "gad,fan" gives "gad" and calls loadAdmob.
            netPriority = RxConfigApp.get().getNode1().getString("netPriority", "fan,gad").split(",")[0];
            if (netPriority.equals("fan")) {
                loadFan(this);
            } else {
                loadAdmob();
            }
        }
    }

    private void loadFan(NativeAdListener nativeAdListener) {
        // When the live flag is false nothing is requested and onError never fires, so AdMob is
        // not tried as a fallback either.
        if (RxConfigApp.get().getNode1().getBool("fan_nt_tools_live", true)) {
            // The previous FAN ad is destroyed before a new one replaces it and its listener.
            if (fanNative != null) {
                fanNative.destroy();
                fanNative = null;
            }

            fanNative = new NativeAd(getContext(), getDefValue("fan_nt_tools", "YOUR_FAN_PLACEMENT_ID"));
            fanNative.setAdListener(nativeAdListener);
            fanNative.loadAd();
        }
    }

    private void loadAdmob() {
        try {
            if (RxConfigApp.get().getNode1().getBool("gad_nt_tools_live", true)) {
                // A new loader is built on every call. The placement id falls back to the literal
                // default when the config value is empty.
                admobAdLoader = new AdLoader.Builder(getContext(), getDefValue("gad_nt_tools", "YOUR_ADMOB_AD_UNIT_ID"))
                        .forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAds) {
                                try {
                                    // loadAds asks for two ads, and this callback returns while
                                    // the loader still reports loading, so only an ad delivered
                                    // after loading ends gets bound.
                                    if (admobAdLoader.isLoading()) {
                                        return;
                                    }
                                    // The ad shown so far is destroyed before it is replaced.
                                    if (admobNative != null) {
                                        admobNative.destroy();
                                    }
                                    admobNative = nativeAds;
                                    mLayoutMediaview.removeAllViews();
                                    mLayoutAdIcon.removeAllViews();
                                    mNativeAdChoiceView.removeAllViews();
                                    // Emptying the root removes any UnifiedNativeAdView added by
                                    // an earlier AdMob load.
                                    mLayoutRootAd.removeAllViews();

                                    mNativeTitle.setText(nativeAds.getHeadline());
                                    mNativeCTA.setText(nativeAds.getCallToAction());

                                    UnifiedNativeAdView gAdView = new UnifiedNativeAdView(getContext());
                                    gAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                    MediaView admobMediaView = new MediaView(getContext());
                                    mLayoutMediaview.addView(admobMediaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                    ImageView admobIcon = new ImageView(getContext());
                                    mLayoutAdIcon.addView(admobIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                    com.google.android.gms.ads.formats.NativeAd.Image image = nativeAds.getIcon();
                                    if (image != null && image.getDrawable() != null) {
                                        admobIcon.setImageDrawable(image.getDrawable());
                                    }

                                    // The existing title and CTA views are registered with the
                                    // AdMob view so clicks on them count as ad clicks. setNativeAd
                                    // comes after all the asset views are set.
                                    gAdView.setHeadlineView(mNativeTitle);
                                    gAdView.setMediaView(admobMediaView);
                                    gAdView.setIconView(admobIcon);
                                    gAdView.setCallToActionView(mNativeCTA);
                                    gAdView.setNativeAd(nativeAds);
                                    // A view can have only one parent, so the content layout is
                                    // detached first, whether it sits in the inflated layout or in
                                    // a previous UnifiedNativeAdView; otherwise addView would
                                    // throw IllegalStateException.
                                    Object parent = mLayoutContentAd.getParent();
                                    if (parent != null) {
                                        ((ViewGroup) parent).removeView(mLayoutContentAd);
                                    }
                                    gAdView.addView(mLayoutContentAd);
                                    mLayoutRootAd.addView(gAdView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                // The view is hidden on failure even if a FAN fallback will
                                // follow.
                                setVisibility(GONE);
                                // Fall back to FAN when AdMob was the primary network
                                if (!netPriority.equals("fan")) {
                                    loadFan(ToolsAdView.this);
                                }

                            }

                            @Override
                            public void onAdLoaded() {
                                setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAdClicked() {
                                // An AdMob click reloads two ads with the same loader; netPriority
                                // is not read again on this path.
                                admobAdLoader.loadAds(new AdRequest.Builder().build(), 2);
                            }
                        }).build();
                admobAdLoader.loadAds(new AdRequest.Builder().build(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null config value yields the supplied default.
     */
    private String getDefValue(String keyConfig, String def) {
        String value = RxConfigApp.get().getNode1().getEString(keyConfig);
        return TextUtils.isEmpty(value) ? def : value;
    }

    private int getId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // FAN failure hides the view, and AdMob is tried only when FAN was the primary network.
        setVisibility(GONE);
        Log.e("AD_REQUEST", "Load fan error");
        // Fall back to AdMob when FAN was the primary network
        if (netPriority.equals("fan")) {
            loadAdmob();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        initFanLoaded();
    }

    private void initFanLoaded() {
        try {
            // The view becomes visible before binding, and the outer catch hides it again if
            // binding fails.
            setVisibility(VISIBLE);

            mNativeAdChoiceView.removeAllViews();
            mLayoutMediaview.removeAllViews();
            mLayoutAdIcon.removeAllViews();

            try {
                // Clears any earlier registration on its own try, so a failure here does not stop
                // the new ad from being bound.
                fanNative.unregisterView();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mNativeTitle.setText(fanNative.getAdHeadline());
            mNativeCTA.setText(fanNative.getAdCallToAction());

            com.facebook.ads.MediaView myMediaView = new com.facebook.ads.MediaView(getContext());
            myMediaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mLayoutMediaview.addView(myMediaView);

            ImageView iconView = new ImageView(getContext());
            mLayoutAdIcon.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            List<View> allViewRegister = new ArrayList<>();
            allViewRegister.add(mNativeCTA);
            allViewRegister.add(mNativeTitle);
            allViewRegister.add(mLayoutAdIcon);
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            mNativeCTA.setVisibility(fanNative.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            // The content layout is the FAN ad container, with the media and icon views as asset
            // views and the CTA, title and icon container as clickable views.
            fanNative.registerViewForInteraction(mLayoutContentAd, myMediaView, iconView, allViewRegister);
            mNativeAdChoiceView.addView(new AdChoicesView(getContext(), fanNative, true));
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // preload reads netPriority again, so a FAN click may start an AdMob load instead; it does
        // nothing if the stored isOnline is false.
        preload();
        Log.i("NATIVE_AD_VIEW", "User click ads");
    }

    /**
     * Impressions need no handling here, since visibility was already set when the ad loaded.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
