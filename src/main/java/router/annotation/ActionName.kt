/*
 * Second-choice action tag, which findActionMethod checks only when no RouteAction value matches.
 */
package router.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionName(val value: String)
