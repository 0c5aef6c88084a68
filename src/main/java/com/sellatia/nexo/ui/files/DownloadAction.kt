/*
 * A zero-argument callback that downloads the entry through the view model and then opens the
 * resulting file with the entry's MIME type.
 */
package com.sellatia.nexo.ui.files

import android.content.Context
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.util.openDocument

class DownloadAction(
    private val vm: FilesViewModel,
    private val context: Context,
    private val entry: FileEntryDto,
) : () -> Unit {
    override fun invoke() {
        vm.download(context, entry) { file ->
            if (file != null) openDocument(context, file, entry.mimeType)
        }
    }
}
