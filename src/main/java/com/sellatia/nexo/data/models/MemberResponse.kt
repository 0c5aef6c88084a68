/*
 * Wraps an optional member for JSON decoding; a missing "member" key yields null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MemberResponse(
    val member: MemberDto? = null
)
