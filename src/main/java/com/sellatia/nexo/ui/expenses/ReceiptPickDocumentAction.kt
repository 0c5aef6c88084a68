/*
 * Receipt menu action: it closes the menu, then launches the document picker limited to PDFs and
 * any image type, and the result goes to the launcher's registered callback.
 */
package com.sellatia.nexo.ui.expenses

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ReceiptPickDocumentAction(
    private val documentLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        documentLauncher.launch(arrayOf("application/pdf", "image/*"))
    }
}
