/*
 * Exercises the widget adapters under Robolectric. At the running SDK an OplusGridView is backed
 * by the Oplus platform grid and has no Color grid. With SDK_INT forced to Q it is the other way
 * round, and items carry a Color item. In both cases, clicking the second item of a one-row grid
 * reaches the item's listener with 1. Each resolver gallery adapter passes scrolls to its listener
 * until the listener is set to null.
 */
package com.heytap.addon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.AbsSpinner;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OplusWidgetTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Every item's listener appends to this list, so it records the position each click reports.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private OplusItem item(String text) {
        return new OplusItem.Builder(context).setText(text).setIcon(new ColorDrawable(0xff336699))
                .setOnItemClickListener(clicks::add).create();
    }

    /**
     * Relies on the platform grid holding each row as a child ViewGroup: child 0 is the single
     * row, and its child 1 is the Clock item.
     */
    private void clickSecondItem(OplusGridView grid, ViewGroup platformGrid) {
        grid.setAppInfo(new OplusItem[][] {{item("Phone"), item("Clock")}});
        ((ViewGroup) platformGrid.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void gridItemClickReachesListener() {
        OplusGridView grid = new OplusGridView(context);
        assertNull(grid.getColorGridView());
        OplusItem item = item("Phone");
        assertEquals("Phone", item.getText());
        assertNotNull(item.getOnItemClickListener());
        clickSecondItem(grid, grid.getOplusGridView());
        // The second item reports 1, a zero-based position.
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void beforeRTheColorGridAndItemsAreUsed() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            OplusGridView grid = new OplusGridView(context);
            assertNull(grid.getOplusGridView());
            OplusItem item = item("Notes");
            assertNotNull(item.getColorItem());
            assertEquals("Notes", item.getText());
            clickSecondItem(grid, grid.getColorGridView());
            assertEquals(List.of(1), clicks);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void galleryScrollReachesListenerUntilCleared() {
        for (AbsSpinner gallery : new AbsSpinner[] {new OplusResolverGallery.OplusResolverGalleryImplR(context),
                new OplusResolverGallery.OplusResolverGalleryImplQ(context)}) {
            List<AbsSpinner> scrolled = new ArrayList<>();
            ((OplusResolverGallery) gallery).setOnScrollListener(scrolled::add);
            // scrollTo changes the scroll offset, which runs onScrollChanged and so the listener.
            gallery.scrollTo(40, 0);
            ((OplusResolverGallery) gallery).setOnScrollListener(null);
            gallery.scrollTo(80, 0);
            // The scroll after clearing reports nothing, so exactly one entry, the gallery itself,
            // is expected.
            assertEquals(List.of(gallery), scrolled);
        }
    }
}
