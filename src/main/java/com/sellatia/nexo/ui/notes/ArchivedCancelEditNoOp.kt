/*
 * Cancel-edit callback that does nothing, kept as one shared object.
 */
package com.sellatia.nexo.ui.notes

internal object ArchivedCancelEditNoOp : () -> Unit {
	/**
	 * Does nothing when called.
	 */
	override fun invoke() {}
}
