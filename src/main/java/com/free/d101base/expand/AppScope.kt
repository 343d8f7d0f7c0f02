/*
 * Lazily builds one shared scope on the IO dispatcher where one failing child leaves its siblings
 * running.
 */
package com.free.d101base.expand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val globalScope by lazy {
    CoroutineScope(Dispatchers.IO + SupervisorJob())
}
