package com.core.ikev2.provide

import logging.AppLogger

internal fun String.ld() = AppLogger.log(this)
