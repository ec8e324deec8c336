// Stand-in for the ROM's OplusItem (from R on): one grid item with text, icon, background and click listener.
package com.oplus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class OplusItem {
    private String mText;
    private Drawable mIcon;
    private Drawable mBackground;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void OnMenuItemClick(int position);
    }

    public String getText() {
        return mText;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    Drawable getBackground() {
        return mBackground;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mListener;
    }

    public static class Builder {
        private final Context mContext;
        private final OplusItem mItem = new OplusItem();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setBackgroud(Drawable back) {
            mItem.mBackground = back;
            return this;
        }

        public Builder setBackgroud(int backResId) {
            return setBackgroud(mContext.getDrawable(backResId));
        }

        public Builder setIcon(Drawable icon) {
            mItem.mIcon = icon;
            return this;
        }

        public Builder setIcon(int iconResId) {
            return setIcon(mContext.getDrawable(iconResId));
        }

        public Builder setText(String text) {
            mItem.mText = text;
            return this;
        }

        public Builder setText(int textResId) {
            return setText(mContext.getString(textResId));
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mItem.mListener = listener;
            return this;
        }

        public OplusItem create() {
            return mItem;
        }
    }
}
