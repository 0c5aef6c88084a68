/*
 * Keeps the home screen's fixed composable lambdas as object fields. Each is created once, so
 * every composition passes the same instance instead of a fresh lambda.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.theme.textSecondary70

internal object ComposableSingletonsHomeScreen {
    /**
     * "Buscar" is the label that accessibility services read for this icon.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, contentDescription = "Buscar", tint = textSecondary70)
    }

    /**
     * Shown as a list item when there is nothing to list; it tells the user to tap + to create
     * their first container.
     */
    val emptyState: @Composable LazyItemScope.() -> Unit = {
        EmptyState("Todavía no tienes nada por aquí. Toca + para crear tu primer contenedor.")
    }

    /**
     * At 88 dp, this is taller than the 24 dp end spacers of the other screens.
     */
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(88.dp))
    }
}
