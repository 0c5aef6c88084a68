package com.sellatia.nexo.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.sellatia.nexo.ui.components.EmptyState

// Empty state shown when the module has no containers yet.
@Composable
internal fun LazyItemScope.EmptyStateItem(meta: ModuleMeta) {
    // pluralLabel is inserted unchanged, so it must already be lowercase and plural.
    EmptyState("Todavía no tienes ${meta.pluralLabel}. Toca + para crear el primero.")
}
