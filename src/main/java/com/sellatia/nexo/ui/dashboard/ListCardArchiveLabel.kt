/*
 * Composable menu label whose text follows the given list's archived flag.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.data.models.ListSummaryDto

/** Label “Archivar” / “Desarchivar” según estado. */
internal class ListCardArchiveLabel(
    private val list: ListSummaryDto,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Shows the opposite action, so an archived list offers unarchiving.
        Text(if (list.archived) "Desarchivar" else "Archivar")
    }
}
