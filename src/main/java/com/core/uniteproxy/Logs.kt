package com.core.uniteproxy

import logging.AppLogger

internal fun loge(msg: String) = AppLogger.log(msg)
