/*
 * Opens a dialog without a title bar that lists options for one task when a grid cell's options
 * icon is tapped. The header text shows the task description in the theme's primary color. The
 * list always holds a run entry, plus data and map entries with icon URLs from the layout settings
 * when the layout shows data and location headers. TaskOptionItemClickListener handles taps on the
 * list and relies on this item order.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Listable;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

class TaskOptionsClickListener implements View.OnClickListener {

    /**
     * Supplies the activity used as the dialog's context and the layout settings that decide the
     * extra entries and their icon URLs.
     */
    final TaskGridAdapterNew adapter;
    final Task task;

    TaskOptionsClickListener(TaskGridAdapterNew adapter, Task task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // Apresenta a caixa de seleção.
        final Dialog dialog = new Dialog(adapter.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        View view = adapter.activity.getLayoutInflater().inflate(
                R.layout.layout_alert_dialog_list_new, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.layoutAlertDialogListTextViewTitle);
        tvTitle.setTextColor(new CustomThemeService(adapter.activity).getCustomTheme().getComponentsPrimaryColor());
        tvTitle.setText(task.getDescription());

        ListView lv = (ListView) view.findViewById(R.id.layoutAlertDialogList_listView_list);
        List<Listable> listItems = new ArrayList<Listable>();
        final String execute = LanguageService.getValue(adapter.activity, "general.execute");
        // The run entry gets an empty URL, so it reports no icon to download and relies on its
        // drawable id.
        listItems.add(adapter.new AlertOptionItem(execute, R.drawable.execute, ""));
        if (adapter.llt.isShowHeaderDataLocationAndTask()) {
            final String hasData = LanguageService.getValue(adapter.activity, "general.data");
            final String dataAndLocationsImageIcon = adapter.llt.getUrlLocationDataImageDefault();
            listItems.add(adapter.new AlertOptionItem(hasData, R.drawable.location_data, dataAndLocationsImageIcon));
            final String hasMap = LanguageService.getValue(adapter.activity, "general.map");
            final String mapImageIcon = adapter.llt.getUrlMapImageDefault();
            listItems.add(adapter.new AlertOptionItem(hasMap, R.drawable.location_map, mapImageIcon));
        }
        lv.setAdapter(new AlertDialogListAdapter(listItems, adapter.activity));

        dialog.setContentView(view);
        // The item listener receives the dialog so it can close it before starting the chosen
        // action.
        lv.setOnItemClickListener(new TaskOptionItemClickListener(this, dialog));

        dialog.show();
    }
}
