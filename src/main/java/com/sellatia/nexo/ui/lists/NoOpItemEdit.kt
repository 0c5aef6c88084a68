/*
 * Edit callback that takes all ten item edit fields, from label and quantity to rotation user ids,
 * and discards them.
 */
package com.sellatia.nexo.ui.lists

private object NoOpItemEdit : (
    String,
    Int,
    String,
    String?,
    String?,
    String?,
    List<String>,
    String?,
    String?,
    List<String>,
) -> Unit {
    override fun invoke(label: String, quantity: Int, note: String, priority: String?, unit: String?, dueDate: String?, assignedUserIds: List<String>, dueTime: String?, section: String?, rotationUserIds: List<String>) = Unit
}
