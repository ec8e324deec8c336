/*
 * A ConstraintLayout that records the top coordinate from its most recent layout pass, relative to
 * its parent, for other code to read.
 */
package com.coloros.focusmode.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class FocusConstraintLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    var topPos: Int = 0
        private set

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        topPos = top
    }
}
