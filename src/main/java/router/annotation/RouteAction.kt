/*
 * First-choice action tag, whose value findActionMethod compares with the request's actionName.
 */
package router.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RouteAction(val value: String)
