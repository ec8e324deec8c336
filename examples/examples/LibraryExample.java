/*
 * Renders library widgets under Robolectric with native graphics, one test per group, each on a
 * fresh light-themed activity on a 360x640dp xhdpi screen (720x1280 px). Each test builds its
 * views or dialogs and calls idle to advance the main looper so layout and posted work run. It
 * then saves a PNG through shot and triggers a click or setter so a callback prints. The static
 * helpers keep no shared state: activity builds a new resumed activity, content and list prepare
 * containers, clickText presses views by their label, and shot composes the activity and any
 * dialog windows into one bitmap.
 */
package examples;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.dialog.app.LoadingDialog;
import com.garberex.appcompat.dialog.app.MessageDialogBase;
import com.garberex.appcompat.dialog.panel.COUIPanelPercentFrameLayout;
import com.garberex.appcompat.dialog.panel.PanelBottomSheetDialog;
import com.garberex.appcompat.dialog.panel.PanelInsetsController;
import com.garberex.appcompat.dialog.panel.PanelListDialog;
import com.garberex.appcompat.preference.COUIActivityDialogPreference;
import com.garberex.appcompat.preference.COUISpannablePreference;
import com.garberex.appcompat.widget.ChoiceAdapter;
import com.garberex.appcompat.widget.CursorChoiceAdapter;
import com.garberex.appcompat.widget.PercentWidthFrameLayout;
import com.garberex.appcompat.widget.SummaryListAdapter;
import com.garberex.appcompat.widget.popupwindow.PopupListItem;
import com.garberex.appcompat.widget.popupwindow.PopupListWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import app.resources.drawable.R;

