package com.sellatia.nexo.ui.expenses

/**
 * Rows are equal only when kind, id and name all match.
 */
internal data class ParticipantRow(val kind: String, val id: String, val name: String)
