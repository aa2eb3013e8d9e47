/*
 * A reusable empty-state panel with an icon, a message and an action button. Each constructor
 * inflates a fixed layout into this ConstraintLayout and caches the three child views, so the
 * setters can be called at any time after construction. The context passed in is kept so that
 * setMessage(int) can resolve string resources.
 */
package com.valravan.videorecording.screenrecorder.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

public class NoPermissionView extends ConstraintLayout {

    private ImageView iconView;
    private TextView messageView;
    private TextView functionButton;
    private Context context;

    public NoPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NoPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoPermissionView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * All three constructors call this, whichever attributes and style they receive.
     */
    private void initView(Context context){
        this.context = context;
        // Passing this as the root attaches the inflated views as children of this layout rather
        // than returning a separate tree.
        inflate(context, R.layout.durec_no_permission_view,this);
        iconView = findViewById(R.id.no_permission_icon);
        messageView = findViewById(R.id.no_permission_message);
        functionButton = findViewById(R.id.no_permission_function_btn);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setMessage(int resId) {
        // The id is resolved with the constructor's context, then passed to the String overload.
        setMessage(context.getString(resId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        // The listener replaces any earlier one on the button.
        functionButton.setOnClickListener(listener);
    }
}
