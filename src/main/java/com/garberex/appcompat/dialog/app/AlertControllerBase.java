/*
 * Setters only store values; title and message also update the views once mRoot exists.
 * installContent reads all stored state once to build the view tree, so other fields changed
 * afterwards do not appear. AlertParams.apply feeds a Builder's values through these setters and
 * may build the ListView, which installContent then puts in place of the message area. Button
 * clicks always end by dismissing the dialog, and key events reach the message scroll view only
 * while a message is shown.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.NestedScrollView;
import app.resources.drawable.R;

/**
 * Fills the alert layout of the dialog theme (title, message, custom view or list, and the
 * positive, negative and neutral buttons) and runs its clicks.
 */
public class AlertControllerBase {

    protected final Context mContext;
    protected final AppCompatDialog mDialog;
    protected final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mCustomTitleView;
    private View mView;
    private Drawable mIcon;
    private int mIconId;
    /**
     * Package-private so AlertParams.createListView can set it; installContent places it only when
     * there is no message.
     */
    ListView mListView;

    /**
     * Button texts, listeners, messages and icons by slot: 0 positive, 1 negative, 2 neutral.
     */
    private final CharSequence[] mButtonText = new CharSequence[3];
    /**
     * Indexed by slot(); a later setButton for the same button overwrites all four entries.
     */
    private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
    private final Message[] mButtonMessage = new Message[3];
    private final Drawable[] mButtonIcon = new Drawable[3];

    /**
     * Kept only while a message is shown; null turns off key handling and the no-buttons spacer.
     */
    private NestedScrollView mScrollView;
    /**
     * Null until installContent; setTitle and setMessage use it to tell stored state from live
     * views.
     */
    private View mRoot;

    public AlertControllerBase(Context context, AppCompatDialog dialog, Window window) {
        mContext = context;
        mDialog = dialog;
        mWindow = window;
    }

