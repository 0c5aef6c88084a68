/*
 * Shape of the update manifest JSON; a missing notes field takes its default.
 */
package com.sellatia.nexo.update

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String = "",
)
