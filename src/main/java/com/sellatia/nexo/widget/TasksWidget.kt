/*
 * Renders a home-screen widget that shows the unfinished tasks of one list, chosen separately for
 * each widget instance. provideGlance does all loading before composition. It resolves the
 * platform widget id, checks for a stored token and a stored list id, and only then asks the
 * repository for the list. Done items are dropped and the rest sorted by position. Those plain
 * values go to TasksWidgetContent, which picks one of five states (not logged in, not configured,
 * load failed, nothing pending, task list). TaskRow draws each task, using PRIORITY_COLOR for the
 * priority dot and isItemOverdue to color the due label.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.repository.ApiResult
import java.time.LocalDate
import java.time.LocalTime

/** Widget de tareas (per-widget: una lista de tipo "tasks" elegida por el usuario). */
class TasksWidget : GlanceAppWidget() {

    // Se compone con el tamaño exacto que ocupa el widget.
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // GlanceId is turned into the int app widget id because WidgetConfigStore keys the chosen
        // list by that int, the same id TasksWidgetConfigActivity saves under.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container
        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, TASKS_WIDGET_PREFIX, appWidgetId)

        var data: TasksWidgetData? = null
        var error: String? = null
        // Without a token or a chosen list no request is made, so data and error both stay null
        // and the content falls back to the login or configure hint.
        if (hasToken && listId != null) {
            // An ApiResult.Error only fills error, leaving data null; TasksWidgetContent then
            // shows the message instead of the list.
            when (val res = container.repository.getListWidgetData(listId)) {
                is ApiResult.Success -> data = TasksWidgetData(
                    list = res.data.list,
                    pending = res.data.items.filter { !it.done }.sortedBy { it.position },
                )
                is ApiResult.Error -> error = res.message
            }
        }

        provideContent {
            TasksWidgetContent(
                loggedIn = hasToken,
                configured = listId != null,
                data = data,
                error = error,
            )
        }
    }
}

/**
 * The map is keyed by the priority string exactly as stored on the item; any other value gets the
 * fallback color in TaskRow.
 */
internal val PRIORITY_COLOR: Map<String, Color> = mapOf(
    "high" to Color(0xFFFB7185),
    "media" to Color(0xFFFBBF24),
    "low" to Color(0xFF34D399),
)

/**
 * Returns false for done items, items with no date, and dates LocalDate.parse rejects. A date
 * before today is overdue whatever its time. A date after today never is. For today the item is
 * overdue only if it has a parseable dueTime earlier than now: with 09:00 checked at 10:00 the
 * result is true, and with no time it is false.
 */
private fun isItemOverdue(item: ItemDto): Boolean {
    val dateStr = item.dueDate ?: return false
    if (item.done) return false
    val today = LocalDate.now()
    // runCatching turns a malformed date into null, so bad data reads as not overdue instead of
    // throwing during composition.
    val date = runCatching { LocalDate.parse(dateStr) }.getOrNull() ?: return false
    if (date.isBefore(today)) return true
    if (date.isAfter(today)) return false
    // Due today: overdue only once the due time has passed
    val timeStr = item.dueTime ?: return false
    val time = runCatching { LocalTime.parse(timeStr) }.getOrNull() ?: return false
    return time.isBefore(LocalTime.now())
}

@Composable
internal fun TasksWidgetContent(
    loggedIn: Boolean,
    configured: Boolean,
    data: TasksWidgetData?,
    error: String?,
) {
    val ctx = LocalContext.current
    // One intent action opens the main activity with the list id (null when nothing loaded) and
    // "tasks"; the header and every row share it.
    val openAppAction = actionStartActivity(mainActivityIntent(ctx, data?.list?.id, "tasks"))

    Column(
        GlanceModifier
            .fillMaxSize()
            .background(Color(0xFF141225))
            .cornerRadius(20.dp)
            .padding(12.dp),
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth().clickable(openAppAction),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Falls back to a fixed title whenever no list data was loaded, including the
            // logged-out and unconfigured states.
            val title = data?.let { "${it.list.emoji} ${it.list.name}" } ?: "✅ Nexo"
            Text(
                title,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp, fontWeight = FontWeight.Bold),
                maxLines = 1,
            )
            // The refresh glyph runs RefreshTasksWidgetAction with an empty parameter set,
            // separate from the header's open-app click.
            Text(
                text = "⟳",
                modifier = GlanceModifier.clickable(
                    actionRunCallback<RefreshTasksWidgetAction>(actionParametersOf()),
                ),
                style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp),
            )
        }
        Spacer(GlanceModifier.height(8.dp))

        // Order matters: data is null when logged out, when unconfigured and when loading failed.
        // Checking login and configuration first means the data == null branch only ever reports a
        // failed load.
        when {
            !loggedIn -> Text(
                "Abre la app e inicia sesión",
                style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp),
            )
            !configured -> Text(
                "Mantén pulsado el widget y elige unas tareas",
                style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp),
            )
            // Shows the repository's message when there is one, otherwise a generic failure text.
            data == null -> Text(
                if (error != null) "Error: $error" else "No se pudo cargar",
                style = TextStyle(color = ColorProvider(Color(0xFFFB7185)), fontSize = 14.sp),
                maxLines = 3,
            )
            // Here data is known non-null, so an empty pending list gets its own message instead
            // of an empty lazy column.
            data.pending.isEmpty() -> Text(
                "Sin tareas pendientes 🎉",
                style = TextStyle(color = ColorProvider(Color.White), fontSize = 14.sp),
            )
            else -> LazyColumn(GlanceModifier.fillMaxSize()) {
                // Each row's id is the hash of the item id widened to Long, so the lazy list can
                // keep rows apart between updates.
                items(
                    items = data.pending,
                    itemId = { it.id.hashCode().toLong() },
                ) { item ->
                    TaskRow(item, openAppAction)
                }
            }
        }
    }
}

/**
 * The whole row opens the app through the shared action. The priority dot appears only when
 * priority is non-null.
 */
@Composable
internal fun TaskRow(item: ItemDto, action: Action) {
    Column(
        GlanceModifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clickable(action),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("○", style = TextStyle(color = ColorProvider(Color(0xFF34D399)), fontSize = 16.sp))
            Spacer(GlanceModifier.width(8.dp))
            Text(
                item.label,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(color = ColorProvider(Color(0xFFE4E4F5)), fontSize = 15.sp),
                maxLines = 2,
            )
            item.priority?.let { p ->
                Spacer(GlanceModifier.width(6.dp))
                Text(
                    "●",
                    style = TextStyle(
                        color = ColorProvider(PRIORITY_COLOR[p] ?: Color(0xFF9CA3AF)),
                        fontSize = 12.sp,
                    ),
                )
            }
        }
        // The due line is drawn only when a date exists. Its text is the raw dueDate, followed by
        // ", " and dueTime when present. isItemOverdue decides between the two text colors.
        if (item.dueDate != null) {
            val overdue = isItemOverdue(item)
            Spacer(GlanceModifier.height(2.dp))
            val dueLabel = buildString {
                append(item.dueDate)
                item.dueTime?.let { append(", $it") }
            }
            Text(
                dueLabel,
                modifier = GlanceModifier.padding(start = 24.dp),
                style = TextStyle(
                    color = ColorProvider(if (overdue) Color(0xFFFB7185) else Color(0xFF9CA3AF)),
                    fontSize = 12.sp,
                ),
            )
        }
    }
}
