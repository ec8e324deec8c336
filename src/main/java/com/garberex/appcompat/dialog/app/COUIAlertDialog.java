/*
 * Builds an AndroidX alert dialog whose title, buttons, lists, custom view and key handling are
 * all handled by a COUI alert controller rather than by the AppCompat internals. The nested
 * Builder records every setting in a COUIAlertController.AlertBuilder parameter object. Its
 * create() constructs the dialog, applies those parameters to the dialog's controller, and then
 * copies the cancel flag and the cancel, dismiss and key listeners onto the dialog. Because
 * onCreate asks the controller to install its content, the parameters must be applied before the
 * dialog is first shown. Both the dialog and the Builder pick their theme through resolveTheme.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.resources.drawable.R.attr;

/**
 * Alert dialog whose content is built and handled by a COUI alert controller.
 */
public class COUIAlertDialog extends AlertDialog implements DialogInterface {

    /**
     * Field initializers run after the AlertDialog superconstructor, so getContext() and
     * getWindow() here already carry the resolved theme. Every content setter and key event in
     * this class goes through this one controller.
     */
    final AlertControllerBase alertController = new COUIAlertController(getContext(), this, getWindow());

    protected COUIAlertDialog(Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
    }

    /**
     * A value whose top byte is at least 0x01 counts as a real resource ID and is returned
     * unchanged; for example, 0x7f0e0012 has top byte 0x7f. Any other value, including 0, is
     * replaced by the resource ID that the context's theme gives for couiAlertDialogTheme. If that
     * attribute does not resolve, the TypedValue keeps its default resourceId of 0.
     */
    static int resolveTheme(Context context, int themeResId) {
        if (((themeResId >>> 24) & 0xff) >= 0x01) {
            return themeResId;
        } else {
            final TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(attr.couiAlertDialogTheme, outValue, true);
            return outValue.resourceId;
        }

    }

    @Override
    public ListView getListView() {
        // Returns the controller's list view, which is the one the content built by this dialog
        // actually contains.
        return alertController.getListView();
    }

    /**
     * Sets the text and click listener of the given button.
     *
     * @param whichButton The button to define.
     * @param text        The text of the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     */
    public void defineButton(int whichButton, CharSequence text,
            OnClickListener listener) {
        // Only the controller's button state is changed, and the last two arguments are passed as
        // null.
        alertController.setButton(whichButton, text, listener, null, null);
    }

    /**
     * Sets the icon from a theme attribute.
     *
     * @param attrId the theme attribute that is resolved to the icon's resource identifier.
     */
    public void setIconAttr(int attrId) {
        // With resolveRefs set to true, references are followed to the final resource. An
        // attribute missing from the theme leaves resourceId at 0, and that 0 is still passed to
        // setIconId.
        final TypedValue out = new TypedValue();
        getContext().getTheme().resolveAttribute(attrId, out, true);
        alertController.setIconId(out.resourceId);
    }

