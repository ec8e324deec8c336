/*
 * Runs tasks on one pool shared across the whole process. The pool keeps one core thread and grows
 * to three, and an extra thread ends after thirty idle seconds.
 */
package app.util

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ExecutorHelper private constructor() {

    companion object {

        /**
         * The queue holds only one waiting task. With three busy threads and a full queue, execute
         * throws RejectedExecutionException under the default abort policy.
         */
        private val executor : ThreadPoolExecutor = ThreadPoolExecutor(
            1, 3, 30, TimeUnit.SECONDS, ArrayBlockingQueue(1)
        )

        val instance: ExecutorHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ExecutorHelper()
        }

    }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

}
