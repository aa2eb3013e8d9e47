/*
 * Side panel for a single-platform stream that shows the comment count between a left and a right
 * icon and has no bound data source. loadDimensions computes the sizes once, and updateLayout
 * places the panel from them according to the mirrored and open flags. Every refresh, open change
 * or arrow change goes through updateIcons, which shows the count only while the panel is open and
 * picks the icon for the current side.
 */
package com.valravan.videorecording.screen.recorder.main.live.common.ui.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravan.videorecording.screen.recorder.utils.DisplayUtils;
import com.valravan.videorecording.editor.R;

public class SinglePlatformPanel extends HistoricalPanelBase {
    private TextView commentCountText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private int thirdPartyIconWidth;
    private int featuredIconWidth;
    /**
     * Passes no data source to the base class.
     */
    public SinglePlatformPanel(Context context) {
        super(context, null);
    }

    @Override
    protected void loadDimensions() {
        featuredIconWidth = context.getResources().getDimensionPixelOffset(R.id.smax_iv_offerwall_featured_icon);
        thirdPartyIconWidth = context.getResources().getDimensionPixelOffset(R.id.smax_iv_3rdparty_icon);
        openOffset = context.getResources().getDimensionPixelOffset(R.id.shortcut) - thirdPartyIconWidth;
        padding = context.getResources().getDimensionPixelOffset(R.id.showCustom);
        screenWidth = DisplayUtils.getScreenWidth(context);
        // Computed once here, so every later updateLayout reuses the same combined icon width.
        totalIconWidth = featuredIconWidth + thirdPartyIconWidth;
    }

    @Override
    protected ViewGroup createPanelView() {
        LinearLayout panelView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.durec_live_historical_comment_panel, null);
        commentCountText = (TextView) panelView.findViewById(R.id.live_comment_counts_horizontal);
        leftIcon = (ImageView) panelView.findViewById(R.id.live_historical_comment_icon_horizontal_left);
        rightIcon = (ImageView) panelView.findViewById(R.id.live_historical_comment_icon_horizontal_right);
        panelView.setOnClickListener(this);
        setCommentCount(0);
        return panelView;
    }

    @Override
    protected void refreshPanel() {
        updateIcons();
    }

    @Override
    public void setCommentCount(int commentCounts) {
        commentCountText.setText(context.getString(R.string.durec_comment_counts, String.valueOf(commentCounts)));
    }

    @Override
    protected void updateLayout() {
        //现在屏幕镜像
        if (mirrored){
            // Mirrored and closed, the panel is shifted left by its content width less the icon
            // widths, so only the icons stay visible.
            setLeftOffset(isOpen ? openOffset : (-getContentWidth() + totalIconWidth));
            setRightOffset(DisplayUtils.getUsableHeight(context) - getTrailingOffset() - padding);
        } else {
            // Not mirrored, the open position is the usable width minus the separator dimension,
            // both icon widths and the padding. Closed, the panel starts at the usable width minus
            // the combined icon width.
            closedOffset = DisplayUtils.getUsableWidth(context) - context.getResources().getDimensionPixelOffset(R.id.separate) - thirdPartyIconWidth - padding - featuredIconWidth;
            setLeftOffset(isOpen ? closedOffset : DisplayUtils.getUsableWidth(context)-totalIconWidth);
            setRightOffset(screenWidth);
        }
    }

    /**
     * Ignores its argument and reads the isOpen field, as does onArrowToggled below.
     */
    @Override
    protected void onPanelToggled(boolean isOpen) {
        updateIcons();
    }

    @Override
    protected void onArrowToggled(boolean toggled) {
        updateIcons();
    }

    /**
     * Tracking changes have no effect on this panel.
     */
    @Override
    protected void onTrackingChanged(boolean isTracking) {

    }

    @Override
    protected String getPanelTag() {
        return "SinglePlatformHistoricalPanel";
    }

    /**
     * In the normal layout the right icon shows while the panel is open and the left one while it
     * is closed; mirroring swaps them.
     */
    private void updateIcons() {
        //现在屏幕镜像
        if (mirrored){
            leftIcon.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
            rightIcon.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
        } else {
            leftIcon.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
            rightIcon.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
        }
        commentCountText.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
    }

}
