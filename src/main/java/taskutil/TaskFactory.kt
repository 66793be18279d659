package taskutil

import com.google.android.gms.tasks.Task

/** Makes the task that a continuation goes on with. */
fun interface TaskFactory {
    fun call(): Task<*>
}
