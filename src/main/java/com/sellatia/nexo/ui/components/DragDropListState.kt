package com.sellatia.nexo.ui.components

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State for a drag-to-reorder [LazyColumn], without third-party libraries.
 *
 * HOW IT WORKS (simple "live swap"):
 *   1. [onDragStart] remembers which item (by its KEY and index) is being dragged.
 *   2. While the finger moves vertically (many small steps), [onDrag] moves that
 *      item through the LIST ORDER as soon as its centre leaves its own slot:
 *      it swaps positions live and fires [onMove] so the caller mutates the list.
 *   3. [draggingItemOffset] lets the caller translate the dragged item so it follows
 *      the finger between swaps; after a swap it is corrected by the slot change.
 *   4. [onDragEnd] clears the state; the list already has its final order, so the
 *      dropped item settles in place and is persisted via [onDragFinished].
 */
class DragDropListState(
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val onMove: (fromIndex: Int, toIndex: Int) -> Unit,
    /** Called once a drag ENDS, with the final order already applied. Persist here. */
    private val onDragFinished: () -> Unit = NoOpDragFinished,
) {
    /** Key of the item currently being dragged (null when idle). */
    var draggingItemKey by mutableStateOf<Any?>(null)
        private set

    /** Accumulated finger displacement since the drag started (px). */
    var draggingItemOffset by mutableStateOf(0f)
        private set

    /** Current index of the dragged item as it is reordered live. */
    private var draggingItemIndex by mutableStateOf<Int?>(null)

    private var autoScrollJob: Job? = null

    /** Begin dragging the item identified by [key]. */
    fun onDragStart(key: Any) {
        // If the key is not on screen the drag never starts, and later onDrag calls do nothing.
        val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key } ?: return
        draggingItemIndex = info.index
        draggingItemKey = key
        draggingItemOffset = 0f
    }

    /**
     * Accumulate a vertical delta (px) and reorder live. Runs on EVERY small move;
     * the item is swapped the moment its centre moves outside its current slot.
     */
    fun onDrag(deltaY: Float) {
        val index = draggingItemIndex ?: return
        draggingItemOffset += deltaY

        val visible = listState.layoutInfo.visibleItemsInfo
        // If the dragged item has scrolled out of view, the offset still accumulates but no swap
        // happens.
        val current = visible.firstOrNull { it.index == index } ?: return
        val draggedTop = current.offset + draggingItemOffset
        val draggedCenter = current.size / 2 + draggedTop

        val targetIndex = when {
            // Example: slot at offset 200, size 100, offset -60 gives top 140 and centre 190 <
            // 200, so it moves up. A swap needs more than half the item's height of travel.
            draggedCenter < current.offset -> current.index - 1
            draggedCenter > current.offset + current.size -> current.index + 1
            else -> null
        }
        // Only an adjacent, visible slot can be a target, so each call moves the item at most one
        // place.
        val target = targetIndex?.let { idx ->
            visible.firstOrNull { it.index == idx }
        }

        if (target != null) {
            onMove(current.index, target.index)        // swap in the real order
            // The item now sits in the target slot; shift the offset by the slot
            // difference so it stays under the finger.
            draggingItemOffset += current.offset - target.offset
            draggingItemIndex = target.index
        }

        // Uses the top from before any swap this call.
        updateAutoScroll(draggedTop, current.size)
    }

    /**
     * While the dragged item sits within [AUTO_SCROLL_EDGE_PX] of the viewport's top
     * or bottom, keep scrolling the list that direction at a constant speed.
     */
    private fun updateAutoScroll(draggedTop: Float, draggedSize: Int) {
        val viewportHeight = listState.layoutInfo.viewportSize.height
        val direction = when {
            draggedTop < AUTO_SCROLL_EDGE_PX -> -1
            draggedTop + draggedSize > viewportHeight - AUTO_SCROLL_EDGE_PX -> 1
            else -> 0
        }
        if (direction == 0) {
            autoScrollJob?.cancel()
            autoScrollJob = null
            return
        }
        // A running loop keeps the direction it was launched with and changes only after a pass
        // through 0 cancels it.
        if (autoScrollJob != null) return
        autoScrollJob = coroutineScope.launch {
            while (true) {
                val consumed = listState.scrollBy(AUTO_SCROLL_STEP_PX * direction)
                // Adding the consumed scroll keeps the item under the finger while content moves.
                // At a list end, scrollBy consumes 0 and the offset stops changing.
                draggingItemOffset += consumed
                delay(AUTO_SCROLL_FRAME_MS)
            }
        }
    }

    /** Finish the drag: the list already holds the final order, so just clear. */
    fun onDragEnd() {
        autoScrollJob?.cancel()
        autoScrollJob = null
        // onDragFinished fires only if a drag really began, so a stray end persists nothing.
        val wasDragging = draggingItemIndex != null
        draggingItemIndex = null
        draggingItemKey = null
        draggingItemOffset = 0f
        if (wasDragging) onDragFinished()
    }

    private companion object {
        /** Distance (px) from the viewport edge that triggers auto-scrolling. */
        const val AUTO_SCROLL_EDGE_PX = 140f
        /** Pixels scrolled per frame. */
        const val AUTO_SCROLL_STEP_PX = 16f
        /** Frame interval for the auto-scroll loop (~60 fps). */
        const val AUTO_SCROLL_FRAME_MS = 16L
    }
}
