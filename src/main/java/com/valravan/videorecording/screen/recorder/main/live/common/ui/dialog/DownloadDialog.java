/*
 * Shows a message with a single download button. The caller sets the text through setMessage and
 * the source through setDownloadTarget, and both return the dialog so the calls can be chained.
 * The button handler reads the stored URL and file name only when it is tapped, so the target can
 * be set or replaced at any time before the tap. FileUtils.download then receives the context that
 * was given to the constructor.
 */
package com.valravan.videorecording.screen.recorder.main.live.common.ui.dialog;

import android.content.Context;
import com.valravan.videorecording.editor.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.helper.YoutubeActivityHelper;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.DisplayUtils;
import com.valravan.videorecording.screen.recorder.utils.FileUtils;

/**
 * A {@link BaseDialog} with a download button.
 */

public class DownloadDialog extends BaseDialog {
    /**
     * Null until setDownloadTarget runs. A null or empty value turns the download button into a
     * plain close button.
     */
    private String downloadUrl;
    /**
     * Passed unchecked to both FileUtils.download and the download report, so it is null there if
     * the caller gave null.
     */
    private String fileName;
    private TextView messageView;

    public DownloadDialog(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.durec_download_dialog, null);
        messageView = (TextView) content.findViewById(R.id.download_msg);
        setDialogView(content);
        setCloseButtonVisible(false);
        setCanceledOnTouchOutside(true);

        // 21 dp converted to pixels for the current screen density, for example 63 px at a density
        // of 3.
        setExtraPadding(DisplayUtils.dpToPx(getContext(), 21F));

        setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setPositiveButton(R.string.durec_common_download, (dialog, which) -> {
            // Without a target URL the button only dismisses the dialog. The download is reported
            // only if FileUtils.download returns normally. A FileException shows a toast, and the
            // dialog still closes.
            if (!TextUtils.isEmpty(downloadUrl)) {
                try {
                    FileUtils.download(context, downloadUrl, fileName);
                    YoutubeActivityHelper.reportDownload(fileName);
                } catch (FileUtils.FileException e) {
                    ToastUtils.show(R.string.durec_download_failed);
                }
            }
            dialog.dismiss();
        });

    }

    /**
     * Stores both values with no checks, and a later call replaces the earlier target.
     */
    public DownloadDialog setDownloadTarget(String downloadUrl, String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        return this;
    }

    public DownloadDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
