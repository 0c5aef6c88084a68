package com.sellatia.nexo.ui.notes

internal object EmptyAction : () -> Unit {
	/**
	 * Does nothing when called.
	 */
	override fun invoke() {}
}
