/*
 * Holds the component name and the interceptor list that a request carries, both taken from its
 * builder. InterceptorChain.process runs that list after the class check.
 */
package router.request

import router.interceptor.Interceptor

open class BaseRequest(builder: Builder) {
    val componentName: String
    var interceptors: List<Interceptor> = ArrayList()
        private set

    init {
        componentName = builder.componentName
        interceptors = builder.interceptors
    }

    open class Builder(val componentName: String) {
        val interceptors: List<Interceptor> = ArrayList()
    }
}
