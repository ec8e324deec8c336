/*
 * Sends focus-mode statistics events through FocusStatistics. Some events carry only a name;
 * others carry a map of string values read from FocusData, FocusModeHelperNew and the user-added
 * whitelist at the moment of the call.
 */
package com.coloros.focusmode.statistics

import android.content.Context
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.helper.FocusModeHelperNew
import java.util.HashMap

class StatsReporter {

    companion object {

        fun trackCallIn(open: Boolean) {
            // Opening and closing call-in are reported as two separate event names rather than as
            // one event with a value.
            if (open) {
                FocusStatistics.trackEvent("event_open_callin")
            } else {
                FocusStatistics.trackEvent("event_close_callin")
            }
        }

        fun trackEmergencyCall() {
            FocusStatistics.trackEvent("event_click_emergency_call")
        }

        fun trackFocusExit(context: Context) {
            val exitInfo = HashMap<String, String>()
            // "1" when strict mode is allowed at exit, "0" otherwise.
            exitInfo["start_focus_type"] = if (FocusModeHelperNew.isAllowStrictMode(context)) "1" else "0"
            // Elapsed focus time is sent in whole seconds, truncated: 90500 ms gives "90".
            exitInfo["actual_time"] = (FocusData.getHadFocusMillis() / 1000L).toString()
            exitInfo["select_atmosphere_type"] = FocusData.getAtmosphere().toString()
            FocusStatistics.trackEventWithMap("event_exit_focus", exitInfo)
        }

        fun trackStrictModeOpen(open: Boolean) {
            // Only turning strict mode on is reported; false sends nothing.
            if (open) {
                FocusStatistics.trackEvent("event_open_strict_mode")
            }
        }

        fun trackFocusStart() {
            val map = HashMap<String, String>()
            // The planned duration in minutes, unlike the seconds sent on exit.
            map["time"] = FocusData.getDurationMinutes().toString()
            map["select_atmosphere_type"] = FocusData.getAtmosphere().toString()

            val whiteList = FocusModeHelperNew.getUserAddAppWhiteList()
            val whiteListSize = whiteList.size
            map["package_num"] = whiteListSize.toString()
            // The package count and the list's toString text are sent together; trackWhitelistPage
            // builds the same two keys.
            map["package_name"] = whiteList.toString()
            FocusStatistics.trackEventWithMap("event_start_focus", map)
        }

        fun trackStrictModeUndo() {
            FocusStatistics.trackEvent("event_undo_strict_mode")
        }

        fun trackWhitelistPage() {
            val map = HashMap<String, String>()
            val whiteList = FocusModeHelperNew.getUserAddAppWhiteList()
            val whiteListSize = whiteList.size
            map["package_num"] = whiteListSize.toString()
            map["package_name"] = whiteList.toString()
            FocusStatistics.trackEventWithMap("event_whitelist_apps_page", map)
        }

    }
}
