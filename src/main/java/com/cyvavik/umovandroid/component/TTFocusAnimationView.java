/*
 * Places a focus animation next to a search menu item. It derives an item width and vertical
 * spacing from the search icon's minimum width, using fixed tables for widths 48, 96, 32, 24 and
 * 84 plus a default, scaled by the menu's item count. It takes the vertical offset from the icon's
 * minimum height. The horizontal position anchorX minus that width, the offset and the spacing go
 * to d_2.f_2 along with the tt_focus_animation_view layout. The built d_2 is then shown.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvavik.ability.R;

import k.b.a.d_2;

public class TTFocusAnimationView {

	private MenuItem searchMenuItem;
	private int anchorX;
	private int verticalOffset;
	private int itemWidth;
	private Activity activity;

	/**
	 * anchorX is the horizontal reference from which the computed item width is later subtracted.
	 */
	public TTFocusAnimationView(Activity activity, int anchorX){
		this.activity = activity; 
		this.anchorX = anchorX;	
	}
	
    public void setAnimationFocusOnSearchBarWithMenu(Menu menu, MenuItem searchMenuItem) {
    	// Default spacing of 15, kept only by the width-24 branches.
    	int verticalSpace = 15;
    	this.searchMenuItem = searchMenuItem;
    	
    	int size = this.searchMenuItem.getIcon().getMinimumWidth();
    	// Icon height minus 10; the width-24 and width-84 branches replace this with icon height
    	// minus 5.
    	this.verticalOffset = -10 + this.searchMenuItem.getIcon().getMinimumHeight();

    	// Branches match exact icon widths; a width of 48 with two menu items gives itemWidth 2 *
    	// (15 + 48) = 126 and verticalSpace 30, so anchorX 1000 yields a position of 874.
    	if(size == 48){
    		if (menu.size() == 1) {
    			this.itemWidth = 1 * size;
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (15 + size);
    		} else{
    			this.itemWidth = 3 * (25 + size);
    		}
    		verticalSpace = 30;
    	} else if(size == 96){
    		verticalSpace = 60;
    		if (menu.size() == 1) {
    			this.itemWidth = 1 * (-5 + size);
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (30 + size);
    		} else{
    			this.itemWidth = 3 * (45 + size);
    		}
    	}else if(size == 32 ){
    		if (menu.size() == 1) {
    			this.itemWidth = 1 * size;
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (10 + size);
    		} else{
    			this.itemWidth = 3 * (15 + size);
    		}
    		verticalSpace = 30;	
    	}else if(size == 24){
        	this.verticalOffset = -5 + this.searchMenuItem.getIcon().getMinimumHeight();
    		if (menu.size() == 1) {
    			this.itemWidth = 1 * size;
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (8 + size);
    		} else{
    			this.itemWidth = 3 * (10 + size);
    		}
    	}else if(size == 24){
        	this.verticalOffset = -5 + this.searchMenuItem.getIcon().getMinimumHeight();
    		if (menu.size() == 1) {
    			this.itemWidth = 1 * size;
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (8 + size);
    		} else{
    			this.itemWidth = 3 * (10 + size);
    		}
    	}  else if(size == 84){
        	this.verticalOffset = -5 + this.searchMenuItem.getIcon().getMinimumHeight();
        	if (menu.size() == 1) {
    			this.itemWidth = 1 * (-5 + size);
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (25 + size);
    		} else{
    			this.itemWidth = 3 * (40 + size);
    		}
        	
        	verticalSpace = 50;
    	} else {
    		if (menu.size() == 1) {
    			this.itemWidth = 1 * (2 + size);
    		} else if (menu.size() == 2) {
    			this.itemWidth = 2 * (20 + size);
    		} else{
    			this.itemWidth = 3 * (30 + size);
    		}
    		verticalSpace = 45;
    	}
    	
    	
        // create the focus view builder
        d_2.f_2 popupMenu = new d_2.f_2(this.activity);
        // set the focus position
        popupMenu.a(this.anchorX - this.itemWidth, this.verticalOffset, verticalSpace);
        // set the custom layout
        popupMenu.a(R.layout.tt_focus_animation_view, null);
        // build the focus view
        d_2 qaPopup = popupMenu.a();
        // show it
        qaPopup.d();
    }
}
