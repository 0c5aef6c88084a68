/*
 * Binds one user to a click callback that stores it in the admin-toggle state when called.
 */
package com.sellatia.nexo.ui.settings

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.AdminUserDto

private class ToggleAdminClick(
    private val u: AdminUserDto,
    private val userToToggleAdmin: MutableState<AdminUserDto>
) : () -> Unit {
    /**
     * Overwrites any user stored before, so only the latest tap is kept.
     */
    override fun invoke() {
        userToToggleAdmin.value = u
    }
}
