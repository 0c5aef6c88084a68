package com.sellatia.nexo.ui.notes

internal object SecondEmptyAction : () -> Unit {
	/**
	 * Does nothing when called.
	 */
	override fun invoke() {}
}
