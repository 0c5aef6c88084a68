/*
 * Holds one name string, which kotlinx.serialization encodes under the key name.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RenameFolderRequest(val name: String)
