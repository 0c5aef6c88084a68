/*
 * A route listener that accepts a route string and does nothing with it.
 */
package com.sellatia.nexo.ui.nav

private val MainRouteListener = { _: String -> }
