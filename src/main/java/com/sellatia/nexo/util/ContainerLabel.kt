/*
 * Pairs a Spanish definite article with the noun it agrees with, so callers can build agreeing
 * phrases.
 */
package com.sellatia.nexo.util

data class ContainerLabel(val article: String, val noun: String)
