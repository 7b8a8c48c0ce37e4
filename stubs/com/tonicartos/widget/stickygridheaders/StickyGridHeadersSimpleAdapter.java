/*
 * Stand-in for com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter (StickyGridHeaders
 * library), which no registry here serves: a list adapter whose items are grouped under headers; items
 * next to each other with the same header id share one header.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
