package com.sellatia.nexo.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

@Composable
private fun NotesWidgetContent(loggedIn: Boolean, configured: Boolean, data: NotesWidgetData?, error: String?) {
    val context = LocalContext.current
    // The header and body share one open-app action; listId is null until data has loaded.
    val openApp = actionStartActivity(mainActivityIntent(context, data?.listId, "notes"))
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(Color(0xFF141225))
            .cornerRadius(20.dp)
            .padding(12.dp),
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth().clickable(openApp), verticalAlignment = Alignment.CenterVertically) {
            // defaultWeight gives the name all leftover width, which keeps the refresh glyph at
            // the right edge.
            Text(if (data != null) "${data.listEmoji} ${data.listName}" else "🗒️ Nexo", modifier = GlanceModifier.defaultWeight(), style = TextStyle(color = ColorProvider(Color.White), fontSize = 15.sp, fontWeight = FontWeight.Bold), maxLines = 1)
            // This has its own click, so tapping it runs the refresh callback instead of the row's
            // open-app action.
            Text("⟳", modifier = GlanceModifier.clickable(actionRunCallback<RefreshNotesWidgetAction>()), style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp))
        }
        Spacer(GlanceModifier.height(8.dp))
        if (!loggedIn) Text("Abre la app e inicia sesión", style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp))
        else if (!configured) Text("Mantén pulsado el widget y elige una nota", style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp))
        else if (data == null) Text(if (error == null) "No se pudo cargar" else "Error: $error", style = TextStyle(color = ColorProvider(Color(0xFFFB7185)), fontSize = 14.sp), maxLines = 3)
        else {
            // A blank title is treated as no title at all
            val title = data.note.title.takeIf { it.isNotBlank() }
            LazyColumn(GlanceModifier.fillMaxSize().clickable(openApp)) {
                if (title != null) {
                    item {
                        Text(
                            (if (data.note.pinned) "📌 " else "") + title,
                            style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp, fontWeight = FontWeight.Bold),
                        )
                    }
                    // The gap follows the title only, so a note with just a body starts flush at
                    // the top.
                    item {
                        Spacer(GlanceModifier.height(4.dp))
                    }
                }
                if (data.note.body.isNotBlank()) {
                    item {
                        Text(data.note.body, style = TextStyle(color = ColorProvider(Color(0xFFE4E4F5)), fontSize = 16.sp))
                    }
                } else if (title == null) {
                    item {
                        Text("Nota vacía", style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp))
                    }
                }
            }
        }
    }
}
