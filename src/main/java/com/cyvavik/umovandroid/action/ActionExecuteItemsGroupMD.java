/*
 * A Material Design variant that runs without a loading dialog and loads the items into the given
 * fragment on the UI thread instead of starting ActivityItemsNew. setUsingItemsListAndShowItems
 * still sets the item-list flag before calling this override.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;

public class ActionExecuteItemsGroupMD extends ActionExecuteItemsGroup {

    protected ItemsFragmentMD itemsFragment;

    public ActionExecuteItemsGroupMD(Activity activity, ItemsFragmentMD fragment) {
        super(activity, false);
        this.itemsFragment = fragment;
    }

    @Override
    protected void showItemsList() {
        loadItemsOnFragment();
    }

    private void loadItemsOnFragment() {
        getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
            // The last master group and item group are restored before items load, so the list
            // matches the current selection.
            itemsFragment.setLastMasterAndItemGroupSelected();
            itemsFragment.loadItems(false, null);
                                        }
                                    }
        );
    }
}
