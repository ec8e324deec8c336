// Stand-in for the ROM's ColorItem (before R): one grid item with text, icon, background and click listener.
package com.color.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ColorItem {
    private String mText;
    private Drawable mIcon;
    private Drawable mBackground;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void OnColorMenuItemClick(int position);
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
        private final ColorItem mItem = new ColorItem();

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

        public ColorItem create() {
            return mItem;
        }
    }
}
