/*
 * Receipt menu action: it closes the shared menu state first, then calls pickFromGallery on the
 * shared photo pickers.
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.ui.components.PhotoPickers

internal class ReceiptPickFromGalleryAction(
    private val photoPickers: PhotoPickers,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        photoPickers.pickFromGallery()
    }
}
