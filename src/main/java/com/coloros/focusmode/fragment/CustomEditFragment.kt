/*
 * Shows a bottom-sheet panel for editing a custom theme text, replacing the panel's own toolbar
 * and content with an inflated layout that holds an edit field and a word counter. The text is
 * loaded from FocusData when the content is ready and again on each resume. It is trimmed to a
 * limit of 80 plus the characters counted by FocusModeUtils.countWhitespace. A TextWatcher
 * enforces that limit while typing and keeps the counter in "n/80" form. Save hands the text to
 * MainActivity.setTheme, Cancel calls MainActivity.cancelCustomTheme, and both close the parent
 * COUIBottomSheetDialogFragment.
 */
package com.coloros.focusmode.fragment

import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.R
import com.coloros.focusmode.activity.MainActivity
import com.coloros.focusmode.util.FocusModeUtils
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.dialog.panel.PanelFragment
import com.garberex.appcompat.widget.toolbar.COUIToolbar
import app.util.Logger

public class CustomEditFragment : PanelFragment() {
    /**
     * Both views stay null until onContentViewReady inflates the layout, so every use goes through
     * a safe call.
     */
    private var editText: EditText? = null
    private var wordCountView: TextView? = null

    /**
     * Counts the characters that countWhitespace does not count, which is the number shown before
     * "/80". For example, a 10-character text in which countWhitespace counts 2 gives 8, and an
     * empty text gives 0.
     */
    private fun getRemainingCount(theme: String): Int {
        if (TextUtils.isEmpty(theme)) {
            return 0
        }
        return theme.length - FocusModeUtils.countWhitespace(theme)

    }

    // Characters counted by countWhitespace are allowed on top of the 80 counted ones.
    private fun getMaxLength(theme: String): Int {
        // Example: a text in which countWhitespace counts 3 gets a limit of 83, while an empty
        // text gets 80.
        var length = 0
        if (!TextUtils.isEmpty(theme)) {
            length = FocusModeUtils.countWhitespace(theme)
            length += 80
            return length
        }
        return 80
    }

