package com.sellatia.nexo.ui.home

/**
 * contentType nulo por defecto de items() en el LazyColumn.
 */
internal object NullKeyType : (Any?) -> String? {
    /**
     * It ignores its argument and always returns null.
     */
    override fun invoke(item: Any?): String? = null
}
