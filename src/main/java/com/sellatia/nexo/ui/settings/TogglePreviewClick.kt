/*
 * Binds a user to a callable object that stores that user in the preview-toggle state when called.
 */
package com.sellatia.nexo.ui.settings

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.AdminUserDto

private class TogglePreviewClick(private val u: AdminUserDto, private val userToTogglePreview: MutableState<AdminUserDto>) :
    () -> Unit {
    /**
     * Replaces whatever user the state held before, without reading or changing the user itself.
     */
    override fun invoke() {
        userToTogglePreview.value = u
    }
}