    private fun setupKeyListener() {
        setKeyListener(object: DialogInterface.OnKeyListener {
            public override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
                // The parent panel is told once per release of BACK; returning false still lets
                // the dialog handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                val parentFragment = this@CustomEditFragment.getParentFragment()
                                if (parentFragment is COUIBottomSheetDialogFragment) {
                                    parentFragment.setCancelable(true)
                                }
                            }
                }
                return false
            }
        })
    }

    private fun setupTouchListener() {
        setTouchListener(object: View.OnTouchListener {
            public override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // The touch is always consumed, so the panel closes on release of any touch.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                            dismissPanel()
                        }
                return true
            }
        })
    }

    public override fun onResume() {
        super.onResume()
        val themeSave = FocusData.getThemeName()
        // When the pending flag is set, FocusData.theme takes priority over the saved name,
        // falling back to the saved name if it is null. The flag is cleared, so later resumes load
        // the saved name again.
        var theme = if (FocusData.sPendingFlag) {
            Logger.debug("CustomEditFragmentNew", "onResume set save")
            FocusData.sPendingFlag = false
            FocusData.theme ?: themeSave
        } else {
            themeSave
        }

        var maxLength = getMaxLength(theme)
        // Trimming keeps the loaded text within the same limit that the TextWatcher enforces.
        if (theme.length > maxLength) {
            theme = theme.substring(0, maxLength)
        }
        Logger.debug("CustomEditFragmentNew", "onResume theme " + theme)
        // Once the TextWatcher from onContentViewReady is attached, this setText also runs
        // afterTextChanged, which refreshes the counter.
        this.editText?.setText(theme)
    }

    override fun onContentViewReady(contentView: View?) {
        Logger.debug("CustomEditFragmentNew", "initView")
        // The panel's built-in toolbar is hidden because the inflated layout brings its own
        // centred toolbar titled custom_theme.
        val toolbarLayout = this.getToolbar() as ViewGroup
        toolbarLayout.visibility = View.GONE
        val customView: View? = if (activity != null) LayoutInflater.from(this.activity).inflate(R.layout.dialog_custom_copy_writing, null, false) else null
        val toolbar = if (customView != null) customView.findViewById<COUIToolbar>(R.id.toolbar) else null
        if (toolbar != null) {
            toolbar.setTitle(toolbar.context.resources.getString(R.string.custom_theme))
            toolbar.setIsTitleCenterStyle(true)
        }

        // The non-null assertion throws if getPanelContainer() is not a ViewGroup; existing children
        // are cleared so repeated onContentViewReady calls do not stack the custom view.
        if ((getPanelContainer() as? ViewGroup)?.childCount!! > 0) {
            (getPanelContainer() as? ViewGroup)?.removeAllViews()
        }
        (getPanelContainer() as? ViewGroup)?.addView(customView)
        if (customView != null) {
            Logger.debug("CustomEditFragmentNew", "initView editText")
            // The fields are assigned only when inflation happened, which requires the fragment to
            // be attached to an activity.
            editText = customView.findViewById(R.id.edit_text)
            wordCountView = customView.findViewById(R.id.word_count)
        }
        var theme = FocusData.getThemeName()
        var maxLength = getMaxLength(theme)
        if (theme.length > maxLength) {
            theme = theme.substring(0, maxLength)
        }
        this.editText?.setText(theme)
        // The counter is set by hand here because the TextWatcher is attached only after this
        // setText.
        this.wordCountView?.setText(getRemainingCount(theme).toString() + "/80")
        this.editText?.addTextChangedListener(object: TextWatcher {
            public override fun afterTextChanged(editable: Editable) {
                val currentText = editable.toString()
                val maxLength = getMaxLength(currentText)
                // The limit is recomputed from the current text on every change, so adding
                // characters counted by countWhitespace raises it. The new LengthFilter replaces
                // any filters already on the field.
                this@CustomEditFragment.getEditText()
                        ?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
                // Text already over the limit is cut and the cursor is moved to its end. The
                // nested setText re-enters this watcher with text that now fits, so the recursion
                // goes only one level deep.
                if (currentText.length > maxLength) {
                            val newstr = currentText.substring(0, maxLength)
                            this@CustomEditFragment.getEditText()?.setText(newstr)
                            val text = this@CustomEditFragment.getEditText()?.text
                            if (text != null) {
                                this@CustomEditFragment.getEditText()?.setSelection(text.length)
                            }
                        }

                this@CustomEditFragment.getWordCountView()
                        ?.setText(getRemainingCount(this@CustomEditFragment.getEditText()?.text.toString()).toString() + "/80")
            }

            public override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            public override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        val cancelListener = object : View.OnClickListener {
            public override fun onClick(v: View) {
                // Only a MainActivity host is told of the cancel; the panel closes in either case.
                val activity = activity as? MainActivity
                activity?.cancelCustomTheme()
                dismissPanel()
            }
        }

        val saveListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@CustomEditFragment.getActivity() as? MainActivity
                if (activity != null)  {
                    // The host receives the text exactly as shown in the field, which is already
                    // within the length limit.
                    activity.setTheme(this@CustomEditFragment.getEditText()?.text.toString())
                }
                dismissPanel()
            }
        }


        // The third button slot is left empty by passing null for both its label and its listener.
        setButtons(requireContext().getString(R.string.cancel), cancelListener,
                requireContext().getString(R.string.save), saveListener,
                null, null)
        val dragView = getDragView()
        dragView?.visibility = View.GONE
        setupTouchListener()
        setupKeyListener()

    }

    fun dismissPanel() {
        val bottomSheetFragment = getParentFragment()
        // Closing goes through the parent panel; without a COUIBottomSheetDialogFragment parent this
        // does nothing.
        if (bottomSheetFragment is COUIBottomSheetDialogFragment) {
            bottomSheetFragment.dismiss()
        }
    }

    /**
     * The TextWatcher and the Save listener reach the views through these accessors rather than
     * through the fields directly.
     */
    public fun getEditText(): EditText? {
        return this.editText
    }

    public fun getWordCountView(): TextView? {
        return this.wordCountView
    }

}
