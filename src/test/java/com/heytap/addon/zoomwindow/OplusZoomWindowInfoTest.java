/*
 * Writes an OplusZoomWindowInfo with every field set into a Parcel, reads it back through CREATOR
 * and checks each field. This only passes if the reader takes the fields in the order
 * writeToParcel wrote them.
 */
package com.heytap.addon.zoomwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OplusZoomWindowInfoTest {
    @Test
    public void parcelRoundTripKeepsEveryField() {
        // Each int and string differs from the others and from its default, so a skipped or
        // swapped one fails an assert.
        OplusZoomWindowInfo info = new OplusZoomWindowInfo();
        info.zoomRect = new Rect(1, 2, 300, 400);
        info.rotation = 3;
        info.windowShown = true;
        info.lockPkg = "com.example.lock";
        info.zoomPkg = "com.example.zoom";
        info.lockUserId = 10;
        info.zoomUserId = 11;
        info.inputShow = true;
        info.cpnName = "com.example.zoom/.Main";
        info.lastExitMethod = 2;
        info.inputMethodType = 1;
        info.extension = new Bundle();
        info.extension.putString("k", "v");

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds to the start; reading on from where writing stopped would find nothing.
        parcel.setDataPosition(0);
        OplusZoomWindowInfo read = OplusZoomWindowInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(new Rect(1, 2, 300, 400), read.zoomRect);
        assertEquals(3, read.rotation);
        assertTrue(read.windowShown && read.inputShow);
        assertEquals("com.example.lock", read.lockPkg);
        assertEquals("com.example.zoom", read.zoomPkg);
        assertEquals(10, read.lockUserId);
        assertEquals(11, read.zoomUserId);
        assertEquals("com.example.zoom/.Main", read.cpnName);
        assertEquals(2, read.lastExitMethod);
        assertEquals(1, read.inputMethodType);
        // Bundle has no value equality, so its content is checked by key.
        assertEquals("v", read.extension.getString("k"));
    }
}
