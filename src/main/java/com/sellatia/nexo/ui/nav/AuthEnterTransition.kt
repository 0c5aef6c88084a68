/*
 * Supplies navEnter for every forward entry, ignoring the transition scope it receives.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

val AuthEnterTransition = { _: AnimatedContentTransitionScope<NavBackStackEntry> -> navEnter }
