package com.sellatia.nexo.widget

/**
 * Key prefix passed with each widget id to WidgetConfigStore for notes widgets.
 */
const val NOTES_WIDGET_PREFIX = "notes_widget"
