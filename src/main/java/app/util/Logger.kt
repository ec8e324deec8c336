/*
 * Writes log lines tagged "FocusMode." plus a class tag. Debug output appears only when enabled,
 * while error and info always print.
 */
package app.util

import android.util.Log
import sdk.compat.exception.ServiceCallException
import sdk.compat.os.SystemPropertyReader

class Logger {

    companion object {

        /**
         * This check is read once, when the class loads.
         */
        private val loggable: Boolean = Log.isLoggable("FocusMode", Log.DEBUG)
        private var panic: Boolean = false
        private var assertEnabled: Boolean = false
        private var enabled: Boolean = false


        init {
            enabled = panic || assertEnabled || loggable
            try {
                // If a property read throws, the error is logged and that flag stays false.
                panic = SystemPropertyReader.getBoolean("persist.sys.assert.panic", false)
            } catch (e: ServiceCallException) {
                Log.e("FocusMode", "LogUtil error$e")
            }
            try {
                assertEnabled = SystemPropertyReader.getBoolean("persist.sys.assert.enable", false)
            } catch (e: ServiceCallException) {
                Log.e("FocusMode", "LogUtil error$e")
            }
            enabled = panic || assertEnabled || loggable
        }

        @JvmStatic
        fun debug(classTag: String, msg: Any) {
            // msg is converted with toString, so any object can be passed in.
            if (enabled) Log.d("FocusMode.$classTag", msg.toString())
        }

        @JvmStatic
        fun error(classTag: String, msg: Any) {
            Log.e("FocusMode.$classTag", msg.toString())
        }

        @JvmStatic
        fun error(classTag: String, msg: Any, tr: Throwable) {
            Log.e("FocusMode.$classTag", msg.toString(), tr)
        }

        @JvmStatic
        fun info(classTag: String, msg: Any) {
            Log.i("FocusMode.$classTag", msg.toString())
        }

    }


}
