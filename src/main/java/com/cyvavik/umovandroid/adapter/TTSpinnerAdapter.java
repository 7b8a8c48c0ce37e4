/*
 * Supplies string items to a spinner and can put a localized select prompt at the top. Each
 * dropdown row is drawn from a custom layout with its image hidden.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.List;

public class TTSpinnerAdapter extends ArrayAdapter<String> {

	private List<String> items;
	
	public TTSpinnerAdapter(Context context, int textResourceId,
			List<String> items, boolean showSelect, boolean showImageSelect) {
		super(context, textResourceId, items);

		this.items = items;
		
		new CustomThemeService(context);

		// The prompt goes into the caller's own list, which the base adapter holds too. Every real
		// item shifts down one position, and the caller sees the extra entry.
		if (showSelect) {
			this.items.add(0, LanguageService.getValue(context, "field.list.select"));
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater=(LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.ttspinneritem, null);
		
		ImageView imgView = (ImageView) v.findViewById(R.id.ttspinner_imageView);
		imgView.setVisibility(View.GONE);
		
		// Padding is in pixels: 10 above and below the row, none at the sides.
		v.setPadding(0, 10, 0, 10);
		
		TextView tv = (TextView) v.findViewById(R.id.ttspinneritem_textView);
		// The text comes from the list that also holds the prompt, so position 0 shows the prompt
		// whenever showSelect was true.
		tv.setText(items.get(position));
		
		return v;

	}

}
