package com.sellatia.nexo.ui.files

// File items have no content type.
val DefaultItemContentTypeAlt: (Any?) -> Any? = {
    null
}
