package com.sellatia.nexo.ui.home

/**
 * contentType nulo por defecto de items() en el LazyColumn.
 */
internal object NullContentType : (Any?) -> String? {
    /**
     * A constant null puts every row in one shared content type.
     */
    override fun invoke(it: Any?): String? = null
}
