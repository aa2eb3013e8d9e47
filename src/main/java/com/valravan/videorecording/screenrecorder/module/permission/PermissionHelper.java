/*
 * Requests runtime permissions and returns one boolean to the caller, always posting the callback
 * to the UI thread. requestPermission checks on a background thread. When a permission is missing
 * it starts a request with shouldRemind set to true and, on affected Android versions, marks the
 * recorder as requesting a permission. A first denial shows an explanatory dialog whose host
 * depends on the context type and on overlay permission. Accepting it either re-requests with
 * shouldRemind set to false or opens the settings page. Every path ends in onPermissionGranted or
 * onPermissionDenied, which clear the recorder flag, call back, and report stats keyed by the
 * first permission.
 */
package com.valravan.videorecording.screenrecorder.module.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.floatwindow.FloatWindowManager;
import com.valravan.videorecording.screen.recorder.main.record.RecordMessenger;
import com.valravan.videorecording.screen.recorder.main.record.RecordState;
import com.valravan.videorecording.screen.recorder.main.recorder.permission.DialogActivity;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.ui.CustomDialog;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.Logger;
import com.valravan.videorecording.screen.recorder.utils.thread.ThreadUtils;
import com.valravan.videorecording.screenrecorder.base.andpermission.AndPermission;
import com.valravan.videorecording.screenrecorder.base.locale.storage.StorageHelper;

import java.util.Arrays;

public class PermissionHelper {

