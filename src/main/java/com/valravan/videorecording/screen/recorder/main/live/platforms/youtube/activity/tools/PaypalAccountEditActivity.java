/*
 * Lets the user enter, save, check and unbind the PayPal email that receives live-stream rewards,
 * with a loading overlay shown while any request runs. The saved account is read from
 * LiveAccountStore in onCreate and prefills the field; save and unbind go through the server
 * tasks, update the store and send a local broadcast, while the status check calls PaypalApi
 * directly and toggles a help panel. The submitting flag is the state shared by the loading
 * overlay, the back key and the save callbacks. Pressing back during a request only hides the
 * overlay, so a save that finishes later stores the account but shows no toast and does not close
 * the screen.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.live.common.report.LiveCommonEvents;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.report.YoutubeEvents;
import com.valravan.videorecording.screen.recorder.main.live.tools.LiveAccountStore;
import com.valravan.videorecording.screen.recorder.main.live.tools.report.LiveEventReporter;
import com.valravan.videorecording.screen.recorder.main.settings.DuWebViewActivity;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.ui.FontTextView;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.EmailUtils;
import com.valravan.videorecording.screenrecorder.base.activity.CoreActivity;
import com.valravan.videorecording.screenrecorder.base.net.http.client.ApiClient;
import com.valravan.videorecording.screenrecorder.network.server.api.PaypalApi;
import com.valravan.videorecording.screenrecorder.network.server.api.request.base.ApiTask.ResultCallback;
import com.valravan.videorecording.screenrecorder.network.server.api.request.paypal.SaveAccountTask;
import com.valravan.videorecording.screenrecorder.network.server.api.request.paypal.UnbindAccountTask;
import com.valravan.videorecording.screenrecorder.network.server.api.response.base.UnbindResponse;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.AccountResponse;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.AccountResponse.AccountInfo;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.PaypalStatusResponse;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.PaypalStatusResponse.PaypalStatus;

import retrofit2.Response;

/**
 * Editing screen for the PayPal email; it also acts as the click listener for the commit button
 * and the check link.
 */
