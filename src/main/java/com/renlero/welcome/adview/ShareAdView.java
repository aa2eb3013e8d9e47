/*
 * Renders a native ad that was loaded elsewhere. On construction the view only inflates its
 * layout, sizes the media area to 16:9 and hides itself, then waits for showAd. showAd takes a
 * MatrixNativeAd, registers this view as its listener and draws the ad from getAd() according to
 * its channel, FAN or GAD, each with its own media view and click binding. After that, clicks
 * reload the ad through the stored reference and a failed load hides the view. onAdLoaded does
 * nothing, so the content changes only through showAd.
 */
package com.renlero.welcome.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeCalreVel;
import com.calrevel.channel.fan.FANNativeCalreVel;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class ShareAdView extends LinearLayout implements MatrixNativeAdListener {
    /**
     * For AdMob ads, layoutContentAd moves into a UnifiedNativeAdView. layoutRootContentAd is
     * registered as the FAN ad view and is the AdMob wrapper's parent.
     */
    private LinearLayout layoutMediaView, layoutAdChoicesContainer, layoutContentAd, layoutRootContentAd;
    private ImageView nativeIconView;
    private TextView nativeAdTitle;
    /**
     * Stored by showAd so that a later click can reload it; null until the first showAd.
     */
    private MatrixNativeAd matrixNativeAd;
    private Button nativeAdCallToAction;
    /**
     * Screen width in pixels; it stays 0 if the metrics lookup throws, which makes the media area
     * 0 px tall.
     */
    private int mScreenWith;

    public ShareAdView(Context context) {
        super(context);
        initView();
    }

    public ShareAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        inflate(getContext(), getResources().getIdentifier("df_ad_layout", "layout", getContext().getPackageName()), this);

        layoutRootContentAd = findViewById("root_ad_view");

        layoutContentAd = findViewById("layout_content_ad");

        layoutMediaView = findViewById("native_layout_media");

        layoutAdChoicesContainer = findViewById("native_adchoice_view");

        nativeIconView = findViewById("native_ad_icon");

        nativeAdTitle = findViewById("native_ad_title");

        nativeAdCallToAction = findViewById("native_cta");

        // Height is width / 16 * 9 in integer math: 720 px wide gives 45 * 9 = 405 px.
        layoutMediaView.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mScreenWith / 16 * 9));
        layoutMediaView.requestLayout();

        // Stays hidden until showAd supplies an ad.
        setVisibility(View.GONE);
    }

    /**
     * Overloads findViewById with a resource name. Because of the unchecked cast, a wrong target
     * type fails only as a ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(String viewIdString) {
        return (T) super.findViewById(getId(viewIdString));
    }

    public void showAd(MatrixNativeAd matrixNativeAd) {

        try {
            // A null ad is ignored, and the view keeps its current visibility and content.
            if (matrixNativeAd == null) {
                return;
            }
            this.matrixNativeAd = matrixNativeAd;
            // From here on this view receives the ad's click and failure callbacks.
            this.matrixNativeAd.setListener(this);
            GenericNativeAd genericNativeAd = this.matrixNativeAd.getAd();
            // Shown before rendering; the catch hides it again if any step throws.
            setVisibility(View.VISIBLE);
            switch (genericNativeAd.getChannel()) {
                case FAN:
                    NativeAd nativeAd = ((FANNativeCalreVel) genericNativeAd).getNativeAd();

                    // The FAN title shows the advertiser name, while the GAD branch shows the
                    // headline.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());

                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    MediaView fNativeMediaView = new MediaView(getContext());
                    fNativeMediaView.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    ));
                    // A new MediaView replaces any earlier one in the media area.
                    layoutMediaView.removeAllViews();
                    layoutMediaView.addView(fNativeMediaView);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdCallToAction);
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeIconView);

                    // INVISIBLE keeps the button's space when the ad has no call to action.
                    nativeAdCallToAction.setVisibility(
                            nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    // The root layout is registered as the ad view, with clicks limited to the
                    // call-to-action, the title and the icon.
                    nativeAd.registerViewForInteraction(
                            layoutRootContentAd,
                            fNativeMediaView,
                            nativeIconView,
                            clickableViews);
                    // The old AdChoices view is removed so that only the current ad's one is
                    // shown.
                    layoutAdChoicesContainer.removeAllViews();
                    AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);

                    layoutAdChoicesContainer.addView(adChoicesView);
                    break;
                case GAD:
                    layoutMediaView.removeAllViews();
                    layoutAdChoicesContainer.removeAllViews();
                    UnifiedNativeAd admobNativeAd = ((AdMobNativeCalreVel) genericNativeAd).getNativeAd();
                    nativeAdTitle.setText(admobNativeAd.getHeadline());

                    nativeAdCallToAction.setText(admobNativeAd.getCallToAction());

                    UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(getContext());
                    unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    ));

                    com.google.android.gms.ads.formats.MediaView admobMediaView = new com.google.android.gms.ads.formats.MediaView(getContext());

                    layoutMediaView.addView(admobMediaView,
                            new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT
                            ));
                    // With no icon or no drawable, nativeIconView keeps whatever image it had
                    // before.
                    com.google.android.gms.ads.formats.NativeAd.Image image = admobNativeAd.getIcon();
                    if (image != null && image.getDrawable() != null) {
                        nativeIconView.setImageDrawable(image.getDrawable());
                    }

                    unifiedNativeAdView.setHeadlineView(nativeAdTitle);
                    unifiedNativeAdView.setMediaView(admobMediaView);
                    unifiedNativeAdView.setCallToActionView(nativeAdCallToAction);
                    // The same ImageView from the layout serves as the icon for both channels.
                    unifiedNativeAdView.setIconView(nativeIconView);

                    unifiedNativeAdView.setNativeAd(admobNativeAd);

                    // A view can have only one parent, so layoutContentAd is detached before
                    // joining the new UnifiedNativeAdView; otherwise addView throws
                    // IllegalStateException. A wrapper from an earlier showAd then leaves the root.
                    ViewGroup parentLayout = (ViewGroup) layoutContentAd.getParent();
                    if (parentLayout != null) {
                        parentLayout.removeView(layoutContentAd);
                    }
                    if (parentLayout instanceof UnifiedNativeAdView) {
                        layoutRootContentAd.removeView(parentLayout);
                    }
                    unifiedNativeAdView.addView(layoutContentAd);
                    layoutRootContentAd.addView(unifiedNativeAdView);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when the name is not an id in the app package.
     */
    private int getId(String idName) {
        return getResources().getIdentifier(idName, "id", getContext().getPackageName());
    }

    @Override
    public void onAdImpression(GenericNativeAd genericNativeAd) {

    }

    @Override
    public void onAdClicked(GenericNativeAd genericNativeAd) {
        try {
            if (matrixNativeAd != null) {
                // The result of this reload reaches onAdLoaded, which leaves the view as it is.
                matrixNativeAd.reload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(GenericNativeAd genericNativeAd) {

    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd genericNativeAd, Channel channel, String error, int code) {
        try {
            // A failed load on any channel hides the view; the try only guards the visibility
            // change.
            setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
