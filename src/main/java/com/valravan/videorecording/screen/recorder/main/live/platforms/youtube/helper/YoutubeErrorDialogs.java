/*
 * Shows the warning dialogs for YouTube live failures. Each public method picks a message string
 * and hands it to one shared builder, which fills a warning-icon layout and shows it with a single
 * OK button. No state is kept, so the methods can be called in any order, and each call opens a
 * new dialog.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;

/**
 * Warnings about YouTube live failures that the user must act on.
 */
public class YoutubeErrorDialogs {
    public static void showEnableFailedDialog(Context context) {
        show(context, R.string.durec_youtube_enable_failed_tip);
    }

    public static void showNeedEnableDialog(Context context) {
        show(context, R.string.durec_youtube_need_enable_tip);
    }

    public static void showInvalidEndTimeDialog(Context context) {
        show(context, R.string.durec_youtube_invalid_end_time_tip);
    }

    private static void show(Context context, int messageId) {
        View layout = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog_layout, null);
        // The title view is hidden so that only the icon and the message show.
        layout.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) layout.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_warning);
        ((TextView) layout.findViewById(R.id.emoji_message)).setText(messageId);
        // The OK button only dismisses the dialog, and no result is passed back to the caller.
        new BaseDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.durec_common_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
