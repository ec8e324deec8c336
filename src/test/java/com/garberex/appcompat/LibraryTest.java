/*
 * Robolectric tests for parts of the com.garberex UI library: popup windows, panel list dialogs
 * and fragments, alert, loading and message dialogs, choice and summary adapters, two preference
 * types, an insets controller and two size-limiting layouts. Each test makes a fresh
 * AppCompatActivity with activity(), puts views on it through content, column, list or host, and
 * calls idle() to run layout and posted work before reading views back. The fixed 360x640dp xhdpi
 * configuration keeps pixel checks stable, e.g. 150dp is 300 px. TextViews.withText finds a shown
 * view by its text in place of an id.
 */
package com.garberex.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.focusmode.TextViews;
import com.garberex.appcompat.dialog.app.LoadingDialog;
import com.garberex.appcompat.dialog.app.MessageDialogBase;
import com.garberex.appcompat.dialog.panel.COUIPanelPercentFrameLayout;
import com.garberex.appcompat.dialog.panel.PanelBottomSheetDialog;
import com.garberex.appcompat.dialog.panel.PanelInsetsController;
import com.garberex.appcompat.dialog.panel.PanelListDialog;
import com.garberex.appcompat.preference.COUIActivityDialogPreference;
import com.garberex.appcompat.preference.COUISpannablePreference;
import com.garberex.appcompat.widget.COUICheckBox;
import com.garberex.appcompat.widget.ChoiceAdapter;
import com.garberex.appcompat.widget.CursorChoiceAdapter;
import com.garberex.appcompat.widget.PercentWidthFrameLayout;
import com.garberex.appcompat.widget.SummaryListAdapter;
import com.garberex.appcompat.widget.popupwindow.PopupListItem;
import com.garberex.appcompat.widget.popupwindow.PopupListWindow;
import com.oplus.anim.EffectiveAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.drawable.R;

