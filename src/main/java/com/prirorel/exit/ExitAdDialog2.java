/*
 * Preloads a native ad from Facebook Audience Network (FAN) or AdMob and later shows it inside an
 * exit-confirmation dialog. loadAd reads the preferred network from remote config and, when
 * online, starts that network; a failure hands over to the other network. The loaded ads and the
 * AdMob loaded flag live in static fields, so loadAd has to run before show for an ad to appear.
 * show builds the dialog, and its initAd fills the ad views from whichever ad is ready, preferring
 * FAN; quit logs an event and finishes the activity, cancel only closes the dialog.
 */
package com.prirorel.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

import java.util.ArrayList;
import java.util.List;

public class ExitAdDialog2 {

    private static UnifiedNativeAd admobNativeAd;
    private static NativeAd fbNativeAds;

    /**
     * First entry of the remote netPriority list; both failure handlers compare it with "fan" to
     * decide whether to fall back, so it is set before any load starts.
     */
    private static String netPriority = "fan";
    /**
     * Set true only by AdMob's onAdLoaded and cleared at each AdMob request, so initAd ignores an
     * older AdMob ad while a new request is pending.
     */
    private static boolean isADXLoaded = false;

    public static void loadAd(Context context) {
        // With the default "fan,adx" this yields "fan"; a config of "adx,fan" yields "adx", and
        // any value other than "fan" starts with AdMob.
        netPriority = RxConfigApp.get().getNode1().getString("netPriority", "fan,adx").split(",")[0];
        // When offline nothing is requested, and ads loaded earlier stay in the static fields.
        if (isOnline(context)) {
            if (netPriority.equals("fan")) {
                loadFan(context);
            } else {
                loadAdmob(context);
            }
        }
    }

    /**
     * Counts a connecting network as online; returns false both when there is no active network
     * and when the lookup throws.
     */
    private static boolean isOnline(Context context) {
        boolean connected = false;
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = cm.getActiveNetworkInfo();
            connected = netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return connected;
    }

