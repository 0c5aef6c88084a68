package com.sellatia.nexo.ui.calendar

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

/**
 * Builds a callback for a past row. Nothing toggles until it is invoked.
 */
internal fun PastRowToggleAction(i: ItemDto, vm: ItemsViewModel): () -> Unit = { vm.toggle(i) }
