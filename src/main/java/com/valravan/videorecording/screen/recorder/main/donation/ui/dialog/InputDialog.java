/*
 * Shows a single-field text input dialog with a title, an optional subtitle and send and cancel
 * buttons, configured through Builder. A Validator drives three checks: isInputValid enables the
 * send button as the text changes, canSubmit decides whether send closes the dialog, and transform
 * produces the stored text. The accepted text is kept in a field and put back into the editor each
 * time show is called, while cancel dismisses without changing it. The base Validator accepts
 * everything and returns input unchanged, so subclasses override only the checks they need.
 */
package com.valravan.videorecording.screen.recorder.main.donation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    private EditText inputEditor;
    private TextView sendButton;
    private TextView cancelButton;
    private Validator validator;
    private String text;

    private InputDialog(Context context, String title, String subTitle, int inputType, String defaultText,
                        Validator validator, boolean cancelable) {
        super(context, R.style.durec_input_dialog_theme);
        // A null validator, which Builder.setValidator(null) allows, is replaced by the accept-all
        // base class.
        if (validator == null) {
            validator = new Validator();
        }
        this.validator = validator;
        setContentView(R.layout.durec_single_edittext_dialog);
        setCanceledOnTouchOutside(true);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView subTitleView = findViewById(R.id.sub_title);
        inputEditor = (EditText) findViewById(R.id.input_editor);
        titleView.setText(title);
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
        inputEditor.setInputType(inputType);
        this.text = defaultText;
        sendButton = (TextView) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        inputEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The field is used because the parameter is reassigned above and so cannot be
                // captured by this anonymous class.
                sendButton.setEnabled(InputDialog.this.validator.isInputValid(s.toString()));
            }
        });
        // This sets the first enabled state, since the watcher fires only on edits; the setText in
        // show triggers the watcher again.
        sendButton.setEnabled(validator.isInputValid(String.valueOf(defaultText)));

        // Despite the name, this flag only decides whether the keyboard opens with the dialog;
        // touching outside cancels in either case.
        if (cancelable) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void show() {
        // Example: with default text "ab", the user types "abc" and sends with an accepting
        // validator, so the next show puts "abc" back with the cursor at 3.
        inputEditor.setText(text);
        inputEditor.setSelection(text.length());
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = inputEditor.getText().toString();
            // When canSubmit rejects the text, the dialog stays open and the stored text keeps its
            // previous value.
            if (validator.canSubmit(text)) {
                this.text = validator.transform(text);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public static class Builder {

        private final Context context;
        /**
         * Defaults are an empty title and subtitle (so the subtitle is hidden), plain text input,
         * empty default text, an accept-all validator and no forced keyboard.
         */
        private String title = "";
        private String subTitle = "";
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private String defaultText = "";
        private Validator validator = new Validator();
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setInputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder setDefaultText(String text) {
            this.defaultText = text;
            return this;
        }

        public Builder setValidator(Validator validator) {
            this.validator = validator;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public InputDialog build() {
            return new InputDialog(context, title, subTitle, inputType, defaultText, validator, cancelable);
        }
    }

    public static class Validator {

        public String transform(String source) {
            return source;
        }

        public boolean isInputValid(String value) {
            return true;
        }

        /**
         * canSubmit is checked only when send is pressed, separate from isInputValid, which only
         * toggles the button.
         */
        public boolean canSubmit(String value) {
            return true;
        }
    }
}
