/*
 * Builds the end-of-session share card for the current focus session. onCreateView inflates the
 * layout and marks the share screen as shown. onActivityCreated ends focus mode, binds the views
 * in initViews and only then calls loadFocusHistory, whose scheduled task reads the record for
 * FocusData.getFocusId() and hands off to updateViews. updateViews posts a block through
 * ThreadUtils.postMain that hides the spinner and fills in the minutes, stop count and theme name.
 * Save and share both capture the card as a bitmap; close resets focus state and restarts
 * MainActivity in a new task.
 */
package com.coloros.focusmode.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.Logger
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.MainApplication
import com.coloros.focusmode.R
import com.coloros.focusmode.activity.MainActivity
import com.coloros.focusmode.database.entity.FocusHistory
import com.coloros.focusmode.database.history.FocusHistoryRepository
import com.coloros.focusmode.helper.FocusModeHelperNew
import com.coloros.focusmode.statistics.FocusStatistics
import com.coloros.focusmode.util.AlarmScheduler
import com.coloros.focusmode.util.DebounceClickListener
import com.coloros.focusmode.util.FocusModeUtils
import com.coloros.focusmode.util.FontProvider
import com.coloros.focusmode.util.ThreadUtils
import com.coloros.focusmode.util.ViewClickCallback
import com.garberex.appcompat.widget.COUILoadingView
import com.garberex.appcompat.widget.cardview.COUICardView

class FocusFinishShareFragment : Fragment(), ViewClickCallback {
    private lateinit var shareCardLayout: COUICardView
    private lateinit var tvSave: TextView
    private lateinit var tvShare: TextView
    private lateinit var tvCustom: TextView
    private lateinit var ivClose: ImageView
    private lateinit var tvTodayMins: TextView
    private lateinit var tvTodayRecoding: TextView
    private lateinit var tvStopRecoding: TextView
    private lateinit var tvTodayStopCount: TextView
    private lateinit var loadingView: COUILoadingView
    /**
     * Null until the scheduled lookup in loadFocusHistory finishes, and stays null if no record
     * matches the id; updateViews then leaves the two counters unfilled.
     */
    private var focusHistory: FocusHistory? = null
    private lateinit var contentView: View
    private lateinit var ivCardView: ImageView
    /**
     * One shared listener for save, share and close, which forwards debounced taps to onClick.
     */
    private val clickListener = DebounceClickListener(this)

    private fun loadFocusHistory() {
        // The lookup runs inside the task given to ThreadUtils.submitScheduled; views are touched
        // only from updateViews, which posts its work through ThreadUtils.postMain.
        ThreadUtils.submitScheduled {
            val repository = FocusHistoryRepository.getInstance()
            focusHistory = repository.getHistoryById(FocusData.getFocusId())
            // If the host activity is gone, finishing or destroyed, updateViews is skipped and the
            // loading spinner stays up.
            activity?.let {
                if (!it.isFinishing() && !it.isDestroyed()) {
                    updateViews()
                }
            }
        }
    }

    private fun initViews() {
        FocusModeUtils.applyBackgroundBitmap(contentView.findViewById<View>(R.id.rl_root))
        loadingView = contentView.findViewById(R.id.loadingView)
        shareCardLayout = contentView.findViewById(R.id.share_card_layout)
        ivCardView = contentView.findViewById(R.id.card_background)
        ivCardView.setBackgroundResource(FocusModeHelperNew.getFocusBackgroundRes())
        tvTodayMins = contentView.findViewById(R.id.today_mins)
        tvTodayMins.setTypeface(FontProvider.getNumberTypeface())
        tvTodayStopCount = contentView.findViewById(R.id.stop_count)
        tvTodayStopCount.setTypeface(FontProvider.getNumberTypeface())
        tvSave = contentView.findViewById(R.id.tv_save)
        tvShare = contentView.findViewById(R.id.tv_share)
        ivClose = contentView.findViewById(R.id.iv_close)
        tvCustom = contentView.findViewById(R.id.costom_writing)
        tvTodayRecoding = contentView.findViewById(R.id.today_recoding)
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, so measuredWidth and measuredHeight
        // become each label's natural size before layout has run.
        tvTodayRecoding.measure(0, 0)
        tvStopRecoding = contentView.findViewById(R.id.stop_recoding)
        tvStopRecoding.measure(0, 0)
        //两行宽度设为一致
        val widerTextView =
            if (tvStopRecoding.measuredWidth > tvTodayRecoding.measuredWidth) tvStopRecoding else tvTodayRecoding
        val maxWidth = widerTextView.measuredWidth
        // Example: natural widths of 120 and 90 px give a maxWidth of 120, so only the 90 px label
        // is widened; setWidth fixes it at exactly 120 px.
        if (tvStopRecoding.measuredWidth < maxWidth) {
            tvStopRecoding.width = maxWidth
        }
        if (tvTodayRecoding.measuredWidth < maxWidth) {
            tvTodayRecoding.width = maxWidth
        }
        //两行高度设置为一致
        val maxHeightTextView =
            if (tvStopRecoding.measuredHeight > tvTodayRecoding.measuredHeight) tvStopRecoding else tvTodayRecoding
        val maxHeight = maxHeightTextView.measuredHeight
        if (tvStopRecoding.measuredHeight < maxHeight) {
            tvStopRecoding.height = maxHeight
        }
        if (tvTodayRecoding.measuredHeight < maxHeight) {
            tvTodayRecoding.height = maxHeight
        }
        tvSave.setOnClickListener(clickListener)
        tvShare.setOnClickListener(clickListener)
        ivClose.setOnClickListener(clickListener)
    }

