package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.manager.YoutubeLiveInfoManager;
import com.valravan.videorecording.screen.recorder.main.settings.dialog.RankRangeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The donation ranking periods: 1 day (this stream), 7 days and 30 days, with their labels.
 */
public class RankRangeFormatter {
    private static final int[] DAYS = {1, 7, 30};
    private static final int[] LABELS = {
            R.string.durec_live_tools_rank_range_by_single_stream,
            R.string.durec_live_tools_rank_range_by_week,
            R.string.durec_live_tools_rank_range_by_month};

    /** The label of a period; any other number of days counts as the single stream. */
    public static String getRangeText(Context context, int days) {
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i] == days) {
                return context.getString(LABELS[i]);
            }
        }
        return context.getString(LABELS[0]);
    }

    public static List<RankRangeDialog.Item> getRangeItems(Context context) {
        List<RankRangeDialog.Item> items = new ArrayList<>();
        for (int label : LABELS) {
            items.add(new RankRangeDialog.Item(context.getString(label)));
        }
        return items;
    }

    /** Stores the single stream period when the stored one is none of the three. */
    public static void updateRange(Context context, int days) {
        for (int d : DAYS) {
            if (d == days) {
                return;
            }
        }
        YoutubeLiveInfoManager.getInstance().setRankRangeDays(DAYS[0]);
    }
}
