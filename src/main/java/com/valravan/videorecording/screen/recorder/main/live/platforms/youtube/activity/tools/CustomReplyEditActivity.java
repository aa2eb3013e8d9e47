/*
 * Lets the user create or edit one auto-reply entry (its text, an on/off switch and a duration)
 * and then saves or deletes it through ReplyRemote, returning the outcome to the starting
 * activity. start() opens it for a result, with an existing ReplyItem to edit or none to add.
 * onCreate copies that item into mInitItem, a fixed baseline, and mItem, the working copy that the
 * widgets write into. Save, delete and back all depend on the loading flag mIsSaving: a remote
 * request runs while it is set, and a success callback only sets a result and finishes if the flag
 * is still set when it arrives.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply.ReplyRemote;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply.data.ReplyItem;
import com.valravan.videorecording.screen.recorder.main.live.tools.stats.LiveToolsStats;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.ui.DuSwitchButton;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.Logger;

public class CustomReplyEditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "cstmrplydtctvty";
    /**
     * Extra key used both for the item passed in by start() and for the item put into the result
     * intent.
     */
    private static final String KEY_EDIT_ITEM = "reply_extra_item";
    private static final String RESULT_EXTRA_OPERATION = "reply_extra_operation";
    // Operation reported back to the caller
    private static final int RESULT_ACTION_ADD = 1;
    private static final int RESULT_ACTION_EDIT = 2;
    private static final int RESULT_ACTION_DEL = 3;
    /**
     * Maximum reply length in characters, enforced both on the initial text and on every edit.
     */
    private static final int MAX_REPLY_LENGTH = 200;
    // Milliseconds per minute
    private static final int MILLIS_PER_MINUTE = 60 * 1000;
    /**
     * Default duration in minutes for a new item, which the seek bar shows as progress 5.
     */
    private static final int DEFAULT_MINUTE_COUNT = 10;

    /**
     * mInitItem stays null when adding; when editing, both hold separate copies of the passed
     * item, so changes to mItem can be compared against mInitItem.
     */
    private ReplyItem mItem, mInitItem;
    private int mResultAction;

    private EditText mInput;
    private TextView mInputCount;
    private ViewGroup mLoadingView;
    private TextView mSaveView;
    /**
     * True while a save or delete request is pending and the loading view is shown; a back press
     * clears it, which makes a later success callback do nothing.
     */
    private boolean mIsSaving;

    private DuSwitchButton mEnable;
    private SeekBar mDuration;
    private TextView mDurationCur;

    private TextView mDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_custom_reply_edit_activity);
        initToolbar();

        Intent initIntent = getIntent();
        // Must run before the views are set up, because the delete button, switch, seek bar and
        // text below all read mItem, mInitItem or mResultAction.
        loadItemFromIntent(initIntent);
        LiveToolsStats.reportCustomReplyEditEnter(mResultAction == RESULT_ACTION_ADD);

        mInput = findViewById(R.id.textInputView);
        mInputCount = findViewById(R.id.textCountView);
        mLoadingView = findViewById(R.id.save_content_loading_view);

        mEnable = findViewById(R.id.reply_content_status_switch);
        mDuration = findViewById(R.id.custom_reply_duration_seekbar);
        mDurationCur = findViewById(R.id.custom_reply_current_value);

        mDel = findViewById(R.id.custom_reply_delete_btn);
        // A new item gets INVISIBLE rather than GONE, so the button is hidden but still takes its
        // space.
        mDel.setVisibility(mResultAction == RESULT_ACTION_EDIT ? View.VISIBLE : View.INVISIBLE);

        mInput.addTextChangedListener(mTextWatcher);

        mEnable.setChecked(mInitItem == null || mInitItem.enable);
        mEnable.setOnCheckedChangeListener((buttonView, isChecked)->{
            mItem.enable = isChecked;
        });

        // Progress 0..25 maps through progressToMinutes to 5..30 minutes.
        mDuration.setMax(25);
        mDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mDurationCur.setText(String.valueOf(progressToMinutes(progress)) + "min");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The duration is written only when the user releases the thumb, so the
                // setProgress call below leaves a loaded duration untouched until the user drags.
                mItem.duration = minutesToMillis(progressToMinutes(seekBar.getProgress()));
                Logger.log(TAG, "progress val save to edit item");
            }
        });
        final int interval = 5;
        // Converts the stored duration back to progress: the default 600000 ms rounds to 10
        // minutes, and minus the 5-minute offset that gives progress 5, shown as "10min"; shorter
        // durations clamp to progress 0.
        int interDuration = toMinutes(mInitItem == null ? MILLIS_PER_MINUTE * DEFAULT_MINUTE_COUNT : mInitItem.duration) - interval;
        final int min = Math.max(0, interDuration);
        mDuration.setProgress(min);
        // The label is set directly because setProgress does not call onProgressChanged when the
        // value equals the current progress, for example 0.
        mDurationCur.setText(String.valueOf(progressToMinutes(min)) + "min");
        mDel.setOnClickListener(CustomReplyEditActivity.this);

        bindInputText(mInput, mInputCount, MAX_REPLY_LENGTH, mInitItem == null ? null : mInitItem.content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInput.postDelayed(()->{showKeyboard();}, 200);
    }

    /**
     * Builds the working item for add mode; the current time in milliseconds becomes its id, and
     * mInitItem stays null.
     */
    private void createDefaultItem() {
        mItem = new ReplyItem();
        mItem.id = System.currentTimeMillis();
        mItem.enable = true;
        mItem.duration = MILLIS_PER_MINUTE * DEFAULT_MINUTE_COUNT;
        mResultAction = RESULT_ACTION_ADD;
    }

    private void loadItemFromIntent(Intent intent) {
        if(intent != null) {
            // Anything other than a ReplyItem under the key, or a missing extra, falls back to add
            // mode.
            Parcelable p = intent.getParcelableExtra(KEY_EDIT_ITEM);
            if(p instanceof ReplyItem) {
                final ReplyItem item = (ReplyItem) p;
                mInitItem = new ReplyItem(item);
                mItem = new ReplyItem(item);
                mResultAction = RESULT_ACTION_EDIT;
            } else {
                createDefaultItem();
            }
        } else {
            createDefaultItem();
        }
    }

    /**
     * Fills the input with initText cut to max characters, puts the cursor at its end and updates
     * the counter; a 250-character text becomes 200 characters and the counter gets 200 and 200.
     * Empty or null text leaves the field alone with a count of 0.
     */
    private void bindInputText(EditText input, TextView charIndicator, int max, String initText) {
        if(input == null || charIndicator == null) {
            return;
        }

        int len = 0;
        if(!TextUtils.isEmpty(initText)) {
            if(initText.length() > max) {
                initText = initText.substring(0, max);
            }
            input.setText(initText);
            input.setSelection(len = initText.length());
        }
        updateCountText(charIndicator, len, max);
    }

    private void updateCountText(TextView countView, int cur, int max) {
        if(countView == null) {
            return;
        }
        String tmp = getResources().getString(R.string.durec_reply_content_text_counts, cur, max);
        countView.setText(tmp);
    }

    private void saveItem() {
        // isItemChanged also copies the trimmed input into mItem.content, so the item sent below
        // carries the current text.
        if(isItemChanged()) {
            // An unchanged item closes at once; a changed one whose trimmed text is empty only
            // shows a toast and stays open.
            if(TextUtils.isEmpty(getInputText())) {
                ToastUtils.show(R.string.durec_robot_reply_content_empty_text);
            } else {
                showLoading();
                saveItemRemotely(mItem);
            }
        } else {
            finish();
        }
        Logger.log(TAG, "item = " + mItem.toString());
    }

    private void deleteItem() {
        showLoading();
        deleteItemRemotely(mItem.id);
        Logger.log(TAG, "item = " + mItem.toString());
    }

    private String getInputText() {
        return mInput != null && mInput.getText() != null ? mInput.getText().toString().trim() : "";
    }

    private void setResultWithOperation(int operation) {
        Intent result = new Intent();
        result.putExtra(KEY_EDIT_ITEM, mItem);
        result.putExtra(RESULT_EXTRA_OPERATION, operation);
        setResult(RESULT_OK, result);
    }

    /**
     * Not read-only: it overwrites mItem.content with the trimmed input before comparing, so
     * mItem.content is current only after this runs.
     */
    private boolean isItemChanged() {
        mItem.content = getInputText();
        return !mItem.equals(mInitItem);
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter first shows an over-long paste's full length; the setText below then
            // fires this watcher again with exactly 200 characters, which ends the recursion.
            updateCountText(mInputCount, s.length(), MAX_REPLY_LENGTH);

            if(s.toString().length() > MAX_REPLY_LENGTH) {
                mInput.setText(s.subSequence(0, MAX_REPLY_LENGTH));
                mInput.setSelection(MAX_REPLY_LENGTH);
            }
        }
    };

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * A back press during a pending request only hides the loading view and stays open. The
     * request keeps running, but its success callback then sees isLoading() false and neither sets
     * a result nor finishes. Otherwise, unsaved changes bring up the save prompt.
     */
    private void handleExit() {
        if(isLoading()) {
            hideLoading();
        } else if(isItemChanged()) {
            showConfirmDialog(true);
        } else {
            finish();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.durec_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.durec_title);
        title.setText(R.string.durec_reply_content);
        View back = findViewById(R.id.durec_back);
        back.setOnClickListener(v->{
            CustomReplyEditActivity.this.hideKeyboard();
            handleExit();
        });

        mSaveView = findViewById(R.id.durec_save);
        mSaveView.setVisibility(View.VISIBLE);
        mSaveView.setText(R.string.durec_common_ok);
        mSaveView.setOnClickListener(mSaveClickListener);
    }

    private final View.OnClickListener mSaveClickListener =v ->{
        hideKeyboard();
        saveItem();
    };

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && mInput != null) {
            imm.showSoftInput(mInput, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && mInput != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /**
     * Launches for a result; a null item opens the screen in add mode.
     */
    public static void start(final Activity from, final ReplyItem item, final int requestCode) {
        Intent starter = new Intent(from, CustomReplyEditActivity.class);
        if(item != null) {
            starter.putExtra(KEY_EDIT_ITEM, item);
        }
        from.startActivityForResult(starter, requestCode);
    }

    /**
     * When saveView is true it asks about unsaved changes (save runs saveItem, no closes without
     * saving); when false it confirms deletion (delete runs deleteItem, cancel only closes the
     * dialog).
     */
    protected void showConfirmDialog(final boolean saveView) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.durec_emoji_dialog_layout, null);
        ImageView mIcon = view.findViewById(R.id.emoji_icon);
        TextView mMsg = view.findViewById(R.id.emoji_message);
        mIcon.setImageResource(R.drawable.durec_share_guide_dialog_img);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        mMsg.setText(saveView ? R.string.durec_cut_save_query : R.string.durec_robot_reply_content_delete_text);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        BaseDialog dia = builder.setTitle(null).setView(view).setCancelable(true)
                .setPositiveButton(saveView ? R.string.durec_common_save : R.string.durec_common_delete, (dialog, which) -> {
                    dialog.dismiss();
                    if(saveView) {
                        saveItem();
                    } else {
                        deleteItem();
                    }
                }).setNegativeButton(saveView ? R.string.durec_common_no : R.string.durec_common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if(saveView) {
                        CustomReplyEditActivity.this.finish();
                    }
                }).create();
        dia.show();
    }

    private void showLoading() {
        if(!mIsSaving) {
            mIsSaving = true;
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if(mIsSaving) {
            mIsSaving = false;
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private boolean isLoading() {
        return mIsSaving;
    }

    private void saveItemRemotely(final ReplyItem item) {
        ReplyRemote.saveReply(item, new ReplyRemote.SaveCallback() {

            @Override
            public void onSuccess() {
                // Reported before the loading check, so it counts even if the user stopped
                // waiting. A new item counts when saved disabled, since it starts enabled; an
                // existing one counts when its flag differs from the loaded value.
                if((mInitItem == null && !mItem.enable) || (mInitItem != null && mInitItem.enable != mItem.enable)){
                    LiveToolsStats.reportCustomReplyEnableChanged(mItem.enable);
                }
                // Ignores a success that arrives after the user cancelled waiting or while the
                // activity is closing.
                if(!isLoading() || isFinishing() || isDestroyed()) {
                    return ;
                }
                setResultWithOperation(mResultAction);
                LiveToolsStats.reportCustomReplySaved();
                finish();
            }

            @Override
            public void onFailure(String error) {
                // Failure does not check the loading flag, so the toast appears even after the
                // user cancelled waiting.
                if(isFinishing() || isDestroyed()) {
                    return ;
                }
                hideLoading();
                ToastUtils.show(R.string.durec_robot_custom_content_save_failed);
            }
        });
    }

    private void deleteItemRemotely(long id) {
        ReplyRemote.deleteReply(id, new ReplyRemote.DeleteCallback() {

            @Override
            public void onSuccess() {
                LiveToolsStats.reportCustomReplyDeleted();
                if(!isLoading() || isFinishing() || isDestroyed()) {
                    return ;
                }
                mResultAction = RESULT_ACTION_DEL;
                setResultWithOperation(mResultAction);
                finish();
            }

            @Override
            public void onFailure(String error) {
                if(isFinishing() || isDestroyed()) {
                    return ;
                }
                hideLoading();
                ToastUtils.show(R.string.durec_del_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == mDel) {
            Logger.log(TAG, "delete");
            showConfirmDialog(false);
        }
    }

    private int toMinutes(long time) {
        // Rounds to the nearest minute and gives 0 for non-positive input: 90000 ms is 1.5 + 0.5,
        // so 2 minutes; 89000 ms is about 1.98, which truncates to 1.
        return time <= 0 ? 0 : (int) (time * 1.0f / MILLIS_PER_MINUTE + 0.5f);
    }

    private int progressToMinutes(int progress) {
        // Progress 0 means 5 minutes, so progress 25 gives 30.
        final int min = 5;// min == progress 0 ;
        return min + progress;
    }

    private long minutesToMillis(int minute) {
        return minute <= 0 ? 0 : minute * MILLIS_PER_MINUTE;
    }

    @Override
    public String getPageName() {
        return "CustomReplyEditActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

}
