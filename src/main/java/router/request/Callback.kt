/*
 * Marker type with no members; invokeAction passes it as the action's final argument.
 */
package router.request

interface Callback<T : Any?>
