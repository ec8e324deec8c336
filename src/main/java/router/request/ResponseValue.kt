/*
 * Carries the action's result in value, which stays null unless the action returns non-null.
 */
package router.request

open class ResponseValue<T : Any?> {
    fun setStatus(status: Int) {}
    var value: T? = null
}
