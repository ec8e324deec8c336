/*
 * A Preference whose summary can hold clickable spans. Binding gives the summary a link movement
 * method, a transparent highlight and a touch listener that shows a pressed state only for touches
 * inside the current selection. It then shows or hides an assignment text read from XML.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.resources.drawable.R.id;
import app.resources.drawable.R.styleable;

public class COUISpannablePreference extends Preference {
    private CharSequence assignment;

    public COUISpannablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only attrs and the theme are consulted, because no default style attribute or resource
        // is passed.
        initAttributes(context, attrs, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.COUIPreference, defStyleAttr, defStyleRes);
        this.assignment = a.getText(styleable.COUIPreference_couiAssignment);
        a.recycle();
    }

    public CharSequence getAssignment() {
        return assignment;
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // The transparent highlight stops a tapped link from being painted with a selection
            // background.
            summaryView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    int selectionStart = summaryView.getSelectionStart();
                    int selectionEnd = summaryView.getSelectionEnd();
                    float x = event.getX();
                    float y = event.getY();
                    int offset = summaryView.getOffsetForPosition(x, y);

                    // A touch counts as on a span only when the selection is non-empty and the
                    // offset lies strictly inside it. Example: with selection 5 to 10, offset 7 is
                    // on it, while offset 5 or 10 is not.
                    boolean notSpan = selectionStart == selectionEnd || offset <= selectionStart || offset >= selectionEnd;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Down events off a span return here, before the view is pressed.
                            if (notSpan) {
                                return false;
                            }
                            summaryView.setPressed(true);
                            summaryView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            summaryView.setPressed(false);
                            // Release and cancel always clear the pressed state, and the redraw is
                            // posted 70 ms later.
                            summaryView.postInvalidateDelayed(70);
                            break;
                    }
                    // Returning false in every case lets the TextView's own touch handling and the
                    // movement method still run.
                    return false;
                }
            });
        }

        // Hidden with GONE when the assignment is null or empty, and skipped when the layout lacks
        // the view.
        TextView assignmentTextView = (TextView) holder.findViewById(id.assignment);
        if (assignmentTextView != null) {
            CharSequence assignment = getAssignment();
            if (!TextUtils.isEmpty(assignment)) {
                assignmentTextView.setText(assignment);
                assignmentTextView.setVisibility(View.VISIBLE);
            } else {
                assignmentTextView.setVisibility(View.GONE);
            }
        }
    }
}
