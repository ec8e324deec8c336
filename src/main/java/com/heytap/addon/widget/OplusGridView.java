/*
 * A View shell that owns one platform grid, chosen at construction by SDK level. On R and later it
 * creates the com.oplus grid; on earlier releases it creates ColorGridView, and the other field
 * stays null. setAppInfo converts a two-dimensional array of addon items into the matching
 * platform item array and hands it to that grid.
 */
package com.heytap.addon.widget;

import android.content.Context;
import android.view.View;

import com.color.widget.ColorGridView;
import com.color.widget.ColorItem;
import com.heytap.addon.utils.VersionUtils;

public class OplusGridView  extends View{
    public OplusGridView(Context context){
        super(context);
        if (VersionUtils.greaterOrEqualsToR()) {
            oplusGridView = new com.oplus.widget.OplusGridView(context);
        } else {
            colorGridView = new ColorGridView(context);
        }
    }

    public static int COLUMN_SIZE;

    static {
        if(VersionUtils.greaterOrEqualsToR()){
            // Both branches assign 4, so the column size does not vary with platform.
            COLUMN_SIZE = 4;
        }else {
            COLUMN_SIZE = 4;
        }
    }

    private ColorGridView colorGridView;

    private com.oplus.widget.OplusGridView oplusGridView;

    public com.oplus.widget.OplusGridView getOplusGridView(){
        return oplusGridView;
    }

    public ColorGridView getColorGridView(){
        return colorGridView;
    }

    public void setAppInfo(OplusItem[][] appInfo) {
        // Rows may differ in length: each output row is sized from its own input row, so a 2x3
        // input gives rows of 2 and 3 entries.
        int row = appInfo.length;
        if(VersionUtils.greaterOrEqualsToR()){
            com.oplus.widget.OplusItem[][] oplusItems = new com.oplus.widget.OplusItem[row][];
            for (int i =0; i < row; i++) {
                oplusItems[i] = new com.oplus.widget.OplusItem[appInfo[i].length];
                for (int j =0; j < appInfo[i].length; j++) {
                    // Each item must have been created on this same platform path, or getOplusItem
                    // returns null and a null entry goes into the grid.
                    oplusItems[i][j] = appInfo[i][j].getOplusItem();
                }
            }
            oplusGridView.setAppInfo(oplusItems);
        }else {
            ColorItem[][] colorItems = new ColorItem[row][];
            for (int i = 0; i < row; i++) {
                colorItems[i] = new ColorItem[appInfo[i].length];
                for (int j = 0; j < appInfo[i].length; j++) {
                    colorItems[i][j] = appInfo[i][j].getColorItem();
                }
            }
            colorGridView.setAppInfo(colorItems);
        }
    }
}
