/*
 * Supplies navEnter when an entry reappears after a pop, ignoring its scope argument.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

val AuthPopEnterTransition = { _: AnimatedContentTransitionScope<NavBackStackEntry> -> navEnter }
