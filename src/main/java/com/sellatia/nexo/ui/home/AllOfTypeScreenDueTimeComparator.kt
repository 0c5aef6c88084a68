package com.sellatia.nexo.ui.home

// Items without a due time sort after all others.
class AllOfTypeScreenDueTimeComparator : Comparator<MergedItem> {
    /**
     * Compares as strings, so the ordering relies on zero-padded times.
     */
    override fun compare(
        a: MergedItem,
        b: MergedItem,
    ): Int = compareValues(a.item.dueTime ?: "99:99", b.item.dueTime ?: "99:99")
}
