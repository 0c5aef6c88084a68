/*
 * Builds a callback that ends edit mode by setting editingItem to null.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

internal fun EditableRowClearAction(editingItem: MutableState<ItemDto?>): () -> Unit =
    { editingItem.value = null }