    private static void loadFan(final Context context) {
        final RxConfigNode rxConfigNode1 = RxConfigApp.get().getNode1();
        // The live flag defaults to true, so a missing key still loads; when it is false, FAN is
        // skipped and no fallback to AdMob starts from here.
        if (rxConfigNode1.getBool("fan_nt_dialog_exit_live", true)) {
            String fanExitId = rxConfigNode1.getEString("fan_nt_dialog_exit");
            // A null or empty configured id is replaced by the fixed literal id.
            if (TextUtils.isEmpty(fanExitId))
                fanExitId = "YOUR_FAN_PLACEMENT_ID";

            // The previous FAN ad is destroyed before a new one replaces it in the shared field.
            if (fbNativeAds != null) {
                fbNativeAds.destroy();
                fbNativeAds = null;
            }

            // The static field outlives activities, so the ad is built on the application context
            // rather than on the context passed in.
            fbNativeAds = new NativeAd(context.getApplicationContext(), fanExitId);
            fbNativeAds.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Paired with the check in the AdMob listener. FAN falls back to AdMob only
                    // when FAN went first, so each network is tried at most once per chain.
                    if (netPriority.equals("fan")) {
                        loadAdmob(context);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

            });

            fbNativeAds.loadAd();
        }
    }

    private static void loadAdmob(final Context context) {
        try {
            final RxConfigNode rxConfigNode1 = RxConfigApp.get().getNode1();
            // Same defaulting as loadFan: live unless configured false, and an empty id is
            // replaced by the literal.
            if (rxConfigNode1.getBool("gad_nt_dialog_exit_live", true)) {
                String admobId = rxConfigNode1.getEString("gad_nt_dialog_exit");
                if (TextUtils.isEmpty(admobId))
                    admobId = "YOUR_ADMOB_AD_UNIT_ID";

                // Cleared before requesting so initAd won't show the previous AdMob ad until this
                // request reports success.
                isADXLoaded = false;

                AdLoader.Builder adrequestBuilder = new AdLoader.Builder(context, admobId);
                adrequestBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Kept statically; initAd shows it only while isADXLoaded is true. The
                        // previous ad is destroyed before being replaced, as for FAN.
                        if (admobNativeAd != null) {
                            admobNativeAd.destroy();
                        }
                        admobNativeAd = unifiedNativeAd;
                    }
                });

                adrequestBuilder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // With netPriority "adx", an AdMob failure triggers one FAN attempt; with
                        // "fan", AdMob was already the fallback and the chain stops here.
                        if (!netPriority.equals("fan")) {
                            loadFan(context);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        isADXLoaded = true;
                    }

                });

                AdLoader adLoader = adrequestBuilder.build();
                // Up to two ads may be delivered; each replaces admobNativeAd, so the last one
                // wins.
                adLoader.loadAds(new AdRequest.Builder().build(), 2);
            }
        } catch (Exception ex) {
            // Any exception while building or starting the request is printed and no AdMob ad is
            // requested.
            ex.printStackTrace();
        }
    }

    /**
     * Resolves a view id by name in the app's own package; getIdentifier returns 0 when no such id
     * exists.
     */
    private static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * Does nothing unless given an Activity, and only logs when that activity is finishing or
     * destroyed, since a dialog needs a live activity window.
     */
    public static void show(final Context context) {
        if (context instanceof Activity) {
            try {
                final Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    final String packageName = context.getPackageName();
                    // The layout is found by name at runtime; initAd fills its ad views before the
                    // buttons and window are set up.
                    int dialogID = context.getResources().getIdentifier("xoxo_dl_ext_style_2", "layout", packageName);
                    final Dialog dialog = new Dialog(context);
                    View root = LayoutInflater.from(context).inflate(dialogID, null, false);
                    initAd(context, root);
                    // Cancel logs "user_cl_quit_cancel" and only closes the dialog; a logging
                    // failure is printed and does not stop the close.
                    root.findViewById(context.getResources().getIdentifier("cancel_action", "id", packageName)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                FirebaseAnalytics.getInstance(context).logEvent("user_cl_quit_cancel", null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            dialog.cancel();
                        }
                    });

                    // Quit logs "user_cl_quit", closes the dialog, then finishes the activity.
                    root.findViewById(context.getResources().getIdentifier("quit_action", "id", packageName)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                FirebaseAnalytics.getInstance(context).logEvent("user_cl_quit", null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            dialog.cancel();
                            activity.finish();
                        }
                    });

                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    // Window features must be requested before content is set, so the no-title
                    // request comes before setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(root);
                    // Not cancelable, so the back key and outside touches don't close it; only the
                    // two buttons do.
                    dialog.setCancelable(false);
                    dialog.create();
                    dialog.show();
                    // The window is sized to fill the screen after show has attached it.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    Log.i("RateMaker", "Activity Die!");
                }
            } catch (Exception ex) {
                // Any failure while building or showing the dialog, such as a missing layout or
                // button id, is printed and logged.
                ex.printStackTrace();
                Log.i("RateMaker", "Show rate dialog error!");
            }
        }
    }

    /**
     * Finds the ad views by name and sizes the media area, then fills the views from the FAN ad if
     * it is loaded, otherwise from the AdMob ad if isADXLoaded is true, otherwise leaves the ad
     * root hidden.
     */
    private static void initAd(Context context, View rootView) {
        ImageView nativeIconAd = (ImageView) rootView.findViewById(getId(context, "native_ad_icon"));
        LinearLayout layoutBanner = (LinearLayout) rootView.findViewById(getId(context, "layout_media_view"));
        TextView mNativeTitle = (TextView) rootView.findViewById(getId(context, "native_ad_title"));
        TextView mNativeBody = (TextView) rootView.findViewById(getId(context, "native_ad_body"));
        Button mNativeCTA = (Button) rootView.findViewById(getId(context, "native_cta"));
        LinearLayout mNativeAdChoiceView = (LinearLayout) rootView.findViewById(getId(context, "adchoice_view"));
        LinearLayout mLayoutAd = (LinearLayout) rootView.findViewById(getId(context, "layout_ad"));
        LinearLayout mLayoutRoot = (LinearLayout) rootView.findViewById(getId(context, "root_ad_view"));

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // The media area gets a 16:9 height from the screen width, dividing first: 1080 px
            // wide gives 1080 / 16 = 67, times 9 = 603 px, rather than 607.
            layoutBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9));
            layoutBanner.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Hidden by default so an empty ad area stays out of sight when neither network has an ad
        // ready.
        mLayoutRoot.setVisibility(View.GONE);

        try {
            // FAN is checked first, so when both networks hold a ready ad the FAN one is shown
            // whatever netPriority says.
            if ((fbNativeAds != null) && fbNativeAds.isAdLoaded()) {
                mLayoutRoot.setVisibility(View.VISIBLE);
                mNativeTitle.setText(fbNativeAds.getAdvertiserName());
                mNativeBody.setText(fbNativeAds.getAdBodyText());
                mNativeCTA.setText(fbNativeAds.getAdCallToAction());

                MediaView mediaView = new MediaView(context);
                mediaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layoutBanner.removeAllViews();
                layoutBanner.addView(mediaView);

                // Only the call-to-action, title and body are registered as clickable, besides the
                // media view and icon passed separately.
                List<View> views = new ArrayList<>();
                views.add(mNativeCTA);
                views.add(mNativeTitle);
                views.add(mNativeBody);

                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                mNativeCTA.setVisibility(fbNativeAds.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                fbNativeAds.registerViewForInteraction(mLayoutAd, mediaView, nativeIconAd, views);

                mNativeAdChoiceView.removeAllViews();
                mNativeAdChoiceView.addView(new AdChoicesView(context, fbNativeAds, true));
            } else if ((admobNativeAd != null) && isADXLoaded) {
                mLayoutRoot.setVisibility(View.VISIBLE);
                // The root is emptied because it later receives the UnifiedNativeAdView, which
                // wraps mLayoutAd so AdMob can track the views inside it.
                mLayoutRoot.removeAllViews();
                layoutBanner.removeAllViews();
                mNativeAdChoiceView.removeAllViews();

                mNativeTitle.setText(admobNativeAd.getHeadline());
                mNativeCTA.setText(admobNativeAd.getCallToAction());

                UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
                unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                com.google.android.gms.ads.formats.MediaView admobMediaView = new com.google.android.gms.ads.formats.MediaView(context);
                layoutBanner.addView(admobMediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // The icon is replaced only when AdMob supplies a drawable; otherwise the layout's
                // own icon image stays.
                com.google.android.gms.ads.formats.NativeAd.Image icon = admobNativeAd.getIcon();
                if ((icon != null) && (icon.getDrawable() != null)) {
                    nativeIconAd.setImageDrawable(icon.getDrawable());
                }

                unifiedNativeAdView.setHeadlineView(mNativeTitle);
                unifiedNativeAdView.setMediaView(admobMediaView);
                unifiedNativeAdView.setIconView(nativeIconAd);
                unifiedNativeAdView.setCallToActionView(mNativeCTA);
                // Every asset view is assigned before setNativeAd binds the ad to this view.
                unifiedNativeAdView.setNativeAd(admobNativeAd);

                // A view that still has a parent cannot be added to another ViewGroup (addView
                // throws), so mLayoutAd is detached first.
                ViewGroup parent = (ViewGroup) mLayoutAd.getParent();
                if (parent != null) {
                    parent.removeView(mLayoutAd);
                }

                unifiedNativeAdView.addView(mLayoutAd);
                mLayoutRoot.addView(unifiedNativeAdView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure while filling the views, the whole ad area is hidden again.
            mLayoutRoot.setVisibility(View.GONE);
        }
    }
}