public class PaypalAccountEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_LAUNCH_FROM = "from";
    private static final String KEY_PAYPAL_AVAILABLE = "payPalAvailable";
    /**
     * Launch source values; only the settings value changes behaviour, since any other value, or
     * none, makes a successful save open DonationSettingActivity.
     */
    static final String VALUE_LAUNCH_FROM_GUIDE = "from_guide";
    static final String VALUE_LAUNCH_FROM_SETTING = "from_setting";

    private EditText accountInput;
    private FontTextView commitButton;
    private View loadingView;
    private TextView checkStatusView;
    /**
     * Snapshot of the stored account taken in onCreate; back-press and the account-changed event
     * compare against it rather than the store's current value.
     */
    private String savedAccount;
    /**
     * True while the loading overlay is up; it is changed only by showLoading and hideLoading, and
     * the save callbacks check it to decide whether to give feedback and finish.
     */
    private boolean submitting = false;
    private View emailInfoView;
    private String from;
    /**
     * When false the email help panel starts visible; a status check can later show or hide it.
     */
    private boolean paypalAvailable;
    private TextView settingTitleView;
    private TextView settingStep2View;

    /**
     * Packs the launch source and the availability flag as extras that onCreate and
     * loadIntentExtras read back.
     */
    public static void start(CoreActivity activity, String from, boolean payPalAvailable) {
        Intent intent = new Intent(activity, PaypalAccountEditActivity.class);
        intent.putExtra(KEY_LAUNCH_FROM, from);
        intent.putExtra(KEY_PAYPAL_AVAILABLE, payPalAvailable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_paypal_account_edit_activity);
        from = getIntent().getStringExtra(KEY_LAUNCH_FROM);
        // Reads the availability flag before initViews, which uses it to set the panel's
        // visibility; it also reports the page-shown event.
        loadIntentExtras();
        savedAccount = LiveAccountStore.getSavedAccount();
        initTitleBar();
        initViews();
    }

    private void loadIntentExtras() {
        // Defaults to true when the extra is absent, so the help panel stays hidden unless a
        // caller explicitly passes false.
        paypalAvailable = getIntent().getBooleanExtra(KEY_PAYPAL_AVAILABLE, true);
        YoutubeEvents.onPageShown();
    }

    private boolean isFromSettings() {
        return VALUE_LAUNCH_FROM_SETTING.equals(from);
    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.durec_title);
        titleTv.setText(getResources().getString(R.string.paypal_account));
        findViewById(R.id.durec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the title-bar arrow gets the same discard check
                // and in-flight handling as the system back key.
                onBackPressed();
            }
        });
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_paypal_account);
        // The watcher reports an input event each time the field goes from empty to non-blank
        // text.
        accountInput.addTextChangedListener(this.textWatcher);
        accountInput.setOnFocusChangeListener(this.focusListener);
        String account = LiveAccountStore.getSavedAccount();

        commitButton = (FontTextView) findViewById(R.id.btn_account_commit);
        commitButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_ui);

        FontTextView tv = (FontTextView) findViewById(R.id.edit_account_des);
        tv.setText(getString(R.string.paypal_account_fillin_desc,
                getString(R.string.app_name)));

        TextView unbind = (TextView) findViewById(R.id.unbind);
        unbind.setText(Html.fromHtml("<u>" + getString(R.string.paypal_unbind) + "</u>"));
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveCommonEvents.onUnbindClick();
                confirmUnbind();
            }
        });
        // The unbind link appears only when an account is stored; INVISIBLE rather than GONE keeps
        // its layout space. The cursor goes to the end of the prefilled text.
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            unbind.setVisibility(View.VISIBLE);
            accountInput.setSelection(account.length());
        } else {
            unbind.setVisibility(View.INVISIBLE);
        }


        checkStatusView = (TextView) findViewById(R.id.paypal_check);
        checkStatusView.setOnClickListener(this);
        checkStatusView.setText(Html.fromHtml("<u>" + getString(R.string.durec_check_paypal_status) + "</u>"));

        emailInfoView = findViewById(R.id.paypal_email_infos);
        // The help panel, with its settings and resolution-center links, is the opposite of
        // availability: hidden when PayPal is usable, shown when it is limited.
        emailInfoView.setVisibility(paypalAvailable ? View.GONE : View.VISIBLE);

        settingTitleView = (TextView) findViewById(R.id.paypal_setting_title);
        settingStep2View = (TextView) findViewById(R.id.paypal_setting_step_2);
        // Must run after both setting views are looked up, because it writes spans into them.
        setupLinkTexts();
    }

    /**
     * Builds two texts with one tappable phrase each: the phrase is formatted into a template,
     * found again with indexOf, and covered by a ClickableSpan. For example, if the phrase has 4
     * characters and starts at offset 12, the span covers 12 to 16. LinkMovementMethod is required
     * for taps on the span to reach onClick.
     */
    private void setupLinkTexts() {
        String highlightText = getString(R.string.durec_solve_limited_to_paypal_title_h5);
        String text = getString(R.string.durec_solve_limited_to_paypal_title, highlightText);
        int inputLinkTargetOffset = text.indexOf(highlightText);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPaypalSettings();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.durec_paypal_link_color));
                ds.setUnderlineText(true);
                // Colours and underlines only the phrase, drops any shadow, and leaves the rest of
                // the text in the view's normal style.
                ds.clearShadowLayer();
            }
        }, inputLinkTargetOffset, inputLinkTargetOffset + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        settingTitleView.setText(spannableString);
        settingTitleView.setMovementMethod(LinkMovementMethod.getInstance());

        String highlightText2 = getString(R.string.durec_solve_limited_to_paypal_step_2_h5);
        String text2 = getString(R.string.durec_solve_limited_to_paypal_step_2, highlightText2);
        int inputLinkTargetOffset2 = text2.indexOf(highlightText2);
        SpannableString spannableString2 = new SpannableString(text2);
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openResolutionCenter();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.durec_paypal_link_color));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, inputLinkTargetOffset2, inputLinkTargetOffset2 + highlightText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        settingStep2View.setText(spannableString2);
        settingStep2View.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the overlay and runs the unbind task. On success it clears both the account and its
     * details from the store, broadcasts PAYPAL_CLEARED locally so listeners can refresh, and
     * closes the screen. On error it only hides the overlay and shows a network toast, so the user
     * stays here. Unlike the save callbacks, these do not check submitting.
     */
    private void unbindAccount() {
        showLoading();
        UnbindAccountTask task = new UnbindAccountTask(new ResultCallback<UnbindResponse>() {
            @Override
            public void onSuccess(UnbindResponse result) {
                hideLoading();
                LiveAccountStore.clearAccount();
                LiveAccountStore.clearAccountDetails();
                android.support.v4.content.LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("com.valravan.videorecording.editor.action.PAYPAL_CLEARED"));
                LiveEventReporter.onPaypalCleared();
                finish();
            }

            @Override
            public void onError(String reason) {
                hideLoading();
                ToastUtils.show(R.string.durec_network_error);
            }
        });
        task.execute();
    }

    /**
     * During a request the first back press only cancels the overlay and submitting, without
     * leaving. Otherwise the screen closes at once when the trimmed text equals the snapshot taken
     * in onCreate, and asks before discarding when it differs.
     */
    @Override
    public void onBackPressed() {
        if (submitting) {
            hideLoading();
        } else {
            String account = accountInput.getText().toString().trim();
            if (TextUtils.equals(account, savedAccount)) {
                super.onBackPressed();
            } else {
                confirmDiscard();
            }
        }
    }

    /**
     * Warning dialog built from the shared emoji layout; confirming closes the screen without
     * saving, and cancelling or tapping outside keeps the edits.
     */
    private void confirmDiscard() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout,
                null);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_warning);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.emoji_message)).setText(getResources().getString(R.string.paypal_account_save_cancel));
        dialog.setView(view);
        dialog.setPositiveButton(R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.durec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog layout as the discard prompt; the unbind request starts only after the user
     * confirms, and the confirm event is reported after the task is started.
     */
    private void confirmUnbind() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout,
                null);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_warning);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.emoji_message)).setText(R.string.paypal_unbind_warning);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbindAccount();
                LiveCommonEvents.onUnbindConfirm();
            }
        });
        dialog.setNegativeButton(R.string.durec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tells the two clickable views apart by identity, since both share this listener.
        if (v == commitButton) {
            submitAccount();
        } else if (v == checkStatusView) {
            checkPaypalStatus();
        }
    }

    /**
     * Blank input is rejected before the email check; both callers repeat the trim when they read
     * the text to send.
     */
    private boolean isAccountValid() {
        String account = accountInput.getText().toString().trim();
        return !TextUtils.isEmpty(account) && EmailUtils.isValidEmail(account);
    }

    private void submitAccount() {
        LiveEventReporter.onSaveClick();
        String account = accountInput.getText().toString().trim();

        // Invalid input is stopped before any overlay or network work. The error report carries
        // the trimmed text in angle brackets.
        if (!isAccountValid()) {
            Toast.makeText(PaypalAccountEditActivity.this,
                    R.string.durec_fill_right_paypal_account,
                    Toast.LENGTH_SHORT).show();
            LiveEventReporter.onSaveError("email error" + " <" + account + ">", "empty_input");
            return;
        }
        showLoading();
        SaveAccountTask task = new SaveAccountTask(new ResultCallback<AccountResponse>() {
            @Override
            public void onSuccess(AccountResponse result) {
                // A response without account info is sent to onError as "invalid_response", so it
                // is reported in that category rather than as a network issue.
                final AccountInfo account = result.account;

                if (account == null) {
                    onError("invalid_response");
                    return;
                }
                // The store update, the changed-account event and the PAYPAL_UPDATED broadcast
                // happen even if the user already cancelled with back; only the toast, navigation
                // and finish depend on submitting.
                LiveAccountStore.saveAccount(account);
                // Compares the server's email with the snapshot from onCreate, so re-saving the
                // same address does not count as a change.
                if (!savedAccount.equals(account.email)) {
                    LiveCommonEvents.onAccountChanged();
                }
                android.support.v4.content.LocalBroadcastManager.getInstance(PaypalAccountEditActivity.this).sendBroadcast(new Intent(
                        "com.valravan.videorecording.editor.action.PAYPAL_UPDATED"));
                if (submitting) {
                    ToastUtils.show(R.string.paypal_account_save_success);
                    // When reached from the guide or another non-settings source, a successful
                    // save moves on to the donation settings screen before this one closes.
                    if (!isFromSettings()) {
                        DonationSettingActivity.start(PaypalAccountEditActivity.this);
                    }
                    hideLoading();
                    LiveCommonEvents.onSaveSuccess();
                    finish();
                }
            }

            @Override
            public void onError(String reason) {
                // Splits failures into two report categories: "invalid_response" from the
                // null-account path, and everything else as a network issue.
                if (TextUtils.equals("invalid_response", reason)) {
                    LiveEventReporter.onSaveError(reason, "invalid_response");
                } else {
                    LiveEventReporter.onSaveError(reason, "network_issue");
                }
                // When the user has already cancelled with back, the failure is reported but no
                // toast is shown.
                if (submitting) {
                    ToastUtils.show(R.string.paypal_account_save_failed);
                    hideLoading();
                }
            }
        }, account);
        task.execute();
    }

    /**
     * The overlay and submitting always change together, so back-press and the callbacks see one
     * consistent state.
     */
    void showLoading() {
        submitting = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        submitting = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Validity is checked, and the request sent, on the trimmed text. The request returns through
     * the two callbacks below, and every path ends in hideLoading.
     */
    private void checkPaypalStatus() {
        String account = accountInput.getText().toString().trim();
        if (!isAccountValid()) {
            Toast.makeText(PaypalAccountEditActivity.this,
                    R.string.durec_fill_right_paypal_account,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // Hides the keyboard so it does not cover the overlay or the result dialog.
        hideSoftInput(accountInput);
        PaypalApi api = ApiClient.create(PaypalApi.class);
        api.checkAccount(account).enqueue(new retrofit2.Callback<PaypalStatusResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PaypalStatusResponse> call, Response<PaypalStatusResponse> response) {
                PaypalStatusResponse body = response.body();
                // A missing body, a non-2xx code and a missing status are all treated as failures,
                // so they share one path that hides the overlay and the help panel and shows a
                // warning.
                if (body != null && response.isSuccessful()) {
                    PaypalStatus status = body.status;
                    if (status != null) {
                        // Available shows a confirmation dialog and hides the help panel; limited
                        // shows the panel with its fix-it links and a warning toast. Both branches
                        // report their own event.
                        if (status.available) {
                            showCheckedDialog();
                            emailInfoView.setVisibility(View.GONE);
                            LiveEventReporter.onCheckAvailable();
                        } else {
                            emailInfoView.setVisibility(View.VISIBLE);
                            ToastUtils.showWarning(R.string.durec_donation_be_limited_to_paypal);
                            LiveEventReporter.onCheckLimited();
                        }
                        hideLoading();
                    } else {
                        onFailure(call, new IllegalStateException());
                    }
                } else {
                    onFailure(call, new IllegalStateException());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PaypalStatusResponse> call, Throwable t) {
                hideLoading();
                emailInfoView.setVisibility(View.GONE);
                ToastUtils.showWarning(R.string.durec_fail_checked_paypal_account);
                LiveEventReporter.onCheckFailed();
            }
        });
        // The click is reported right after enqueueing, whatever the request's later outcome.
        LiveEventReporter.onCheckClick();
    }

    /**
     * Success dialog built on the shared emoji layout with a smiling icon and a single OK button;
     * setOwner ties it to this activity.
     */
    private void showCheckedDialog() {
        View successView = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout, null);
        successView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) successView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_smile);
        successView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) successView.findViewById(R.id.emoji_message)).setText(R.string.durec_checked_paypal_account_available);
        new BaseDialog.Builder(this)
                .setTitle(null)
                .setContentView(successView)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.durec_common_ok, (dialog, which) -> dialog.dismiss())
                .setOwner(this)
                .show();
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Opens the keyboard only when the field gains focus; losing focus does nothing.
            if (hasFocus) {
                showSoftInput(v);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        // Becomes true whenever a change starts from an empty field, and is reset only after the
        // field holds non-blank text. Typing a space into an empty field keeps it true until a
        // non-space character arrives, which then fires the event once.
        private boolean wasEmpty = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (accountInput.getText().toString().length() == 0) {
                wasEmpty = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (wasEmpty && accountInput.getText().toString().trim().length() > 0) {
                wasEmpty = false;
                LiveCommonEvents.onAccountInput();
            }
        }
    };

    public void showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard call is skipped in that case.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the view's window token; flag 0 applies no extra hide conditions.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the PayPal seller-preferences page in the in-app web view with its title and tag, then
     * reports a settings-click event.
     */
    private void openPaypalSettings() {
        DuWebViewActivity.start(this, "https://www.paypal.com/us/cgi-bin/webscr?cmd=_profile-display-handler&tab_id=SELLER_PREFERENCES", R.string.durec_paypal_settings_title, "paypal_setting", true);
        LiveEventReporter.onSettingsClick();
    }

    /**
     * Opens the PayPal disputes page in the same web view; no event is reported for this link.
     */
    private void openResolutionCenter() {
        DuWebViewActivity.start(this, "https://www.paypal.com/disputes/", R.string.durec_paypal_resolution_center_title, "Resolution Center", true);
    }

    @Override
    public String getPageName() {
        return "paypal edit";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
