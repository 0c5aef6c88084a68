package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class StepPhotoAdder(
    private val id: String,
    private val steps: MutableState<SnapshotStateList<StepDraft>>,
) : (String?) -> Unit {
    /**
     * A null path, or a step removed meanwhile, changes nothing; the step is found by its id, since
     * its index may have moved. Assigning a copied element back makes the snapshot list report the
     * change.
     */
    override fun invoke(path: String?) {
        val index = steps.value.indexOfFirst { it.id == id }
        if (path != null && index >= 0) steps.value[index] = steps.value[index].copy(photoPaths = steps.value[index].photoPaths + path)
    }
}
