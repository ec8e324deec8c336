/*
 * A preference that shows its summary text in the whitelist_title view of its bound layout and
 * colors that view with app_select_color. The summary is stored, so text set before the view is
 * bound appears once onBindViewHolder runs.
 */
package com.coloros.focusmode.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.coloros.focusmode.R

class FocusPreference : Preference {

    private var summary: String? = null
    private var titleView: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The bound layout must contain whitelist_title as a TextView, or this cast throws.
        titleView = holder.findViewById(R.id.whitelist_title) as TextView
        titleView!!.setTextColor(context.getColor(R.color.app_select_color))
        summary?.let {
            titleView!!.text = it
        }
    }

    /**
     * The text is only stored here and written into the title view; it is not passed to the base
     * Preference.
     */
    override fun setSummary(summary: CharSequence) {
        this.summary = summary.toString()
        titleView?.text = summary
    }
}
