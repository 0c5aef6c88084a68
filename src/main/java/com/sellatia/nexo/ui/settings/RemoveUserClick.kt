/*
 * Captures one user in a reusable click callback that takes no arguments.
 */
package com.sellatia.nexo.ui.settings

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.AdminUserDto

/** Marca el usuario a eliminar. */
private class RemoveUserClick(
    private val u: AdminUserDto,
    private val userToRemove: MutableState<AdminUserDto>
) : () -> Unit {
    /**
     * Writing to the MutableState recomposes any reader of that state, and the reader can then act
     * on the chosen user.
     */
    override fun invoke() {
        userToRemove.value = u
    }
}
