/*
 * Carries a zoom window's state (its rectangle, rotation, visibility, the locked and zoomed
 * packages with their user ids, and input and exit details) as a Parcelable, and can be built from
 * two other info types. writeToParcel and the Parcel constructor must handle fields in the same
 * order, and CREATOR ties that constructor to unmarshalling.
 */
package com.heytap.addon.zoomwindow;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.color.zoomwindow.ColorZoomWindowInfo;

public class OplusZoomWindowInfo implements Parcelable {
    public Rect zoomRect;
    public int rotation;
    public boolean windowShown;
    public String lockPkg;
    public String zoomPkg;
    public int lockUserId;
    public int zoomUserId;
    public boolean inputShow;
    @TargetApi(Build.VERSION_CODES.R)
    public String cpnName;
    @TargetApi(Build.VERSION_CODES.R)
    public int lastExitMethod;
    @TargetApi(Build.VERSION_CODES.R)
    public int inputMethodType;
    @TargetApi(Build.VERSION_CODES.R)
    public Bundle extension;

    public OplusZoomWindowInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other or every later field is misread. Booleans arrive as a byte, where any
     * nonzero value means true.
     */
    protected OplusZoomWindowInfo(Parcel in) {
        zoomRect = in.readParcelable(Rect.class.getClassLoader());
        rotation = in.readInt();
        windowShown = in.readByte() != 0;
        lockPkg = in.readString();
        zoomPkg = in.readString();
        lockUserId = in.readInt();
        zoomUserId = in.readInt();
        inputShow = in.readByte() != 0;
        // The four R-targeted fields are always read here, matching writeToParcel, which always
        // writes them.
        cpnName = in.readString();
        lastExitMethod = in.readInt();
        inputMethodType = in.readInt();
        extension = in.readBundle();
    }

    public static final Creator<OplusZoomWindowInfo> CREATOR = new Creator<OplusZoomWindowInfo>() {
        @Override
        public OplusZoomWindowInfo createFromParcel(Parcel in) {
            return new OplusZoomWindowInfo(in);
        }

        @Override
        public OplusZoomWindowInfo[] newArray(int size) {
            return new OplusZoomWindowInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(zoomRect, flags);
        parcel.writeInt(rotation);
        // Stores the boolean as byte 1 or 0, which the reading constructor turns back into true or
        // false.
        parcel.writeByte((byte) (windowShown ? 1 : 0));
        parcel.writeString(lockPkg);
        parcel.writeString(zoomPkg);
        parcel.writeInt(lockUserId);
        parcel.writeInt(zoomUserId);
        parcel.writeByte((byte) (inputShow ? 1 : 0));
        parcel.writeString(cpnName);
        parcel.writeInt(lastExitMethod);
        parcel.writeInt(inputMethodType);
        parcel.writeBundle(extension);
    }

    /**
     * Copies each field by assignment, so zoomRect and extension refer to the same Rect and Bundle
     * objects as the source.
     */
    public OplusZoomWindowInfo(com.oplus.zoomwindow.OplusZoomWindowInfo info) {
        zoomRect = info.zoomRect;
        rotation = info.rotation;
        windowShown = info.windowShown;
        lockPkg = info.lockPkg;
        zoomPkg = info.zoomPkg;
        lockUserId = info.lockUserId;
        zoomUserId = info.zoomUserId;
        inputShow = info.inputShow;
        cpnName = info.cpnName;
        lastExitMethod = info.lastExitMethod;
        inputMethodType = info.inputMethodType;
        extension = info.extension;
    }

    /**
     * Copies only eight fields, so cpnName and extension stay null and lastExitMethod and
     * inputMethodType stay 0.
     */
    public OplusZoomWindowInfo(ColorZoomWindowInfo info) {
        zoomRect = info.zoomRect;
        rotation = info.rotation;
        windowShown = info.windowShown;
        lockPkg = info.lockPkg;
        zoomPkg = info.zoomPkg;
        lockUserId = info.lockUserId;
        zoomUserId = info.zoomUserId;
        inputShow = info.inputShow;
    }
}
