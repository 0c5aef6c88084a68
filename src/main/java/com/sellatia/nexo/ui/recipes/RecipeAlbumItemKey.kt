package com.sellatia.nexo.ui.recipes

import com.sellatia.nexo.data.models.RecipeDto

/**  Estable por id de receta: la grilla reusa estado del item. */
internal object RecipeAlbumItemKey : (RecipeDto) -> Any {
    /**
     * Compose requires grid keys to be unique, so recipe ids must not repeat in the list.
     */
    override fun invoke(it: RecipeDto): Any = it.id
}
