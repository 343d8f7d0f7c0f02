/*
 * Immutable configuration record: lists and nested objects may be null, while strings, counts and
 * most flags are required, gjxz being nullable.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class ConfigBean(
	val adConfig: List<AdCfg>?,
	val alias: String,
	val message: String,
	val stateCode: Int,
	val connectProfile: List<ConnectProfile>?,
	val subsData: SubsData?,
	val updateData: UpdateData?,
	val configInterval: Int,
	val nativeClickLimit: Int,
	val region: String,
	val showExtra: Boolean,
	val isBlockSelf: Boolean,
	val gjxz: Boolean?,
	val adShowTime: Int,
	val startLimit: Int,
	val vpnDailyFlow: Int,
	val vpnLimitTime: Int
)
