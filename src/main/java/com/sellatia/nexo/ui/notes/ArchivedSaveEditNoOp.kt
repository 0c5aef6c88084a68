/*
 * Save callback with the (title, body, tags) shape, kept as one shared object.
 */
package com.sellatia.nexo.ui.notes

internal object ArchivedSaveEditNoOp : (String, String, List<String>) -> Unit {
	/**
	 * Ignores the title, body and tags and changes no state.
	 */
	override fun invoke(title: String, body: String, tags: List<String>) {}
}
