package com.coloros.focusmode.helper

import android.content.Context
import app.feature.FeatureOptionBase
import app.util.Logger
import com.coloros.focusmode.MainApplication
import com.heytap.addon.content.OplusFeatureConfigManager

/**
 * This class supplies methods to judge device features.
 */
object DeviceSupport : FeatureOptionBase() {

    /**
     * Read on every access, not cached. Uses the application instance, so no Context argument is
     * needed.
     */
    @JvmStatic
    internal val hasFoldFeature: Boolean
        get() = OplusFeatureConfigManager.getInstance(MainApplication.getInstance()).hasFeature(
            "oplus.hardware.type.fold")


    @JvmStatic
    fun isFoldScreen(context: Context?): Boolean {
        // Stays false if the lookup throws, so any failure reads as "not foldable". A null context
        // passes a null resolver.
        var isFoldable = false
        try {
            isFoldable = FeatureOptionBase.isFeatureSupported(
                context?.contentResolver,
                "com.oplus.scenemode.fold_screen")
            Logger.info("FeatureOption", " isFoldScreen $isFoldable")
        } catch (e: Exception) {
            Logger.error("FeatureOption", " isFoldScreen", e)
        }

        return isFoldable
    }

    /**
     * Determine whether the device supports Aod.
     *
     * @return True if the device supports Aod, otherwise false
     */
    @JvmStatic
    val isAodSupported: Boolean
        get() = OplusFeatureConfigManager.getInstance(MainApplication.getInstance()).hasFeature(
            "oplus.software.display.aod_support")


    /**
     * Judge whether the device supports freezing apps in PMS.
     *
     * @return True if the feature is supported
     */
    @JvmStatic
    val isPmsAppFrozen: Boolean
        get() = OplusFeatureConfigManager.getInstance(MainApplication.getInstance()).hasFeature(
            "oplus.software.pms_app_frozen")
}
