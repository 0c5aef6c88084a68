/*
 * Maps a file entry to its id, for use as an item key.
 */
package com.sellatia.nexo.ui.files

import com.sellatia.nexo.data.models.FileEntryDto

internal object FileEntryIdKey : (FileEntryDto) -> Any {
    override fun invoke(entry: FileEntryDto): Any = entry.id
}
