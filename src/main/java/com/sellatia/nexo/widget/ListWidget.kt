/*
 * Renders a home-screen widget showing the still-open items of one chosen list. provideGlance does
 * all loading up front: it turns the Glance id into the platform widget id, checks for a login
 * token, reads the list id saved for that instance, and fetches the list only when both exist. The
 * open items are filtered and ordered, then handed with the login, configuration and error values
 * to ListWidgetContent, which shows one of five states. The header and every row start the
 * main-activity intent built with the list's id, while the refresh glyph runs
 * RefreshListWidgetAction.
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

/**
 * Widget de una lista concreta. El id de la lista vive en la elección por
 * instancia (`WidgetConfigStore`, llave `list_widget`).
 */
class ListWidget : GlanceAppWidget() {
    /**
     * Exact mode composes the content for the widget's actual current size rather than a set of
     * predeclared sizes.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The saved list choice is keyed by the platform int id, so the Glance id is converted
        // before the store is read.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container
        // Login is judged only by a token being present; the token is not checked with the server
        // here.
        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, LIST_WIDGET_PREFIX, appWidgetId)

        var data: ListWidgetData? = null
        var error: String? = null
        // Without both a token and a chosen list no request is made, so data and error stay null
        // and the content shows a prompt instead.
        if (hasToken && listId != null) {
            when (val result = container.repository.getListWidgetData(listId)) {
                is ApiResult.Success -> {
                    val r = result.data
                    // Solo pendientes, ordenados por posición.
                    val pending = r.items.filter { !it.done }.sortedBy { it.position }
                    // Only the items are narrowed; the list header data is kept whole. E.g. items
                    // at positions 3 (open), 1 (done), 2 (open) become [2, 3].
                    data = ListWidgetData(r.list, pending)
                }
                is ApiResult.Error -> error = result.message
            }
        }
        // Depends only on the saved id, not on the fetch, so a failed load still reaches the error
        // branch rather than the setup prompt.
        val configured = listId != null
        // The values are captured once here and stay on screen until provideGlance runs again.
        provideContent { ListWidgetContent(hasToken, configured, data, error) }
    }
}

/**
 * Contenido del widget de lista.
 */
@Composable
private fun ListWidgetContent(
    loggedIn: Boolean,
    configured: Boolean,
    data: ListWidgetData?,
    error: String?,
) {
    val context = LocalContext.current
    // Null whenever data did not load, so mainActivityIntent then receives a null id.
    val deepLink = data?.list?.id
    val openAppAction = actionStartActivity(
        mainActivityIntent(context, deepLink, "list")
    )

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(Color(0xFF141225))
            .cornerRadius(20.dp)
            .padding(12.dp),
    ) {
        // Cabecera: nombre de la lista + botón refrescar
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .clickable(openAppAction),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Falls back to the generic title in every state where data is null.
            Text(
                text = data?.let { "${it.list.emoji} ${it.list.name}" } ?: "📋 Nexo",
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                ),
                modifier = GlanceModifier.defaultWeight(),
                maxLines = 1,
            )
            // Has its own clickable inside the clickable header row; it runs
            // RefreshListWidgetAction with an empty parameter set.
            Text(
                text = "⟳",
                style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp),
                modifier = GlanceModifier.clickable(
                    actionRunCallback<RefreshListWidgetAction>(actionParametersOf())
                ),
            )
        }
        Spacer(modifier = GlanceModifier.height(8.dp))

        // Branch order matters: login is tested before configuration and both before data, so a
        // missing token shows the sign-in prompt even when no list was chosen.
        when {
            !loggedIn -> {
                Text(
                    text = "Abre la app e inicia sesión",
                    style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp),
                )
            }
            !configured -> {
                Text(
                    text = "Mantén pulsado el widget y elige una lista",
                    style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp),
                )
            }
            // Reached when logged in and configured but the fetch failed; the fixed message is
            // used when the error message is null.
            data == null -> {
                Text(
                    text = if (error != null) "Error: $error" else "No se pudo cargar",
                    style = TextStyle(color = ColorProvider(Color(0xFFFB7185)), fontSize = 14.sp),
                    maxLines = 3,
                )
            }
            // Data is smart-cast to non-null here because the previous branch caught null.
            data.pending.isEmpty() -> {
                Text(
                    text = "Sin pendientes 🎉",
                    style = TextStyle(color = ColorProvider(Color.White), fontSize = 14.sp),
                )
            }
            else -> {
                LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                    // Item keys come from the hash of each item's id widened to Long, so a row
                    // keeps its identity while its id is unchanged.
                    items(
                        data.pending,
                        itemId = { item -> item.id.hashCode().toLong() },
                    ) { item ->
                        ItemRow(dto = item, action = openAppAction)
                    }
                }
            }
        }
    }
}

@Composable
private fun ItemRow(dto: ItemDto, action: Action) {
    // Every row fires the same open-app action passed in by the caller, so the tap carries no
    // information about which item was touched.
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clickable(action),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Check hueco: el toggle se hace tocando el ítem y marcándolo en la app
        Text(
            text = "○",
            style = TextStyle(color = ColorProvider(Color(0xFF8B5CF6)), fontSize = 16.sp),
        )
        Spacer(modifier = GlanceModifier.width(8.dp))
        // The quantity is appended only above 1: label Milk with quantity 3 shows "Milk (3)",
        // while quantity 1 or 0 shows just "Milk".
        Text(
            text = if (dto.quantity > 1) "${dto.label} (${dto.quantity})" else dto.label,
            style = TextStyle(color = ColorProvider(Color(0xFFE4E4F5)), fontSize = 15.sp),
            maxLines = 2,
        )
    }
}
