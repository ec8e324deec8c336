/*
 * Adds an action name and optional positional arguments to the base request, both taken from the
 * builder.
 */
package router.request

open class ActionRequest(builder: ActionBuilder) : BaseRequest(builder) {
    val actionName: String
    var params: Array<Any>? = null
        private set

    init {
        actionName = builder.actionName
        params = builder.params
    }

    open class ActionBuilder(componentName: String, actionName: String) : Builder(componentName) {
        val actionName: String
        var params: Array<Any>? = null
            private set

        open fun build(): ActionRequest {
            return ActionRequest(this)
        }

        /**
         * Each call replaces any earlier params. Calling withParams() with no arguments gives an
         * empty, non-null array, which routes differently from never calling it.
         */
        fun withParams(vararg param: Any): ActionBuilder {
            params = Array<Any>(param.size) { Unit }
            for (i in param.indices) {
                params!![i] = param[i]
            }
            return this
        }

        init {
            this.actionName = actionName
        }
    }
}
