/*
 * Supplies a fixed in-house card that promotes subscribing to a YouTube channel instead of showing
 * a network ad. createView inflates the native ad card layout. loadAd needs that view and fills it
 * from app resources, hides the ad flag and installs the click handler. No network request is
 * made, so prefetch is turned off and release has nothing to free.
 */
package com.valravan.videorecording.screen.recorder.main.ad.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.screen.recorder.main.ad.AdCallback;
import com.valravan.videorecording.screen.recorder.main.ad.AdConfig;
import com.valravan.videorecording.screen.recorder.main.ad.AdReporter;
import com.valravan.videorecording.screen.recorder.utils.AppInstallUtils;
import com.valravan.videorecording.editor.R;

public class SubscribeAdProvider extends AdProvider {
    private View view;

    protected SubscribeAdProvider(Context context, AdConfig config, AdCallback callback) {
        super(context, config, callback);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    protected void createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the view returned by getView still has to be
        // placed by the caller.
        view = inflater.inflate(R.layout.durec_native_ad_card, null);
    }

    @Override
    protected void loadAd() {
        ((ImageView) view.findViewById(R.id.iv_nativead_image)).setImageResource(R.drawable.durec_record_result_ad_img);
        ((ImageView) view.findViewById(R.id.iv_nativead_icon)).setImageResource(R.drawable.durec_app_icon);
        ((TextView) view.findViewById(R.id.tv_nativead_title)).setText(R.string.durec_record_result_ad_inner_title);
        ((TextView) view.findViewById(R.id.tv_nativead_desc)).setText(R.string.durec_subscribe_durecorder_on_ytb);
        ((TextView) view.findViewById(R.id.tv_nativead_cta)).setText(R.string.durec_common_subscribe);

        // The ad flag is hidden for this card and the call to action is forced visible, whatever
        // the layout's defaults are.
        view.findViewById(R.id.iv_nativead_adflag).setVisibility(View.GONE);
        view.findViewById(R.id.tv_nativead_cta).setVisibility(View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber"));
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the package makes the first attempt open in the YouTube app; if no
                // activity handles it, startActivity throws and the same URL goes to
                // AppInstallUtils.openUrl instead.
                intent.setPackage("com.google.android.youtube");
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // YouTube app not available, fall back to another handler
                    AppInstallUtils.openUrl(context, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber");
                }
                // The click is reported after either path has run.
                AdReporter.reportSubscribeClicked();
            }
        });

        // Each loadAd call counts as one shown event and installs the click listener again.
        AdReporter.reportSubscribeShown();
    }

    @Override
    protected void onViewBound(View view) {

    }

    @Override
    public boolean needsPrefetch() {
        return false;
    }

    @Override
    protected void release() {

    }
}
