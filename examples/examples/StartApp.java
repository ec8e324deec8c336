package examples;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: starts the app in its host, Robolectric, as Android does. It resolves the
 * launcher activity from the manifest (or starts -Dstart.activity=CLASS), lets the main looper run,
 * follows each activity the app starts, then writes a PNG of the top window (-Dstart.png, default
 * target/start.png) and prints the texts on screen. -Dstart.props=key=value,... sets device system
 * properties first. It drives nothing and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // An unset property splits to one empty string, which has no "=" and is skipped. Only the
        // first "=" splits a pair, so values may contain "=".
        for (String pair : System.getProperty("start.props", "").split(",")) {
            if (pair.contains("=")) {
                ShadowSystemProperties.override(pair.substring(0, pair.indexOf('=')),
                        pair.substring(pair.indexOf('=') + 1));
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("start.activity");
        if (name == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // resolveActivity returns null when no launcher activity is declared, and the next
            // line then throws.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        // The class is taken in this app's own package, so start.activity must name an activity of
        // the app.
        intent.setClassName(context, name);
        Activity top = null;
        while (intent != null) {
            System.out.println("start: " + intent.getComponent().getClassName());
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // About 3 s of the app's time, in steps that give its worker threads real time too,
            // so work they post back to the main thread runs as it would on a device.
            for (int step = 0; step < 30; step++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // Only the earliest started intent not yet read is followed; any other activities
            // started in the same round are not.
            intent = Shadows.shadowOf(top).getNextStartedActivity();
            // An intent without a component is implicit and leaves the app, so the chain stops
            // here. An explicit intent to another package would still be loaded as a class.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("start: leaves the app with " + intent);
                intent = null;
            }
        }
        View root = top.getWindow().getDecorView();
        // A decor that was never laid out has size 0, which createBitmap rejects; 1 px keeps it
        // valid.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + top.getClass().getName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
