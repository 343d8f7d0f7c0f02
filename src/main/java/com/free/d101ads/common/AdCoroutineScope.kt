package com.free.d101ads.common

import kc.e0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child from cancelling the rest. The scope is built on first use.
 */
val adScope by lazy { CoroutineScope(SupervisorJob() + e0_2.c) }
