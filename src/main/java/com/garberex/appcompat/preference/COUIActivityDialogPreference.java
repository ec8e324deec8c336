/*
 * A ListPreference row that also shows a jump-arrow drawable, up to three status texts and an
 * assignment text, all read from XML attributes at construction. The constructors chain down to
 * the four-argument one, which resolves these attributes. onBindViewHolder then fills whichever of
 * those views the row layout contains and hides each one whose value is missing.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.resources.drawable.R.attr;
import app.resources.drawable.R.id;
import app.resources.drawable.R.styleable;

public class COUIActivityDialogPreference extends ListPreference {

    Drawable mJumpMark;

    CharSequence mStatusText1;

    CharSequence mStatusText2;

    CharSequence mStatusText3;

    private boolean mShowDivider = true;
    private CharSequence mAssignment;

    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRest) {
        // The default style reaches the base preference too, so its layout and list attributes
        // apply when attrs leave them out.
        super(context, attrs, defStyleAttr, defStyleRest);

        // The custom attributes are resolved with defStyleAttr and a default style resource of 0,
        // so defStyleRest reaches only the superclass. Values come from attrs or from the style
        // that the theme attribute points to.
        TypedArray jumpPreferenceAttrs = context.obtainStyledAttributes(attrs, styleable.COUIJumpPreference, defStyleAttr, 0);
        mJumpMark = jumpPreferenceAttrs.getDrawable(styleable.COUIJumpPreference_coui_jump_mark);
        mStatusText1 = jumpPreferenceAttrs.getText(styleable.COUIJumpPreference_coui_jump_status1);
        mStatusText2 = jumpPreferenceAttrs.getText(styleable.COUIJumpPreference_coui_jump_status2);
        mStatusText3 = jumpPreferenceAttrs.getText(styleable.COUIJumpPreference_coui_jump_status3);

        // Each TypedArray is recycled right after its values are read, before the next one is
        // obtained.
        jumpPreferenceAttrs.recycle();

        TypedArray preferenceAttrs = context.obtainStyledAttributes(attrs, styleable.COUIPreference, defStyleAttr, 0);
        // The field's initial true is the fallback when neither attrs nor the style sets the
        // divider flag.
        mShowDivider = preferenceAttrs.getBoolean(styleable.COUIPreference_couiShowDivider, mShowDivider);
        mAssignment = preferenceAttrs.getText(styleable.COUIPreference_couiAssignment);
        preferenceAttrs.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Each lookup returns null when the bound layout lacks that id, and the view is then
        // skipped.
        ImageView jumpArrow = (ImageView) holder.findViewById(id.coui_preference_widget_jump);
        if (jumpArrow != null) {
            // A missing drawable hides the arrow with GONE, so it takes no space. Visibility is
            // set on every bind because a reused row may carry the previous state.
            if (mJumpMark != null) {
                jumpArrow.setImageDrawable(mJumpMark);
                jumpArrow.setVisibility(View.VISIBLE);
            } else {
                jumpArrow.setVisibility(View.GONE);
            }
        }

        TextView statusTextView1 = (TextView) holder.findViewById(id.coui_statusText1);
        if (statusTextView1 != null) {
            CharSequence statusText = this.mStatusText1;
            // TextUtils.isEmpty treats null and empty text alike, so an absent attribute and an
            // empty one both hide the view.
            if (!TextUtils.isEmpty(statusText)) {
                statusTextView1.setText(statusText);
                statusTextView1.setVisibility(View.VISIBLE);
            } else {
                statusTextView1.setVisibility(View.GONE);
            }
        }

        TextView statusTextView2 = (TextView) holder.findViewById(id.coui_statusText2);
        if (statusTextView2 != null) {
            CharSequence statusText = this.mStatusText2;
            if (!TextUtils.isEmpty(statusText)) {
                statusTextView2.setText(statusText);
                statusTextView2.setVisibility(View.VISIBLE);
            } else {
                statusTextView2.setVisibility(View.GONE);
            }
        }

        TextView statusTextView3 = (TextView) holder.findViewById(id.coui_statusText3);
        if (statusTextView3 != null) {
            CharSequence statusText = this.mStatusText3;
            if (!TextUtils.isEmpty(statusText)) {
                statusTextView3.setText(statusText);
                statusTextView3.setVisibility(View.VISIBLE);
            } else {
                statusTextView3.setVisibility(View.GONE);
            }
        }

        TextView assignmentTextView = (TextView) holder.findViewById(id.assignment);
        if (assignmentTextView != null) {
            // Read through getAssignment, so a subclass that overrides it changes what is shown.
            CharSequence assignment = getAssignment();
            if (!TextUtils.isEmpty(assignment)) {
                assignmentTextView.setText(assignment);
                assignmentTextView.setVisibility(View.VISIBLE);
            } else {
                assignmentTextView.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getAssignment() {
        return mAssignment;
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs) {
        // The two-argument constructor applies the activity dialog preference style from the theme
        // as the default style.
        this(context, attrs, attr.couiActivityDialogPreferenceStyle);
    }
}
