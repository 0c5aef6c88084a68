package com.sellatia.nexo.ui.lists

/**
 * Accepts all ten edit values and ignores them; one shared instance.
 */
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
    override fun invoke(arg1: String, arg2: Int, arg3: String, arg4: String?, arg5: String?, arg6: String?, arg7: List<String>, arg8: String?, arg9: String?, arg10: List<String>) = Unit
}