    public static void requestPermission(final Context context, final PermissionCallback callback,
                                         final String source, final String... permissions) {
        // A null or empty array throws IllegalArgumentException before the thread hop, so the
        // caller sees the failure synchronously.
        checkPermissionsNotEmpty(permissions);
        Logger.d("dypm", "requestPermission:" + Arrays.toString(permissions));
        // The check runs off the UI thread, but every branch in this class delivers the callback
        // on the UI thread.
        ThreadUtils.runInBackground(() -> {
            if (PermissionChecker.hasPermissions(context, permissions)) {
                Logger.d("dypm", "hasPermission:" + Arrays.toString(permissions));
                ThreadUtils.runOnUiThread(() -> {
                    // A null callback is allowed here and in every outcome method. When the
                    // permission is already held, no stats are reported.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                });
            } else {
                Logger.d("dypm", "startRequestPermission:" + Arrays.toString(permissions));
                requestPermissionInternal(context, true, callback, source, permissions);
                // This runs after the request starts. disableRecordingFloat, called on both the
                // grant and the denial path, undoes it.
                enableRecordingFloat(context);
            }
        });
    }

    private static void checkPermissionsNotEmpty(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("Please enter at least one permission.");
        }
    }

    private static void requestPermissionInternal(final Context context, final boolean shouldRemind,
                                                  final PermissionCallback callback, final String source, final String... permissions) {
        // shouldRemind is true only for the first request from requestPermission. The repeat from
        // requestAgainOrGoToSettings passes false, so a second denial ends in onPermissionDenied
        // instead of another dialog, and a grant is reported with scene "guide_dialog" instead of
        // "system_dialog".
        AndPermission.a(context).a()
                .a(permissions)
                .a((data) -> {
                    Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " is granted");
                    if (shouldRemind) {
                        onPermissionGranted(context, callback, source, "system_dialog", permissions);
                    } else {
                        onPermissionGranted(context, callback, source, "guide_dialog", permissions);
                    }
                })
                .b((data) -> {
                    Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " is denied; shouldRemind" + shouldRemind);
                    if (shouldRemind) {
                        // show rationale dialog
                        showRationaleDialog(context, callback, source, permissions);
                    } else {
                        onPermissionDenied(context, callback, source, permissions);
                    }
                })
                .start();
    }

    private static void showRationaleDialog(final Context context, final PermissionCallback callback,
                                            final String source, final String... permissions) {
        ThreadUtils.runOnUiThread(() -> {
            // Choice of host: an Activity context gets a BaseDialog directly. A service or
            // application context uses a CustomDialog when FloatWindowManager reports overlay
            // permission, and otherwise hosts a BaseDialog through DialogActivity.
            if (context instanceof Activity) {
                showSystemDialog(context, callback, source, permissions);
            } else {
                if (FloatWindowManager.getInstance().hasOverlayPermission(context)) {
                    showSettingDialog(context, callback, source, permissions);
                } else {
                    showDialogActivity(context, callback, source, permissions);
                }
            }
        });
    }

    private static View createDialogView(final Context context, final String source, final String... permissions) {
        final View dialogViewContent = LayoutInflater.from(context).inflate(R.string.leak_canary_permission_notification_text, null);
        ((ImageView) dialogViewContent.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_system_lacked_dialog_warn);
        dialogViewContent.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) dialogViewContent.findViewById(R.id.emoji_message)).setText(getPermissionMessage(context, permissions[0], source));
        return dialogViewContent;
    }

    private static void showSystemDialog(final Context context, final PermissionCallback callback,
                                         final String source, final String... permissions) {
        new BaseDialog.Builder(context)
                .setView(createDialogView(context, source, permissions))
                .setTitleVisible(false)
                .setCancelable(true)
                .setPositiveButton(R.string.durec_turn_it_on, (dialog, which) -> {
                    requestAgainOrGoToSettings(context, callback, source, permissions);
                    // Dismissing rather than cancelling keeps the cancel listener, which reports
                    // denial, from firing after the user chose to retry.
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.durec_common_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener((dialog) -> {
                    onPermissionDenied(context, callback, source, permissions);
                })
                .show();
    }

    private static void showSettingDialog(final Context context, final PermissionCallback callback,
                                          final String source, final String... permissions) {
        // This variant also cancels on a touch outside the dialog, which likewise reports denial.
        new CustomDialog.Builder(context)
                .setView(createDialogView(context, source, permissions))
                .setTitleVisible(false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.durec_turn_it_on, (dialog, which) -> {
                    requestAgainOrGoToSettings(context, callback, source, permissions);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.durec_common_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener((dialog) -> {
                    onPermissionDenied(context, callback, source, permissions);
                })
                .show();
    }

    private static void showDialogActivity(final Context context, final PermissionCallback callback,
                                           final String source, final String... permissions) {
        // The builder is passed to DialogActivity unshown, and the buttons and listeners match the
        // other two dialogs.
        DialogActivity.show(context, new BaseDialog.Builder(context)
                .setView(createDialogView(context, source, permissions))
                .setTitleVisible(false)
                .setCancelable(true)
                .setPositiveButton(R.string.durec_turn_it_on, (dialog, which) -> {
                    requestAgainOrGoToSettings(context, callback, source, permissions);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.durec_common_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener((dialog) -> {
                    onPermissionDenied(context, callback, source, permissions);
                }), true, true, null, null);
    }

    private static void requestAgainOrGoToSettings(final Context context, final PermissionCallback callback,
                                                   final String source, final String... permissions) {
        ThreadUtils.runInBackground(() -> {
            // When AndPermission.a(context, permissions) returns true the settings page is opened;
            // otherwise the request is repeated without a further rationale.
            if (AndPermission.a(context, permissions)) {
                Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " goToSettingPage");
                goToSettingPage(context, callback, source, permissions);
            } else {
                Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " request again");
                requestPermissionInternal(context, false, callback, source, permissions);
            }
        });
    }

    private static void goToSettingPage(final Context context, final PermissionCallback callback,
                                        final String source, final String... permissions) {
        AndPermission.a(context).a().
                a()
                .a(() -> {
                    // This runs when the user returns from the settings page. The permissions are
                    // checked again, so a grant made there is reported with scene
                    // "system_setting".
                    boolean hasPermission = PermissionChecker.hasPermissions(context, permissions);
                    Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " goToSettingPage back:" + hasPermission);
                    if (hasPermission) {
                        onPermissionGranted(context, callback, source, "system_setting", permissions);
                    } else {
                        onPermissionDenied(context, callback, source, permissions);
                    }
                })
                .start();
    }

    private static void onPermissionGranted(final Context context, final PermissionCallback callback,
                                            String source, String scene, String... permissions) {
        // UI work is posted, while the stats report below runs immediately on the calling thread,
        // so the report can come before the callback.
        ThreadUtils.runOnUiThread(() -> {
            disableRecordingFloat(context);
            // Only the first permission is tested, so a storage permission listed later does not
            // trigger the storage broadcast.
            if (TextUtils.equals(permissions[0], Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                notifyStoragePermissionGranted(context);
            }
            Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " final granted");
            if (callback != null) {
                callback.onResult(true);
            }
        });
        PermissionStats.reportGranted(getPermissionType(permissions[0]), source, scene);
    }

    private static void onPermissionDenied(final Context context, final PermissionCallback callback,
                                           final String source, final String... permissions) {
        ThreadUtils.runOnUiThread(() -> {
            Logger.d("dypm", "The permission:" + Arrays.toString(permissions) + " final denied");
            disableRecordingFloat(context);
            if (callback != null) {
                callback.onResult(false);
            }
            // The toast appears after the callback and is chosen by the first permission and by
            // source.
            ToastUtils.showToast(getPermissionFailToast(permissions[0], source));
        });

        // The denial report carries no scene, unlike the grant report.
        PermissionStats.reportDenied(getPermissionType(permissions[0]), source);
    }

    /**
     * Get the permission setting dialog message.
     */
    private static String getPermissionMessage(final Context context, final String permission, String source) {
        if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // The "splash" source gets the launch-time text, which is formatted with the app name;
            // any other source gets the general storage text.
            if (TextUtils.equals(source, "splash")) {
                return context.getString(R.string.durec_launch_access_storage_permission_message, context.getString(R.string.app_name));
            }
            return context.getString(R.string.durec_access_storage_permission_message);
        }

        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            return context.getString(R.string.durec_access_camera_permission_message);
        }
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            return context.getString(R.string.durec_no_microphone_permission_prompt);
        }
        return "";
    }

    private static int getPermissionFailToast(final String permission, final String source) {
        if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The toast follows the same storage, source, camera and audio order as the dialog
            // message.
            if (TextUtils.equals(source, "splash")) {
                return R.string.durec_launch_access_storage_permission_fail_toast;
            }
            return R.string.durec_access_storage_permission_fail_toast;
        }
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            return R.string.durec_access_camera_permission_fail_toast;
        }
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            return R.string.durec_access_record_audio_permission_fail_toast;
        }
        return 0;
    }

    /**
     * Get transformed permission type that is used by analytics, for example: 'storage', 'camera'.
     * We do <strong>NOT</strong> need the total permission name.
     * @param permission Permission name such as <strong>android.permission.WRITE_EXTERNAL_STORAGE</strong>.
     * @return Transformed permission type.
     */
    private static String getPermissionType(final String permission) {
        // READ and WRITE storage share one type. Any permission not listed also falls through to
        // "storage".
        if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "storage";
        }

        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            return "camera";
        }

        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            return "record_audio";
        }
        return "storage";
    }

    /**
     * Notify others module that storage permission has been granted.
     */
    public static void notifyStoragePermissionGranted(Context context) {
        // StorageHelper is told first, then any component listening locally for
        // "action_storage_permission_granted".
        StorageHelper.onPermissionGranted();
        Intent grantedIntent = new Intent("action_storage_permission_granted");
        LocalBroadcastManager.getInstance(context).sendBroadcast(grantedIntent);
    }

    private static void enableRecordingFloat(final Context context) {
        // Example: on API 24 with a TYPE_TOAST float window this sets the flag and sends message
        // 62. On API 25 or on API 22 it does nothing.
        if (needsOverlayPermission(context)) {
            ThreadUtils.runOnUiThread(() -> {
                RecordState.isRequestingPermission = true;
                RecordMessenger.sendEmptyMessage(62);
            });
        }
    }
    private static void disableRecordingFloat(final Context context) {
        // Same condition as enableRecordingFloat. It clears the flag and sends message 62 with a
        // bundle whose "brush_type" is "drag".
        if (needsOverlayPermission(context)) {
            ThreadUtils.runOnUiThread(() -> {
                RecordState.isRequestingPermission = false;
                Bundle bundle = new Bundle();
                bundle.putString("brush_type", "drag");
                RecordMessenger.sendMessage(62, bundle);
            });
        }
    }

    private static boolean needsOverlayPermission(final Context context) {
        // Android 6.0 to 7.0, while the float window uses the toast window type (2005)
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                && FloatWindowManager.getInstance().getWindowType(context) == WindowManager.LayoutParams.TYPE_TOAST;
    }

    /**
     * Receives true once the permissions are granted and false once they are finally denied,
     * always on the UI thread.
     */
    public interface PermissionCallback {
        void onResult(boolean hasPremission);
    }
}
