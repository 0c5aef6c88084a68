/*
 * Provides a summary widget's header row: a bold white title on the left, a weighted spacer and a
 * tappable refresh glyph on the far right.
 */
package com.sellatia.nexo.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object ComposableSingletonsSummaryWidget {
    /**
     * The spacer's default weight takes all leftover width, so the glyph stays right-aligned;
     * tapping the glyph runs RefreshWidgetAction as a callback with an empty parameter set.
     */
    internal val headerRow: @Composable RowScope.() -> Unit = {
        Text(
            "📋 Nexo",
            style = TextStyle(color = ColorProvider(Color.White), fontSize = 15.sp, fontWeight = FontWeight.Bold),
        )
        Spacer(GlanceModifier.defaultWeight())
        Text(
            "⟳",
            GlanceModifier.clickable(actionRunCallback<RefreshWidgetAction>(actionParametersOf())),
            TextStyle(color = ColorProvider(Color.White), fontSize = 15.sp),
        )
    }
}
