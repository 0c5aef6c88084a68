/*
 * Supplies navExit for every forward exit, ignoring the transition scope it receives.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

val AuthExitTransition = { _: AnimatedContentTransitionScope<NavBackStackEntry> -> navExit }
