/*
 * Options builder that pops back to the "home" entry while keeping home itself on the stack.
 */
package com.sellatia.nexo.ui.nav

import androidx.navigation.NavOptionsBuilder

private val MainNavigateHome = { builder: NavOptionsBuilder ->
    builder.popUpTo("home") { inclusive = false }
}
