/*
 * Base for a search dialog: show inflates the view, binds the fields and builds a BaseDialog
 * around them. Both the search button and the keyboard's search action lead to performSearch. It
 * calls prepareSearch, trims the query and, unless the query is blank, switches to the loading
 * state and hands the text to the subclass's search method. The constructor calls initialize,
 * where the title, message, hint and icon resource ids can be set before show reads them.
 * Afterwards setState swaps between the results, the empty view and the spinner. resultCallback is
 * kept for subclasses; this class never calls it.
 */
package com.valravan.videorecording.screen.recorder.main.live.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import com.valravan.videorecording.editor.R;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.utils.Logger;

public abstract class SearchDialogBase implements View.OnClickListener {
    protected Context context;

    protected BaseDialog dialog;
    protected EditText searchInput;
    protected View searchButton;
    protected ProgressBar progressBar;
    protected RecyclerView resultList;
    protected View emptyView;
    protected TextView emptyPromptText;

    /**
     * A resource id left at 0 counts as unset: show then skips the message, hint and icon and uses
     * a default title.
     */
    protected int titleResId;
    protected int messageResId;
    protected int hintResId;
    protected int iconResId;

    protected ResultCallback resultCallback;
    private ImageView emptyIcon;

    public enum SearchState {
        LOADING, NORMAL, EMPTY
    }

    /**
     * initialize runs inside this constructor, before any field initializers of a subclass have
     * run, so a subclass cannot rely on its own initialized fields there.
     */
    public SearchDialogBase(Context context) {
        this.context = context;
        initialize(context);
    }

    /**
     * Each call inflates a new view and creates a new BaseDialog, rebinding every view field, so
     * references kept from an earlier show are replaced.
     */
    public void show() {
        View view = LayoutInflater.from(context).inflate(R.id.status_bar_latest_event_content, null);

        bindViews(view);

        dialog = new BaseDialog(context);
        dialog.setTitle(titleResId > 0 ? titleResId : R.string.durec_add_group);
        dialog.setDialogView(view);
        dialog.setContentPadding(0, 0, 0, 0);
        dialog.setCloseButtonVisible(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Dismissal is routed to onDismissed, which subclasses can override; the base version only
        // logs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed(dialog);
            }
        });

        if (messageResId > 0) {
            emptyPromptText.setText(messageResId);
        }

        if (hintResId > 0) {
            searchInput.setHint(hintResId);
        }

        if (iconResId > 0) {
            emptyIcon.setImageResource(iconResId);
        }

        dialog.show();
    }

    protected void onDismissed(DialogInterface dialog) {
        Logger.log("lisedialog", "LiveSearchDialog dismiss...");
    }

    private void bindViews(View view) {
        searchInput = (EditText) view.findViewById(R.layout.notification_template_big_media_narrow_custom);
        searchButton = view.findViewById(R.layout.notification_template_media);
        searchButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.layout.notification_template_icon_group);
        resultList = (RecyclerView) view.findViewById(R.layout.notification_template_lines_media);
        resultList.setLayoutManager(new LinearLayoutManager(context));

        emptyView = view.findViewById(R.layout.notification_template_custom_big);
        emptyPromptText = (TextView) view.findViewById(R.id.search_empty_prompt_text);
        emptyIcon = (ImageView) view.findViewById(R.id.live_search_empty_icon);

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard visible in the dialog window as soon as the field gains
                // focus.
                if (hasFocus) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The field is read before the edit is applied, so onEmptyQuery fires when a
                // change starts from an empty field, such as typing the first character, and not
                // when the text is cleared.
                if (TextUtils.isEmpty(searchInput.getText())) {
                    onEmptyQuery();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Only the search action is consumed; returning false leaves every other action to
                // the default handling.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    protected void onEmptyQuery() {
        Logger.log("lisedialog", "onSearchContentChanged");
    }

    private void performSearch() {
        // Runs before the empty-query check, so the subclass's preparation happens even when the
        // search is then skipped.
        prepareSearch();

        String query = searchInput.getEditableText().toString().trim();
        // Whitespace-only input trims to empty, so there is no search and no change of state.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // The loading state lasts until something calls setState again.
        setState(SearchState.LOADING);
        // Resets the list to its first row, so new results do not appear at an old scroll
        // position.
        resultList.scrollToPosition(0);
        search(query);
    }

    protected abstract void initialize(Context context);

    protected abstract void prepareSearch();

    protected abstract void search(String query);

    /**
     * Only the search button is handled here; any other view routed to this listener is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            performSearch();
        }
    }

    /**
     * For any state exactly one of the three views is visible, and the other two become GONE and
     * give up their layout space.
     */
    protected void setState(SearchState state) {
        resultList.setVisibility(state == SearchState.NORMAL ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(state == SearchState.LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == SearchState.EMPTY ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the search field's window token, so it works only after show has bound the views.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public interface ResultCallback {
        void onResult(Object data);
    }
}
