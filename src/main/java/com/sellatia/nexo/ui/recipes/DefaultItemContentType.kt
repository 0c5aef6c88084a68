package com.sellatia.nexo.ui.recipes

/** Tipo de contenido por defecto `{ null }` de los items de la grilla. */
internal object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Always null for any item, whatever its value.
     */
    override fun invoke(item: Any?): Any? = null
}
