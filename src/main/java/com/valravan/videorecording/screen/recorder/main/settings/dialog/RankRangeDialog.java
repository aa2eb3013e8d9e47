/*
 * Builds a dialog that lists ranking periods as single-choice rows. The builder collects the
 * items, the text of the row to pre-check, a title and a click listener. create puts the items
 * into an ArrayAdapter, checks the matching row and wraps the list in a BaseDialog. A click on a
 * row closes the dialog and then passes the adapter, the row view and the item to the listener.
 */
package com.valravan.videorecording.screen.recorder.main.settings.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;

import java.util.List;

/**
 * A single-choice list of ranking periods; a click hands the item on and closes the dialog.
 */
public class RankRangeDialog {

    /**
     * toString returns the text because ArrayAdapter shows each item's toString as the row label.
     */
    public static class Item {
        public final String text;

        public Item(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayAdapter<Item> adapter, View view, Item item);
    }

    public static class Builder {
        private List<Item> items;
        private String selected;
        private String title;
        private OnItemClickListener listener;

        public Builder setItems(List<Item> items) {
            this.items = items;
            return this;
        }

        /**
         * The row is matched by text, not by position, so text that equals no item leaves every
         * row unchecked.
         */
        public Builder setSelectedItem(String text) {
            this.selected = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * create needs setItems to have been called first, because both the adapter and the loop
         * read the items.
         */
        public BaseDialog create(Context context) {
            View content = LayoutInflater.from(context).inflate(R.layout.durec_rank_range_dialog, null);
            ListView list = content.findViewById(R.id.durec_rank_range_list);
            ArrayAdapter<Item> adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_single_choice, items);
            list.setAdapter(adapter);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Every item whose text matches is checked. In single-choice mode each check clears
            // the earlier one, so only the last match stays checked.
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).text, selected)) {
                    list.setItemChecked(i, true);
                }
            }
            BaseDialog dialog = new BaseDialog.Builder(context).setTitle(title).setView(content).create();
            list.setOnItemClickListener((parent, view, position, id) -> {
                // The dismiss happens before the listener runs, so the dialog is already closing
                // by the time the listener gets the item.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(adapter, view, adapter.getItem(position));
                }
            });
            return dialog;
        }
    }
}
