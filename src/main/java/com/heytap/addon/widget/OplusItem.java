/*
 * Wraps either an R-era com.oplus item or a Q-era ColorItem. Every accessor routes by SDK level to
 * the matching one. Builder follows the same pattern: it holds one platform builder, forwards each
 * setter to it and wraps the result of create. OnItemClickListener is the addon click callback.
 * Its nested Q and R classes implement both it and the platform listener, so the platform can call
 * back into client code.
 */
package com.heytap.addon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.color.widget.ColorItem;
import com.heytap.addon.utils.VersionUtils;

public class OplusItem {
    public OplusItem(com.oplus.widget.OplusItem item){
        this.mOplusItem = item;
    }

    public OplusItem(ColorItem item){
        this.mColorItem = item;
    }

    /**
     * Each constructor sets only one of these two fields. Accessors choose by SDK rather than by
     * which field is set, so an item wrapped from the other platform's type dereferences null.
     */
    private com.oplus.widget.OplusItem mOplusItem;

    private ColorItem mColorItem;

    public interface OnItemClickListener {
        public void OnMenuItemClick(int position);

        /**
         * The Q platform calls OnColorMenuItemClick, which forwards to the wrapped listener. Its
         * own OnMenuItemClick routes through that same method, so both entry points reach the
         * client.
         */
        class OnItemClickListenerQ implements ColorItem.OnItemClickListener,OnItemClickListener {
            private OnItemClickListener mOnItemClickListener;

            public OnItemClickListenerQ(OnItemClickListener onItemClickListener) {
                mOnItemClickListener = onItemClickListener;
            }

            @Override
            public void OnColorMenuItemClick(int position) {
                mOnItemClickListener.OnMenuItemClick(position);
            }

            @Override
            public void OnMenuItemClick(int position) {
                OnColorMenuItemClick(position);
            }
        }

        /**
         * The R platform listener declares OnMenuItemClick, matching the addon method, so this
         * single override satisfies both interfaces.
         */
        class OnItemClickListenerR implements com.oplus.widget.OplusItem.OnItemClickListener,OnItemClickListener {
            private OnItemClickListener mOnItemClickListener;
            public OnItemClickListenerR(OnItemClickListener onItemClickListener) {
                mOnItemClickListener = onItemClickListener;
            }

            @Override
            public void OnMenuItemClick(int position) {
                mOnItemClickListener.OnMenuItemClick(position);
            }
        }
    }

    public static class Builder{
        private ColorItem.Builder mColorItemBuilder;

        private com.oplus.widget.OplusItem.Builder mOplusItemBuilder;
        public Builder(Context context){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder = new com.oplus.widget.OplusItem.Builder(context);
            }else{
                mColorItemBuilder = new ColorItem.Builder(context);
            }
        }

        /**
         * Wraps an existing platform builder. The setters and create still branch on SDK level, so
         * this only works when the builder matches the running platform.
         */
        public Builder(com.oplus.widget.OplusItem.Builder builder){
            this.mOplusItemBuilder = builder;
        }

        public Builder(ColorItem.Builder  builder){
            this.mColorItemBuilder = builder;
        }

        public OplusItem create(){
            if(VersionUtils.greaterOrEqualsToR()){
                return new OplusItem(mOplusItemBuilder.create());
            }else{
                return new OplusItem(mColorItemBuilder.create());
            }
        }

        public Builder setBackgroud(Drawable back){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setBackgroud(back);
            }else{
                mColorItemBuilder.setBackgroud(back);
            }
            return  this;
        }

        public Builder setIcon(Drawable icon){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setIcon(icon);
            }else{
                mColorItemBuilder.setIcon(icon);
            }
            return  this;
        }

        /**
         * A new adapter wraps the listener on each call. getOnItemClickListener later returns that
         * adapter, not the listener passed in here.
         */
        public Builder setOnItemClickListener(OnItemClickListener listener){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setOnItemClickListener(new OnItemClickListener.OnItemClickListenerR(listener));
            }else{
                mColorItemBuilder.setOnItemClickListener(new OnItemClickListener.OnItemClickListenerQ(listener));
            }
            return  this;
        }

        public Builder setText(String text){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setText(text);
            }else{
                mColorItemBuilder.setText(text);
            }
            return  this;
        }

        public Builder setBackgroud(int backResId){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setBackgroud(backResId);
            }else{
                mColorItemBuilder.setBackgroud(backResId);
            }
            return  this;
        }

        public Builder setIcon(int iconResId){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setIcon(iconResId);
            }else{
                mColorItemBuilder.setIcon(iconResId);
            }
            return  this;
        }

        public Builder setText(int textResId){
            if(VersionUtils.greaterOrEqualsToR()){
                mOplusItemBuilder.setText(textResId);
            }else{
                mColorItemBuilder.setText(textResId);
            }
            return  this;
        }

    }

    /**
     * On R this reads from mOplusItem, on earlier releases from mColorItem.
     */
    public String getText(){
        if(VersionUtils.greaterOrEqualsToR()){
            return  mOplusItem.getText();
        }else{
            return mColorItem.getText();
        }
    }

    public Drawable getIcon(){
        if(VersionUtils.greaterOrEqualsToR()){
            return  mOplusItem.getIcon();
        }else{
            return mColorItem.getIcon();
        }
    }

    public OnItemClickListener getOnItemClickListener(){
        if(VersionUtils.greaterOrEqualsToR()){
            // The cast holds for listeners registered through Builder, which always installs
            // OnItemClickListenerR on this path. A listener set on the platform item by other
            // means throws ClassCastException here.
            return  (OnItemClickListener.OnItemClickListenerR) mOplusItem.getOnItemClickListener();
        }else{
            return  (OnItemClickListener.OnItemClickListenerQ) mColorItem.getOnItemClickListener();
        }
    }

    public void setIcon(Drawable icon){
        if(VersionUtils.greaterOrEqualsToR()){
            mOplusItem.setIcon(icon);
        }else{
            mColorItem.setIcon(icon);
        }
    }

    /**
     * Null unless this item was built on R; getColorItem below is null in the opposite case.
     */
    public com.oplus.widget.OplusItem getOplusItem(){
        return mOplusItem;
    }

    public ColorItem getColorItem(){
        return mColorItem;
    }
}
