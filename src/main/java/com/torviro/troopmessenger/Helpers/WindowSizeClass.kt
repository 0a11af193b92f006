package com.torviro.troopmessenger.Helpers

/**
 * Window Size Classes for responsive layouts
 */
enum class WindowSizeClass {
    /**
     * Enum comparisons follow declaration order (COMPACT < MEDIUM < EXPANDED), so reordering these
     * changes every size comparison.
     */
    COMPACT,
    MEDIUM,
    EXPANDED
}
