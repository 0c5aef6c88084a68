package com.sellatia.nexo.widget

/**
 * Passed with each widget id to WidgetConfigStore for calendar widgets.
 */
const val CALENDAR_WIDGET_PREFIX = "calendar_widget"
