/*
 * Contract for a per-request check that can end routing before the action method is resolved.
 */
package router.interceptor

import router.request.BaseRequest
import router.request.ResponseValue

interface Interceptor {
    /**
     * return true方法会终止，
     */
    fun <P : Any?> intercept(request: BaseRequest, responseValue: ResponseValue<P>): Boolean
}
