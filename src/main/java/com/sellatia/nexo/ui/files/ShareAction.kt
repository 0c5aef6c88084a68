/*
 * A callback that downloads the entry through the view model, then shares the file with the
 * entry's MIME type.
 */
package com.sellatia.nexo.ui.files

import android.content.Context
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.util.shareDocument

class ShareAction(
    private val vm: FilesViewModel,
    private val context: Context,
    private val entry: FileEntryDto,
) : () -> Unit {
    override fun invoke() {
        vm.download(context, entry) { file ->
            if (file != null) shareDocument(context, file, entry.mimeType)
        }
    }
}
