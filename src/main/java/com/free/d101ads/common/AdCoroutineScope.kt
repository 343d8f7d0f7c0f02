/*
 * Holds one lazily built scope on IO threads, where one child's failure leaves the others running.
 */
package com.free.d101ads.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

val adScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
