/*
 * Places a card that opens every container of one type inside a lazy list, then adds a fixed 20 dp
 * gap after it.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.ListSummaryDto

// "Todas las {tipo}" navigation card, followed by a 20 dp gap.
@Composable
internal fun LazyItemScope.AllOfTypeItem(type: String, containers: List<ListSummaryDto>, onOpenAll: (String) -> Unit) {
    // The click is wrapped so that onOpenAll always receives this item's type string, whatever the
    // card does internally.
    AllOfTypeCard(type, containers, { onOpenAll(type) })
    Spacer(Modifier.height(20.dp))
}
