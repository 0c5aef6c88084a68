/*
 * Renders a section header with the module's plural label in uppercase and the container count.
 * For example, pluralLabel "listas" with 3 containers gives "TUS LISTAS · 3".
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.theme.textSecondary50

// "TUS {TIPOS} · n" header in labelSmall, color textSecondary50.
@Composable
internal fun LazyItemScope.ContainerCountHeader(meta: ModuleMeta, containers: List<ListSummaryDto>) {
    // The 11 dp bottom padding separates the header from the rows below it.
    Text(
        "TUS ${meta.pluralLabel.uppercase()} · ${containers.size}",
        modifier = Modifier.padding(bottom = 11.dp),
        color = textSecondary50,
        style = MaterialTheme.typography.labelSmall,
    )
}
