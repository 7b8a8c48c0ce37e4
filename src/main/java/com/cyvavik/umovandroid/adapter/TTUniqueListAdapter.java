/*
 * Shows a list of arbitrary objects as text rows, each labelled by its toString, with the row
 * image hidden. Rows are reused through a holder stored as the view tag, and an optional setting
 * centers the text.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;

import java.util.List;

public class TTUniqueListAdapter extends BaseAdapter {

    private List<Object> items;
    private Context context;
    /**
     * Read only when a row is first inflated, so setGravityDescriptionAtCenter must be called
     * before the list builds its rows. Reused rows keep the gravity they were created with.
     */
    private boolean gravityCenter;

    public TTUniqueListAdapter(List<Object> items, Context context, boolean showImages) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemHolder lih = null;
        // A recycled view with no holder in its tag is treated like no view at all and replaced by
        // a fresh inflation.
        if (convertView == null || convertView.getTag() == null) {

            lih = new ListItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_list_item_new, null);


            lih.description = (TextView) convertView.findViewById(R.id.layoutAlertDialogListItemTextViewDescription);
            if(gravityCenter) {
                lih.description.setGravity(Gravity.CENTER);
            }

            lih.image = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewImage);
            lih.image.setVisibility(View.GONE);

            ImageView clearHistoricalsImage = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewClearHistoricals);

            convertView.setTag(lih);

        } else {
            lih = (ListItemHolder) convertView.getTag();
        }

        Object object = getItem(position);

        // Items must be non-null, as each label comes from calling toString on the item.
        lih.description.setText(object.toString());

        return convertView;
    }

    public void setGravityDescriptionAtCenter(boolean gravityDescriptionAtCenter) {
        this.gravityCenter = gravityDescriptionAtCenter;
    }

    private static class ListItemHolder {
        TextView description;
        ImageView image;
    }


}
