/*
 * Shows one switch per app so the user can pick apps up to a maximum count, saving each change
 * through FocusModeHelperNew.setUserAddAppWhiteList. The host must call setAppData and
 * setSearchView first. onCreatePreferences builds the switches from appList, and
 * onCreateRecyclerView wires the index search to the list and the same data. Each toggle edits the
 * shared selectedApps list in place, saves it and refreshes the title summary; checks beyond
 * maxAppCount are refused with a toast.
 */
package com.coloros.focusmode.fragment

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import com.coloros.focusmode.R
import com.coloros.focusmode.database.entity.ApplicationInfo
import com.coloros.focusmode.helper.FocusModeHelperNew
import com.coloros.focusmode.util.AppIndexScroller
import com.coloros.focusmode.util.IconUtils
import com.coloros.focusmode.util.ToastUtils
import com.coloros.focusmode.view.FocusPreference
import com.coloros.focusmode.view.FocusSwitchPreference
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.widget.COUITouchSearchView

class WhiteListAppFragment : COUIPreferenceFragment(),
    Preference.OnPreferenceChangeListener {
    private var appList: List<ApplicationInfo>? = null
    private val logTag = "WhiteListAppFragment"
    private val titleKey = "app_selecet_title"
    private val itemViewCacheSize = 30
    /**
     * Held by reference from setAppData and changed in place by onPreferenceChange, so the
     * caller's list sees each add and remove; while null, toggles are refused and no title is
     * written.
     */
    private var selectedApps: ArrayList<String>? = null
    /**
     * Stays 0 until setAppData; with 0, every attempt to check an app is refused.
     */
    private var maxAppCount: Int = 0
    private var recyclerView: RecyclerView? = null
    private var preferenceScreen: PreferenceScreen? = null
    private var defaultIcon: Drawable? = null
    private var searchView: COUITouchSearchView? = null
    private var searchController: AppIndexScroller? = null
    /**
     * Keyed by package name; it also stores the fallback icon for packages whose icon failed, so
     * those lookups are not retried.
     */
    private val iconCache: HashMap<String, Drawable> = HashMap<String, Drawable>()
    private var titlePreference: FocusPreference? = null

    /**
     * On every touch-down in the list it calls clearSelection() on the search view; returning false
     * lets the list keep handling the scroll and the tap.
     */
    private class SearchTouchListener(paddingRight: Int, fragment: WhiteListAppFragment) : View.OnTouchListener {
        private val fragment: WhiteListAppFragment

        init {
            this.fragment = fragment
        }

        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN) {
                fragment.searchView?.let { it.clearSelection() }
            }
            return false
        }
    }

    private fun loadAppIcon(context: Context, packageName: String): Drawable? {
        var appIcon = iconCache.get(packageName)
        // On a cache miss, the icon comes from PackageManager and is scaled by IconUtils.zoomIcon;
        // any exception, such as an uninstalled package, falls back to defaultIcon.
        if (appIcon == null) {
            try {
                appIcon = IconUtils.zoomIcon(context,
                    context.packageManager.getApplicationIcon(packageName))
            } catch (exception: Exception) {
                Logger.error(logTag, "getApplicationIcon Exception")
                appIcon = defaultIcon
            }
            // A null result (loading failed and defaultIcon unset) is returned but not cached, so
            // the next call tries again.
            if (appIcon != null) {
                iconCache.put(packageName, appIcon)
            }
        }
        return appIcon
    }

    private fun bindAppList(apps: List<ApplicationInfo>?) {
        val activity: FragmentActivity? = activity
        // Without an attached activity nothing is added and the title is untouched; a null list
        // still refreshes the title.
        if (activity != null) {
            if (apps != null) {
                for (info in apps) {
                    val appPref = FocusSwitchPreference(activity)
                    // The package name doubles as the preference key, which onPreferenceChange
                    // adds to or removes from selectedApps.
                    appPref.setKey(info.mPackageName)
                    appPref.setOnPreferenceChangeListener(this)
                    preferenceScreen?.let { it.addPreference(appPref) }
                    appPref.setTitle(info.mAppName)
                    appPref.setIcon(loadAppIcon(activity, info.mPackageName))
                    appPref.setChecked(info.mAppSelect)
                }
            }
            updateTitle()
        }
    }

    private fun setupSearch() {
        // Built from whatever recyclerView and appList hold now, so it must run after both are
        // set.
        searchController = AppIndexScroller(searchView, recyclerView, appList, activity)
        searchView?.apply {
            setTouchSearchActionListener(searchController)
            setFirstKeyIsCharacter(true)
            if (appList?.isNotEmpty() == true) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun updateTitle() {
        // Needs both the selection list and the title preference; if either is missing, the
        // summary keeps its old text.
        val chooseSize = selectedApps?.size ?: return
        val titlePreference = titlePreference ?: return
        val title: StringBuilder = StringBuilder()
        // Example: maxAppCount 5 with 2 chosen gives the max_available_app text for 5 followed
        // directly by the had_choose_app text for 2, with no separator.
        title.append(resources.getQuantityString(
            R.plurals.max_available_app, maxAppCount, maxAppCount))
        title.append(resources.getQuantityString(R.plurals.had_choose_app,
            chooseSize, chooseSize))
        titlePreference.setSummary(title.toString())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_app_list)
        // defaultIcon is loaded only when the platform default app icon resolves to non-null;
        // otherwise failed icon loads return null.
        if (Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon, null) != null) {
            defaultIcon = resources.getDrawable(R.drawable.default_app_icon, null)
        }
        preferenceScreen = getPreferenceScreen()
        titlePreference = findPreference(titleKey)
        // appList is read only here, so data passed to setAppData after this point adds no
        // switches.
        bindAppList(appList)
    }

    override fun onCreateRecyclerView(inflater: LayoutInflater?, parent: ViewGroup?,
        savedInstanceState: Bundle?): RecyclerView? {
        // Assigned before setupSearch, which hands it to AppIndexScroller; if context is null, the
        // padding and touch setup below are skipped.
        recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)

        val context = context
        if (context != null) {
            // Only the end padding is replaced; the item view cache of 30 keeps more rows ready
            // while scrolling.
            val paddingRight = context.resources.getDimensionPixelSize(R.dimen
                .list_selection_padding_right)
            recyclerView.apply {
                this?.let {
                    it.setPaddingRelative(it.getPaddingStart(), it.getPaddingTop(), paddingRight,
                        it.getPaddingBottom())
                    it.setVerticalScrollBarEnabled(false)
                    it.setItemViewCacheSize(itemViewCacheSize)
                    it.setOnTouchListener(SearchTouchListener(paddingRight, this@WhiteListAppFragment))
                }
            }
        }

        setupSearch()

        return recyclerView
    }

    fun setAppData(list: List<ApplicationInfo>, selectedApps: ArrayList<String>,
        maxCount: Int) {
        this.appList = list
        this.selectedApps = selectedApps
        this.maxAppCount = maxCount
    }

    fun setSearchView(touchSearchView: COUITouchSearchView) {
        searchView = touchSearchView
    }

    override fun onPreferenceChange(preference: Preference?, newValue: Any): Boolean {
        // Returning false makes the preference framework reject the change, so the switch keeps
        // its old state.
        val selectedApps = selectedApps ?: return false
        if (preference == null || preference.key == null) {
            return false;
        }
        if (newValue as Boolean) {
            // Example: with maxAppCount 3 and three apps chosen, a fourth check shows the limit
            // toast and returns false, so the switch stays off and nothing is saved.
            if (selectedApps.size >= maxAppCount) {
                val context = context
                context?.let {
                    val toastText = it.resources.getQuantityString(
                        R.plurals.max_available_app, maxAppCount, maxAppCount)
                    ToastUtils.showToast(it, toastText, Toast.LENGTH_SHORT)
                }
                return false
            }
            selectedApps.add(preference.key)
            FocusModeHelperNew.setUserAddAppWhiteList(selectedApps)
        } else {
            // Removal is by key; the list is saved even if the key was absent.
            selectedApps.remove(preference.key)
            FocusModeHelperNew.setUserAddAppWhiteList(selectedApps)
        }
        updateTitle()
        searchView?.let { it.clearSelection() }
        return true
    }

    /**
     * Calls clearSelection() on the search view whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        searchView?.let { it.clearSelection() }
    }
}
