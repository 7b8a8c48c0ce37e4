/*
 * Handles a tap in the task options dialog by closing the dialog and starting the matching action
 * for the task: run it, open its data or show it on a map.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvavik.umovandroid.action.ActionSelectTaskData;
import com.cyvavik.umovandroid.action.ActionSelectTaskFromList;
import com.cyvavik.umovandroid.action.ActionShowGeocoordinatesOrAddressOnMap;

class TaskOptionItemClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final TaskOptionsClickListener optionsListener;

    TaskOptionItemClickListener(TaskOptionsClickListener optionsListener, Dialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // Positions follow the order in which TaskOptionsClickListener adds items: 0 is run, while
        // 1 (data) and 2 (map) exist only when those entries were added. Any other position does
        // nothing beyond closing the dialog.
        switch (position) {
            case 0:
                new ActionSelectTaskFromList(optionsListener.adapter.activity, optionsListener.task).execute();
                break;
            case 1:
                new ActionSelectTaskData(optionsListener.adapter.activity, optionsListener.task, true).execute();
                break;
            case 2:
                new ActionShowGeocoordinatesOrAddressOnMap(optionsListener.adapter.activity, optionsListener.task).execute();
                break;
        }
    }
}
