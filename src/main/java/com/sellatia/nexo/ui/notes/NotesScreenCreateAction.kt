/*
 * Submits the composer's draft. It splits the tags text on commas, trims the title and body, and
 * passes them with the colour to the view model's create. It then closes the composer and clears
 * the title, body and tags.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

class NotesScreenCreateAction(
    private val vm: NotesViewModel,
    private val draftTags: MutableState<String>,
    private val draftTitle: MutableState<String>,
    private val draftBody: MutableState<String>,
    private val draftColor: MutableState<String>,
    private val composerOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Comma-separated tags, trimmed, blanks dropped
        val tagList = draftTags.value
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        vm.create(
            title = draftTitle.value.trim(),
            body = draftBody.value.trim(),
            color = draftColor.value,
            tags = tagList,
        )
        // The draft colour is not reset, so the next note keeps the same colour.
        composerOpen.value = false
        draftTitle.value = ""
        draftBody.value = ""
        draftTags.value = ""
    }
}
