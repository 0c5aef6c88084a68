package com.sellatia.nexo.ui.calendar

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

/**
 * Builds a callback for an editable row. Nothing toggles until it is invoked.
 */
internal fun EditableRowToggleAction(item: ItemDto, vm: ItemsViewModel): () -> Unit = { vm.toggle(item) }