    private fun updateViews() {
        ThreadUtils.postMain(context, Runnable {
            // The card and both buttons are revealed even when focusHistory is null, leaving the
            // layout's default text in the counters.
            loadingView.setVisibility(View.GONE)
            shareCardLayout.setVisibility(View.VISIBLE)
            tvShare.setVisibility(View.VISIBLE)
            tvSave.setVisibility(View.VISIBLE)
            focusHistory?.apply {
                // Integer division truncates to whole minutes: 150000 ms gives 2, and anything
                // under 60000 ms gives 0.
                tvTodayMins.setText(FocusModeUtils.formatLocaleLong(durationMillis / 60000))
                tvTodayStopCount.setText(FocusModeUtils.formatLocaleLong(stopCount))
                // Fragment resources need an attached fragment, and the posted block may run after
                // detachment, so the plural title is set only while isAdded() is true.
                if (isAdded()) {
                    contentView.findViewById<TextView>(R.id.stop_times_title)
                        .setText(resources.getQuantityString(R.plurals.count, stopCount.toInt()))
                }
            }
            // Set outside the apply block, so the theme name appears even without a history
            // record.
            tvCustom.setText(FocusData.getThemeName())
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        // Reaching the share screen ends focus mode and removes the running notification before
        // the views are built and the history is loaded.
        FocusModeHelperNew.closeFocusMode(MainApplication.getInstance())
        AlarmScheduler.cancelFocusNotification(MainApplication.getInstance())
        // initViews must run before loadFocusHistory because updateViews reads the lateinit views
        // it assigns, and it depends on contentView from onCreateView.
        initViews()
        loadFocusHistory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        Logger.debug(TAG, "onCreateView")
        // Set on every inflation; only the close branch in onClick sets it back to false.
        FocusData.setShowShare(true)
        var view = inflater.inflate(R.layout.fragment_focus_finish_share, container, false)
        contentView = view
        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_save -> {
                // Save and share capture the same card and differ only in the last argument to
                // saveScreenshot (false here, true for share); each logs its own event.
                FocusModeUtils.saveScreenshot(context,
                    FocusModeUtils.captureView(shareCardLayout), false)
                FocusStatistics.trackEvent(FOCUS_FINISH_SAVE_EVENT)
            }
            R.id.tv_share -> {
                FocusModeUtils.saveScreenshot(context,
                    FocusModeUtils.captureView(shareCardLayout), true)
                FocusStatistics.trackEvent(FOCUS_FINISH_SHARE_EVENT)
            }
            R.id.iv_close -> {
                // Closing cancels the finish notification, clears the share flag and focus status,
                // then restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes this activity.
                AlarmScheduler.cancelFinishNotification(requireContext())
                FocusData.setShowShare(false)
                FocusModeHelperNew.clearFocusStatus(requireContext())
                startActivity(Intent(requireContext(), MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                requireActivity().finish()
            }
        }
    }

    companion object {
        private const val TAG = "FocusFinishShareFragment"
        /**
         * Event names passed to FocusStatistics.trackEvent by the save and share buttons.
         */
        private const val FOCUS_FINISH_SAVE_EVENT = "event_finish_focus_save"
        private const val FOCUS_FINISH_SHARE_EVENT = "event_finish_focus_share"
    }
}
