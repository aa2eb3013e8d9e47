/*
 * Side panel for a multicast live stream that shows a combined comment count and one toggle icon
 * per platform: YouTube, Facebook and Twitch. refreshPanel reads from the bound MulticastState
 * which platforms are enabled, marks those as selected and hides the icons of the others. Tapping
 * an icon flips that platform's selection while keeping at least one selected, notifies the
 * ChatToggleListener and redraws the count. The count comes from sumCounts, which adds the stored
 * per-platform counts of the selected platforms only. updateLayout turns the dimensions read in
 * loadDimensions into left and right offsets that depend on whether the panel is mirrored and
 * whether it is open.
 */
package com.valravan.videorecording.screen.recorder.main.live.common.ui.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.videorecording.screen.recorder.main.live.common.data.model.PanelData;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.controller.MulticastController;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.ui.EnableImageView;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.DisplayUtils;
import com.valravan.videorecording.editor.R;

public class MultiPlatformPanel extends HistoricalPanelBase {

    private TextView commentCountText;
    private ViewGroup toggleIconContainer;
    private ViewGroup countContainer;
    private ImageView rightArrow;
    private ImageView leftArrow;

    private EnableImageView youtubeToggle;
    private EnableImageView facebookToggle;
    private EnableImageView twitchToggle;
    /**
     * Selection flags; each one decides whether its platform's count enters the displayed total.
     */
    private boolean youtubeEnabled;
    private boolean facebookEnabled;
    private boolean twitchEnabled;

    private int featuredIconWidth;
    private int thirdPartyIconWidth;

    /**
     * Latest counts per platform, kept even while a platform is deselected, so reselecting it
     * brings its share back into the total.
     */
    private int youtubeCount;
    private int facebookCount;
    private int twitchCount;

    private ChatToggleListener selectionListener;

    private MulticastState selectedSource;

    public MultiPlatformPanel(Context context, MulticastState source) {
        super(context, source);
    }

    @Override
    protected void bindSource(PanelData source) {
        // Any other PanelData type leaves selectedSource unchanged; while it stays null,
        // refreshPanel treats every platform as disabled.
        if (source instanceof MulticastState) {
            selectedSource = (MulticastState) source;
        }
    }

