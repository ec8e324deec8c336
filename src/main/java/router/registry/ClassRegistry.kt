/*
 * Maps component names to classes; findClass returns null for an unknown name.
 */
package router.registry

object ClassRegistry {
    private val classes = HashMap<String, Class<*>>()

    @JvmStatic
    fun findClass(key: String): Class<*>? {
        return classes[key]
    }
}
