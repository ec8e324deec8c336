/*
 * Stops a request whose componentName has no registered class. It passes status -1 through
 * setStatus and returns true, so the router returns before it looks up any method.
 */
package router.interceptor

import app.util.Logger
import router.registry.ClassRegistry
import router.request.BaseRequest
import router.request.ResponseValue

class ClassExistenceInterceptor : Interceptor {
    override fun <P : Any?> intercept(request: BaseRequest, responseValue: ResponseValue<P>): Boolean {
        if (ClassRegistry.findClass(request.componentName) == null) {
            Logger.debug("ClassInterceptor", "execute " + request.componentName + " classzz == null")
            responseValue.setStatus(-1)
            return true
        }
        return false
    }
}
