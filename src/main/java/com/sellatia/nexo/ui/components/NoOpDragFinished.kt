/*
 * Do-nothing callback; DragDropListState uses it as the default when no drag-finished handler is
 * given.
 */
package com.sellatia.nexo.ui.components

internal object NoOpDragFinished : () -> Unit {

    override fun invoke() {
    }
}
