/*
 * Builds a callback that marks the given item for deletion by storing it in itemToDelete.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

internal fun EditableRowDeleteAction(item: ItemDto, itemToDelete: MutableState<ItemDto?>): () -> Unit =
    { itemToDelete.value = item }
