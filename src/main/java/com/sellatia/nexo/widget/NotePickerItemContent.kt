/*
 * Draws one row of a lazy note list: the note at the given index, shown as a rounded clickable row
 * whose click passes that note to the pick callback.
 */
package com.sellatia.nexo.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.NoteDto
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary

private class NotePickerItemContent(private val items: List<NoteDto>, private val onPicked: (NoteDto) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val n = items[i]
        // Falls back to the first 40 body characters when the title is blank, then to placeholder
        // text; e.g. a blank title and 100-character body show 40 characters.
        val preview = n.title.ifBlank { n.body.take(40).ifBlank { "(Sin título)" } }
        // Padding follows clickable, so the padded area also takes clicks; pinned notes get a pin
        // prefix.
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(surfaceWhite5)
                .clickable(onClick = NotePickAction(onPicked, n))
                .padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) { Text("${if (n.pinned) "📌 " else ""}$preview", color = textPrimary) }
    }
}
