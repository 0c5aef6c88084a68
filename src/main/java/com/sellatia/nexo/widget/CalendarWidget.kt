/*
 * Builds a home-screen widget that shows the not-done, not-yet-past items of one chosen list, in
 * date and time order. provideGlance reads the login token and the list id stored for this widget
 * instance, then fetches the list once. It filters and sorts the items and hands them, along with
 * the login and configuration flags, to CalendarWidgetContent. That composable shows exactly one
 * message or the item list, and EventRow formats each item's date through dateLabelFor. The data
 * is a snapshot taken when provideGlance runs, and nothing is fetched again until the widget is
 * updated, for example by the refresh action.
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
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Calendario: muestra los items pendientes de la lista configurada que no han pasado,
 * ordenados por fecha y hora.
 */
class CalendarWidget : GlanceAppWidget() {

    /**
     * Exact mode composes the content for the widget's actual size rather than for a set of
     * predefined sizes.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The Glance id is turned into the platform widget id because the stored list id is keyed
        // by that integer together with CALENDAR_WIDGET_PREFIX.
        val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container

        // Without a token the fetch is skipped and both data and error stay null, so the content
        // shows the sign-in prompt, since loggedIn is checked first.
        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, CALENDAR_WIDGET_PREFIX, widgetId)

        var data: CalendarWidgetData? = null
        var error: String? = null
        if (hasToken && listId != null) {
            // A failed call only records its message and leaves data null, so the content shows
            // "Error: " followed by that message.
            when (val result = container.repository.getListWidgetData(listId)) {
                is ApiResult.Success -> {
                    // LocalDate.toString yields yyyy-MM-dd, the same form isPast compares against.
                    // In the sort, the sentinels come after any real zero-padded value, e.g.
                    // "99:99" after "23:59". Items with equal date and time keep their fetched
                    // order because sortedWith is stable.
                    val today = LocalDate.now().toString()
                    // Items sin fecha u hora van al final
                    val upcoming = result.data.items
                        .filter { !it.done && !isPast(it, today) }
                        .sortedWith(compareBy({ it.dueDate ?: "9999-99-99" }, { it.dueTime ?: "99:99" }))
                    // The list metadata travels with the filtered items so the header can show its
                    // emoji and name.
                    data = CalendarWidgetData(list = result.data.list, upcoming = upcoming)
                }
                is ApiResult.Error -> error = result.message
            }
        }

        // The content only composes from the values captured above and does no loading of its own.
        provideContent {
            CalendarWidgetContent(
                loggedIn = hasToken,
                configured = listId != null,
                data = data,
                error = error,
            )
        }
    }
}

/**
 * "d" prints the day without a leading zero, e.g. 7 rather than 07, followed by the month
 * abbreviated in Spanish to match the widget's text.
 */
private val DATE_LABEL_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM", Locale("es", "ES"))

// Dates are ISO strings (yyyy-MM-dd), so they compare lexicographically; the time only matters for today.
internal fun isPast(item: ItemDto, todayISO: String): Boolean {
    // An undated item is never past, so it always stays visible.
    val dueDate = item.dueDate ?: return false
    if (dueDate < todayISO) return true
    if (dueDate > todayISO) return false
    // A same-day item without a time counts as upcoming for the whole day.
    val dueTime = item.dueTime ?: return false
    return try {
        // Only the first two fields are used, so "14:05" and "14:05:30" both become 14:05. A value
        // with a single field or a non-numeric part throws and is caught below.
        val parts = dueTime.split(":").map { it.toInt() }
        LocalTime.of(parts[0], parts[1]) < LocalTime.now()
    } catch (e: Exception) {
        // An unparseable time is treated as upcoming, so the item is shown rather than dropped.
        false
    }
}

/**
 * A missing date yields an empty string, which EventRow uses to drop the whole date and time
 * prefix.
 */
private fun dateLabelFor(dueDate: String?): String {
    if (dueDate.isNullOrBlank()) return ""
    return try {
        LocalDate.parse(dueDate).format(DATE_LABEL_FORMAT)
    } catch (e: Exception) {
        // A dueDate not in yyyy-MM-dd form is shown as it is instead of breaking the row.
        dueDate
    }
}

@Composable
internal fun CalendarWidgetContent(
    loggedIn: Boolean,
    configured: Boolean,
    data: CalendarWidgetData?,
    error: String?,
) {
    val context = LocalContext.current
    // This is null until data has loaded, so taps in the sign-in, setup or error states pass no
    // list id.
    val deepLink = data?.list?.id
    val openAppAction = actionStartActivity(mainActivityIntent(context, deepLink, "calendar"))

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(Color(0xFF141225))
            .cornerRadius(20.dp)
            .padding(12.dp),
    ) {
        // ── Zona del nombre ────────────────────────────────────────────────
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .clickable(openAppAction),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fallback title is shown in every state without data, including sign-in and
            // error.
            val title = if (data != null) "${data.list.emoji} ${data.list.name}" else "📅 Nexo"
            Text(
                text = title,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 1,
            )
            // The refresh glyph has its own click action, which runs RefreshCalendarWidgetAction,
            // separate from the open-app action of the surrounding row.
            Text(
                text = "⟳",
                modifier = GlanceModifier.clickable(actionRunCallback<RefreshCalendarWidgetAction>()),
                style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp),
            )
        }

        Spacer(modifier = GlanceModifier.height(8.dp))

        // ── Zona de la lista ───────────────────────────────────────────────
        when {
            // Branch order matters. A logged-out widget shows the sign-in prompt even if
            // configured, and the error branch is reached only when signed in and configured with
            // no data.
            !loggedIn ->
                Text(
                    text = "Abre la app e inicia sesión",
                    style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp),
                )
            !configured ->
                Text(
                    text = "Mantén pulsado el widget y elige un calendario",
                    style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp),
                )
            // If the error message is null, the generic text is shown instead.
            data == null ->
                Text(
                    text = error?.let { "Error: $it" } ?: "No se pudo cargar",
                    style = TextStyle(color = ColorProvider(Color(0xFFFB7185)), fontSize = 14.sp),
                    maxLines = 3,
                )
            // A list that is empty after filtering, e.g. all items done or past, shows this
            // message instead of an empty column.
            data.upcoming.isEmpty() ->
                Text(
                    text = "Sin eventos próximos 🎉",
                    style = TextStyle(color = ColorProvider(Color.White), fontSize = 14.sp),
                )
            else -> LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                // Row ids come from the hash of each item's id, so the collection can tell rows
                // apart across updates.
                items(
                    items = data.upcoming,
                    itemId = { it.id.hashCode().toLong() },
                ) { event ->
                    EventRow(event, openAppAction)
                }
            }
        }
    }
}

@Composable
internal fun EventRow(item: ItemDto, action: Action) {
    // Every row uses the same open-app action as the title.
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clickable(action),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "○",
            style = TextStyle(color = ColorProvider(Color(0xFF34D399)), fontSize = 16.sp),
        )
        Spacer(modifier = GlanceModifier.width(8.dp))
        val date = dateLabelFor(item.dueDate)
        val time = item.dueTime?.let { " $it" } ?: ""
        // The time is shown only together with a date. An item with dueTime "10:00" and no dueDate
        // shows just its label, while a dated one shows the day, the month abbreviation and "
        // 10:00" plus two spaces before the label.
        val prefix = if (date.isNotBlank()) "$date$time  " else ""
        Text(
            text = prefix + item.label,
            style = TextStyle(color = ColorProvider(Color(0xFFE4E4F5)), fontSize = 15.sp),
            maxLines = 2,
        )
    }
}
