package com.sellatia.nexo.ui.notes

internal object ThirdEmptyAction : () -> Unit {
	/**
	 * Does nothing when called.
	 */
	override fun invoke() {}
}
