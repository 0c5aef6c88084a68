/*
 * Builds the rows of a lazy list for picking an existing list, with one row per ListSummaryDto
 * showing its emoji and name. An instance is passed as LazyListScope content. A tap on a row hands
 * that dto's id and name to addTo, along with the shared MutableState slots for submission, error
 * and sheet step. The same isSubmitting slot turns off every row's click while it is true.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import kotlinx.coroutines.CoroutineScope

/**
 * One tappable row per existing list.
 * Adds the recipe's ingredients to the tapped list.
 * (wiring up `lists`, `isSubmitting`, `scope`, `container`, `ingredientNames`,
 * `error`, `step`).
 */
private class ExistingListsContent(
    private val lists: List<ListSummaryDto>,
    private val isSubmitting: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val ingredientNames: List<String>,
    private val error: MutableState<String>,
    private val step: MutableState<SheetStep>,
) : (LazyListScope) -> Unit {
    /**
     * The LazyListScope parameter is also named scope, so inside this method a bare scope means
     * the lazy list receiver and not the CoroutineScope field.
     */
    override fun invoke(scope: LazyListScope) {
        // No key is passed, so rows are identified by position, and an empty lists value produces
        // no rows.
        scope.items(lists) { dto ->
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(surfaceWhite5)
                    .clickable(enabled = !isSubmitting.value) {
                        addTo(
                            scope = this@ExistingListsContent.scope,
                            container = container,
                            ingredientNames = ingredientNames,
                            isSubmitting = isSubmitting,
                            error = error,
                            step = step,
                            listId = dto.id,
                            listName = dto.name,
                        )
                    }
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The emoji comes first, then a 10 dp gap, then the name, all centred vertically
                // by the Row.
                Text(dto.emoji, style = MaterialTheme.typography.titleMedium)
                Spacer(modifier = Modifier.width(10.dp))
                Text(dto.name, color = textPrimary)
            }
        }
    }
}
