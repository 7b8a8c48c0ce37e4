/*
 * Shows the items of an online query result type as a list and, when a row is tapped, runs an
 * action that displays that item's analytical result in a web view. The launching Intent must
 * carry a ResultTypeOnlineQuery under ID_EXTRA_RESULT_TYPE_ONLINE_QUERY. onCreateBusiness builds
 * the screen and fills the adapter from that object's items, and onItemClick reads the tapped item
 * back from the same adapter.
 */
package com.cyvavik.umovandroid.view.onlinequery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionShowAnaliticalQueryResultOnWebView;
import com.cyvavik.umovandroid.adapter.ListItemOnlineQueryListAdapterNew;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;
import com.cyvavik.umovandroid.model.onlinequery.ResultTypeOnlineQuery;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityOnlineQueryListNew extends TTActionBarActivity implements AdapterView.OnItemClickListener
{
    /**
     * Kept as a field because onItemClick reads the tapped item back from it by position.
     */
    private ListItemOnlineQueryListAdapterNew listItemOnlineQueryListAdapter;
    /**
     * Intent extra key under which the launching code must put the serialized
     * ResultTypeOnlineQuery.
     */
    public static final String ID_EXTRA_RESULT_TYPE_ONLINE_QUERY = "ID_EXTRA_RESULT_TYPE_ONLINE_QUERY";

    @Override
    public void onCreateBusiness(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.activity_online_query_list);

        this.setActionBarBackButton(LanguageService.getValue(this, "menu.queries"),
                new ActionBack(this));

        TextView txtHeader = findViewById(R.id.onlineQueryHeader);
        txtHeader.setText(LanguageService.getValue(this,"onlineQuery.title"));

        ListView lvOnlineQuery = findViewById(R.id.onlineQueryList);
        // Registers this activity as the click listener, so taps reach onItemClick.
        lvOnlineQuery.setOnItemClickListener(this);

        // The serialized result type sent by the caller; its items become the list rows.
        ResultTypeOnlineQuery resultTypeOnlineQuery = (ResultTypeOnlineQuery) this.getIntent().getSerializableExtra(ID_EXTRA_RESULT_TYPE_ONLINE_QUERY);

        listItemOnlineQueryListAdapter = new ListItemOnlineQueryListAdapterNew(this, resultTypeOnlineQuery.getItems());
        lvOnlineQuery.setAdapter(listItemOnlineQueryListAdapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position maps straight to an adapter index, because this adapter is the one set on
        // the list and no header rows are added here.
        ListItemOnlineQuery itemOnlineQuery = (ListItemOnlineQuery) listItemOnlineQueryListAdapter.getItem(position);
        new ActionShowAnaliticalQueryResultOnWebView(this, itemOnlineQuery).execute();
    }

}
