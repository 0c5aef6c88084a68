/*
 * Builds a callback that opens edit mode by storing the given item in editingItem.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

internal fun EditableRowEditAction(item: ItemDto, editingItem: MutableState<ItemDto?>): () -> Unit =
    { editingItem.value = item }
