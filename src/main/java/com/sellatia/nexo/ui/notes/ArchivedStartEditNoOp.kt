/*
 * Start-edit callback that does nothing, kept as one shared object.
 */
package com.sellatia.nexo.ui.notes

internal object ArchivedStartEditNoOp : () -> Unit {
	/**
	 * Does nothing when called.
	 */
	override fun invoke() {}
}
