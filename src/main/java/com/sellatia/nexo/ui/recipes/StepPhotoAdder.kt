package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class StepPhotoAdder(
    private val index: Int,
    private val steps: MutableState<SnapshotStateList<StepDraft>>,
) : (String?) -> Unit {
    /**
     * A null path changes nothing. Assigning a copied element back makes the snapshot list report
     * the change.
     */
    override fun invoke(path: String?) { if (path != null) steps.value[index] = steps.value[index].copy(photoPaths = steps.value[index].photoPaths + path) }
}
