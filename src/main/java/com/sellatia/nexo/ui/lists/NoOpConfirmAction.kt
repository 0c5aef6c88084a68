/*
 * Stateless confirm callback that performs no work when called.
 */
package com.sellatia.nexo.ui.lists

private object NoOpConfirmAction : () -> Unit {
    override fun invoke() = Unit
}
