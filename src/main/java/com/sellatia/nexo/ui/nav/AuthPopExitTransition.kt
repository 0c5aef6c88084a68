/*
 * Supplies navExit when an entry leaves through a pop, ignoring its scope argument.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

val AuthPopExitTransition = { _: AnimatedContentTransitionScope<NavBackStackEntry> -> navExit }
