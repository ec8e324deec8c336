/*
 * Runs each adapter type once under Robolectric in a single test and prints what it returns or
 * what its callbacks receive. The steps are the SDK version checks, a two-item grid whose second
 * item is clicked, a gallery scroll, a zoom-window record written to a Parcel and read back, a
 * signature updater wrapped by its R variant, and a window-state observer fed through its R
 * implementation. The steps share only the application context, each prints its own line, and
 * nothing is asserted.
 */
package examples;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.addon.util.OplusSignatureUpdater;
import com.heytap.addon.utils.VersionUtils;
import com.heytap.addon.view.IOplusWindowStateObserver;
import com.heytap.addon.widget.OplusGridView;
import com.heytap.addon.widget.OplusItem;
import com.heytap.addon.widget.OplusResolverGallery;
import com.heytap.addon.zoomwindow.OplusZoomWindowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Example of the com.heytap.addon adapters: uses each once on the running SDK and prints what came
 * back. Run: mvn test -Dtest=AddonExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AddonExample {
    @Test
    public void run() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        System.out.println("SDK " + android.os.Build.VERSION.SDK_INT + ": greaterOrEqualsToR="
                + VersionUtils.greaterOrEqualsToR() + " greaterOrEqualsToQ=" + VersionUtils.greaterOrEqualsToQ());

        OplusGridView grid = new OplusGridView(context);
        OplusItem phone = new OplusItem.Builder(context).setText("Phone")
                .setOnItemClickListener(position -> System.out.println("grid: item " + position + " clicked"))
                .create();
        OplusItem clock = new OplusItem.Builder(context).setText("Clock")
                .setOnItemClickListener(position -> System.out.println("grid: item " + position + " clicked"))
                .create();
        // One row of two items is passed. The click below casts the first child of
        // getOplusGridView to a ViewGroup and clicks that child's child at index 1. It depends on
        // that layout: a different tree gives a ClassCastException or a null child.
        grid.setAppInfo(new OplusItem[][] {{phone, clock}});
        ((ViewGroup) grid.getOplusGridView().getChildAt(0)).getChildAt(1).performClick();

        // The R implementation is constructed directly, with no version check in front of it.
        OplusResolverGallery.OplusResolverGalleryImplR gallery =
                new OplusResolverGallery.OplusResolverGalleryImplR(context);
        // The cast gives the lambda OnGalleryScrollListener as its target type. The listener
        // prints getScrollX of the view it is handed.
        gallery.setOnScrollListener((OplusResolverGallery.OnGalleryScrollListener) view ->
                System.out.println("gallery: scrolled to x=" + view.getScrollX()));
        gallery.scrollTo(120, 0);

        OplusZoomWindowInfo info = new OplusZoomWindowInfo();
        info.zoomRect = new Rect(0, 0, 540, 960);
        info.zoomPkg = "com.example.notes";
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds to the start after writing, so CREATOR reads the fields from the beginning.
        // Without it, reading would begin at the end of the written data.
        parcel.setDataPosition(0);
        OplusZoomWindowInfo read = OplusZoomWindowInfo.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once read. read is a separate object built only from
        // what the parcel held.
        parcel.recycle();
        System.out.println("zoom window from parcel: " + read.zoomPkg + " " + read.zoomRect);

        // mine supplies a fixed one-entry list. The anonymous SignatureUpdaterForR below overrides
        // toString to print whatever its own getSignatures returns while wrapping mine.
        OplusSignatureUpdater mine = new OplusSignatureUpdater() {
            @Override
            protected List<String> getSignatures() {
                return List.of("3082abcd");
            }
        };
        System.out.println("platform updater signatures: " + new OplusSignatureUpdater.SignatureUpdaterForR(mine) {
            @Override
            public String toString() {
                return String.valueOf(getSignatures());
            }
        });

        // The instance initializer runs while this observer is being constructed. It wraps the
        // observer itself in IOplusWindowStateObserverRImpl and calls onWindowStateChange on the
        // wrapper with a Bundle keyed packageName. The override here prints that key if the call
        // reaches it. The observer is never stored.
        new IOplusWindowStateObserver() {
            {
                Bundle change = new Bundle();
                change.putString("packageName", "com.example.notes");
                new IOplusWindowStateObserverRImpl(this).onWindowStateChange(change);
            }

            @Override
            public void onWindowStateChange(Bundle info) {
                System.out.println("window state change: " + info.getString("packageName"));
            }
        };
    }
}