    /**
     * Set the view to display in the dialog.
     */
    public void setCustomView(View v) {
        alertController.setCustomView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called, so the controller alone builds the window content from
        // whatever parameters create() applied.
        alertController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first, and returning true consumes the event before the
        // dialog's default handling, such as back-press cancel, can run.
        if (alertController.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (alertController.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setCancelable(boolean flag) {
        // The superclass records the flag for its own cancel handling, and the controller receives
        // a copy of the same value.
        super.setCancelable(flag);
        if (alertController instanceof COUIAlertController) {
            ((COUIAlertController) alertController).setCancelable(flag);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // As in the platform dialog, only true also makes the dialog cancelable; false leaves it.
        if (cancel && alertController instanceof COUIAlertController) {
            ((COUIAlertController) alertController).setCancelable(cancel);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title through the superclass and the controller's title view, so
        // the two stay in step.
        super.setTitle(title);
        alertController.setTitle(title);
    }

    public static class Builder extends AlertDialog.Builder {

        /**
         * Every setter of this Builder writes here rather than into the parameters of
         * AlertDialog.Builder, and create() reads only this object.
         */
        private final COUIAlertController.AlertBuilder builder;
        /**
         * Keeps the theme ID as passed in, not the resolved one; create() hands it to the dialog
         * constructor, which resolves it again the same way.
         */
        private final int theme;

        public Builder(Context context) {
            // The theme ID is resolved from the couiAlertDialogTheme attribute up front. Because
            // the result normally has a nonzero top byte, the next constructor's resolveTheme
            // returns it unchanged.
            this(context, resolveTheme(context, 0));
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            // The parameters' context wraps the resolved theme, so getContext() and every ResId
            // setter's getText call use COUI-themed resources.
            builder = new COUIAlertController.AlertBuilder(new ContextThemeWrapper(context,
                    resolveTheme(context, themeResId)));
            this.theme = themeResId;
        }

        public Builder setSingleChoiceAdapter(ListAdapter adapter,
                int checkedItem, final OnClickListener listener) {
            // Sets an adapter rather than an item array; setSingleChoiceList is the array form of
            // the same single-choice setup.
            AlertControllerBase.AlertParams p = builder;
            p.mAdapter = adapter;
            p.mOnClickListener = listener;
            p.mCheckedItem = checkedItem;
            p.mIsSingleChoice = true;
            return this;
        }

        public Builder setMultiChoiceItemsArray(CharSequence[] items, boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mItems = items;
            p.mOnCheckboxClickListener = listener;
            p.mCheckedItems = checkedItems;
            p.mIsMultiChoice = true;
            return this;
        }

        public Builder setCustomView(View view) {
            AlertControllerBase.AlertParams p = builder;
            p.mView = view;
            // Resets the layout resource ID to 0 and turns off spacing, so a view object set here
            // replaces any earlier layout or spacing choice.
            p.mViewLayoutResId = 0;
            p.mViewSpacingSpecified = false;
            return this;
        }

        @Override
        public Context getContext() {
            // Returns the themed wrapper context rather than the context held by the superclass.
            return builder.mContext;
        }

        @Override
        public AlertDialog.Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            // Like the overrides below it, this sends the call to the COUI-named setter that
            // writes into the parameter object. The declared return type is AlertDialog.Builder,
            // but the object returned is still this Builder.
            return setListAdapter(adapter, listener);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View customTitleView) {
            return setCustomTitleView(customTitleView);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return setIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            return setMultiChoiceItemsArray(items, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            return setNegativeButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButtonResId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean cancelable) {
            return setCancelableFlag(cancelable);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
            return setDismissCallback(onDismissListener);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            return setKeyCallback(onKeyListener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            return setPositiveButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButtonResId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                OnClickListener listener) {
            return setSingleChoiceAdapter(adapter, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                OnClickListener listener) {
            return setSingleChoiceList(items, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            return setTitleResId(titleId);
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            return setMessageResId(messageId);
        }

        @Override
        public AlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            // Stored directly, since no COUI-named setter exists for the cancel listener.
            builder.mOnCancelListener = onCancelListener;
            return this;
        }

        @Override
        public AlertDialog.Builder setView(View view) {
            return setCustomView(view);
        }

        public Builder setMessageResId(int messageId) {
            AlertControllerBase.AlertParams p = builder;
            // The text is resolved immediately with the themed context, so the parameters store a
            // CharSequence and not the resource ID.
            p.mMessage = p.mContext.getText(messageId);
            return this;
        }

        public Builder setMessageText(CharSequence message) {
            AlertControllerBase.AlertParams p = builder;
            p.mMessage = message;
            return this;
        }

        public Builder setNegativeButtonResId(int textId,
                OnClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mNegativeButtonText = p.mContext.getText(textId);
            p.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonText(CharSequence text,
                OnClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mNegativeButtonText = text;
            p.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButtonResId(int textId,
                OnClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mPositiveButtonText = p.mContext.getText(textId);
            p.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(CharSequence text,
                OnClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mPositiveButtonText = text;
            p.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setSingleChoiceList(CharSequence[] items,
                int checkedItem, OnClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mItems = items;
            p.mOnClickListener = listener;
            p.mCheckedItem = checkedItem;
            p.mIsSingleChoice = true;
            return this;
        }

        public Builder setTitleResId(int titleId) {
            AlertControllerBase.AlertParams p = builder;
            p.mTitle = p.mContext.getText(titleId);
            return this;
        }

        public Builder setTitleText(CharSequence title) {
            builder.mTitle = title;
            return this;
        }

        @Override
        public COUIAlertDialog create() {
            // The dialog is built from the stored raw theme ID, not from the Builder's resolved
            // one.
            COUIAlertDialog dialog = new COUIAlertDialog(builder.mContext, this.theme);
            // The parameters are applied to the controller before any show(), so onCreate installs
            // populated content.
            builder.apply(dialog.alertController);
            dialog.setCancelable(builder.mCancelable);
            // A cancelable dialog also cancels on touch outside; when the flag is false, only
            // setCancelable(false) is applied.
            if (builder.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // The cancel and dismiss listeners are set even when they are null, while the key
            // listener below is set only when one was given.
            dialog.setOnCancelListener(builder.mOnCancelListener);
            dialog.setOnDismissListener(builder.mOnDismissListener);
            if (builder.mOnKeyListener != null) {
                dialog.setOnKeyListener(builder.mOnKeyListener);
            }
            return dialog;
        }

        /**
         * Sets a plain list adapter without marking single or multiple choice.
         */
        public Builder setListAdapter(ListAdapter adapter, OnClickListener listener) {
            AlertControllerBase.AlertParams p = builder;
            p.mAdapter = adapter;
            p.mOnClickListener = listener;
            return this;
        }

        public Builder setCancelableFlag(boolean cancelable) {
            builder.mCancelable = cancelable;
            return this;
        }

        public Builder setCustomTitleView(View customTitleview) {
            builder.mCustomTitleView = customTitleview;
            return this;
        }

        public Builder setIconDrawable(Drawable icon) {
            builder.mIcon = icon;
            return this;
        }

        public Builder setDismissCallback(
                OnDismissListener onDismissListener) {
            builder.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setKeyCallback(
                DialogInterface.OnKeyListener onKeyListener) {
            builder.mOnKeyListener = onKeyListener;
            return this;
        }
    }
}
