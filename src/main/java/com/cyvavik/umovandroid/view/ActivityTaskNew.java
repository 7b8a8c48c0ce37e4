/*
 * Builds a detail screen for the task held by TaskExecutionManager, with one section for the task
 * and one for its location. Each section shows fixed fields loaded through services and then
 * custom fields passed in as intent extras. onCreateBusiness reads the task and both custom-field
 * lists, derives the list of type "L" fields, sets up the edit-location floating button and then
 * fills both containers. The options menu decides which actions to show from that derived list,
 * feature toggles, system parameters and the agent service, and each menu item or button hands off
 * to an Action class. The navigation drawer lists tasks of the current activity type, and tapping
 * one runs a selection action.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionEditLocation;
import com.cyvavik.umovandroid.action.ActionExecuteTask;
import com.cyvavik.umovandroid.action.ActionSelectTaskFromNavigationDrawer;
import com.cyvavik.umovandroid.action.ActionShowAnaliticalQuery;
import com.cyvavik.umovandroid.action.ActionShowGeocoordinatesOrAddressOnMap;
import com.cyvavik.umovandroid.action.ActionStemac;
import com.cyvavik.umovandroid.action.ActionViewCustomField;
import com.cyvavik.umovandroid.adapter.TaskListAdapterNew;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskField;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationFieldService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.TaskFieldService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityTaskNew extends TTActionBarActivity {

    /**
     * Key for a serializable List<CustomFieldImpl> of task custom fields. The caller must supply
     * it, because getAllMultiValuedCustomFields adds the whole list and would throw on the null
     * that a missing extra returns.
     */
    public static final String ID_EXTRA_TASK_CUSTOM_FIELDS_AND_VALUES = "com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask";
    /**
     * Key for the location custom fields. The same rule applies: it must be present, because it is
     * added to the combined list without a null check.
     */
    public static final String ID_EXTRA_LOCATION_CUSTOM_FIELDS_AND_VALUES = "com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation";
    /**
     * Boolean extra that is read only when the material design toggle is off. When it is absent,
     * the execute menu item defaults to visible.
     */
    public static final String ID_EXTRA_CAN_EXECUTE_TASK = "com.cyvavik.umovandroid.view.ActivityTaskNew.canExecuteTask";


    private Task currentTask;
    private List<CustomFieldImpl> customFieldsTaskAllowedToView;
    private List<CustomFieldImpl> customFieldsLocationAllowedToView;
    /**
     * Subset of both custom-field lists whose type is "L", computed once at creation. It controls
     * whether the show-custom-fields menu item is visible and is the list handed to
     * ActionViewCustomField.
     */
    private List<CustomFieldImpl> multiValuedCustomFields;

    /**
     * The toggle is read from a new FeatureToggleService because a Java constructor must call
     * super before anything else. That means inherited members cannot be used to compute the
     * argument.
     */
    public ActivityTaskNew(){
        super(new FeatureToggleService().getFeatureToggle().isShowMenuTaskInExecutionActivity());
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_new);
        setBackAction(LanguageService.getValue(this, "general.data"), new ActionBack(this));

        // The task and both lists must be assigned before getAllMultiValuedCustomFields runs,
        // because it reads both list fields. configureFABEditData also dereferences currentTask
        // and its location.
        currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        customFieldsTaskAllowedToView = (List<CustomFieldImpl>)  this.getIntent().getSerializableExtra(ID_EXTRA_TASK_CUSTOM_FIELDS_AND_VALUES);
        customFieldsLocationAllowedToView = (List<CustomFieldImpl>)  this.getIntent().getSerializableExtra(ID_EXTRA_LOCATION_CUSTOM_FIELDS_AND_VALUES);
        multiValuedCustomFields = getAllMultiValuedCustomFields();

        configureFABEditData();

        // The task section is filled before the location section. Each method clears its own
        // container first, so a repeated call rebuilds its section rather than appending a second
        // copy.
        this.addTaskFields();
        this.addLocationFields();
    }

    /**
     * Joins the task list and then the location list, and keeps only type "L" entries in that
     * order. For example, task [A, L1] and location [L2, D] give [L1, L2].
     */
    private List<CustomFieldImpl> getAllMultiValuedCustomFields() {
        List<CustomFieldImpl> multiValuedCustomFields = new ArrayList<CustomFieldImpl>();
        List<CustomFieldImpl> allCustomFields = new ArrayList<CustomFieldImpl>();
        allCustomFields.addAll(customFieldsTaskAllowedToView);
        allCustomFields.addAll(customFieldsLocationAllowedToView);

        for (CustomFieldImpl customField : allCustomFields){
            if(customField.getType().equals("L")) multiValuedCustomFields.add(customField);
        }

        return multiValuedCustomFields;
    }

    /**
     * The floating button container is shown only when all three conditions hold: material design
     * is enabled, system parameters allow location editing, and the location is not marked
     * deny-edition. In every other case the container is GONE, and editing falls back to the menu
     * item in onPrepareOptionsMenu.
     */
    private void configureFABEditData() {
        LinearLayout linearLayoutFabs = (LinearLayout) findViewById(R.id.fabs);

        if(featureToggleService.getFeatureToggle().isEnableMaterialDesignInterface()) {
            if (systemParametersService.getSystemParameters().canEditLocation() && !currentTask.getLocation().isDenyEdition())  {
                linearLayoutFabs.setVisibility(View.VISIBLE);
                configureFloatingActionButtonOnView(R.id.editLocation, "icon_edit");
                getFloatingActionButton().setOnClickListener(getOnClickEditLocationButton());
            }
            else {
                linearLayoutFabs.setVisibility(View.GONE);
            }
        }
        else {
            linearLayoutFabs.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the same offline location edit as the menu item, for the location of the task that was
     * current when the screen was created.
     */
    private View.OnClickListener getOnClickEditLocationButton(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionEditLocation.createActionForEditLocationOffline(getActivity(), currentTask.getLocation()).executeSafety();
            }
        };
    }

    /**
     * Task fields are always added with field id 0, so the email and street special cases never
     * apply to them. Only non-empty values produce a row, and custom fields are appended after the
     * fixed fields.
     */
    private void addTaskFields() {
        LinearLayout llTask = (LinearLayout) findViewById(R.id.activity_task_new_task_container);
        TextView tvTaskTitle = (TextView) findViewById(R.id.activity_task_new_task_container_description);

        tvTaskTitle.setText(LanguageService.getValue(this, "screen.task.header.task").toUpperCase());

        // Clearing leaves the container hidden. It becomes visible again only when
        // addViewToContainer adds a row, so a section with no non-empty values stays hidden.
        clearContainer(llTask);

        List<TaskField> taskFields = new TaskFieldService(this).retrieveTaskFieldsToShow(currentTask).getQueryResult();

        for (TaskField field : taskFields) {
            if (!TextUtils.isEmpty(field.getValue())) {
                View viewToAdd = getViewToShowValue(field.getLabel(), field.getValue(), 0);
                addViewToContainer(llTask, viewToAdd);
            }
        }

        showCustomFields(customFieldsTaskAllowedToView, llTask);
    }


    /**
     * Works like addTaskFields but passes each field's real id. This lets getViewToShowValue link
     * email addresses for id 15, and lets this method add a map button for the street field.
     */
    private void addLocationFields() {
        LinearLayout llLocation = (LinearLayout) findViewById(R.id.activity_task_new_location_container);
        TextView tvLocatoinTitle = (TextView) findViewById(R.id.activity_task_new_location_container_description);

        tvLocatoinTitle.setText(LanguageService.getValue(this, "screen.task.header.location").toUpperCase());

        clearContainer(llLocation);

        List<LocationField> locationFields = new LocationFieldService(this).retrieveLocationFieldsToShow(currentTask.getLocation()).getQueryResult();
        for (LocationField field : locationFields) {
            if (!TextUtils.isEmpty(field.getValueDescription())) {
                View viewToAdd = getViewToShowValue(field.getLabel(), field.getValueDescription(), field.getFieldId());

                // For the street row, the tip button in the row header is made visible, its
                // background is dropped and it shows a map icon. Tapping it opens the task's
                // geocoordinates or address on a map.
                if (isStreetField(field)) {
                    View componentsHeader = viewToAdd.findViewById(R.id.components_header);
                    ImageButton ibTip = (ImageButton) componentsHeader.findViewById(R.id.tip);
                    ibTip.setVisibility(View.VISIBLE);
                    ibTip.setBackgroundDrawable(null);
                    ibTip.setImageResource(R.drawable.location_map_gray);

                    ibTip.setOnClickListener(new ActionShowGeocoordinatesOrAddressOnMap(this, currentTask));
                }

                addViewToContainer(llLocation, viewToAdd);
            }
        }

        showCustomFields(customFieldsLocationAllowedToView, llLocation);
    }

    /**
     * Only a location field whose id equals 5 counts as the street field and gets the map button.
     */
    private boolean isStreetField(LocationField field) {
        return field.getFieldId() == 5;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_task_new, menu);
        return true;
    }

    /**
     * When the drawer is shown, its toggle handles the item first, and if it consumes the item
     * nothing else runs. The result of super is ignored, and the method returns true for every
     * item, including ids not listed in the switch.
     */
    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        if(isShowNavigationDrawer()){
            if (getActionBarDrawerToggle().onOptionsItemSelected(item)) {
                return true;
            }
        }

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu_activity_task_new_stemac_detail: {
                new ActionStemac(this, 1).executeSafety();
                break;
            }

            case R.id.menu_activity_task_new_analitical_query: {
                new ActionShowAnaliticalQuery(this, currentTask.getLocation()).executeSafety();
                break;
            }

            case R.id.menu_activity_task_new_execute: {
                new ActionExecuteTask(this, 1).executeSafety();
                break;
            }

            case R.id.menu_activity_task_new_edit_ocation: {
                ActionEditLocation.createActionForEditLocationOffline(this, currentTask.getLocation()).executeSafety();
                break;
            }

            case R.id.menu_activity_task_new_show_custom_fields: {
                new ActionViewCustomField(this, multiValuedCustomFields).executeSafety();
                break;
            }
        }

        return true;
    }

    /**
     * Sets the title and visibility of each menu item each time the menu is prepared. The
     * analytical query item follows a system parameter, the detail item shows only in a Stemac
     * environment, and the custom-fields item shows only when there is at least one type "L"
     * field.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ServiceProvider serviceProvider = new ServiceProvider(this);
        AgentService agentService = serviceProvider.getService(AgentService.class);
        CustomThemeService customThemeService = serviceProvider.getService(CustomThemeService.class);

        MenuItem menuItemAction = menu.findItem(R.id.menu_activity_task_new_analitical_query);
        menuItemAction.setTitle(this.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.action.analiticalQuery")));
        menuItemAction.setVisible(this.systemParametersService.getSystemParameters().isShowQueriesButton());

        menuItemAction = menu.findItem(R.id.menu_activity_task_new_stemac_detail);
        menuItemAction.setTitle(this.customThemeService.getTextWithThemePrimaryColor("Detalhar"));
        menuItemAction.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_list"));
        menuItemAction.setVisible(agentService.isStemacEnvironment());

        menuItemAction = menu.findItem(R.id.menu_activity_task_new_show_custom_fields);
        menuItemAction.setTitle(this.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.action.viewCustomField")));
        // Relies on multiValuedCustomFields having been built in onCreateBusiness. An empty list
        // hides the item, so ActionViewCustomField is never offered with nothing to show.
        menuItemAction.setVisible(!multiValuedCustomFields.isEmpty());

        // Execute and edit-location appear in the menu only without material design. With material
        // design they are hidden here, and editing goes through the floating button instead.
        if (!featureToggleService.getFeatureToggle().isEnableMaterialDesignInterface()) {
            menuItemAction = menu.findItem(R.id.menu_activity_task_new_execute);
            menuItemAction.setTitle(this.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.action.execute")));
            menuItemAction.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));
            menuItemAction.setVisible(getIntent().getBooleanExtra(ID_EXTRA_CAN_EXECUTE_TASK, true));

            menuItemAction = menu.findItem(R.id.menu_activity_task_new_edit_ocation);
            menuItemAction.setTitle(this.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.action.edit.local")));
            // Editing also requires that the task's location is not marked deny-edition. The
            // floating button path checks the same flag.
            menuItemAction.setVisible(systemParametersService.getSystemParameters().canEditLocation() && !TaskExecutionManager.getInstance().getCurrentTask().getLocation().isDenyEdition());
        } else {
            menuItemAction = menu.findItem(R.id.menu_activity_task_new_execute);
            menuItemAction.setVisible(false);

            menuItemAction = menu.findItem(R.id.menu_activity_task_new_edit_ocation);
            menuItemAction.setVisible(false);
        }

        return true;
    }


    /**
     * Adding any row also unhides the container, which reverses the GONE set by clearContainer.
     */
    private void addViewToContainer(LinearLayout llTask, View viewToAdd) {
        llTask.addView(viewToAdd);

        if (llTask.getVisibility() == View.GONE) {
            llTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the first two children and removes the rest from the end. For example, a container
     * with 7 children loses 5 and keeps indices 0 and 1. A null container is ignored.
     */
    private void clearContainer(LinearLayout llTask) {
        if (llTask != null) {
            llTask.setVisibility(View.GONE);

            while (llTask.getChildCount() > 2) {
                llTask.removeViewAt(llTask.getChildCount() - 1);
            }
        }
    }

    /**
     * Shorthand used for fixed fields, which shows the value as type "A".
     */
    private View getViewToShowValue(String label, String value, int fieldId) {
        return getViewToShowValue("A", label, value, fieldId, true);
    }

    private View getViewToShowValue(String type, String label, String value, int fieldId, boolean editable) {
        // The value must be non-null because its length is read. Callers skip empty values, or
        // they pass a string built from a parsed date or from joined list entries.
        TTTextBoxNew tttbn = new TTTextBoxNew(label, false, value.length(), type, this, null);
        tttbn.setAnswerWithoutSectionField(value);

        View viewToReturn = tttbn.createView(this, false);

        // For field id 15, the row loses its bottom-line background, its EditText is enabled, and
        // email addresses in the text are turned into links.
        if(isFieldEmail(fieldId)) {
            View componetContainers = viewToReturn.findViewById(R.id.uMovComponentsContainerWithBottomLine);
            componetContainers.setBackgroundDrawable(null);

            View ttTextBoxEditTextNew = viewToReturn.findViewById(R.id.ttTextBoxEditTextNew);
            EditText editText = (EditText) ttTextBoxEditTextNew;
            editText.setEnabled(true);

            Linkify.addLinks((EditText) viewToReturn.findViewById(R.id.ttTextBoxEditTextNew), Linkify.EMAIL_ADDRESSES);
        }

        return viewToReturn;
    }

    private boolean isFieldEmail(int fieldId) {
      return 15 == fieldId;
    }

    /**
     * Dispatches on the custom field type, and every row label is the uppercased description. "D"
     * and "T" values are parsed from the database format and shown as a localized date or time,
     * and a value that does not parse to a date is skipped. "L" fields list every entry, and the
     * remaining types are shown only if mustShowOnViewContainer accepts them and the value is
     * non-empty.
     */
    private void showCustomFields(List<CustomFieldImpl> customFields, LinearLayout container) {
        DateFormatter dateFormatter = new DateFormatter();

        for (CustomFieldImpl customField : customFields) {
            if (customField.getType().equals("D")) {
                Date date = dateFormatter.convertStringDBFormatToDate(getCustomFieldValue(customField));

                if (date != null) {
                    View viewToAdd = getViewToShowValue(
                            customField.getType(),
                            customField.getDescription().toUpperCase(),
                            dateFormatter.convertDateToStringLocalizedFormat(date),
                            0,
                            customField.isEditable());
                    addViewToContainer(container, viewToAdd);
                }
            } else if (customField.getType().equals("T")) {
                Date date = dateFormatter.convertStringDBFormatToDate(getCustomFieldValue(customField));

                if (date != null) {
                    View viewToAdd = getViewToShowValue(
                            customField.getType(),
                            customField.getDescription().toUpperCase(),
                            dateFormatter.convertTimeToStringLocalizedFormat(date),
                            0,
                            customField.isEditable());
                    addViewToContainer(container, viewToAdd);
                }
            } else if(customField.getType().equals("L")){
                // Each entry is followed by a newline. For example, values ["a", "b"] give
                // "a\nb\n", while an empty values list gives an empty string and no row. The row
                // is always shown as type "A".
                StringBuilder multiValuesCustomField = new StringBuilder();

                for(Object option: customField.getValues()){
                    multiValuesCustomField.append(option.toString());
                    multiValuesCustomField.append('\n');
                }

                if(!TextUtils.isEmpty(multiValuesCustomField.toString())) {
                    View viewToAdd = getViewToShowValue(
                            "A",
                            customField.getDescription().toUpperCase(),
                            multiValuesCustomField.toString(),
                            0,
                            customField.isEditable() );

                    addViewToContainer(container, viewToAdd);
                }
            }else if (mustShowOnViewContainer(customField))  {
                if(!TextUtils.isEmpty(getCustomFieldValue(customField))) {
                    View viewToAdd = getViewToShowValue(
                            customField.getType(),
                            customField.getDescription().toUpperCase(),
                            getCustomFieldValue(customField),
                            0,
                            customField.isEditable());
                    addViewToContainer(container, viewToAdd);
                }
            }
        }
    }

    private String getCustomFieldValue(CustomFieldImpl customField) {
        // Prefer the first entry of values, falling back to the single value when values is empty
        return customField.getValues().isEmpty()?customField.getValue():(String) customField.getValues().get(0);
    }

    /**
     * Accepts the four types "A", "N", "T" and "L". Within showCustomFields, only "A" and "N" are
     * still possible at the point where it is called.
     */
    private boolean mustShowOnViewContainer(CustomFieldImpl customField) {
        return customField.getType().equals("A")
                || customField.getType().equals("N")
                || customField.getType().equals("T")
                || customField.getType().equals("L");
    }

    /**
     * The drawer lists the tasks TaskService returns for the current activity type.
     * getListItemClickListener depends on this adapter being a TaskListAdapterNew, because it
     * casts the list's adapter to that class.
     */
    @Override
    public BaseAdapter getAdapterForNavigationDrawer() {
        ActivityType activityType = TaskExecutionManager.getInstance().getCurrentActivityType();
        return new TaskListAdapterNew(getActivity(), null,
                new TaskService(getActivity()).getTasksToShowOnActivityTasks(activityType),
                true, true, activityType, true, false);
    }

    @Override
    public AdapterView.OnItemClickListener getListItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the tapped task is passed to
                // ActionSelectTaskFromNavigationDrawer. The task is taken from the adapter at the
                // tapped position.
                closeDrawer();
                new ActionSelectTaskFromNavigationDrawer(getActivity(), ((TaskListAdapterNew) parent.getAdapter()).getItem(position), false).execute();
            }
        };
    }
}
