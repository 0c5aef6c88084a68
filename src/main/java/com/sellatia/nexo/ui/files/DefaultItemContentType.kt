package com.sellatia.nexo.ui.files

// Folder items have no content type.
val DefaultItemContentType: (Any?) -> Any? = {
    null
}
