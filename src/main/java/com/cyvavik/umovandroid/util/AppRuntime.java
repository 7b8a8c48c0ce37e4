/*
 * Persists small pieces of app state in one private SharedPreferences file, one key per value,
 * each with its own getter and setter. Getters reopen the file through getSharedPreferences and
 * fall back to a fixed default when a key is missing. Setters write one key through their own
 * editor and commit it at once. clearData writes most keys back to their getter defaults and calls
 * resetTimeWorkVariables, which also resets a status held by AgentService. The camera toggle, the
 * blue-green mode, the task view type and the two deleted-multimedia flags are left untouched by
 * clearData.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.AgentService;

import java.util.HashSet;
import java.util.Set;

public class AppRuntime {

    /**
     * Used to open the preferences file and to build the AgentService in resetTimeWorkVariables;
     * it is kept for the whole life of this object.
     */
    private Context context;

    /**
     * Each constant's string is the key stored on disk. Changing a string makes values saved under
     * the old key unreadable, while renaming only the Java constant changes nothing on disk.
     */
    private static final String ADDRESS_SECTION_FIELD_CITY_CONTEXT = "addressSectionFieldCityContext";
    private static final String ADDRESS_SECTION_FIELD_COUNTRY_CONTEXT = "addressSectionFieldCountryContext";
    private static final String ADDRESS_SECTION_FIELD_SEARCH_MODE = "addressSectionFieldSearchMode";
    private static final String ADDRESS_SECTION_FIELD_STATE_CONTEXT = "addressSectionFieldStateContext";
    private static final String BLUE_GREEN_MODE = "blueGreenMode";
    private static final String COLOR_SELECTED_IN_DRAW_EDIT_PHOTO_VIEW = "colorSelectedInDrawEditPhotoView";
    private static final String DASH_TYPE_SELECTED_IN_DRAW_EDIT_PHOTO_VIEW = "dashTypeSelectedInDrawEditPhotoView";
    private static final String DATE_AND_TIME_SINCE_LAST_TASK = "dateAndTimeSinceLastTask";
    private static final String DATE_LAST_EXECUTION_ACTIVITY_TASK_SIDE_MENU_ON_FIRST_ON_DAY = "dateLastExecutionActivityTaskSideMenuOnFirstOnDay";
    private static final String DELETED_MULTIMEDIA_LINK_SERVICE_FOR_UPDATE_TO_478_OR_GREATER_VERSION = "deletedMultimediaLinkServiceForUpdateTo478OrGreaterVersion";
    private static final String DELETED_MULTIMEDIA_LINK_SERVICE_FOR_UPDATE_TO_483_OR_GREATER_VERSION = "deletedMultimediaLinkServiceForUpdateTo483OrGreaterVersion";
    private static final String LAST_USER_CLICK_DATE_AND_TIME = "lastUserClickDateAndTime";
    private static final String MANDATORY_SIDE_MENU_ACTIVITY_TASK_AS_EXECUTED= "mandatorySideMenuActivityTaskAsExecuted";
    private static final String MUST_USE_DEFAULT_CAMERA_OPENING_METHOD= "mustUseDefaultCameraOpeningMethod";
    private static final String SEARCH_BAR_ANIMATION_SHOWED = "searchBarAnimationShowed";
    private static final String SEARCH_TASK_AND_LOCATION_FIELDS_ALREADY_UPDATED = "searchTaskAndLocationFieldsAlreadyUpdated";
    private static final String SELECTED_SEARCH_TASK_AND_LOCATION_FIELDS = "selectedSearchTaskAndLocationFields";
    private static final String SELECTED_TAB_INDEX_TASKS_SCREEN = "selectedTabIndexTasksScreen";
    /**
     * These three constants are named START_TIME_WORK but their stored keys begin with
     * startRestTime; the strings, not the constant names, are what must stay stable.
     */
    private static final String START_TIME_WORK_REST_TIME_WORK_INTERVALS_MAX_REST_TIME = "startRestTimeWorkIntervalsMaxRestTime";
    private static final String START_TIME_WORK_REST_TIME_WORK_INTERVALS_DESCRIPTION = "startRestTimeWorkIntervalsDescription";
    private static final String START_TIME_WORK_REST_TIME_WORK_INTERVALS_INITIAL_HOUR = "startRestTimeWorkIntervalsInitialHour";
    private static final String TIME_WORK_DATE = "timeWorkDate";
    private static final String TIME_WORK_INTERVALS_SEQUENCE = "timeWorkIntervalsSequence";
    /**
     * Unlike the other keys, this one is snake_case, and it must stay exactly as written so flags
     * saved earlier are still found.
     */
    private static final String TOURDONE = "tour_done";
    private static final String TYPE_VIEW_TASKS = "typeViewTasks";
    private static final String WEB_ROUTER_DESTINATION = "webRouterDestination";
    private static final String WEB_ROUTER_ORIGIN = "webRouterOrigin";
    private static final String WEB_ROUTER_ROUTE_TYPE = "webRouterRouteType";
    private static final String WEB_ROUTER_TRANSPORT_TYPE = "webRouterTransportType";

    /**
     * No preferences are read here. Each getter and setter reaches the file through the stored
     * context on demand, so a null context only fails at the first such call.
     */
    public AppRuntime(Context context) {
        this.context = context;
    }

    /**
     * Reads the current flag, which is true when the key is missing, and commits its negation. The
     * first call on a fresh install therefore stores false, and a second call stores true. The
     * read and the write are separate steps, so two concurrent callers can both read the same
     * value and store the same result.
     */
    public void changeDefaultCameraOpeningMethod() {
        boolean mustUseDefaultCameraOpeningMethod = mustUseDefaultCameraOpeningMethod();
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(MUST_USE_DEFAULT_CAMERA_OPENING_METHOD, !mustUseDefaultCameraOpeningMethod);
        editor.commit();
    }

    /**
     * Each setter commits on its own, so this is a series of separate synchronous writes rather
     * than one transaction; if the process dies midway, some keys are reset and others are not.
     * The values written match the getters' defaults, for example origin 2 and destination -1. The
     * keys then exist on disk but read the same as on an empty file.
     */
    public void clearData() {
        setTourDone(false);
        setSearchBarAnimationShowed(false);
        setWebRouterRouteType(0);
        setWebRouterTransportType(0);
        setWebRouterOrigin(2);
        setWebRouterDestination(-1);
        setAddressSectionFieldSearchMode(0);
        setAddressSectionFieldCityContext("");
        setAddressSectionFieldStateContext("");
        setAddressSectionFieldCountryContext("");
        setLastUserClickDateAndTime(0);
        // Stores -65536L, the same default the getter uses, so a cleared value matches a fresh
        // install.
        setColorSelectedInDrawEditPhotoView(-65536L);
        setDashTypeSelectedInDrawEditPhotoView(0);
        setMandatorySideMenuActivityTaskAsExecuted(false);
        setSelectedTabIndexTasksScreen(0);
        setDateAndTimeSinceLastTask("");
        setSelectedSearchTaskAndLocationFields(new HashSet<String>());
        setSearchTaskAndLocationFieldsAlreadyUpdated(false);
        setDateLastExecutionActivityTaskSideMenuOnFirstOnDay("");
        // Besides clearing the interval sequence and the three rest-time strings, this reaches
        // outside this preferences file through AgentService.
        resetTimeWorkVariables();
        // resetTimeWorkVariables leaves the time-work date alone, so it is cleared separately
        // here.
        setTimeWorkDate("");
    }

    /**
     * Every getter and setter goes through here with the same file name and MODE_PRIVATE. Android
     * keeps one shared instance per file name within a process, so repeated calls do not reload
     * the file.
     */
    private SharedPreferences getSharedPreferences() {

        String SETTING_FILE_NAME = "com.cyvavik.umovandroid.util.AppRuntime";

        return context.getSharedPreferences(SETTING_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * A fresh editor per call keeps each setter's change separate. A change made through one
     * editor is not seen by readers until that editor commits.
     */
    private SharedPreferences.Editor getEditor() {

        SharedPreferences settings = getSharedPreferences();

        return settings.edit();
    }

    /**
     * A missing key returns an empty string, which thereAreStoredAddressContextFields treats as
     * not stored.
     */
    public String getAddressSectionFieldCityContext() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(ADDRESS_SECTION_FIELD_CITY_CONTEXT, "");
    }

    public String getAddressSectionFieldCountryContext() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(ADDRESS_SECTION_FIELD_COUNTRY_CONTEXT, "");
    }

    public int getAddressSectionFieldSearchMode() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(ADDRESS_SECTION_FIELD_SEARCH_MODE, 0);
    }

    public String getAddressSectionFieldStateContext() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(ADDRESS_SECTION_FIELD_STATE_CONTEXT, "");
    }

    public long getColorSelectedInDrawEditPhotoView() {
        SharedPreferences settings = getSharedPreferences();
        // Default is -65536L, and clearData restores the same value.
        return settings.getLong(COLOR_SELECTED_IN_DRAW_EDIT_PHOTO_VIEW, -65536L);
    }

    public int getDashTypeSelectedInDrawEditPhotoView() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(DASH_TYPE_SELECTED_IN_DRAW_EDIT_PHOTO_VIEW, 0);
    }

    public String getDateAndTimeSinceLastTask() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(DATE_AND_TIME_SINCE_LAST_TASK, "");
    }

    public String getDateLastExecutionActivityTaskSideMenuOnFirstOnDay() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(DATE_LAST_EXECUTION_ACTIVITY_TASK_SIDE_MENU_ON_FIRST_ON_DAY, "");
    }

    /**
     * 0 is both the default and the value clearData writes, so callers cannot tell a reset value
     * from one never set.
     */
    public long getLastUserClickDateAndTime() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getLong(LAST_USER_CLICK_DATE_AND_TIME, 0);
    }

    /**
     * A missing key yields a new empty HashSet on each call. When the key exists, the returned set
     * may be the instance held by SharedPreferences, so callers should copy it before changing it.
     */
    public Set<String> getSelectedSearchTaskAndLocationFields() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getStringSet(SELECTED_SEARCH_TASK_AND_LOCATION_FIELDS, new HashSet<String>());
    }

    public int getSelectedTabIndexTasksScreen() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(SELECTED_TAB_INDEX_TASKS_SCREEN, 0);
    }

    public String getStartRestTimeWorkIntervalsDescription() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(START_TIME_WORK_REST_TIME_WORK_INTERVALS_DESCRIPTION, "");
    }

    public String getStartRestTimeWorkIntervalsInitialHour() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(START_TIME_WORK_REST_TIME_WORK_INTERVALS_INITIAL_HOUR, "");
    }

    public String getStartRestTimeWorkIntervalsMaxRestTime() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(START_TIME_WORK_REST_TIME_WORK_INTERVALS_MAX_REST_TIME, "");
    }

    public String getTimeWorkDate() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(TIME_WORK_DATE, "");
    }

    /**
     * Defaults to 0, the same value resetTimeWorkVariables writes back.
     */
    public int getTimeWorkIntervalsSequence() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(TIME_WORK_INTERVALS_SEQUENCE, 0);
    }

    public int getTypeViewTasks() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(TYPE_VIEW_TASKS, 0);
    }

    /**
     * The defaults here are -1, and 2 for the origin, unlike the 0 used by the other int keys;
     * clearData writes these same values.
     */
    public int getWebRouterDestination() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(WEB_ROUTER_DESTINATION, -1);
    }

    public int getWebRouterOrigin() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(WEB_ROUTER_ORIGIN, 2);
    }

    public int getWebRouterRouteType() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(WEB_ROUTER_ROUTE_TYPE, 0);
    }

    public int getWebRouterTransportType() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(WEB_ROUTER_TRANSPORT_TYPE, 0);
    }

    /**
     * clearData does not touch this key, so the stored choice survives a data clear.
     */
    public boolean isBlueGreenModeOn() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(BLUE_GREEN_MODE, false);
    }

    /**
     * Stays false until the matching updateToTrue method runs. No method in this class sets it
     * back to false and clearData skips it, so once set it stays true for the life of the
     * preferences file.
     */
    public boolean isDeletedMultimediaLinkServiceForUpdateTo478OrGreaterVersion() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(DELETED_MULTIMEDIA_LINK_SERVICE_FOR_UPDATE_TO_478_OR_GREATER_VERSION, false);
    }

    public boolean isDeletedMultimediaLinkServiceForUpdateTo483OrGreaterVersion() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(DELETED_MULTIMEDIA_LINK_SERVICE_FOR_UPDATE_TO_483_OR_GREATER_VERSION, false);
    }

    public boolean isMandatorySideMenuActivityTaskExecuted() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(MANDATORY_SIDE_MENU_ACTIVITY_TASK_AS_EXECUTED, false);
    }

    public boolean isSearchTaskAndLocationFieldsAlreadyUpdated() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(SEARCH_TASK_AND_LOCATION_FIELDS_ALREADY_UPDATED, false);
    }

    public boolean isShowedSearchBarAnimation() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(SEARCH_BAR_ANIMATION_SHOWED, false);
    }

    public boolean isTourDone() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(TOURDONE, false);
    }

    /**
     * This is the only boolean here whose default is true, and changeDefaultCameraOpeningMethod is
     * the only method that writes it.
     */
    public boolean mustUseDefaultCameraOpeningMethod() {
        SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(MUST_USE_DEFAULT_CAMERA_OPENING_METHOD, true);
    }

    public void resetTimeWorkVariables() {
        setTimeWorkIntervalsSequence(0);
        setStartRestTimeWorkIntervalsInitialHour("");
        setStartRestTimeWorkIntervalsDescription("");
        setStartRestTimeWorkIntervalsMaxRestTime("");
        // A new AgentService is built from the same context just to set the current working
        // journey status to 0, so resetting time-work state also changes state held outside this
        // file.
        AgentService agentService = new AgentService(context);
        agentService.setCurrentWorkingJourneyStatus(0);
    }

    /**
     * commit writes synchronously on the calling thread and returns a success flag that is ignored
     * here, so a failed write goes unnoticed. Passing null makes the editor remove the key, and
     * the getter then returns its default.
     */
    public void setAddressSectionFieldCityContext(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(ADDRESS_SECTION_FIELD_CITY_CONTEXT, value);
        editor.commit();
    }

    public void setAddressSectionFieldCountryContext(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(ADDRESS_SECTION_FIELD_COUNTRY_CONTEXT, value);
        editor.commit();
    }

    public void setAddressSectionFieldSearchMode(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(ADDRESS_SECTION_FIELD_SEARCH_MODE, value);
        editor.commit();
    }

    public void setAddressSectionFieldStateContext(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(ADDRESS_SECTION_FIELD_STATE_CONTEXT, value);
        editor.commit();
    }

    public void setBlueGreenMode(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(BLUE_GREEN_MODE, value);
        editor.commit();
    }

    public void setColorSelectedInDrawEditPhotoView(long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(COLOR_SELECTED_IN_DRAW_EDIT_PHOTO_VIEW, value);
        editor.commit();
    }

    public void setDashTypeSelectedInDrawEditPhotoView(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(DASH_TYPE_SELECTED_IN_DRAW_EDIT_PHOTO_VIEW, value);
        editor.commit();
    }

    public void setDateAndTimeSinceLastTask(String dateSinceLastTask) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(DATE_AND_TIME_SINCE_LAST_TASK, dateSinceLastTask);
        editor.commit();
    }

    public void setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(String date) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(DATE_LAST_EXECUTION_ACTIVITY_TASK_SIDE_MENU_ON_FIRST_ON_DAY, date);
        editor.commit();
    }

    public void setLastUserClickDateAndTime(long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(LAST_USER_CLICK_DATE_AND_TIME, value);
        editor.commit();
    }

    public void setMandatorySideMenuActivityTaskAsExecuted(boolean mandatorySideMenuActivityTaskExecuted) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(MANDATORY_SIDE_MENU_ACTIVITY_TASK_AS_EXECUTED, mandatorySideMenuActivityTaskExecuted);
        editor.commit();
    }

    public void setSearchBarAnimationShowed(boolean isShowedSearchBarAnimation) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SEARCH_BAR_ANIMATION_SHOWED, isShowedSearchBarAnimation);
        editor.commit();
    }

    public void setSearchTaskAndLocationFieldsAlreadyUpdated(boolean fieldsUpdated) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SEARCH_TASK_AND_LOCATION_FIELDS_ALREADY_UPDATED, fieldsUpdated);
        editor.commit();
    }

    /**
     * A null set is treated by the editor like a removal, so the getter then falls back to a new
     * empty set. clearData stores an empty set instead.
     */
    public void setSelectedSearchTaskAndLocationFields(Set<String> value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet(SELECTED_SEARCH_TASK_AND_LOCATION_FIELDS, value);
        editor.commit();
    }

    public void setSelectedTabIndexTasksScreen(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(SELECTED_TAB_INDEX_TASKS_SCREEN, value);
        editor.commit();
    }

    public void setStartRestTimeWorkIntervalsDescription(String startRestTimeWorkIntervalsDescription) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(START_TIME_WORK_REST_TIME_WORK_INTERVALS_DESCRIPTION, startRestTimeWorkIntervalsDescription);
        editor.commit();
    }

    public void setStartRestTimeWorkIntervalsInitialHour(String startRestTimeWorkIntervalsInitialHour) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(START_TIME_WORK_REST_TIME_WORK_INTERVALS_INITIAL_HOUR, startRestTimeWorkIntervalsInitialHour);
        editor.commit();
    }

    public void setStartRestTimeWorkIntervalsMaxRestTime(String startRestTimeWorkIntervalsMaxRestTime) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(START_TIME_WORK_REST_TIME_WORK_INTERVALS_MAX_REST_TIME, startRestTimeWorkIntervalsMaxRestTime);
        editor.commit();
    }

    public void setTimeWorkDate(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(TIME_WORK_DATE, value);
        editor.commit();
    }

    public void setTimeWorkIntervalsSequence(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(TIME_WORK_INTERVALS_SEQUENCE, value);
        editor.commit();
    }

    public void setTourDone(boolean tourDone) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(TOURDONE, tourDone);
        editor.commit();
    }

    /**
     * clearData does not reset this key, so the chosen view type persists across a data clear.
     */
    public void setTypeViewTasks(int typeView) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(TYPE_VIEW_TASKS, typeView);
        editor.commit();
    }

    public void setWebRouterDestination(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(WEB_ROUTER_DESTINATION, value);
        editor.commit();
    }

    public void setWebRouterOrigin(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(WEB_ROUTER_ORIGIN, value);
        editor.commit();
    }

    public void setWebRouterRouteType(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(WEB_ROUTER_ROUTE_TYPE, value);
        editor.commit();
    }

    public void setWebRouterTransportType(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(WEB_ROUTER_TRANSPORT_TYPE, value);
        editor.commit();
    }

    /**
     * TextUtils.isEmpty counts both null and an empty string as empty, so the result is true when
     * at least one of city, state or country holds text. For example, an empty city and country
     * with a non-empty state still return true. Each getter reopens the preferences, so this makes
     * three reads.
     */
    public boolean thereAreStoredAddressContextFields() {
        String addressSectionFieldCityContext = getAddressSectionFieldCityContext();
        String addressSectionFieldStateContext = getAddressSectionFieldStateContext();
        String addressSectionFieldCountryContext = getAddressSectionFieldCountryContext();

        return (!TextUtils.isEmpty(addressSectionFieldCityContext)) ||
                (!TextUtils.isEmpty(addressSectionFieldStateContext)) ||
                (!TextUtils.isEmpty(addressSectionFieldCountryContext));
    }

    /**
     * This method can only set the flag to true, so the flag acts as a one-way marker.
     */
    public void updateToTrueDeletedMultimediaLinkServiceForUpdateTo478OrGreaterVersion() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(DELETED_MULTIMEDIA_LINK_SERVICE_FOR_UPDATE_TO_478_OR_GREATER_VERSION, true);
        editor.commit();
    }

    /**
     * The same one-way marker as the previous method, but on its own key, so the two flags are set
     * independently.
     */
    public void updateToTrueDeletedMultimediaLinkServiceForUpdateTo483OrGreaterVersion() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(DELETED_MULTIMEDIA_LINK_SERVICE_FOR_UPDATE_TO_483_OR_GREATER_VERSION, true);
        editor.commit();
    }
}
