/*
 * LinearLayout holding a single brand logo image that opens the info dialog when tapped. Both
 * constructors call init, which builds the image view in code and adds it at wrap-content size.
 */
package com.obrario.views.info;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrario.internal.ResourceUtils;

public class AppKitLogo extends LinearLayout {

    public AppKitLogo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppKitLogo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Icon
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setAdjustViewBounds(true);
        // The drawable is resolved by name at runtime through ResourceUtils rather than through a
        // generated resource constant.
        ivIcon.setImageResource(ResourceUtils.getDrawableRes(getContext(), "smax_all_ic_brand_small_logo"));
        ivIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInfo();
            }
        });
        addView(ivIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each tap builds and shows a new dialog from this view's context, so repeated taps can stack
     * several dialogs.
     */
    private void showDialogInfo() {
        new AppKitInfoDialog(getContext()).show();
    }
}
