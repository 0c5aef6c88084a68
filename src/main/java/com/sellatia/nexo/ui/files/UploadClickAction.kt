package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Upload click handler: hides the add sheet and opens the file picker
 * for any file type.
 */
internal class UploadClickAction(
    private val uploadLauncher: androidx.activity.compose.ManagedActivityResultLauncher<kotlin.Array<kotlin.String>, kotlin.collections.List<android.net.Uri>>,
    private val showAddSheet: MutableState<kotlin.Boolean>,
) : Function0<Unit> {

    override operator fun invoke() {
        showAddSheet.value = false
        uploadLauncher.launch(arrayOf("*/*"))
    }
}
