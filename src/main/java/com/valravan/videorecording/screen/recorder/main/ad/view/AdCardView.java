/*
 * A RelativeLayout card that inflates the native ad layout into itself and shows one DuNativeAd's
 * call to action, title, description, main image and icon. Child views are looked up once after
 * inflation. bindAd can be called again for another ad and overwrites every shown field, loading
 * images through ImageLoader.
 */
package com.valravan.videorecording.screen.recorder.main.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.videorecording.ad.DuNativeAd;
import com.valravan.videorecording.screenrecorder.ImageLoader;
import com.valravan.videorecording.editor.R;

public class AdCardView extends RelativeLayout {
    private View emptyView;
    private View adFlagView;
    private ImageView imageView;
    private ImageView iconView;
    private TextView ctaView;
    private TextView titleView;
    private TextView descView;

    public AdCardView(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to the card, so lookups on the
        // returned view find them.
        View view = inflater.inflate(R.layout.durec_native_ad_card, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        emptyView = view.findViewById(R.id.iv_nativead_empty);
        adFlagView = view.findViewById(R.id.iv_nativead_adflag);
        imageView = view.findViewById(R.id.iv_nativead_image);
        iconView = view.findViewById(R.id.iv_nativead_icon);
        ctaView = view.findViewById(R.id.tv_nativead_cta);
        titleView = view.findViewById(R.id.tv_nativead_title);
        descView = view.findViewById(R.id.tv_nativead_desc);
    }

    public void bindAd(DuNativeAd nativeAd) {
        // Texts are set as the ad returns them, and the ad argument must not be null.
        ctaView.setText(nativeAd.getCallToAction());
        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getShortDesc());

        // A null or empty URL hides the view; a later bind with a URL shows it again and loads the
        // image.
        if (nativeAd.getImageUrl() == null || nativeAd.getImageUrl().isEmpty()) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).newRequest()
                    .load(nativeAd.getImageUrl())
                    .into(imageView);
        }

        // The icon follows the same rule as the main image: a missing URL hides it, and a present
        // URL shows it and starts the load.
        if (nativeAd.getIconUrl() == null || nativeAd.getIconUrl().isEmpty()) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).newRequest()
                    .load(nativeAd.getIconUrl())
                    .into(iconView);
        }

        // The flag and call to action are shown on every bind, whatever their state in the layout.
        adFlagView.setVisibility(VISIBLE);
        ctaView.setVisibility(VISIBLE);
    }

}
