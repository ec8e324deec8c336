/*
 * Produces the receiver for instance action methods, keyed by component name. get returns the
 * entry stored under the key, if there is one. Otherwise it uses the result of the class's first
 * static @Singleton method, and failing that it creates a new instance with the no-arg
 * constructor. Each failure is logged and falls through to the next step, or to null.
 */
package router.registry

import router.annotation.Singleton
import app.util.Logger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object InstanceFactory {
    private val instances = HashMap<String, Any?>()

    @JvmStatic
    operator fun get(key: String, componentClass: Class<*>): Any? {
        // The check uses containsKey, so a key stored with null returns null without trying to
        // create an instance.
        if (instances.containsKey(key)) {
            return instances[key]
        }
        var instance: Any? = findSingleton(componentClass)
        if (instance == null) {
            Logger.debug(
                "ComponentInstants",
                "The router $key is not contain static Singleton method, and will use Class.newInstance create instance!!!"
            )
            try {
                // Needs an accessible no-arg constructor; on failure, including an exception the
                // constructor throws, the error is logged and null is returned.
                instance = componentClass.newInstance()
            } catch (e: Exception) {
                Logger.error("ComponentInstants", "get", e)
            }
        }
        return instance
    }

    private fun findSingleton(componentClass: Class<*>): Any? {
        for (method in componentClass.declaredMethods) {
            if (method.isAnnotationPresent(Singleton::class.java) && (method.modifiers and Modifier.STATIC) != 0) {
                Logger.info("ComponentInstants", "success for get singleton method")
                return try {
                    method.invoke(null)
                } catch (e: IllegalAccessException) {
                    Logger.error("ComponentInstants", "getSingleton", e)
                    null
                } catch (e: InvocationTargetException) {
                    Logger.error("ComponentInstants", "getSingleton", e)
                    null
                }
            }
        }
        return null
    }
}
