/*
 * Shows one guide dialog, chosen by the int extra "key_permission": 1 gives the floating-window
 * permission text and 2 gives the notification permission text, each formatted with the app name.
 * The dialog uses a smile icon and hides both title views. Confirming or cancelling dismisses it,
 * and the dismiss listener finishes the activity, so the screen lasts only as long as the dialog.
 */
package com.valravan.videorecording.screenrecorder.base.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screenrecorder.base.activity.BaseActivity;

public class PermissionFailureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which falls to the default branch and throws AssertionError, so
        // callers must pass 1 or 2.
        final int flag = getIntent().getIntExtra("key_permission", 0);
        switch (flag) {
            case 1:
                showPermissionDialog(getString(R.string.durec_allow_float_window_permission_guide, getString(R.string.app_name)));
                break;
            case 2:
                showPermissionDialog(getString(R.string.durec_allow_notification_permission_guide, getString(R.string.app_name)));
                break;
            default:
                throw new AssertionError("This should not be the case.");
        }
    }

    private void showPermissionDialog(String message) {
        // setTitle(null) removes the dialog title, and the emoji title inside the custom view is
        // hidden too, so only the message text is shown.
        new BaseDialog.Builder(this)
                .setView(createGuideView(message))
                .setTitle(null)
                .setCancelable(true)
                .setPositiveButton(R.string.durec_common_confirm, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener((dialog) -> {
                    // Both the confirm button and a back-press cancel lead to a dismiss, so either
                    // path closes the activity.
                    finish();
                })
                .show();
    }

    private View createGuideView(final String message) {
        // The view is inflated with a null parent because the dialog builder attaches it.
        final View dialogViewContent = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) dialogViewContent.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_smile);
        dialogViewContent.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) dialogViewContent.findViewById(R.id.emoji_message)).setText(message);
        return dialogViewContent;
    }

    @Override
    public String getActivityAlias() {
        // The simple class name meets BaseActivity's rule that the alias is non-empty.
        return PermissionFailureActivity.class.getSimpleName();
    }
}
