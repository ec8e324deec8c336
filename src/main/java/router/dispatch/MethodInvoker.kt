/*
 * Finds an action method on a component class by annotation value and calls it by reflection, with
 * one fixed-arity call for each argument count. findActionMethod scans only the methods declared
 * on the class itself, and it checks every RouteAction match before any ActionName match.
 * invokeAction spreads one to five arguments and, when a callback is given, appends it as one
 * extra final argument.
 */
package router.dispatch

import router.annotation.ActionName
import router.annotation.RouteAction
import app.util.Logger
import router.request.Callback
import router.request.ResponseValue
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 方法调用器
 */
object MethodInvoker {
    /**
     * Returns null when actionName is null or matches nothing. If one method carries RouteAction
     * and another carries ActionName with the same value, the RouteAction method wins.
     */
    @JvmStatic
    fun findActionMethod(componentClass: Class<*>?, actionName: String?): Method? {
        val declaredMethods = componentClass!!.declaredMethods
        try {
            for (method in declaredMethods) {
                if (method.isAnnotationPresent(RouteAction::class.java)
                    && actionName == method.getAnnotation(RouteAction::class.java)?.value
                ) {
                    return method
                }
            }
            for (method in declaredMethods) {
                if (method.isAnnotationPresent(ActionName::class.java)
                    && actionName == method.getAnnotation(ActionName::class.java)?.value
                ) {
                    return method
                }
            }
        } catch (e: Exception) {
            Logger.error("StitchManager", "getMethodByAction", e)
        }
        return null
    }

    /**
     * For example, two params with a callback become invoke(instance, p0, p1, callback), so the
     * target must declare three parameters. The result is what the method returns, or null for a
     * void method.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun <P : Any?> invokeAction(
        actionMethod: Method, instance: Any?, param: Array<Any>, callback: Callback<ResponseValue<P>?>?
    ): Any? {
        return if (callback != null) {
            // An empty array or more than five params invokes nothing and throws, so the router
            // reports a failure instead of a result.
            when (param.size) {
                1 -> actionMethod.invoke(instance, param[0], callback)
                2 -> actionMethod.invoke(instance, param[0], param[1], callback)
                3 -> actionMethod.invoke(instance, param[0], param[1], param[2], callback)
                4 -> actionMethod.invoke(instance, param[0], param[1], param[2], param[3], callback)
                5 -> actionMethod.invoke(instance, param[0], param[1], param[2], param[3], param[4], callback)
                else -> unsupportedParamCount(param.size)
            }
        } else when (param.size) {
            1 -> actionMethod.invoke(instance, param[0])
            2 -> actionMethod.invoke(instance, param[0], param[1])
            3 -> actionMethod.invoke(instance, param[0], param[1], param[2])
            4 -> actionMethod.invoke(instance, param[0], param[1], param[2], param[3])
            5 -> actionMethod.invoke(instance, param[0], param[1], param[2], param[3], param[4])
            else -> unsupportedParamCount(param.size)
        }
    }

    /**
     * Its return type is Nothing, so it can stand as a branch of the when expressions that must
     * produce Any?.
     */
    private fun unsupportedParamCount(count: Int): Nothing {
        Logger.debug("StitchManager", "more than 5 param,please use hashMap instead")
        throw IllegalArgumentException("unsupported param count $count")
    }
}
