/*
 * Builds a bottom-sheet dialog that presents a single- or multiple-choice list. Builder inflates
 * the content layout when constructed and stores settings in its own fields, with the
 * AlertDialog.Builder choice, title and cancelable setters routed to them. build() then creates a
 * PanelBottomSheetDialog and wires up the list, toolbar, buttons and adapter. The dialog is stored
 * in a PanelListDialog holder, whose dismiss forwards to it. Until build() runs, dismiss does
 * nothing and getDialog returns null.
 */
package com.garberex.appcompat.dialog.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.COUIPanelPreferenceLinearLayoutManager;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import app.resources.drawable.R;

public class PanelListDialog {

    /**
     * This stays null until Builder.build assigns it.
     */
    private PanelBottomSheetDialog dialog;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder extends AlertDialog.Builder {

        private Context context;
        /**
         * The holder is created once per builder. Each call to build replaces its dialog, so an
         * earlier holder returned from the same builder then points at the newest dialog.
         */
        private PanelListDialog dialogHolder = new PanelListDialog();
        private CharSequence title;
        private CharSequence[] items;
        private CharSequence[] itemSummaries;
        public boolean[] checkedItems;
        /**
         * Holds the initially checked single-choice position, or -1 if none is set.
         */
        public int checkedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public DialogInterface.OnClickListener singleChoiceListener;
        private String positiveButtonText;
        private View.OnClickListener positiveButtonListener;
        private String negativeButtonText;
        private View.OnClickListener negativeButtonListener;
        private String neutralButtonText;
        private View.OnClickListener neutralButtonListener;

        private View contentView;

        /**
         * The last choice setter called wins: applyMultiChoiceItems sets this flag and
         * applySingleChoiceItems clears it.
         */
        private boolean isMultiChoice = false;
        private boolean cancelable;
        private int panelHeight;

        public Builder(Context context) {
            super(context);
            initContentView(context);
        }

        private void initContentView(Context context) {
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            // The content layout is inflated without a parent at construction, and build later
            // installs this same view as the dialog content.
            contentView = inflater.inflate(R.layout.coui_list_bottom_sheet_dialog_layout, null);
        }

        /**
         * Stores the items in this builder's fields through applyMultiChoiceItems, because build
         * reads them from these fields.
         */
        @Override
        public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                final DialogInterface.OnMultiChoiceClickListener listener) {
            applyMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            applySingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            setTitleText(title);
            return this;
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean cancelable) {
            // Kept only in this builder; build passes it to setPanelCancelable.
            this.cancelable = cancelable;
            return this;
        }

        public PanelListDialog build() {
            dialogHolder.dialog = new PanelBottomSheetDialog(context,
                    R.style.DefaultBottomSheetDialog);
            dialogHolder.dialog.setContentView(contentView);
            dialogHolder.dialog.setPanelCancelable(cancelable);
            dialogHolder.dialog.setPanelHeight(panelHeight);
            // These lookups work only after setContentView has installed the inflated layout.
            COUIRecyclerView listView = dialogHolder.dialog.findViewById(R.id.select_dialog_listview);
            LinearLayoutManager manager = new COUIPanelPreferenceLinearLayoutManager(context);
            manager.setOrientation(LinearLayout.VERTICAL);
            listView.setLayoutManager(manager);
            // With no item animator, checking an item does not animate the row change.
            listView.setItemAnimator(null);
            // append title
            COUIToolbar toolbar = dialogHolder.dialog.findViewById(R.id.toolbar);
            toolbar.setTitle(title);
            toolbar.setIsTitleCenterStyle(true);
            ChoiceListAdapter adapter;
            if (isMultiChoice) {
                // Buttons are added only in multi-choice mode, and the list's bottom margin is set
                // to 0 there. Single-choice dialogs ignore the button setters.
                dialogHolder.dialog
                        .setButtons(true, positiveButtonText, positiveButtonListener, negativeButtonText,
                                negativeButtonListener, neutralButtonText, neutralButtonListener);
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) listView.getLayoutParams();
                params.bottomMargin = 0;
                // Multi-choice rows get -1 as the single checked position, and the checkedItems
                // array supplies their states.
                adapter = new ChoiceListAdapter(context, R.layout.coui_select_dialog_multichoice,
                        items,
                        itemSummaries, -1, checkedItems, true);
            } else {
                // For the single choice
                adapter = new ChoiceListAdapter(context, R.layout.coui_select_dialog_singlechoice, items,
                        itemSummaries, checkedItem);
            }
            // INVISIBLE hides the drag handle but keeps its space in the layout.
            dialogHolder.dialog.getDragLayout().getDragView().setVisibility(View.INVISIBLE);
            listView.setAdapter(adapter);
            // The lambda reads isMultiChoice and the listener fields when a choice happens, not
            // when build runs. Changing them on the builder after build therefore changes which
            // callback fires, and a null listener skips the callback.
            adapter.setOnChoiceListener((view, position, selected) -> {
                if (isMultiChoice) {
                    if (multiChoiceListener != null) {
                        // The multi-choice callback's checked flag is true exactly when the
                        // adapter reports selected equal to 2.
                        multiChoiceListener.onClick(dialogHolder.dialog, position, selected == 2);
                    }
                } else {
                    if (singleChoiceListener != null) {
                        singleChoiceListener.onClick(dialogHolder.dialog, position);
                    }
                }
            });
            return dialogHolder;
        }

        /**
         * Returns null until build has been called.
         */
        public Dialog getDialog() {
            return dialogHolder.dialog;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder applyMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                final DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.isMultiChoice = true;
            this.multiChoiceListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, View.OnClickListener listener) {
            this.neutralButtonText = text;
            this.neutralButtonListener = listener;
            return this;
        }

        public Builder applySingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            this.items = items;
            this.singleChoiceListener = listener;
            this.checkedItem = checkedItem;
            this.isMultiChoice = false;
            return this;
        }

        public Builder setItemSummaries(CharSequence[] itemSummaries) {
            this.itemSummaries = itemSummaries;
            return this;
        }

        public Builder setTitleText(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
