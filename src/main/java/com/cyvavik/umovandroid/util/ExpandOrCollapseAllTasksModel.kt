/*
 * Holds process-wide expand and collapse state for all tasks in companion fields:
 * expandedOrCollapseAllTasks stores the wanted state and raises adjustExpandOrCollapseByMenu,
 * which clearExpandOrCollapseByMenu resets to false.
 */
package com.cyvavik.umovandroid.util

class ExpandOrCollapseAllTasksModel {
    companion object {
        @JvmField val companion = this
        var expanded: Boolean = true
        var adjustExpandOrCollapseByMenu: Boolean = false


        fun clearExpandOrCollapseByMenu() {
            if (adjustExpandOrCollapseByMenu) adjustExpandOrCollapseByMenu = false
        }

        fun expandedOrCollapseAllTasks(expand: Boolean) {
            expanded = expand
            adjustExpandOrCollapseByMenu = true
        }
    }
}
