/*
 * Maps container type keys to Spanish labels and derives phrases whose grammar follows each
 * label's article. Both phrase helpers go through containerLabel, so any unknown key behaves like
 * "list" and gets feminine forms.
 */
package com.sellatia.nexo.util

/**
 * Translates container type keys into Spanish display labels.
 * Unknown types fall back to the "list" label.
 */
private val CONTAINER_LABELS = mapOf(
    "list" to ContainerLabel(article = "la", noun = "Lista"),
    "tasks" to ContainerLabel(article = "la", noun = "Lista de Tareas"),
    "calendar" to ContainerLabel(article = "el", noun = "Calendario"),
    "inventory" to ContainerLabel(article = "el", noun = "Inventario"),
    "recipes" to ContainerLabel(article = "el", noun = "Álbum de Recetas"),
    "notes" to ContainerLabel(article = "la", noun = "Libreta de Notas"),
    "files" to ContainerLabel(article = "la", noun = "Carpeta de Archivos"),
)

/**
 * getValue throws if the key is absent, so the "list" entry must stay in the map for the fallback
 * to work. For example, "calendar" gives article "el", which yields "del" and "este".
 */
fun containerLabel(type: String): ContainerLabel =
    CONTAINER_LABELS[type] ?: CONTAINER_LABELS.getValue("list")

/** "del Inventario" / "de la Lista" — preposition + article, contracted for "el". */
fun containerDePreposition(type: String): String =
    if (containerLabel(type).article == "el") "del" else "de la"

/** "este Inventario" / "esta Lista de Tareas" — agreement in the demonstrative. */
fun containerDemonstrative(type: String): String =
    if (containerLabel(type).article == "el") "este" else "esta"
