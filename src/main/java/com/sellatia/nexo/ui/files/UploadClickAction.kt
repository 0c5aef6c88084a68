package com.sellatia.nexo.ui.files

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Upload click handler: hides the add sheet and opens the file picker
 * for any file type.
 */
internal class UploadClickAction(
    private val uploadLauncher: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val showAddSheet: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        showAddSheet.value = false
        uploadLauncher.launch(arrayOf("*/*"))
    }
}
