package com.sellatia.nexo.ui.recipes

import java.util.UUID

// Draft for a single recipe step
internal data class StepDraft(
    val id: String = UUID.randomUUID().toString(),
    var text: String,
    var photoPaths: List<String>,
)
