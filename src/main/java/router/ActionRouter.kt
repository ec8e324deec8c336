/*
 * Runs one action request end to end: it looks up the component class, runs the interceptor chain,
 * finds the annotated action method, gets an instance when the method isn't static, and then calls
 * the method by reflection. Each exit passes one status code through setStatus, 0 for a non-null
 * result and a different negative code for each failure stage.
 */
package router

import router.dispatch.MethodInvoker
import router.interceptor.InterceptorChain
import app.util.Logger
import router.registry.ClassRegistry
import router.registry.InstanceFactory
import router.request.ActionRequest
import router.request.ResponseValue
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object ActionRouter {
    @JvmStatic
    fun <P:Any> execute(requestValues: ActionRequest): ResponseValue<P> {
        val componentClass = ClassRegistry.findClass(requestValues.componentName)
        val responseValue = ResponseValue<P>()
        // The chain always runs ClassExistenceInterceptor first, so if the class lookup failed the
        // call returns here and componentClass is non-null below.
        if (InterceptorChain.process(requestValues, responseValue)) {
            return responseValue
        }
        val actionMethod = MethodInvoker.findActionMethod(componentClass, requestValues.actionName)
        if (actionMethod == null) {
            Logger.info(
                "StitchManager",
                "actionMethod is null " + requestValues.componentName + ",action = " + requestValues.actionName
            )
            responseValue.setStatus(-100)
            return responseValue
        }
        var instance: Any? = null
        // A static method is called with a null receiver, so only instance methods need
        // InstanceFactory.
        if ((actionMethod.modifiers and Modifier.STATIC) == 0) {
            instance = InstanceFactory.get(requestValues.componentName, componentClass!!)
            if (instance == null) {
                responseValue.setStatus(-2)
                Logger.error("StitchManager", "instance is null execptoin, return")
                return responseValue
            }
        }
        try {
            // No callback is passed, so the method must take exactly params.size arguments. An
            // empty array from withParams() throws IllegalArgumentException and ends at -999,
            // while null params calls the method with no arguments.
            val result = if (requestValues.params != null) MethodInvoker.invokeAction<Any>(
                actionMethod,
                instance,
                requestValues.params!!,
                null
            ) else actionMethod.invoke(instance)
            // Reflection returns null for a void method, so an action returning Unit ends at -3,
            // not 0.
            if (result != null) {
                responseValue.value = result as P
                responseValue.setStatus(0)
            } else {
                responseValue.setStatus(-3)
            }
        } catch (e: IllegalAccessException) {
            responseValue.setStatus(-101)
            Logger.error("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            responseValue.setStatus(-102)
            Logger.error("StitchManager", "execute", e)
        } catch (e: Exception) {
            responseValue.setStatus(-999)
            Logger.error("StitchManager", "execute", e)
        }
        return responseValue
    }
}