/**
 * Example of the com.garberex UI library parts the app itself does not use: each part on an
 * activity of its own, a PNG of each screen in target/library-*.png, and what the callbacks heard
 * printed. Run: mvn test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryExample {

    /**
     * Pins a button to the top end of a gray screen, anchors a five-item popup list to it, takes a
     * screenshot and clicks the third row.
     */
    @Test
    public void popupListWindow() throws Exception {
        AppCompatActivity activity = activity();
        FrameLayout root = content(activity);
        root.setBackgroundColor(Color.LTGRAY);
        Button anchor = new Button(activity);
        anchor.setText("More");
        root.addView(anchor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Lets the button be laid out first, so it has a size and a place on screen when the popup
        // is anchored to it.
        idle();
        // mutate gives this drawable its own state, so setTint does not change other drawables
        // loaded from ic_edit.
        Drawable icon = activity.getDrawable(R.drawable.ic_edit).mutate();
        icon.setTint(Color.DKGRAY);
        PopupListWindow popup = new PopupListWindow(activity);
        popup.setItems(Arrays.asList(
                new PopupListItem(icon, "Edit", false, false, -1, true),
                new PopupListItem(null, "Messages", false, false, 3, true),
                new PopupListItem(null, "Sort by name", true, true, -1, true),
                new PopupListItem(null, "Sort by date", true, false, 0, true),
                new PopupListItem(null, "Delete", false, false, -1, false)));
        popup.setItemClickListener((parent, view, position, id) -> System.out.println(
                "popup: clicked " + ((PopupListItem) parent.getItemAtPosition(position)).getTitle()));
        popup.showAtAnchor(anchor);
        idle();
        // The root view of the popup's content is its window view. shot draws it over the activity
        // at its location on screen.
        shot("popup", activity, popup.getContentView().getRootView());
        ListView list = popup.getListView();
        // Position 2 goes to the listener, which looks the item up by position. Index 2 of the
        // list set above is Sort by name. getChildAt(2) is non-null only because the idle above
        // laid the rows out.
        list.performItemClick(list.getChildAt(2), 2, 2);
    }

    /**
     * Shows a single-choice panel list and then a multi-choice one, clicking one row in each and
     * then OK on the second.
     */
    @Test
    public void panelListDialog() throws Exception {
        AppCompatActivity activity = activity();
        PanelListDialog.Builder single = new PanelListDialog.Builder(activity);
        single.setTitleText("Repeat");
        // The int 1 is passed with the items, and index 1 is Every day. The summaries below are
        // matched to items by index, with null at index 0 for Once.
        single.applySingleChoiceItems(new CharSequence[] {"Once", "Every day", "Weekdays"}, 1,
                (dialog, which) -> System.out.println("single choice: item " + which));
        single.setItemSummaries(new CharSequence[] {null, "Mon to Sun", "Mon to Fri"});
        single.build();
        single.getDialog().show();
        idle();
        shot("panel-single", activity, single.getDialog().getWindow().getDecorView());
        // The rows are the children of the RecyclerView with id select_dialog_listview. Child 2 is
        // the third laid-out row, Weekdays, as long as the list is not scrolled.
        RecyclerView rows = single.getDialog().findViewById(R.id.select_dialog_listview);
        rows.getChildAt(2).performClick();
        // Dismissed before the second dialog is built, so only one panel is on screen for the next
        // shot.
        single.getDialog().dismiss();

        PanelListDialog.Builder multi = new PanelListDialog.Builder(activity);
        // The array starts as true, false, true. The click on row 1 (Clock) happens before the
        // shot, so the screenshot shows the state after that click.
        boolean[] checked = {true, false, true};
        multi.setTitleText("Allowed apps");
        multi.applyMultiChoiceItems(new CharSequence[] {"Phone", "Clock", "Music"}, checked,
                (dialog, which, isChecked) -> System.out.println("multi choice: item " + which + " " + isChecked));
        multi.setPositiveButton("OK", v -> System.out.println("multi choice: OK"));
        multi.setNeutralButton("Clear", v -> System.out.println("multi choice: Clear"));
        multi.build();
        multi.getDialog().show();
        idle();
        rows = multi.getDialog().findViewById(R.id.select_dialog_listview);
        rows.getChildAt(1).performClick();
        idle();
        shot("panel-multi", activity, multi.getDialog().getWindow().getDecorView());
        // clickText searches the whole decor view and clicks every TextView whose text is OK. A
        // Button is a TextView, so the positive button matches by its label.
        clickText(multi.getDialog().getWindow().getDecorView(), "OK");
    }

    @Test
    public void loadingAndMessageDialog() throws Exception {
        AppCompatActivity activity = activity();
        // The dialog is cancelable, so the output after clicking android.R.id.button1, the
        // framework's positive-button id, shows whether that click closed it.
        LoadingDialog loading = new LoadingDialog(activity, 0);
        loading.setTitle("Saving the picture");
        loading.setCancelable(true);
        loading.setOnCancelListener(dialog -> System.out.println("loading: cancelled"));
        loading.show();
        idle();
        shot("loading", activity, loading.getWindow().getDecorView());
        loading.findViewById(android.R.id.button1).performClick();
        System.out.println("loading: showing after Cancel = " + loading.isShowing());

        MessageDialogBase message = new MessageDialogBase(activity, 0);
        message.setTitleRes(R.string.warning);
        message.setMessageRes(R.string.warning_message);
        message.show();
        idle();
        shot("message", activity, message.getWindow().getDecorView());
        // The message is set again by text after showing. Reading android.R.id.message back prints
        // the text that view holds now.
        message.setMessageText("Set again by text while shown.");
        System.out.println("message: " + ((TextView) message.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void adapters() throws Exception {
        AppCompatActivity activity = activity();
        // Three titled lists are stacked in one vertical column. list adds a grey label and a
        // wrap-content ListView for each.
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        activity.setContentView(column);

        ListView choices = list(activity, column, "ChoiceAdapter (multi choice)");
        // Items, summaries (null for Clock) and initial checks line up by index.
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(activity, R.layout.coui_select_dialog_multichoice,
                new CharSequence[] {"Phone", "Clock"}, new CharSequence[] {"Calls ring", null},
                new boolean[] {true, false}, true);
        choices.setAdapter(choiceAdapter);

        ListView cursorList = list(activity, column, "CursorChoiceAdapter (multi choice)");
        // An in-memory table of two rows. The adapter is told the column names name, picked and
        // note. picked holds 0 for Waves and 1 for Field.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name", "note", "picked"});
        cursor.addRow(new Object[] {1, "Waves", "Sea sound", 0});
        cursor.addRow(new Object[] {2, "Field", "Birds", 1});
        CursorChoiceAdapter cursorAdapter = new CursorChoiceAdapter(activity, cursor,
                R.layout.coui_select_dialog_multichoice, "name", "picked", "note", true);
        cursorList.setAdapter(cursorAdapter);

        ListView summaries = list(activity, column, "SummaryListAdapter");
        summaries.setAdapter(new SummaryListAdapter(activity, false, false,
                new CharSequence[] {"Focus for 25 min", "Focus for 50 min"},
                new CharSequence[] {"A short session", "A long session"}));
        idle();
        // Called after the idle, so the lists have laid out rows before the adapters are handed
        // the ListView to update.
        choiceAdapter.setItemCheckState(2, 1, choices);
        cursorAdapter.setItemChecked(0, 1, cursorList);
        idle();
        shot("adapters", activity);
    }

    @Test
    public void preferences() throws Exception {
        AppCompatActivity activity = activity();
        FrameLayout root = content(activity);
        // The generated id lets the transaction target this container. commitNow runs the
        // transaction at once, so the fragment's views exist before the idle and the shot.
        root.setId(View.generateViewId());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(root.getId(), new LibraryPreferences()).commitNow();
        idle();
        shot("preferences", activity);
    }

    /** The preference screen of the example, built in code. */
    public static class LibraryPreferences extends PreferenceFragmentCompat {
        /**
         * Builds the screen in code from two preferences. Each gets an AttributeSet made by
         * Robolectric in place of one inflated from XML, so its constructor reads these values.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            // Values that start with @ are resource references that Robolectric resolves against
            // the app's resources. The others are plain strings.
            AttributeSet dialogAttrs = Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.layout, "@layout/coui_preference")
                    .addAttribute(R.attr.couiAssignment, "25 min")
                    .addAttribute(R.attr.coui_jump_mark, "@drawable/ic_edit")
                    .addAttribute(R.attr.coui_jump_status1, "Used today")
                    .build();
            COUIActivityDialogPreference duration = new COUIActivityDialogPreference(requireContext(), dialogAttrs);
            duration.setKey("duration");
            duration.setTitle("Focus duration");
            duration.setSummary("How long a session lasts");
            duration.setEntries(new CharSequence[] {"25 min", "50 min"});
            duration.setEntryValues(new CharSequence[] {"25", "50"});
            screen.addPreference(duration);
            AttributeSet spanAttrs = Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.layout, "@layout/coui_preference")
                    .addAttribute(R.attr.couiAssignment, "On")
                    .build();
            COUISpannablePreference terms = new COUISpannablePreference(requireContext(), spanAttrs);
            terms.setKey("terms");
            terms.setTitle("Strict mode");
            SpannableString summary = new SpannableString("Focus cannot be ended early. Learn more");
            // The span covers the last 10 characters. The summary is 39 characters long, so the
            // span runs from 29 to 39, exactly the words Learn more, with flags 0.
            summary.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    System.out.println("preferences: Learn more clicked");
                }
            }, summary.length() - 10, summary.length(), 0);
            terms.setSummary(summary);
            screen.addPreference(terms);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void percentLayoutsAndInsets() throws Exception {
        AppCompatActivity activity = activity();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        activity.setContentView(column);
        // The width fraction is read from the dimen coui_panel_width_percent. The printed widths
        // let it be checked against the 0.8 named in the label.
        PercentWidthFrameLayout percent = new PercentWidthFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customWidthPercent, "@dimen/coui_panel_width_percent").build());
        percent.addView(label(activity, "PercentWidthFrameLayout, 0.8 of the width", 0xFF9AD9B8));
        column.addView(percent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // 150dp is 300 px at xhdpi's density of 2. The child asks for 800 px (400dp), so the
        // printed panel height shows whether the limit was applied.
        COUIPanelPercentFrameLayout panel = new COUIPanelPercentFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxPanelHeight, "150dp").build());
        panel.addView(label(activity, "COUIPanelPercentFrameLayout, at most 150dp high around a 400dp child",
                0xFF9AC2D9), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        column.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets the layout pass run. getWidth and getHeight are 0 until the first layout.
        idle();
        System.out.println("percent layout: " + percent.getWidth() + " of " + column.getWidth()
                + " px wide; panel: " + panel.getHeight() + " px high");

        PanelBottomSheetDialog sheet = new PanelBottomSheetDialog(activity, R.style.DefaultBottomSheetDialog);
        EditText field = new EditText(activity);
        field.setHint("Focus theme");
        sheet.setContentView(field);
        sheet.show();
        // Taken after show, when the sheet's views exist. This is the view the insets are applied
        // to below.
        ViewGroup panelContent = sheet.getDragLayout();
        idle();
        shot("percent-before-ime", activity, sheet.getWindow().getDecorView());
        // A 600 px keyboard inset at the bottom and zero navigation bar insets. applyInsets is
        // handed these directly, so the printed bottom padding shows the controller's result with
        // no real keyboard.
        WindowInsets ime = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 600))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 0)).build();
        new PanelInsetsController().applyInsets(activity, panelContent, ime);
        idle();
        System.out.println("panel bottom padding with a 600 px keyboard: " + panelContent.getPaddingBottom());
        shot("percent-with-ime", activity, sheet.getWindow().getDecorView());
    }

    /** An activity of its own for each part, in a light theme like the library's panels. */
    private static AppCompatActivity activity() {
        // The theme is set on the not-yet-created activity, before setup runs onCreate, so views
        // created during onCreate use it. AppCompatActivity throws if its theme is not an
        // AppCompat one.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Replaces the activity's content with an empty white FrameLayout and returns it for the
     * caller to fill.
     */
    private static FrameLayout content(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        activity.setContentView(root);
        return root;
    }

    private static ListView list(Activity activity, LinearLayout column, String title) {
        // Each call appends a title label and then its list, so the lists appear in call order
        // under their titles.
        column.addView(label(activity, title, 0xFFEEEEEE));
        ListView list = new ListView(activity);
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return list;
    }

    private static TextView label(Activity activity, String text, int color) {
        TextView label = new TextView(activity);
        label.setText(text);
        // Padding is in pixels, 24 by 16, which is 12dp by 8dp at xhdpi.
        label.setPadding(24, 16, 24, 16);
        label.setBackgroundColor(color);
        label.setTextColor(Color.BLACK);
        return label;
    }

    /**
     * Depth-first search that clicks every matching TextView, not only the first. contentEquals
     * compares against any CharSequence, including a spanned label.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void idle() {
        // Runs the main looper's tasks that are due within the next second of the paused clock,
        // including delayed posts and animation frames in that window.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws the activity, then each window on top at its place on the screen. */
    private static void shot(String name, Activity activity, View... windows) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the activity's decor view, so parts of a window that lie outside
        // it are clipped.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // State animations (check boxes) do not run on the host: show their end state.
        decor.jumpDrawablesToCurrentState();
        decor.draw(canvas);
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // A window that dims behind darkens everything drawn so far. For example, a dimAmount
            // of 0.5 gives black at alpha (int)(0.5 * 255) = 127.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            // A centered window gets the centered offset in the decor instead of its reported
            // location. For example, a 600 px wide window in the 720 px decor goes to x = (720 -
            // 600) / 2 = 60.
            if (lp.gravity == Gravity.CENTER) {
                at[0] = (decor.getWidth() - window.getWidth()) / 2;
                at[1] = (decor.getHeight() - window.getHeight()) / 2;
            }
            window.jumpDrawablesToCurrentState();
            // save and restore undo the translate, so each window is placed relative to the canvas
            // origin.
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, so the target folder must exist or
        // FileOutputStream throws.
        File png = new File("target/library-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
