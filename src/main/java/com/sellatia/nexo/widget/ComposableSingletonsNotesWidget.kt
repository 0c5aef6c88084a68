/*
 * Holds two item lambdas for lazy lists: a fixed 6 dp vertical gap and a grey placeholder line
 * shown for a note with no text.
 */
package com.sellatia.nexo.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.lazy.LazyItemScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object ComposableSingletonsNotesWidget {
    /**
     * Being object values, each lambda is created once and the same instance is reused wherever it
     * is passed.
     */
    internal val itemSpacer: @Composable LazyItemScope.() -> Unit =
        { Spacer(modifier = GlanceModifier.height(6.dp)) }

    /**
     * The LazyItemScope receiver means this can only be used as the content of a lazy list item.
     */
    internal val emptyNotePlaceholder: @Composable LazyItemScope.() -> Unit = {
        Text(
            "(Nota vacía)",
            style = TextStyle(color = ColorProvider(Color(0xFF9CA3AF)), fontSize = 14.sp),
        )
    }
}
