/*
 * Full-screen dialog that shows an info layout looked up by name and closes either from its close
 * button or from a touch that starts outside the info panel. onCreate inflates the layout, then
 * initViews wires the close button and keeps the panel view that dispatchTouchEvent uses for
 * hit-testing.
 */
package com.obrario.views.info;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.obrario.internal.ResourceUtils;

public class AppKitInfoDialog extends AlertDialog {

    private View layoutInfo;

    AppKitInfoDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent so only the layout's own views show over the
        // fullscreen theme.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(), "smax_dialog_info"));

        initViews();
    }

    private void initViews() {
        View btClose = findViewById(ResourceUtils.getIdRes(getContext(), "appkit_info_bt_close"));
        final View.OnClickListener dismissClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        btClose.setOnClickListener(dismissClickHandler);

        layoutInfo = findViewById(ResourceUtils.getIdRes(getContext(), "appkit_info_layout"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked: raw screen coordinates are compared
        // with the panel's on-screen rectangle, and the event is still passed on after dismiss.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect viewRect = new Rect();
            layoutInfo.getGlobalVisibleRect(viewRect);
            if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                dismiss();
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
