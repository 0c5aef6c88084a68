/*
 * Pin callback that does nothing, kept as one shared object.
 */
package com.sellatia.nexo.ui.notes

internal object ArchivedPinNoOp : () -> Unit {
	/**
	 * Does nothing when called.
	 */
	override fun invoke() {}
}
