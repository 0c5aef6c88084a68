/*
 * Prefixes a tag with "#" for display, so an empty tag gives just "#".
 */
package com.sellatia.nexo.ui.notes

internal object HashtagFormatter : (String) -> CharSequence {
    override fun invoke(it: String) = "#$it"
}
