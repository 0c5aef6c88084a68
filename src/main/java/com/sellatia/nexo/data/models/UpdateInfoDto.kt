/*
 * Serializable description of one available update; only notes may be omitted, and they default to
 * empty.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInfoDto(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String = ""
)
