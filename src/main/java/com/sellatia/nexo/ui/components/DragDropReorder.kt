package com.sellatia.nexo.ui.components

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Creates and remembers a [DragDropListState] for use with [LazyColumn].
 *
 * @param listState The [LazyListState] of the [LazyColumn] to scroll when dragging.
 * @param onMove Called with (fromIndex, toIndex) when an item is reordered during drag.
 * @param onDragFinished Called when the drag ends.
 */
@Composable
fun rememberDragDropListState(
    listState: LazyListState,
    onMove: (fromIndex: Int, toIndex: Int) -> Unit,
    onDragFinished: () -> Unit = {}
): DragDropListState {
    // Keep the latest callbacks without recreating the remembered state
    val currentOnMove by rememberUpdatedState(onMove)
    val currentOnDragFinished by rememberUpdatedState(onDragFinished)
    // This scope is cancelled when the composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on listState only, so a new list state gives a fresh DragDropListState, while changed
    // callbacks reach the existing one through the updated-state wrappers.
    return remember(listState) {
        DragDropListState(
            listState = listState,
            coroutineScope = coroutineScope,
            onMove = { fromIndex, toIndex -> currentOnMove(fromIndex, toIndex) },
            onDragFinished = { currentOnDragFinished() }
        )
    }
}

/**
 * Adds a long-press drag handle to a LazyColumn item.
 *
 * Apply this modifier to the drag handle icon inside an item.
 * The item becomes draggable after a long press.
 *
 * @param state The [DragDropListState] from [rememberDragDropListState].
 * @param key The unique key of the item.
 */
fun Modifier.dragHandle(
    state: DragDropListState,
    key: Any
): Modifier = this
    .pointerInput(key) {
        // Cancel also goes to onDragEnd, so the drag ends whether the gesture finishes or aborts.
        // Consuming each change stops the list from scrolling too, and only the vertical delta is
        // passed on.
        detectDragGesturesAfterLongPress(
            onDragStart = { state.onDragStart(key) },
            onDragEnd = { state.onDragEnd() },
            onDragCancel = { state.onDragEnd() },
            onDrag = { change, offset ->
                change.consume()
                state.onDrag(offset.y)
            }
        )
    }