    @Override
    protected void prepareSize() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(context.getResources().getDimensionPixelOffset(R.id.smax_appwall_loading_view));
    }

    @Override
    protected void loadDimensions() {
        featuredIconWidth = context.getResources().getDimensionPixelOffset(R.id.smax_iv_offerwall_featured_icon);
        thirdPartyIconWidth = context.getResources().getDimensionPixelOffset(R.id.smax_iv_3rdparty_icon);
        // The open offset is one dimension minus the third-party icon width; for example, 60 px
        // minus 24 px gives 36 px.
        openOffset = context.getResources().getDimensionPixelOffset(R.id.shortcut) - thirdPartyIconWidth;
        padding = context.getResources().getDimensionPixelOffset(R.id.showCustom);
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    protected void updateLayout() {
        //现在屏幕镜像
        if (mirrored){
            // Mirrored: an open panel sits at openOffset. A closed one is shifted left by its own
            // width less the two icons, so only the icon strip stays on screen; a 300 px panel
            // with 40 and 24 px icons gives -236 px.
            totalIconWidth = featuredIconWidth + thirdPartyIconWidth;
            setLeftOffset(isOpen ? openOffset : (-getPanelWidth() + totalIconWidth));
            setRightOffset(DisplayUtils.getUsableHeight(context) - getTrailingOffset() - padding);
        } else {
            totalIconWidth = featuredIconWidth + thirdPartyIconWidth;
            // Example, not mirrored: a usable width of 1080 minus a separator dimension of 10,
            // icons of 40 and 24 and padding of 8 gives 998 px, the left offset while open.
            // Closed, the panel starts at 1080 - 64 = 1016 px, so only the icons show.
            closedOffset = DisplayUtils.getUsableWidth(context) - context.getResources().getDimensionPixelOffset(R.id.separate) - featuredIconWidth - thirdPartyIconWidth - padding;
            setLeftOffset(isOpen ? closedOffset : DisplayUtils.getUsableWidth(context)-totalIconWidth);
            setRightOffset(screenWidth);
        }
    }

    @Override
    protected ViewGroup createPanelView() {
        LinearLayout panelView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.durec_multi_live_historical_comment_panel, null);
        commentCountText = (TextView) panelView.findViewById(R.id.live_comment_counts);
        toggleIconContainer = (ViewGroup) panelView.findViewById(R.id.chat_enable_icon_container);
        youtubeToggle = (EnableImageView) panelView.findViewById(R.id.ytb_chat_enable_icon);
        facebookToggle = (EnableImageView) panelView.findViewById(R.id.fb_chat_enable_icon);
        twitchToggle = (EnableImageView) panelView.findViewById(R.id.twitch_chat_enable_icon);
        rightArrow = (ImageView) panelView.findViewById(R.id.panel_right_arrow);
        leftArrow = (ImageView) panelView.findViewById(R.id.panel_left_arrow);
        countContainer = (ViewGroup) panelView.findViewById(R.id.enable_icon_and_comment_count_container);
        // The panel body and all three toggles share this object's onClick, which passes every
        // click to the base implementation first.
        panelView.setOnClickListener(this);

        youtubeToggle.setOnClickListener(this);
        facebookToggle.setOnClickListener(this);
        twitchToggle.setOnClickListener(this);

        // Fills the text with zero, so it is set before any count arrives.
        setCommentCount(0);
        return panelView;
    }

    @Override
    protected void refreshPanel() {
        // The padding, arrows and count container follow the current open state on every refresh.
        updatePadding();
        applyArrowVisibility(!isOpen);
        MulticastState source = selectedSource;
        // platform flags: 1 = YouTube, 2 = Facebook, 4 = Twitch
        youtubeEnabled = source != null && source.isPlatformEnabled(1);
        facebookEnabled = source != null && source.isPlatformEnabled(2);
        twitchEnabled = source != null && source.isPlatformEnabled(4);
        // Every enabled platform starts out selected. A disabled one is only hidden, and its flag
        // stays false, so its count never enters the total.
        if (youtubeEnabled) {
            youtubeToggle.setEnableState(true);
        } else {
            youtubeToggle.setVisibility(View.GONE);
        }
        if (facebookEnabled) {
            facebookToggle.setEnableState(true);
        } else {
            facebookToggle.setVisibility(View.GONE);
        }
        if (twitchEnabled) {
            twitchToggle.setEnableState(true);
        } else {
            twitchToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores its argument and reads the isOpen field, so that field must already hold the new
     * state.
     */
    @Override
    protected void onPanelToggled(boolean opened) {
        updatePadding();
        applyArrowVisibility(!isOpen);
    }

    @Override
    protected void onArrowToggled(boolean toggled) {
        applyArrowVisibility(toggled);
    }

    @Override
    protected void onTrackingChanged(boolean shown) {
        // Forwards the tracking state to MulticastController's static setter.
        MulticastController.setTracking(shown);
    }

    @Override
    public void setCommentCount(int commentCounts) {
        commentCountText.setText(context.getString(R.string.durec_comment_counts, String.valueOf(commentCounts)));
    }

    private void updatePadding() {
        int padding = context.getResources().getDimensionPixelOffset(R.id.smax_mv_3rdparty_banner);
        //现在屏幕镜像
        if (mirrored){
            // Both branches use the same padding; only which view sits to the right of the other
            // changes. Each branch removes RIGHT_OF from one view and adds it to the other, so the
            // two views never refer to each other, which RelativeLayout would reject as a circular
            // dependency. The casts require both views to sit in a RelativeLayout.
            commentCountText.setPadding(padding, 0, padding, 0);
            ((RelativeLayout.LayoutParams) commentCountText.getLayoutParams()).removeRule(RelativeLayout.RIGHT_OF);
            ((RelativeLayout.LayoutParams) toggleIconContainer.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, commentCountText.getId());
        } else {
            commentCountText.setPadding(padding, 0, padding, 0);
            ((RelativeLayout.LayoutParams) commentCountText.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, toggleIconContainer.getId());
            ((RelativeLayout.LayoutParams) toggleIconContainer.getLayoutParams()).removeRule(RelativeLayout.RIGHT_OF);
        }
    }

    @Override
    protected boolean isDraggable() {
        return true;
    }

    @Override
    protected void resetPanel() {
        // Moves the panel back by its full width, then recomputes the offsets and lays the panel
        // out again, in that order, so the new offsets take effect.
        setShift(-getPanelWidth());
        updateLayout();
        refreshLayout();
    }

    /**
     * refreshPanel and onPanelToggled pass !isOpen, so true means closed there. The count
     * container is hidden whenever the argument is true, in both directions, and mirroring only
     * swaps which arrow shows.
     */
    private void applyArrowVisibility(boolean isOpen) {
        //现在屏幕镜像,箭头反向
        if (mirrored) {
            rightArrow.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
            countContainer.setVisibility(isOpen ? View.INVISIBLE: View.VISIBLE);
            leftArrow.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
        } else {
            rightArrow.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
            countContainer.setVisibility(isOpen ? View.INVISIBLE: View.VISIBLE);
            leftArrow.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == youtubeToggle) {
            // The total is redrawn even when the toggle is refused, in which case it shows the
            // same value.
            setYoutubeSelected(!youtubeEnabled);
            setCommentCount(sumCounts());
        } else if (v == facebookToggle) {
            setFacebookSelected(!facebookEnabled);
            setCommentCount(sumCounts());
        } else if (v == twitchToggle) {
            setTwitchSelected(!twitchEnabled);
            setCommentCount(sumCounts());
        }
    }

    public void setSelectionListener(ChatToggleListener listener) {
        selectionListener = listener;
    }
    public interface ChatToggleListener {
        void onPlatformToggled(int platform, boolean selected);
    }

    public void setYoutubeSelected(boolean selected) {
        // Refuses to deselect the last selected platform: it shows a toast and returns without
        // changing the icon or calling the listener. Selecting always passes this check.
        if (!selected && !facebookEnabled && !twitchEnabled) {
            ToastUtils.show(R.string.durec_select_one_platfrom_at_least);
            return;
        }
        youtubeEnabled = selected;
        youtubeToggle.setEnableState(youtubeEnabled);
        // The listener hears of every accepted call, even when the value did not change.
        if (selectionListener != null) {
            selectionListener.onPlatformToggled(1, selected);
        }
    }

    public void setFacebookSelected(boolean selected) {
        if (!selected && !youtubeEnabled && !twitchEnabled) {
            ToastUtils.show(R.string.durec_select_one_platfrom_at_least);
            return;
        }
        facebookEnabled = selected;
        facebookToggle.setEnableState(selected);
        if (selectionListener != null) {
            selectionListener.onPlatformToggled(2, selected);
        }
    }

    public void setTwitchSelected(boolean selected) {
        if (!selected && !facebookEnabled && !youtubeEnabled) {
            ToastUtils.show(R.string.durec_select_one_platfrom_at_least);
            return;
        }
        twitchEnabled = selected;
        twitchToggle.setEnableState(selected);
        if (selectionListener != null) {
            selectionListener.onPlatformToggled(3, selected);
        }
    }

    public void setYoutubeCount(int count) {
        // An identical value is ignored. A new count is always stored but redraws the total only
        // while YouTube is selected, because otherwise the sum would not change.
        if (youtubeCount != count) {
            youtubeCount = count;
            if (youtubeEnabled) {
                setCommentCount(sumCounts());
            }
        }
    }

    public void setFacebookCount(int count) {
        if (facebookCount != count) {
            facebookCount = count;
            if (facebookEnabled) {
                setCommentCount(sumCounts());
            }
        }
    }

    public void setTwitchCount(int count) {
        if (twitchCount != count) {
            twitchCount = count;
            if (twitchEnabled) {
                setCommentCount(sumCounts());
            }
        }
    }

    /**
     * Example: counts of 5, 3 and 2 with YouTube and Twitch selected give 5 + 2 = 7.
     */
    private int sumCounts() {
        int sum = 0;
        if (youtubeEnabled) {
            sum += youtubeCount;
        }
        if (facebookEnabled) {
            sum += facebookCount;
        }
        if (twitchEnabled) {
            sum += twitchCount;
        }
        return sum;
    }
}