    /**
     * Maps BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3) to slots 0, 1, 2.
     */
    private static int slot(int whichButton) {
        // Example: BUTTON_NEGATIVE is -2, so -1 - (-2) = 1. Any other value gives an index outside
        // 0 to 2, and setButton then throws ArrayIndexOutOfBoundsException.
        return -1 - whichButton;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        // Before installContent only the field is stored; installContent applies it later.
        if (mRoot != null) {
            ((TextView) mRoot.findViewById(R.id.alertTitle)).setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mRoot != null) {
            ((TextView) mRoot.findViewById(android.R.id.message)).setText(message);
        }
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setCustomView(View view) {
        mView = view;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        // Icon drawable and icon id exclude each other; installContent tries mIcon first, then
        // mIconId.
        mIconId = 0;
    }

    public void setIconId(int resId) {
        mIcon = null;
        mIconId = resId;
    }

    /**
     * A click calls the listener, or sends a copy of the message when there is no listener, and
     * then dismisses the dialog.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
            Message msg, Drawable icon) {
        int index = slot(whichButton);
        mButtonText[index] = text;
        mButtonListener[index] = listener;
        mButtonMessage[index] = msg;
        mButtonIcon[index] = icon;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Inflates the alert layout named by the theme's alertDialogStyle and shows only the parts
     * that have content.
     */
    public void installContent() {
        // The layout id comes from the AlertDialog attributes of the theme's alertDialogStyle; the
        // array is recycled at once because only this id is needed.
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.AlertDialog,
                R.attr.alertDialogStyle, 0);
        int layout = a.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        a.recycle();
        View root = LayoutInflater.from(mContext).inflate(layout, null);
        mRoot = root;
        mDialog.setContentView(root);

        ViewGroup topPanel = root.findViewById(R.id.topPanel);
        // A custom title counts as a title even when mTitle is empty, which also decides the
        // message spacer below.
        boolean hasTitle = mCustomTitleView != null || !TextUtils.isEmpty(mTitle);
        // The custom title replaces title_template and goes in at index 0 so it sits above the
        // rest of the top panel; no icon is set in this case.
        if (mCustomTitleView != null) {
            root.findViewById(R.id.title_template).setVisibility(View.GONE);
            topPanel.addView(mCustomTitleView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (hasTitle) {
            ((TextView) root.findViewById(R.id.alertTitle)).setText(mTitle);
            ImageView iconView = root.findViewById(android.R.id.icon);
            if (mIcon != null) {
                iconView.setImageDrawable(mIcon);
            } else if (mIconId != 0) {
                iconView.setImageResource(mIconId);
            } else {
                iconView.setVisibility(View.GONE);
            }
        } else {
            topPanel.setVisibility(View.GONE);
        }

        ViewGroup contentPanel = root.findViewById(R.id.contentPanel);
        mScrollView = root.findViewById(R.id.scrollView);
        // Any non-null message, even an empty one, takes this branch, and a message keeps any list
        // out of the dialog.
        if (mMessage != null) {
            ((TextView) root.findViewById(android.R.id.message)).setText(mMessage);
            // The spacer stands in for the top padding only when there is no title.
            root.findViewById(R.id.textSpacerNoTitle).setVisibility(hasTitle ? View.GONE : View.VISIBLE);
        } else {
            if (mListView != null) {
                // The list takes the scroll view's place inside contentPanel.
                contentPanel.removeView(mScrollView);
                contentPanel.addView(mListView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
            // From here on onKeyDown and onKeyUp return false, and textSpacerNoButtons stays
            // hidden.
            mScrollView = null;
        }

        View customPanel = root.findViewById(R.id.customPanel);
        if (mView != null) {
            ((FrameLayout) root.findViewById(R.id.custom)).addView(mView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }

        // button1, button2 and button3 line up with slots 0, 1 and 2: positive, negative, neutral.
        int[] buttonIds = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
        boolean hasButtons = false;
        for (int i = 0; i < buttonIds.length; i++) {
            Button button = root.findViewById(buttonIds[i]);
            // A null or empty text hides the button; its listener and message are then never used.
            if (TextUtils.isEmpty(mButtonText[i])) {
                button.setVisibility(View.GONE);
                continue;
            }
            hasButtons = true;
            button.setText(mButtonText[i]);
            button.setCompoundDrawablesWithIntrinsicBounds(mButtonIcon[i], null, null, null);
            // Copied into a final local so the click lambda can capture it.
            final int index = i;
            button.setOnClickListener(v -> {
                if (mButtonListener[index] != null) {
                    // -1 - index reverses slot(), so the listener receives BUTTON_POSITIVE,
                    // BUTTON_NEGATIVE or BUTTON_NEUTRAL.
                    mButtonListener[index].onClick(mDialog, -1 - index);
                } else if (mButtonMessage[index] != null) {
                    // A fresh copy is sent each time, so the stored message stays unsent and
                    // reusable.
                    Message.obtain(mButtonMessage[index]).sendToTarget();
                }
                // Runs after every click, with or without a listener or message.
                mDialog.dismiss();
            });
        }
        if (!hasButtons) {
            root.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
            if (mScrollView != null) {
                // Added bottom spacing only when the message scroll view is part of the dialog.
                root.findViewById(R.id.textSpacerNoButtons).setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets arrow keys scroll a long message; true only when the scroll view used the event.
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    /**
     * What a Builder collects; apply() hands it to the controller of the dialog being created.
     */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public Drawable mIcon;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;

        public AlertParams(Context context) {
            mContext = context;
        }

        public void apply(AlertControllerBase dialog) {
            // A custom title takes over; mTitle and mIcon are then not passed on.
            if (mCustomTitleView != null) {
                dialog.setCustomTitle(mCustomTitleView);
            } else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }
                if (mIcon != null) {
                    dialog.setIcon(mIcon);
                }
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // Only text and listener are passed; the message and icon slots stay null.
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null, null);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null, null);
            }
            // Either items or an adapter builds a list; a given adapter is used instead of the
            // items.
            if (mItems != null || mAdapter != null) {
                createListView(dialog);
            }
            if (mView != null) {
                dialog.setCustomView(mView);
            }
        }

        /**
         * Single choice keeps the dialog open on a click; a plain list closes it. Multi choice
         * writes each change back into mCheckedItems.
         */
        private void createListView(final AlertControllerBase dialog) {
            final ListView listView = new ListView(mContext);
            ListAdapter adapter = mAdapter;
            if (adapter == null) {
                // Multi choice wins when both choice flags are set.
                int itemLayout = mIsMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                        : mIsSingleChoice ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1;
                adapter = new ArrayAdapter<>(mContext, itemLayout, android.R.id.text1, mItems);
            }
            listView.setAdapter(adapter);
            if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Restores the starting checks; a null mCheckedItems starts with nothing checked.
                for (int i = 0; mCheckedItems != null && i < mCheckedItems.length; i++) {
                    listView.setItemChecked(i, mCheckedItems[i]);
                }
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    // ListView has already toggled this position before calling the listener, so
                    // this is the new state.
                    boolean checked = listView.isItemChecked(position);
                    if (mCheckedItems != null) {
                        // Position indexes mCheckedItems directly, so the array must cover every
                        // item the list can show.
                        mCheckedItems[position] = checked;
                    }
                    if (mOnCheckboxClickListener != null) {
                        mOnCheckboxClickListener.onClick(dialog.mDialog, position, checked);
                    }
                });
            } else {
                if (mIsSingleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // The default -1 leaves no row checked.
                    if (mCheckedItem > -1) {
                        listView.setItemChecked(mCheckedItem, true);
                    }
                }
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog.mDialog, position);
                    }
                    // A single-choice list stays open so the user can still change the choice; a
                    // plain list closes after its callback.
                    if (!mIsSingleChoice) {
                        dialog.mDialog.dismiss();
                    }
                });
            }
            // Must happen before installContent, which places the list and makes it available
            // through getListView.
            dialog.mListView = listView;
        }
    }
}
