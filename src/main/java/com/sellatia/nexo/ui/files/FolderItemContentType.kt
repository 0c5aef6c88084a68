package com.sellatia.nexo.ui.files

// Folder items have no content type.
val FolderItemContentType: (Any?) -> Any? = {
    null
}
