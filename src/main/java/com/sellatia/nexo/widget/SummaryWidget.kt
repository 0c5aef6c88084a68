/*
 * Builds a home-screen widget that shows three counters and up to four one-line notes about lists
 * needing attention. provideGlance reads the token store and fetches the summary only when a token
 * exists, then hands both values to SummaryWidgetContent. That composable picks one of three
 * states: signed out, load failed, or data. Tapping anywhere opens MainActivity. CounterBlock lays
 * out each counter as an equal-width column inside the counter row.
 */
package com.sellatia.nexo.widget

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.sellatia.nexo.MainActivity
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.models.WidgetSummaryResponse
import com.sellatia.nexo.data.repository.ApiResult

/** Resumen de todas las listas: contadores y las listas con algo pendiente. */
class SummaryWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The cast assumes the application object is a NexoApplication; any other application
        // class makes it throw ClassCastException.
        val container = (context.applicationContext as NexoApplication).container
        // Only the presence of a token is checked here. When it is absent the repository call is
        // skipped entirely, so a signed-out widget makes no request.
        val loggedIn = container.tokenStore.currentToken() != null
        // Loaded before provideContent; a failed load leaves the summary null.
        val summary = if (loggedIn) (container.repository.widgetSummary() as? ApiResult.Success)?.data else null
        // Both values are captured once per provideGlance call; the content lambda renders them
        // and does not reload anything.
        provideContent { SummaryWidgetContent(loggedIn, summary) }
    }
}

@Composable
internal fun SummaryWidgetContent(loggedIn: Boolean, summary: WidgetSummaryResponse?) {
    val dark = Color(0xFF141225)
    val primary = Color(0xFF8B5CF6)
    val textMuted = Color(0xFFB3B3C6)
    val errorColor = Color(0xFFFB7185)
    val warnColor = Color(0xFFFCD34D)
    val eventsColor = Color(0xFF34D399)

    val context = LocalContext.current
    // The action is attached to the outer column below, so a tap anywhere on the widget, including
    // the ↻ glyph, starts MainActivity.
    val openApp = actionStartActivity(Intent(context, MainActivity::class.java))

    Column(
        modifier = GlanceModifier.fillMaxSize().background(dark).cornerRadius(20.dp)
            .padding(12.dp).clickable(openApp)
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Nexo", style = TextStyle(color = ColorProvider(primary), fontSize = 14.sp, fontWeight = FontWeight.Bold))
            // The weighted spacer takes the leftover width, pushing the ↻ glyph to the right edge.
            Spacer(modifier = GlanceModifier.defaultWeight())
            Text("↻", style = TextStyle(color = ColorProvider(textMuted), fontSize = 16.sp))
        }
        Spacer(modifier = GlanceModifier.height(6.dp))

        // The branches are exclusive and signed out is checked first. Counters and list lines
        // appear only when summary is non-null.
        if (!loggedIn) {
            Text("Abre la app e inicia sesión", style = TextStyle(color = ColorProvider(textMuted), fontSize = 12.sp))
        } else if (summary == null) {
            Text("No se pudo cargar", style = TextStyle(color = ColorProvider(errorColor), fontSize = 12.sp))
        } else {
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                CounterBlock("Pendiente", summary.counts.pendingItems, primary)
                CounterBlock("Stock bajo", summary.counts.lowStock, warnColor)
                CounterBlock("Eventos", summary.counts.upcomingEvents, eventsColor)
            }
            Spacer(modifier = GlanceModifier.height(8.dp))
            // Keeps list order, drops archived lists, and skips unknown types and lists with
            // nothing to report. Pending is total minus done: total 7 and done 5 gives "2
            // pendiente(s)". Because this is a sequence, evaluation stops once four lines exist.
            val lines = summary.lists.asSequence()
                .filter { !it.archived }
                .mapNotNull { l ->
                    when (l.type) {
                        "list" -> if (l.total - l.done > 0) "${l.emoji} ${l.name}: ${l.total - l.done} pendiente(s)" else null
                        "tasks" -> when {
                            // For tasks, overdue outranks pending. A list with 2 overdue and 5
                            // open shows only the overdue warning.
                            l.overdueCount > 0 -> "${l.emoji} ${l.name}: ⚠ ${l.overdueCount} vencida(s)"
                            l.total - l.done > 0 -> "${l.emoji} ${l.name}: ${l.total - l.done} pendiente(s)"
                            else -> null
                        }
                        "inventory" -> if (l.lowStockCount > 0) "${l.emoji} ${l.name}: ⚠ ${l.lowStockCount} bajo mínimo" else null
                        "calendar" -> l.nextEvent?.let { "${l.emoji} ${l.name}: ${it.dateLabel} ${it.label}" }
                        else -> null
                    }
                }
                .take(4)
                .toList()
            // The list is empty when every list is archived, has nothing to report, or has an
            // unrecognised type.
            if (lines.isEmpty()) {
                Text("Todo al día 🎉", style = TextStyle(color = ColorProvider(Color.White), fontSize = 12.sp))
            } else {
                // Each entry is limited to one line, so longer text is cut rather than wrapped.
                lines.forEach { line ->
                    Text(line, style = TextStyle(color = ColorProvider(Color(0xFFE4E4F5)), fontSize = 11.sp), maxLines = 1)
                }
            }
        }
    }
}

@Composable
private fun RowScope.CounterBlock(label: String, count: Int, color: Color) {
    // Same value as textMuted in SummaryWidgetContent; change both together.
    val muted = Color(0xFFB3B3C6)
    // defaultWeight within the row's scope gives each of the three blocks an equal share of the
    // width.
    Column(modifier = GlanceModifier.defaultWeight(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(count.toString(), style = TextStyle(color = ColorProvider(color), fontSize = 18.sp, fontWeight = FontWeight.Bold))
        Text(label, style = TextStyle(color = ColorProvider(muted), fontSize = 10.sp))
    }
}
