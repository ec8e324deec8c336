/*
 * Runs interceptors in the order they were added and stops at the first one that returns true.
 * process builds a new chain on every call and puts ClassExistenceInterceptor ahead of the
 * request's own interceptors, so a missing class is caught before any custom check runs.
 */
package router.interceptor

import router.request.BaseRequest
import router.request.ResponseValue

class InterceptorChain {
    private val interceptors = ArrayList<Interceptor>()
    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun addInterceptors(list: List<Interceptor>?) {
        interceptors.addAll(list!!)
    }

    fun <P : Any?> runInterceptors(request: BaseRequest, responseValue: ResponseValue<P>): Boolean {
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, responseValue)) {
                return true
            }
        }
        return false
    }

    companion object {
        fun <P : Any?> process(request: BaseRequest, responseValue: ResponseValue<P>): Boolean {
            val interceptorChain = InterceptorChain()
            interceptorChain.addInterceptor(ClassExistenceInterceptor())
            interceptorChain.addInterceptors(request.interceptors)
            return interceptorChain.runInterceptors(request, responseValue)
        }
    }
}
