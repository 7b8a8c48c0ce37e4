/*
 * Counts items per item group and per master group for the current section, then attaches those
 * counts to group lists for display. The counts come from a Cursor. It is either from
 * ItemMixService, keyed by the section's mix id, or from ItemService, filtered by the section and
 * the current task's id and location. getCountItemsFromMasterGroupOrItemGroup turns each row into
 * a count object and closes the cursor. The two list methods then keep only groups with a matching
 * count row and set countItems on them.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import android.database.Cursor
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.CountItemsFromMasterGroupOrItemGroup
import com.cyvavik.umovandroid.model.ItemGroup
import com.cyvavik.umovandroid.model.MasterGroup
import com.cyvavik.umovandroid.model.Section

class CountItemsFromMasterGroupOrItemGroupService(
    context: Context,
    private val currentSection: Section
) {
    private val itemService: ItemService = ItemService(context)
    private val itemMixService: ItemMixService = ItemMixService(context)

    /**
     * Mix-based counting is used whenever the section's mixId is positive. A mixId of 0 or less
     * falls back to item counting.
     */
    private val isCountByItemMix: Boolean
        get() = currentSection.mixId > 0L

    fun countItemsFromItemGroup(byMix: Boolean): List<CountItemsFromMasterGroupOrItemGroup> {
        val countItemsFromItemGroup: List<CountItemsFromMasterGroupOrItemGroup> = if (byMix) {
            getCountItemsFromMasterGroupOrItemGroup(itemMixService.countFromItemGroup(currentSection.mixId))
        } else {
            // TaskExecutionManager must hold a current task here, since its id and locationId are
            // read on this line.
            getCountItemsFromMasterGroupOrItemGroup(itemService.countItemsFromItemGroup(currentSection, TaskExecutionManager.getInstance().currentTask.id, TaskExecutionManager.getInstance().currentTask.locationId))
        }
        return countItemsFromItemGroup
    }

    fun countItemsFromMasterGroup(byMix: Boolean): List<CountItemsFromMasterGroupOrItemGroup> {
        val countItemsFromMasterGroup: List<CountItemsFromMasterGroupOrItemGroup> = if (byMix) {
            getCountItemsFromMasterGroupOrItemGroup(itemMixService.countFromMasterGroup(currentSection.mixId))
        } else {
            // Same source choice as countItemsFromItemGroup, but grouped by master group.
            getCountItemsFromMasterGroupOrItemGroup(itemService.countItemsFromMasterGroup(currentSection, TaskExecutionManager.getInstance().currentTask.id, TaskExecutionManager.getInstance().currentTask.locationId))
        }
        return countItemsFromMasterGroup
    }

    /**
     * Expects column 0 to hold the count, column 1 the group id and column 2 the master group id.
     * A null cursor, or one with no rows, gives an empty list.
     */
    fun getCountItemsFromMasterGroupOrItemGroup(cursor: Cursor?): List<CountItemsFromMasterGroupOrItemGroup> {
        val listCount: MutableList<CountItemsFromMasterGroupOrItemGroup> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val countItems = CountItemsFromMasterGroupOrItemGroup()
                    countItems.itemsCounter = cursor.getInt(0)
                    countItems.groupId = cursor.getLong(1)
                    countItems.masterGroupId = cursor.getLong(2)
                    listCount.add(countItems)
                } while (cursor.moveToNext())
            }
            // A failure while closing is swallowed, so the counts already collected are still
            // returned.
            try {
                cursor.close() // fechar o cursor
            } catch (e: Exception) {
            }
        }
        return listCount
    }

    fun getItemGroupListWithCountItems(
        allItemsGroup: List<ItemGroup>,
        masterGroup: MasterGroup
    ): List<ItemGroup> {
        val groupListToShow: MutableList<ItemGroup> = ArrayList()
        // Keeps only groups whose masterGroupId equals masterGroup.id and that have a count row,
        // in input order. Groups without a count row are dropped. If several rows share a group
        // id, the first row's count is kept, because the contains check skips later matches.
        val listCountItemGroup = countItemsFromItemGroup(isCountByItemMix)
        for (itemGroup in allItemsGroup) {
            if (itemGroup.masterGroupId == masterGroup.id) {
                for (countItemsFromItemGroup in listCountItemGroup) {
                    if (itemGroup.id == countItemsFromItemGroup.groupId) {
                        if (!groupListToShow.contains(itemGroup)) {
                            // Writes the count onto the caller's ItemGroup object itself.
                            itemGroup.countItems = countItemsFromItemGroup.itemsCounter
                            groupListToShow.add(itemGroup)
                        }
                    }
                }
            }
        }
        return groupListToShow
    }

    fun getMasterGroupListWithCountItems(allMasterGroups: List<MasterGroup>): List<MasterGroup> {
        val groupListToShow: MutableList<MasterGroup> = ArrayList()
        // For example, master groups A (id 1) and B (id 2), with count rows only for master id 2,
        // give [B] with B.countItems set. A is left out and its countItems is left unchanged.
        val listCountMasterGroup = countItemsFromMasterGroup(isCountByItemMix)
        for (masterGroup in allMasterGroups) {
            for (countItemsFromMasterGroup in listCountMasterGroup) {
                if (masterGroup.id == countItemsFromMasterGroup.masterGroupId) {
                    if (!groupListToShow.contains(masterGroup)) {
                        // As with item groups, the count is stored on the caller's MasterGroup
                        // object.
                        masterGroup.countItems = countItemsFromMasterGroup.itemsCounter
                        groupListToShow.add(masterGroup)
                    }
                }
            }
        }
        return groupListToShow
    }
}
