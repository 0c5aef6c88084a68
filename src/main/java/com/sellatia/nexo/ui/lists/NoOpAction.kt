/*
 * A shared parameterless callback that does nothing when invoked.
 */
package com.sellatia.nexo.ui.lists

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
