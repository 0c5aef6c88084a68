/*
 * Supplies each folder's id as its lazy-list item key.
 */
package com.sellatia.nexo.ui.files

import com.sellatia.nexo.data.models.FileFolderDto

internal object FolderIdKey : (FileFolderDto) -> String {
    override fun invoke(folder: FileFolderDto): String = folder.id
}
