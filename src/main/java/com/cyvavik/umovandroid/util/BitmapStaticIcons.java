/*
 * Decodes drawable resources into public static Bitmap fields so one copy of each icon can be
 * shared for the life of the process. loadBitmapIcons must run before any field is read, because
 * until then every field is null. Each call decodes every icon again and reassigns the fields in
 * source order. The bitmaps are held by static references and are never released by this class.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvavik.ability.R;

/**
 * This class is used to load bitmap icons that won't never be released and the
 * bitmaps will be used on a static way. Use it carefully because bitmaps use a
 * lot of memory!
 * 
 */
public class BitmapStaticIcons {

	/**
	 * Like every field here, this is null until loadBitmapIcons has run. Each later run replaces
	 * it with a new Bitmap, while holders of an older reference keep the older bitmap.
	 */
	public static Bitmap menuSettingsLrIcon;

	public static Bitmap menuNewLocationLrIcon;

	public static Bitmap menuNewTaskLrIcon;

	public static Bitmap menuExitLrIcon;

	public static Bitmap defaultPlaceholderIcon;

	public static Bitmap appStatusIcon;

	public static Bitmap completedGrayIcon;

	public static Bitmap completedIcon;

	public static Bitmap alertIcon;

	public static Bitmap alertGreenIcon;

	public static Bitmap mandatoryIcon;

	public static Bitmap clearBlackIcon;

	public static Bitmap addBlackIcon;

	public static Bitmap taskIcon;

	public static Bitmap activityIcon;

	public static Bitmap sectionIcon;

	public static Bitmap groupIcon;

	public static Bitmap subgroupIcon;

	public static Bitmap itemIcon;

	public static Bitmap locationDataIcon;

	public static Bitmap locationMapIcon;

	public static Bitmap helpIcon;

	public static Bitmap menuTasksGrayIcon;

	public static Bitmap menuSyncGrayIcon;

	public static Bitmap menuMessagesIcon;

	public static Bitmap noImageIcon;

	public static Bitmap externalLinkIcon;

	public static Bitmap videoIcon;
	public static Bitmap externalLinkAltIcon;
	public static Bitmap downloadUnfilledIcon;
	public static Bitmap audioIcon;
	public static Bitmap menuQueriesLrIcon;
	public static Bitmap menuRoutesLrIcon;

	/**
	 * Runs synchronously on the calling thread with one decodeResource call per icon, so its cost
	 * grows with the number of icons. The context supplies only the resources and is not kept.
	 */
	public static void loadBitmapIcons(Context context) {

		// With no options given, decodeResource scales each image to the density of these
		// resources. It returns null when the data cannot be decoded, so a field can stay null
		// even after loading.
		completedIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_completed);

		alertIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_alert);

		alertGreenIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_alert_green);

		mandatoryIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_mandatory);

		clearBlackIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_clear_black);

		addBlackIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_add_black);

		taskIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_task);

		activityIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_activity);

		sectionIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_section);

		groupIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_group);

		subgroupIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_subgroup);

		itemIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_item);

		// The location icons come from drawables without the icon_ prefix. The resource id, not
		// the field name, decides which image is loaded.
		locationDataIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.location_data);

		locationMapIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.location_map);

		helpIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_help);

		Bitmap menuSettingsGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_settings_gray);

		Bitmap menuProfileGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_profile_gray);

		Bitmap menuLogoffGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_logoff_gray);

		menuTasksGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_tasks_gray);

		Bitmap menuChartsGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_charts_gray);

		Bitmap menuAnalyticalQueryGrayIcon = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.icon_menu_analytical_query_gray);

		Bitmap menuRoutesGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_routes_gray);

		menuSyncGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_sync_gray);

		menuMessagesIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.menu_messages);

		Bitmap menuTasksWhiteIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_tasks_white);

		noImageIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_no_image);

		externalLinkIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_external_link);

		videoIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_video);

		// Separate bitmap for the alternative external link icon; it currently
		// uses the same drawable as externalLinkIcon.
		externalLinkAltIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_external_link);

		downloadUnfilledIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_download_unfilled);

		audioIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_audio);

		Bitmap iconTaskAlert = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_task_alert);

		Bitmap iconOk = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_ok_md);

		Bitmap iconWarring = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_warning_md);

		Bitmap ic_new_location = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.new_location);

		Bitmap ic_new_task = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.new_task);

		menuQueriesLrIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_queries_lr);

		menuRoutesLrIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_routes_lr);

		// The lr menu fields are assigned near the end of the call, so they are among the first
		// left unset if an earlier decode throws.
		menuSettingsLrIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_settings_lr);

		Bitmap menuProfileLrIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_profile_lr);

		menuNewLocationLrIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_new_location_lr);

		menuNewTaskLrIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_menu_new_task_lr);

		menuExitLrIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_menu_exit_lr);

		defaultPlaceholderIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_placeholder);

		appStatusIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_appstatus);

		// Assignments run in order without any try/catch. If a decode throws, for example an
		// OutOfMemoryError, the call stops there and every later field keeps its previous value or
		// null.
		completedGrayIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_completed_gray);

	}

}
