/*
 * Marks the static, no-argument method that InstanceFactory calls to get an instance.
 */
package router.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Singleton
