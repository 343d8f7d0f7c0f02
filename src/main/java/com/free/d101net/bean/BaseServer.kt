/*
 * Describes one server entry: location names, host, port strings, type, optional login fields and
 * load.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

/**
 * Only icon has no default and must be passed; ping starts at 200 and isSelect at false, and both
 * stay mutable. The class is open, so other types can extend it.
 */
@Keep
open class BaseServer(
    val country: String = "",
    val country_name: String = "",
    val group_name: String = "",
    val alisa_name: String = "",
    val city: String = "",
    val icon: String,
    val host: String = "",
    val load: Float = 0.0f,
    val oports: String = "",
    val tports: String = "",
    val osType: Int = 0,
    val userName: String? = "",
    val passWord: String? = "",
    val encryptPort:String? = "",
    var ping: Float = 200.0f,
    var isSelect: Boolean = false,
)
