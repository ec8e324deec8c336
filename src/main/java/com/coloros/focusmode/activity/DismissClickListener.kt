/*
 * Closes the dialog whose button was clicked, whichever button it was.
 */
package com.coloros.focusmode.activity

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
