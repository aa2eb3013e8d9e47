/*
 * Shows one native ad on a home screen. The view inflates a layout found by resource name, hides
 * itself, and at once asks a MatrixNativeAd built from ILoadConfigRepo settings to load. The ad
 * object calls back through MatrixNativeAdListener. onAdLoaded fills the title, body,
 * call-to-action and icon from an AdMob ad and wraps the content layout in a UnifiedNativeAdView,
 * while a failed load keeps the view hidden. A click triggers a reload, whose result arrives
 * through onAdLoaded again and replaces the earlier wrapper.
 */
package com.renlero.welcome.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeCalreVel;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.renlero.welcome.ILoadConfigRepo;
import com.renlero.welcome.MngntApp;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class HomeAdView extends LinearLayout implements MatrixNativeAdListener {
    /**
     * Resolved from the inflated layout in initView. mLayoutAd is the content block that moves
     * into each new UnifiedNativeAdView, and mLayoutRoot holds that wrapper.
     */
    private LinearLayout mLayoutIcon, mLayoutAd, mNativeAdChoiceView, mLayoutRoot;
    private TextView mNativeTitle, mNativeBody;
    private Button mNativeCTA;

    /**
     * Kept so that a click can reload the same ad source; it is set once in loadAd.
     */
    private MatrixNativeAd matrixNativeAd;

    public HomeAdView(Context context) {
        super(context);
        initView();
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout and ids are looked up by name through getIdentifier, so they must exist in the
     * app package. Any exception during inflation, lookup or the load request is printed and
     * swallowed.
     */
    private void initView() {
        try {
            inflate(getContext(), getResources().getIdentifier("studio_ad_view", "layout", getContext().getPackageName()), this);

            mLayoutIcon = findViewById(getId("native_ad_icon"));
            mNativeTitle = findViewById(getId("native_ad_title"));
            mNativeBody = findViewById(getId("native_ad_body"));
            mNativeCTA = findViewById(getId("native_cta"));
            mNativeAdChoiceView = findViewById(getId("adchoice_view"));
            mLayoutAd = findViewById(getId("layout_ad"));
            mLayoutRoot = findViewById(getId("root_ad_view"));
            // Hidden and taking no space until onAdLoaded makes it visible.
            setVisibility(View.GONE);
            loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The enabled flag and the ad unit id come from the same config object, and only AdMob options
     * are passed, which matches the single GAD case in onAdLoaded.
     */
    private void loadAd() {
        ILoadConfigRepo iLoadConfigRepo = MngntApp.get().getConfig();

        AdMobNativeOptions options = new AdMobNativeOptions.Builder()
                .setEnabled(iLoadConfigRepo.isLiveAMNTHomeVideo())
                .setAdUnitId(iLoadConfigRepo.getAMNTHomeVideo())
                .build();

        // The cast brings the chain back to MatrixNativeAd.Builder, so setListener and build are
        // called on that type.
        MatrixNativeAd.Builder builder = ((MatrixNativeAd.Builder) new MatrixNativeAd.Builder(getContext())
                .setAdPriority(iLoadConfigRepo.getAdPriority())
                .setAdMobOptions(options))
                .setListener(this);

        matrixNativeAd = builder.build();

        matrixNativeAd.load();
    }

    /**
     * getIdentifier returns 0 when no id of that name exists in the package.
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
            // Asks the same ad object for a fresh ad after each click; the result comes back
            // through onAdLoaded.
            matrixNativeAd.reload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(GenericNativeAd genericNativeAd) {
        try {
            // Made visible before rendering; the catch below hides it again if any step throws.
            setVisibility(View.VISIBLE);
            switch (genericNativeAd.getChannel()) {
                case GAD:
                    // The icon container gets a new ImageView on every load, so earlier ones are
                    // removed first.
                    mLayoutIcon.removeAllViews();
                    mNativeAdChoiceView.removeAllViews();
                    UnifiedNativeAd admobNativeAd = ((AdMobNativeCalreVel) genericNativeAd).getNativeAd();
                    mNativeTitle.setText(admobNativeAd.getHeadline());
                    mNativeBody.setText(admobNativeAd.getBody());
                    mNativeCTA.setText(admobNativeAd.getCallToAction());
                    UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(getContext());
                    unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    ));
                    ImageView admobIcon = new ImageView(getContext());
                    mLayoutIcon.addView(admobIcon,
                            new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT
                            ));
                    // If the ad has no icon or no drawable, the new ImageView stays empty.
                    NativeAd.Image image = admobNativeAd.getIcon();
                    if (image != null && image.getDrawable() != null) {
                        admobIcon.setImageDrawable(image.getDrawable());
                    }
                    unifiedNativeAdView.setHeadlineView(mNativeTitle);
                    unifiedNativeAdView.setCallToActionView(mNativeCTA);
                    unifiedNativeAdView.setBodyView(mNativeBody);
                    unifiedNativeAdView.setIconView(admobIcon);
                    unifiedNativeAdView.setNativeAd(admobNativeAd);
                    // A view can have only one parent. After a reload, mLayoutAd still sits in the
                    // previous UnifiedNativeAdView, and addView would throw IllegalStateException
                    // without this removal. That emptied wrapper then leaves the root.
                    ViewGroup parentLayout = (ViewGroup) mLayoutAd.getParent();
                    if (parentLayout != null) {
                        parentLayout.removeView(mLayoutAd);
                    }
                    if (parentLayout instanceof UnifiedNativeAdView) {
                        mLayoutRoot.removeView(parentLayout);
                    }
                    unifiedNativeAdView.addView(mLayoutAd);
                    mLayoutRoot.addView(unifiedNativeAdView);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd genericNativeAd, Channel channel, String error, int code) {
        // A failure on any channel hides the view entirely.
        setVisibility(View.GONE);
    }

}
