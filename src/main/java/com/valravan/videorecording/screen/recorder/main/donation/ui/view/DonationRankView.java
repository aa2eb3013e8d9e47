/*
 * Draws a donation leader board from text views built in code: a colored top line above a vertical
 * list of rows. setRankData copies the donors and sorts them by amount, then rebuilds every row
 * and puts the first-ranked donor in the top line. setRunning starts or stops an endless alpha
 * pulse on that top line. setTopDonationAreaVisible hides the top line without affecting the list.
 */
package com.valravan.videorecording.screen.recorder.main.donation.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.donation.model.DonorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The donation leader board: the top donation area (the biggest donor, pulsing while running)
 * over the donors ranked by amount.
 */
public class DonationRankView extends LinearLayout {
    private final TextView topArea;
    private final LinearLayout rows;
    private final ObjectAnimator pulse;

    public DonationRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topArea = new TextView(context);
        topArea.setTextColor(getResources().getColor(R.color.durec_donation_top_color));
        addView(topArea);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        // Fades the top line between full and 40% opacity. With REVERSE mode and INFINITE repeats,
        // each 800 ms half fades out and then back in, until the animation is cancelled.
        pulse = ObjectAnimator.ofFloat(topArea, View.ALPHA, 1f, 0.4f);
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void setTopDonationAreaVisible(boolean visible) {
        topArea.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRankData(List<DonorInfo> donors) {
        // The list is copied so that sorting does not reorder the caller's list.
        List<DonorInfo> ranked = new ArrayList<>(donors);
        // Sorts in descending order of amount. Donors with equal amounts keep their input order,
        // because List.sort is stable.
        ranked.sort((a, b) -> Float.compare(b.getAmount(), a.getAmount()));
        // The old rows are removed first, so each call shows only the new data.
        rows.removeAllViews();
        for (int i = 0; i < ranked.size(); i++) {
            TextView row = new TextView(getContext());
            row.setTextColor(getResources().getColor(R.color.durec_text_color));
            // Ranks start at 1. For example, a donor "Ann" with 5.5 becomes "1. Ann  $5.50".
            row.setText(format(i + 1, ranked.get(i)));
            rows.addView(row);
        }
        // An empty list clears the top line instead of leaving the previous top donor there.
        topArea.setText(ranked.isEmpty() ? "" : format(1, ranked.get(0)));
    }

    private static String format(int rank, DonorInfo donor) {
        // Locale.US keeps the dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%d. %s  $%.2f", rank, donor.getName(), donor.getAmount());
    }

    /** Starts or stops the top donation area's animation. */
    public void setRunning(boolean running) {
        // isStarted stops a running pulse from being restarted, which would make it jump back to
        // full opacity.
        if (running && !pulse.isStarted()) {
            pulse.start();
        } else if (!running) {
            pulse.cancel();
            // cancel leaves the alpha wherever the pulse stopped, so it is reset here to fully
            // opaque.
            topArea.setAlpha(1f);
        }
    }
}
