/*
 * Holds a fixed composable that pads the end of a lazy list by 24 dp. Because it is an object
 * field, it is allocated once and shared across compositions.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsModuleChoiceScreen {
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }
}