/**
 * The com.garberex UI library parts the app itself does not use, driven as a caller uses them:
 * each on an activity of its own, the main looper run between steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTest {

    @Test
    public void popupListWindowShowsItemsAtAnchorAndReportsTheClick() {
        AppCompatActivity activity = activity();
        // The anchor sits at the top end of the screen, so the popup has room to open below it.
        Button anchor = new Button(activity);
        content(activity).addView(anchor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        idle();
        PopupListWindow popup = new PopupListWindow(activity);
        // The three items cover what the asserts check: an icon row, a row with 3 in the fifth
        // argument that gets a red dot of nonzero width, and a row whose third and fourth
        // arguments are true, giving a visible checked box and a green title.
        popup.setItems(Arrays.asList(
                new PopupListItem(activity.getDrawable(R.drawable.ic_edit), "Edit", false, false, -1, true),
                new PopupListItem(null, "Messages", false, false, 3, true),
                new PopupListItem(null, "Sort by name", true, true, -1, true)));
        List<Integer> clicked = new ArrayList<>();
        popup.setItemClickListener((parent, view, position, id) -> clicked.add(position));
        popup.showAtAnchor(anchor);
        idle();

        assertTrue(popup.isShowing());
        int[] anchorAt = new int[2];
        anchor.getLocationOnScreen(anchorAt);
        int[] popupAt = new int[2];
        popup.getContentView().getLocationOnScreen(popupAt);
        // The popup's top is at or below the anchor's bottom edge, so it opens downward.
        assertTrue(popupAt[1] >= anchorAt[1] + anchor.getHeight());
        ListView list = popup.getListView();
        assertEquals(3, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.popup_list_window_item_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.popup_list_window_item_icon).getVisibility());
        assertEquals(0, list.getChildAt(0).findViewById(R.id.red_dot).getWidth());
        assertTrue(list.getChildAt(1).findViewById(R.id.red_dot).getWidth() > 0);
        CheckBox check = list.getChildAt(2).findViewById(R.id.checkbox);
        assertTrue(check.getVisibility() == View.VISIBLE && check.isChecked());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        TextView checkedTitle = list.getChildAt(2).findViewById(R.id.popup_list_window_item_title);
        assertEquals(activity.getColor(R.color.couiGreenTintControlNormal), checkedTitle.getCurrentTextColor());

        // The listener gets the clicked position, here 2, the checked row.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList(2), clicked);
        popup.dismiss();
        idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void panelListDialogReportsSingleAndMultiChoice() {
        AppCompatActivity activity = activity();
        List<String> heard = new ArrayList<>();
        PanelListDialog.Builder single = new PanelListDialog.Builder(activity);
        single.setTitleText("Repeat");
        // Row 0 starts selected; the listener reports only clicks.
        single.applySingleChoiceItems(new CharSequence[] {"Once", "Every day", "Weekdays"}, 0,
                (dialog, which) -> heard.add("single " + which));
        single.build();
        single.getDialog().show();
        idle();
        assertNotNull(TextViews.withText(single.getDialog().findViewById(R.id.toolbar), "Repeat"));
        RecyclerView rows = single.getDialog().findViewById(R.id.select_dialog_listview);
        // Clicking row 2 checks its radio button and unchecks row 0: only one row stays selected.
        rows.getChildAt(2).performClick();
        idle();
        assertTrue(((RadioButton) rows.getChildAt(2).findViewById(R.id.radio_button)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(0).findViewById(R.id.radio_button)).isChecked());

        PanelListDialog.Builder multi = new PanelListDialog.Builder(activity);
        multi.applyMultiChoiceItems(new CharSequence[] {"Phone", "Clock"}, new boolean[] {true, false},
                (dialog, which, isChecked) -> heard.add("multi " + which + " " + isChecked));
        multi.setPositiveButton("OK", v -> heard.add("OK"));
        multi.build();
        multi.getDialog().show();
        idle();
        rows = multi.getDialog().findViewById(R.id.select_dialog_listview);
        // Row 1 goes from unchecked to checked and row 0 from checked to unchecked; COUICheckBox
        // reports 2 for checked and 0 for unchecked.
        rows.getChildAt(1).performClick();
        rows.getChildAt(0).performClick();
        assertEquals(2, ((COUICheckBox) rows.getChildAt(1).findViewById(R.id.checkbox)).getState());
        assertEquals(0, ((COUICheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).getState());
        TextViews.withText(multi.getDialog().getWindow().getDecorView(), "OK").performClick();
        // Listener calls arrive in click order, and the positive button is reported after the row
        // changes.
        assertEquals(Arrays.asList("single 2", "multi 1 true", "multi 0 false", "OK"), heard);
    }

    @Test
    public void panelListDialogTakesSummariesNegativeButtonAndCancelable() {
        AppCompatActivity activity = activity();
        List<String> heard = new ArrayList<>();
        PanelListDialog.Builder multi = new PanelListDialog.Builder(activity);
        multi.applyMultiChoiceItems(new CharSequence[] {"Phone", "Clock"}, new boolean[] {false, false},
                (dialog, which, isChecked) -> { });
        // The first item has no summary; the second has one.
        multi.setItemSummaries(new CharSequence[] {null, "Rings at 7"});
        multi.setNegativeButton("Cancel", v -> heard.add("Cancel"));
        multi.setCancelable(true);
        multi.build();
        multi.getDialog().show();
        idle();
        // a row first bound without a summary, then to one with a summary
        RecyclerView rows = multi.getDialog().findViewById(R.id.select_dialog_listview);
        // Rebinding row 0's holder to position 1 moves it from a row without a summary to one with
        // a summary; the title must then lose its CENTER_VERTICAL rule (0 means the rule is not
        // set).
        RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(0));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter()).onBindViewHolder(holder, 1);
        TextView title = holder.itemView.findViewById(android.R.id.text1);
        assertEquals(0, ((android.widget.RelativeLayout.LayoutParams) title.getLayoutParams())
                .getRule(android.widget.RelativeLayout.CENTER_VERTICAL));

        // The negative button runs its listener.
        TextViews.withText(multi.getDialog().getWindow().getDecorView(), "Cancel").performClick();
        assertEquals(Arrays.asList("Cancel"), heard);
        // With setCancelable(true), back must dismiss the dialog.
        multi.getDialog().onBackPressed();
        idle();
        assertFalse(multi.getDialog().isShowing());
    }

    @Test
    public void panelFragmentKeepsButtonsSetBeforeItsView() {
        // setButtons is called in onCreate before the view exists, yet Save must show once the
        // view is made.
        ButtonsFirst fragment = host(activity(), new ButtonsFirst());
        assertEquals(View.VISIBLE, TextViews.withText(fragment.getView(), "Save").getVisibility());
    }

    /** A panel whose buttons are set when it is created, before its view. */
    public static class ButtonsFirst extends com.garberex.appcompat.dialog.panel.PanelFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setButtons("Cancel", null, null, null, "Save", null);
        }
    }

    @Test
    public void alertBuilderKeepsTitleIdMessageIdAndCancelListener() {
        AppCompatActivity activity = activity();
        int[] cancelled = {0};
        // Title and message are given as resource ids; both must be shown as the resolved strings.
        androidx.appcompat.app.AlertDialog dialog = new com.garberex.appcompat.dialog.app.COUIAlertDialog.Builder(activity)
                .setTitle(R.string.warning).setMessage(R.string.warning_message)
                .setOnCancelListener(d -> cancelled[0]++).create();
        dialog.show();
        idle();
        assertNotNull(TextViews.withText(dialog.getWindow().getDecorView(), activity.getString(R.string.warning)));
        assertNotNull(TextViews.withText(dialog.getWindow().getDecorView(),
                activity.getString(R.string.warning_message)));
        // cancel, not dismiss, is what must call the cancel listener, and only once.
        dialog.cancel();
        idle();
        assertEquals(1, cancelled[0]);
    }

    @Test
    public void callbackPopupWindowWaitsForItsDismissListener() {
        AppCompatActivity activity = activity();
        FrameLayout root = content(activity);
        idle();
        com.garberex.appcompat.widget.popupwindow.CallbackPopupWindow popup =
                new com.garberex.appcompat.widget.popupwindow.CallbackPopupWindow(activity);
        popup.setContentView(new TextView(activity));
        List<Object> requested = new ArrayList<>();
        popup.setDismissListener(new com.garberex.appcompat.widget.popupwindow.CallbackPopupWindow.DismissListener() {
            @Override
            public void onDismissRequested(com.garberex.appcompat.widget.popupwindow.CallbackPopupWindow window) {
                requested.add(window);
            }

            @Override
            public void onDismissed(com.garberex.appcompat.widget.popupwindow.CallbackPopupWindow window) {
            }
        });
        // dismiss only asks the listener; the window stays showing until dismissImmediately closes
        // it.
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        popup.dismiss();
        assertEquals(Arrays.asList(popup), requested);
        assertTrue(popup.isShowing());
        popup.dismissImmediately();
        assertFalse(popup.isShowing());
    }

    @Test
    public void loadingDialogSpinsWithCancelButtonAndMessageDialogTakesIdsAndText() {
        AppCompatActivity activity = activity();
        int[] cancelled = {0};
        LoadingDialog loading = new LoadingDialog(activity, 0);
        loading.setTitle("Saving");
        loading.setCancelable(true);
        loading.setOnCancelListener(dialog -> cancelled[0]++);
        loading.show();
        idle();
        // The spinner is the drawable of the EffectiveAnimationView, used through Animatable to
        // check that it runs.
        Animatable spinner = (Animatable) ((EffectiveAnimationView) loading.findViewById(R.id.progress)).getDrawable();
        assertTrue(spinner.isRunning());
        assertEquals("Saving", ((TextView) loading.findViewById(R.id.alertTitle)).getText().toString());
        // A cancelable loading dialog shows a Cancel button in button1; clicking it cancels, hides
        // the dialog and stops the spinner.
        Button cancel = loading.findViewById(android.R.id.button1);
        assertEquals(activity.getString(android.R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        idle();
        assertEquals(1, cancelled[0]);
        assertFalse(loading.isShowing());
        assertFalse(spinner.isRunning());

        LoadingDialog plain = new LoadingDialog(activity, 0);
        plain.show();
        idle();
        // Without setCancelable(true) the button is gone.
        assertEquals(View.GONE, plain.findViewById(android.R.id.button1).getVisibility());

        MessageDialogBase message = new MessageDialogBase(activity, 0);
        message.setTitleRes(R.string.warning);
        message.setMessageRes(R.string.warning_message);
        message.show();
        idle();
        assertEquals(activity.getString(R.string.warning),
                ((TextView) message.findViewById(R.id.alertTitle)).getText().toString());
        TextView messageView = message.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.warning_message), messageView.getText().toString());
        // setMessageText after show updates the same message view.
        message.setMessageText("Later text");
        assertEquals("Later text", messageView.getText().toString());
    }

    @Test
    public void adaptersFillListViewsWithItemsSummariesAndCheckStates() {
        AppCompatActivity activity = activity();
        LinearLayout column = column(activity);
        // Two items but one summary: row 0 shows "Calls ring" and row 1 has its summary gone;
        // checks {false, true} give states 0 and 2.
        ListView choices = list(column, new ChoiceAdapter(activity, R.layout.coui_select_dialog_multichoice,
                new CharSequence[] {"Phone", "Clock"}, new CharSequence[] {"Calls ring"},
                new boolean[] {false, true}, true));
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name", "note", "picked"});
        cursor.addRow(new Object[] {1, "Waves", "Sea sound", 1});
        cursor.addRow(new Object[] {2, "Field", "Birds", 0});
        // Columns are named for the label, check and summary, so "Waves" with picked 1 is checked
        // (2) and "Field" with 0 is not.
        ListView cursorList = list(column, new CursorChoiceAdapter(activity, cursor,
                R.layout.coui_select_dialog_multichoice, "name", "picked", "note", true));
        // A null summary hides the summary view; these rows have no check box, so state -1 skips
        // that check.
        ListView summaries = list(column, new SummaryListAdapter(activity, false, false,
                new CharSequence[] {"Short", "Long"}, new CharSequence[] {"25 min", null}));
        idle();

        assertRow(choices.getChildAt(0), "Phone", "Calls ring", 0);
        assertRow(choices.getChildAt(1), "Clock", null, 2);
        assertRow(cursorList.getChildAt(0), "Waves", "Sea sound", 2);
        assertRow(cursorList.getChildAt(1), "Field", "Birds", 0);
        assertRow(summaries.getChildAt(0), "Short", "25 min", -1);
        assertRow(summaries.getChildAt(1), "Long", null, -1);
    }

    @Test
    public void preferencesShowTitleSummaryAndAssignment() {
        AppCompatActivity activity = activity();
        Preferences fragment = host(activity, new Preferences());
        RecyclerView rows = fragment.getListView();

        View duration = rows.getChildAt(0);
        assertEquals("Focus duration", ((TextView) duration.findViewById(android.R.id.title)).getText().toString());
        assertEquals("How long", ((TextView) duration.findViewById(android.R.id.summary)).getText().toString());
        // couiAssignment from the attribute set shows as the assignment text.
        assertShown(duration.findViewById(R.id.assignment), "25 min");
        assertShown(duration.findViewById(R.id.coui_statusText1), "Used today");
        assertEquals(View.GONE, duration.findViewById(R.id.coui_statusText2).getVisibility());
        ImageView jump = duration.findViewById(R.id.coui_preference_widget_jump);
        assertTrue(jump.getVisibility() == View.VISIBLE && jump.getDrawable() != null);

        View strict = rows.getChildAt(1);
        assertEquals("Strict mode", ((TextView) strict.findViewById(android.R.id.title)).getText().toString());
        TextView summary = strict.findViewById(android.R.id.summary);
        // One clickable span, and LinkMovementMethod so taps on the summary reach it.
        assertEquals(1, ((Spanned) summary.getText()).getSpans(0, summary.length(), ClickableSpan.class).length);
        assertTrue(summary.getMovementMethod() instanceof LinkMovementMethod);
        assertShown(strict.findViewById(R.id.assignment), "On");

        // With no attributes, the default style gives the layout.
        android.content.Context themed = new android.view.ContextThemeWrapper(activity,
                androidx.preference.R.style.PreferenceThemeOverlay);
        // With null attributes and the category style attribute, the layout must equal
        // PreferenceCategory's default.
        assertEquals(new androidx.preference.PreferenceCategory(themed).getLayoutResource(),
                new COUIActivityDialogPreference(themed, null,
                        androidx.preference.R.attr.preferenceCategoryStyle).getLayoutResource());
    }

    /** A preference screen built in code, as a caller of the two preferences writes it. */
    public static class Preferences extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            // Attributes come from buildAttributeSet, as if read from XML inflation.
            COUIActivityDialogPreference duration = new COUIActivityDialogPreference(requireContext(),
                    Robolectric.buildAttributeSet()
                            .addAttribute(android.R.attr.layout, "@layout/coui_preference")
                            .addAttribute(R.attr.couiAssignment, "25 min")
                            .addAttribute(R.attr.coui_jump_mark, "@drawable/ic_edit")
                            .addAttribute(R.attr.coui_jump_status1, "Used today").build());
            duration.setTitle("Focus duration");
            duration.setSummary("How long");
            screen.addPreference(duration);
            COUISpannablePreference strict = new COUISpannablePreference(requireContext(),
                    Robolectric.buildAttributeSet()
                            .addAttribute(android.R.attr.layout, "@layout/coui_preference")
                            .addAttribute(R.attr.couiAssignment, "On").build());
            strict.setTitle("Strict mode");
            SpannableString summary = new SpannableString("Cannot end early. More");
            // The span covers characters 18 to 22, the word "More" in the summary.
            summary.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            }, 18, 22, 0);
            strict.setSummary(summary);
            screen.addPreference(strict);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void panelInsetsMoveThePanelAboveTheKeyboard() {
        AppCompatActivity activity = activity();
        // getDragLayout is read after show, once the sheet's views exist.
        PanelBottomSheetDialog sheet = new PanelBottomSheetDialog(activity, R.style.DefaultBottomSheetDialog);
        sheet.setContentView(new EditText(activity));
        sheet.show();
        ViewGroup panel = sheet.getDragLayout();
        idle();
        PanelInsetsController controller = new PanelInsetsController();

        // IME 600 px with a 100 px navigation bar gives 500 px bottom padding; with no IME the
        // padding goes back to 0.
        controller.applyInsets(activity, panel, insets(600, 100));
        assertEquals(500, panel.getPaddingBottom());
        controller.applyInsets(activity, panel, insets(0, 100));
        assertEquals(0, panel.getPaddingBottom());

        ViewGroup bottomSheet = sheet.findViewById(R.id.design_bottom_sheet);
        // The bottom sheet view gets a bottom margin rather than padding: 600 px for IME 600 and
        // no navigation bar.
        controller.applyInsets(activity, bottomSheet, insets(600, 0));
        assertEquals(600, ((ViewGroup.MarginLayoutParams) bottomSheet.getLayoutParams()).bottomMargin);
    }

    @Test
    public void widthPercentNarrowsOnlyWhenSetAndEnabled() {
        AppCompatActivity activity = activity();
        LinearLayout column = column(activity);
        // Two layouts with the same percent; only the second has the indent turned off.
        PercentWidthFrameLayout narrowed = percentLayout(column, "@dimen/coui_panel_width_percent");
        PercentWidthFrameLayout disabled = percentLayout(column, "@dimen/coui_panel_width_percent");
        disabled.setPercentIndentEnabled(false);
        // No attributes at all, so no percent is set.
        PercentWidthFrameLayout unset = new PercentWidthFrameLayout(activity, null);
        column.addView(unset, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        idle();

        android.graphics.Rect frame = new android.graphics.Rect();
        column.getWindowVisibleDisplayFrame(frame);
        // Narrowed width is 80% of the window's visible frame, e.g. a 720 px frame gives 576 px;
        // the other two fill the column.
        assertEquals((int) (frame.width() * 0.8f), narrowed.getWidth());
        assertEquals(column.getWidth(), disabled.getWidth());
        assertEquals(column.getWidth(), unset.getWidth());
    }

    @Test
    public void panelMaxHeightCapsOnlyWhenSet() {
        AppCompatActivity activity = activity();
        LinearLayout column = column(activity);
        // maxPanelHeight 150dp is 300 px at xhdpi: the 400 px child is capped to 300, while the
        // panel without the attribute keeps 400.
        COUIPanelPercentFrameLayout capped = new COUIPanelPercentFrameLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxPanelHeight, "150dp").build());
        COUIPanelPercentFrameLayout free = new COUIPanelPercentFrameLayout(activity, null);
        for (ViewGroup panel : new ViewGroup[] {capped, free}) {
            panel.addView(new View(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            column.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        idle();

        assertEquals(300, capped.getHeight());
        assertEquals(400, free.getHeight());
    }

    @Test
    public void choiceAdapterKeepsTheCheckStateItIsGiven() {
        AppCompatActivity activity = activity();
        // 30 rows are more than a 300 px list shows, so some are off screen.
        CharSequence[] names = new CharSequence[30];
        boolean[] checked = new boolean[30];
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name", "picked"});
        for (int i = 0; i < names.length; i++) {
            names[i] = "App " + i;
            checked[i] = i == 0;
            cursor.addRow(new Object[] {i, names[i], i == 0 ? 1 : 0});
        }
        ChoiceAdapter adapter = new ChoiceAdapter(activity, R.layout.coui_select_dialog_multichoice,
                names, null, checked, true);
        CursorChoiceAdapter cursorAdapter = new CursorChoiceAdapter(activity, cursor,
                R.layout.coui_select_dialog_multichoice, "name", "picked", null, true);
        LinearLayout column = column(activity);
        ListView list = list(column, adapter);
        ListView cursorList = list(column, cursorAdapter);
        idle();

        // State 2 given to visible row 1 shows at once in its row view.
        adapter.setItemCheckState(2, 1, list);
        assertEquals(2, state(list.getChildAt(1)));
        // rows below and above the visible ones keep what they are given
        adapter.setItemCheckState(2, 25, list);
        // The cursor adapter gets the same change for row 25 through setItemChecked.
        cursorAdapter.setItemChecked(2, 25, cursorList);
        // Scrolling to row 20 moves row 0 off screen before it is set to 0.
        list.setSelection(20);
        cursorList.setSelection(20);
        idle();
        adapter.setItemCheckState(0, 0, list);
        cursorAdapter.setItemChecked(0, 0, cursorList);
        // Row 1 keeps its 2, and rows 25 and 0 hold the values given off screen in both adapters.
        assertEquals(2, state(adapter.getView(1, null, list)));
        for (android.widget.ListAdapter each : new android.widget.ListAdapter[] {adapter, cursorAdapter}) {
            assertEquals(2, state(each.getView(25, null, list)));
            assertEquals(0, state(each.getView(0, null, list)));
        }
    }

    @Test
    public void cursorAdapterWithoutColumnsOrCursor() {
        AppCompatActivity activity = activity();
        // Two-argument constructor with no column names: the row shows "Waves", no summary and no
        // check box.
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "_id"});
        cursor.addRow(new Object[] {"Waves", 1});
        ListView list = list(column(activity), new CursorChoiceAdapter(activity, cursor));
        idle();
        assertRow(list.getChildAt(0), "Waves", null, -1);
        // A null cursor gives an adapter with no rows.
        assertEquals(0, new CursorChoiceAdapter(activity, null, R.layout.coui_select_dialog_multichoice,
                "name", "picked", null, true).getCount());
    }

    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so views inflate with AppCompat attributes.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static FrameLayout content(AppCompatActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        // Replaces the whole content view; later calls to content or column discard earlier views.
        activity.setContentView(root);
        return root;
    }

    /** Shows fragment as the activity's whole content. */
    private static <T extends androidx.fragment.app.Fragment> T host(AppCompatActivity activity, T fragment) {
        FrameLayout root = content(activity);
        // The fragment transaction needs a container id, so the root gets a generated one.
        root.setId(View.generateViewId());
        // commitNow adds the fragment synchronously, so its view exists once idle returns.
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), fragment).commitNow();
        idle();
        return fragment;
    }

    private static LinearLayout column(AppCompatActivity activity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(column);
        return column;
    }

    private static ListView list(LinearLayout column, android.widget.ListAdapter adapter) {
        ListView list = new ListView(column.getContext());
        list.setAdapter(adapter);
        // A fixed 300 px height makes only the first rows show.
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return list;
    }

    private static PercentWidthFrameLayout percentLayout(LinearLayout column, String percent) {
        PercentWidthFrameLayout layout = new PercentWidthFrameLayout(column.getContext(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.customWidthPercent, percent).build());
        column.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        return layout;
    }

    private static WindowInsets insets(int ime, int navigationBar) {
        // IME and navigation bar insets, both on the bottom edge only.
        return new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, ime))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, navigationBar)).build();
    }

    private static int state(View row) {
        // 0 is unchecked and 2 is checked, as the tests read it.
        return ((COUICheckBox) row.findViewById(R.id.checkbox)).getState();
    }

    /** Title and summary of a row, and its check box state (-1: no check box). */
    private static void assertRow(View row, String title, String summary, int state) {
        assertEquals(title, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        TextView summaryView = row.findViewById(R.id.summary_text2);
        // A null summary means the summary view must be gone.
        if (summary == null) {
            assertEquals(View.GONE, summaryView.getVisibility());
        } else {
            assertShown(summaryView, summary);
        }
        // A negative state skips the check-box check for rows without one.
        if (state >= 0) {
            assertEquals(state, state(row));
        }
    }

    private static void assertShown(TextView view, String text) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(text, view.getText().toString());
    }

    private static void idle() {
        // One second of fake time runs layout, posted work and short animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
