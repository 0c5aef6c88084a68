package com.sellatia.nexo.ui.files

// File items have no content type.
val FileItemContentType: (Any?) -> Any? = {
    null
}
