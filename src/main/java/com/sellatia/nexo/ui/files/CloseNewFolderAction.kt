/*
 * Dismiss path of the new folder dialog; unlike CreateFolderAction, it leaves newFolderName as
 * typed.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Closes the new folder dialog.
 */
internal class CloseNewFolderAction(
    private val newFolderOpen: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        newFolderOpen.value = false
    }
}
