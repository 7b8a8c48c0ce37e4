/*
 * Describes one entry of the side menu as a plain holder: a text, a bitmap icon, a LinkedAction,
 * an optional ActivityTask and ActivityType, and flags for header, divider and two pending-count
 * badges. It neither runs the action nor draws anything; whatever builds the menu reads these
 * fields. Unlike the entity classes it implements nothing, so it is not Serializable.
 */
package com.cyvavik.umovandroid.model;

import android.graphics.Bitmap;
import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Entrada do menu lateral: texto, icone e a acao que ela executa, ou um cabecalho ou divisor.
 */
public class MenuItem {

	private String description;
	/**
	 * Holds the Bitmap directly, so it stays in memory as long as this entry is referenced.
	 */
	private Bitmap icon;
	/**
	 * Null until set.
	 */
	private LinkedAction action;
	private ActivityTask activityTask;
	private ActivityType activityType;
	/**
	 * Header and divider are separate flags; nothing here stops both from being true.
	 */
	private boolean menuHeader;
	private boolean divider;
	/**
	 * These two flags only say whether a count is shown; the counts themselves are not stored
	 * here.
	 */
	private boolean showCountHistoricalsPendingSync;
	private boolean showCountMessagesPending;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public LinkedAction getAction() {
		return action;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public ActivityTask getActivityTask() {
		return activityTask;
	}

	public void setActivityTask(ActivityTask activityTask) {
		this.activityTask = activityTask;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public boolean isMenuHeader() {
		return menuHeader;
	}

	public void setMenuHeader(boolean menuHeader) {
		this.menuHeader = menuHeader;
	}

	public boolean isDivider() {
		return divider;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}

	public boolean isShowCountHistoricalsPendingSync() {
		return showCountHistoricalsPendingSync;
	}

	public void setShowCountHistoricalsPendingSync(boolean showCountHistoricalsPendingSync) {
		this.showCountHistoricalsPendingSync = showCountHistoricalsPendingSync;
	}

	public boolean isShowCountMessagesPending() {
		return showCountMessagesPending;
	}

	public void setShowCountMessagesPending(boolean showCountMessagesPending) {
		this.showCountMessagesPending = showCountMessagesPending;
	}
}
