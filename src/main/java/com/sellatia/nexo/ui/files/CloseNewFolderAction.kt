package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Closes the new folder dialog.
 */
internal class CloseNewFolderAction(
    private val newFolderOpen: MutableState<kotlin.Boolean>,
) : Function0<Unit> {

    override operator fun invoke() {
        // Unlike the create handler, this does not clear newFolderName.
        newFolderOpen.value = false
    }
}
