/*
 * Base activity for the app's screens. It wraps each content layout with a themed toolbar and, in
 * drawer mode, places it inside a navigation drawer. It sends the back key and the toolbar home
 * button to a LinkedAction, and feeds barcode and NFC results into the current search UI. It saves
 * and restores the shared task, page and expression managers when Android recreates the activity,
 * and checks for fake GPS on start. The constructor fixes drawer mode and builds some services,
 * and the final onCreate either restores, restarts the app, or calls showActivity, which builds
 * the theme and phone services. setContentView reads customThemeService, so it can only run after
 * showActivity.
 */
package com.cyvavik.umovandroid.view.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionRestartAppAfterAndroidRestoreContext;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManagerMD;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeocoordinateCapturePolicyService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SaveAndRestoreUmovContext;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.type.UseActivityTransparentAtTheMoment;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.SearchUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityForgotMyPassword;
import com.cyvavik.umovandroid.view.ActivitySignUp;
import com.cyvavik.umovandroid.view.ActivitySignUpWithFacebook;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.ActivityTour;
import com.cyvavik.umovandroid.view.ActivityTransparentForGetActivityResultOrShowMessageDialog;
import com.cyvavik.umovandroid.view.actionbar.SearchBar;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFieldsMD;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Subclasses cannot override onCreate, which is final. They customise behaviour through the
 * overridable hooks getAdapterForNavigationDrawer, getListItemClickListener,
 * mustFinishWhenStartAnotherActivity and getComponentRunnableToExecuteAfterAllowAndroidPermission.
 */
public abstract class TTActionBarActivity extends AppCompatActivity implements TTActivityBase {

    protected Handler handler;
    /**
     * Last result Intent passed to onActivityResult, kept whatever the result code is and exposed
     * through getData.
     */
    private Intent data;
    protected CustomThemeService customThemeService;
    protected CustomThemeParser customThemeParser;
    private FloatingActionButton floatingActionButton;
    private PhoneParametersService phoneParametersService;
    private SearchBar searchBar;
    /**
     * Action run for the hardware back key and the toolbar home button; while null, both fall back
     * to the default handling.
     */
    private LinkedAction backAction;
    protected EcaFlowBehavior ecaFlowBehavior;
    /**
     * Allocated in showActivity and refilled on each getViewWidth call, so getViewWidth needs
     * showActivity to have run.
     */
    private DisplayMetrics displaymetrics;
    protected ItemsAndTasksSearchManagerMD itemsAndTasksSearchManagerMD;
    protected boolean materialDesignSearchLayoutOpenned;
    private ActionBarDrawerToggle actionBarDrawerToogle;
    /**
     * While true, onKeyDown skips backAction so the expanded menu item can collapse first.
     */
    private boolean menuItemExpanded;
    private DrawerLayout drawerLayout;
    private ListView listViewNavigationDrawer;
    private View drawerLayoutContainer;
    private MultimediaLinksService multimediaLinksService;
    /**
     * Fixed in the constructor. Every drawer field (drawerLayout, listViewNavigationDrawer, the
     * toggle and the container) is created only when this is true and stays null otherwise.
     */
    private boolean actionBarWithNavigationDrawer;
    /**
     * Set through executeActionFlowAfterBackFromConnectorApplication(boolean) and read by
     * clearEcaExecution to decide whether a pending ECA flow is closed out.
     */
    protected boolean executeActionFlowAfterBackFromConnectorApplication;
    protected FeatureToggleService featureToggleService;
    protected SystemParametersService systemParametersService;
    private MobileParametersService mobileParametersService;
    private GeocoordinateCapturePolicyService geocoordinateCapturePolicyService;
    private AgentService agentService;
    private SettingsProperties settingsProperties;
    private boolean showLoadingContent;

    public TTActionBarActivity() {
        this(false, false);
    }

    public TTActionBarActivity(boolean addNavigationDrawer) {
        this(addNavigationDrawer, false);
    }

    public TTActionBarActivity(boolean addNavigationDrawer, boolean showLoadingContent) {
        super();
        this.showLoadingContent = showLoadingContent;
        this.searchBar = new SearchBar(this);
        this.systemParametersService = new SystemParametersService(this);
        this.featureToggleService = new FeatureToggleService();
        // With the old UI the caller's flag decides drawer mode. With the new UI the flag is
        // ignored and only ActivityTasksMD gets a drawer, so new TTActionBarActivity(true) on any
        // other screen has no drawer.
        if (featureToggleService.getFeatureToggle().isOldUIVersion()) {
            this.actionBarWithNavigationDrawer = addNavigationDrawer;
        } else {
            if (this instanceof ActivityTasksMD) {
                this.actionBarWithNavigationDrawer = true;
            } else {
                this.actionBarWithNavigationDrawer = false;
            }
        }
        // These services receive the activity before onCreate runs. The theme, phone, mobile and
        // geocoordinate services are created later, in showActivity.
        this.agentService = new AgentService(this);
        this.settingsProperties = new SettingsPropertiesService(this).getSettingsProperties();
    }

    /**
     * These sign-in and onboarding screens are left out of the fake GPS check in onStart.
     */
    private boolean checkInstanceOfActivityEqualTourOrSignUpOrSignUpWithFacebookOrForgotPassword() {
        return getActivity() instanceof ActivityTour
                || getActivity() instanceof ActivitySignUp
                || getActivity() instanceof ActivitySignUpWithFacebook
                || getActivity() instanceof ActivityForgotMyPassword;
    }

    /**
     * Saving needs both the save/restore toggle on and the new UI; with the old UI nothing is
     * written to the bundle.
     */
    protected boolean mustSaveContext() {
        return featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext()
                && !featureToggleService.getFeatureToggle().isOldUIVersion();
    }

    /**
     * Same toggle test as mustSaveContext, plus a saved bundle. A bundle that arrives while the
     * toggles are off makes onCreate restart the app instead.
     */
    private boolean mustRestoreContext(Bundle savedInstanceState) {
        return isActivityRestoredByAndroid(savedInstanceState) && featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext() && !featureToggleService.getFeatureToggle().isOldUIVersion();
    }

    /**
     * Runs the restart action synchronously on the calling thread for the current agent, then
     * finishes this recreated activity so it is never shown.
     */
    private void restartApp() {
        Agent agent = agentService.getCurrentAgent();
        new ActionRestartAppAfterAndroidRestoreContext(this, agent).executeOnCurrentThread();
        this.finish();
    }

    /**
     * Any non-null bundle is taken to mean Android recreated the activity, not that it was started
     * fresh.
     */
    private boolean isActivityRestoredByAndroid(Bundle savedInstanceState) {
        return  savedInstanceState != null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    protected Agent getCurrentAgent() {
        return agentService.getCurrentAgent();
    }

    /**
     * Subclasses return true to have startActivity finish this activity right after launching
     * another.
     */
    @Override
    public boolean mustFinishWhenStartAnotherActivity() {
        return false;
    }

    protected void setActionBarBackButton(String title, LinkedAction backAction) {
        setActionBarBackButton(title, backAction, true);
    }

    /**
     * backAction is stored in every case, but the arrow and title are configured only without a
     * drawer, since in drawer mode the toolbar navigation icon opens the drawer.
     */
    protected void setActionBarBackButton(String title, LinkedAction backAction, boolean showArrow) {
        this.backAction = backAction;

        if (!this.actionBarWithNavigationDrawer) {
            if (showArrow) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // Icon group 1 uses the white arrow, 2 the black one and 3 the gray one; any other
                // value leaves the previous indicator in place.
                int buttonsIconsGroup = this.customThemeService.getCustomTheme().getButtonsIconsGroup();
                switch (buttonsIconsGroup) {
                    case 1:
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backmd_white);
                        break;
                    case 2:
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backmd_black);
                        break;
                    case 3:
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backmd_gray);
                        break;
                }
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            // A null or empty title hides the title entirely rather than showing an empty one.
            if (TextUtils.isEmpty(title)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            } else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);

                // The span covers the whole title, from 0 to title.length(), in the colour
                // matching the same icon group as the arrow; another group value leaves the title
                // uncoloured.
                Spannable spanText = new SpannableString(title);

                int buttonsIconsGroup = this.customThemeService.getCustomTheme().getButtonsIconsGroup();
                switch (buttonsIconsGroup) {
                    case 1:
                        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white_1)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    case 2:
                        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_1)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    case 3:
                        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_4_transparent)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                }

                getSupportActionBar().setTitle(spanText);
            }
        }
    }

    /**
     * Only RESULT_OK is handled. A barcode result takes priority, and an NFC value stored on the
     * application is used only when the intent is null or has no barcode extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.data = data;

        switch (resultCode) {
            case Activity.RESULT_OK: {
                if (data != null && hasBarcodeResult(data)) {
                    // In the material design UI, itemsAndTasksSearchManagerMD must already have
                    // been assigned by the subclass, because it is used here without a null check.
                    if (this.featureToggleService.getFeatureToggle().isEnableMaterialDesignInterface()) {
                        itemsAndTasksSearchManagerMD.setValue(getBarcodeFromIntent(data));
                        itemsAndTasksSearchManagerMD.doSearch();
                    } else {
                        // If the old search bar's input field has not been created yet, the value
                        // is stored so the search bar can apply it later; otherwise the search
                        // runs at once.
                        if (getSearchBar().getInputField() == null) {
                            getSearchBar().setValueToSearchFromOnResult(getBarcodeFromIntent(data));
                        } else {
                            getSearchBar().doSearch(getBarcodeFromIntent(data));
                        }
                    }
                } else {
                    String nfcString = getUMovApplication().getNFCCollectedValue();
                    if (!TextUtils.isEmpty(nfcString)) {
                        if (this.featureToggleService.getFeatureToggle().isEnableMaterialDesignInterface()) {
                            itemsAndTasksSearchManagerMD.setValue(nfcString);
                            itemsAndTasksSearchManagerMD.doSearch();
                        } else {
                            getSearchBar().doSearch(nfcString);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Uses the same order as hasBarcodeResult: the enabled reader toggle's own extra first, then
     * SCAN_RESULT, then la.droid.qr.result. Unprintable characters are stripped except enter, tab
     * and return. With no match the barcode is an empty string, which still goes through
     * SearchUtils before it is returned.
     */
    private String getBarcodeFromIntent(Intent data) {
        String barcode;

        if (this.featureToggleService.getFeatureToggle().isEnableScanditAsBarcodeReader()) {
            barcode = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(data.getStringExtra("scanditResult"));
        } else if (this.featureToggleService.getFeatureToggle().isEnableSolvilioAsBarcodeReader()) {
            barcode = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(data.getStringExtra("solvilioResult"));
        } else if (data.hasExtra("SCAN_RESULT")) {
            barcode = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(data.getStringExtra("SCAN_RESULT"));
        } else if (data.hasExtra("la.droid.qr.result")) {
            barcode = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(data.getStringExtra("la.droid.qr.result"));
        } else {
            barcode = "";
        }

        barcode = SearchUtils.addZeroInAnswerWhenContainsZeroInStartBarcodeRead(this, barcode);

        return barcode;
    }

    /**
     * When a reader toggle is on, only that reader's extra counts. For example, with the first
     * toggle on, an intent holding only SCAN_RESULT returns false and the NFC path runs instead.
     */
    private boolean hasBarcodeResult(Intent data) {
        if (this.featureToggleService.getFeatureToggle().isEnableScanditAsBarcodeReader()) {
            return data.hasExtra("scanditResult");
        } else if (this.featureToggleService.getFeatureToggle().isEnableSolvilioAsBarcodeReader()) {
            return data.hasExtra("solvilioResult");
        } else {
            return data.hasExtra("SCAN_RESULT") || data.hasExtra("la.droid.qr.result");
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Hooks the search bar's expand listener onto its menu item only when the search bar has one,
     * so the menu must then contain getActionBarSearchMenuItemId.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSearchBar().getActionBarSearchExpandListener() != null) {
            MenuItemCompat.setOnActionExpandListener(menu.findItem(getSearchBar().getActionBarSearchMenuItemId()),
                    getSearchBar().getActionBarSearchExpandListener());
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back with a backAction and no expanded item closes an open drawer and returns false without
     * running backAction. Otherwise it runs backAction and consumes the key. Every other case,
     * including drawer screens without a backAction, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backAction != null && !menuItemExpanded) {
            // The drawer-mode check comes first because isDrawerOpened dereferences drawerLayout,
            // which is null without a drawer.
            if (this.actionBarWithNavigationDrawer && isDrawerOpened()) {
                closeDrawer();
                return false;
            } else {
                backAction.execute();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public UMovApplication getUMovApplication() {
        return (UMovApplication) getApplication();
    }

    /**
     * Always returns true, so every item counts as handled here, including ones this method
     * ignores. Home runs backAction only when one is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                if (backAction != null) {
                    backAction.execute();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Paired with onResume, which sets the flag back to true, so the application always reflects
     * whether one of these activities is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        UMovApplication umovApplication = (UMovApplication) getApplication();
        umovApplication.setAppInForeground(false);
    }

    /**
     * The toggle is created in setContentView, so drawer-mode subclasses must call setContentView
     * during creation or syncState fails on a null toggle.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (this.actionBarWithNavigationDrawer) {
            actionBarDrawerToogle.syncState();
        }
    }

    /**
     * A fresh permissions service is built for each result and handles the request code,
     * permissions and grant results itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService =
                new MarshmallowOrHigherVersionDangerousPermissionsService(this);
        marshmallowOrHigherVersionDangerousPermissionsService.onPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The drawer adapter is fetched again on every resume so the menu reflects current data; the
     * default hook returns null.
     */
    @Override
    protected void onResume() {
        super.onResume();

        UMovApplication umovApplication = (UMovApplication) getApplication();
        umovApplication.setAppInForeground(true);
        umovApplication.setLastActivityClass(this.getClass());

        if (this.actionBarWithNavigationDrawer) {
            listViewNavigationDrawer.setAdapter(getAdapterForNavigationDrawer());
        }

        // Registers this as the current activity in ViewController on every resume, so the last
        // resumed screen wins.
        ViewController.setCurrentActivity(this);

        View v = findViewById(android.R.id.content);
        // Builds a fresh CustomThemeParser and reapplies the theme to the whole content tree on
        // each resume, not only at creation.
        CustomThemeParser customThemeParser = new CustomThemeParser(this);
        customThemeParser.applyCustomThemeOnActivity(v, this);
    }

    /**
     * The shared managers are written to the bundle before super saves the view state. Only
     * ActivityFieldsMD also stores its launch intent, which onCreate restores before showActivity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mustSaveContext()) {
            SaveAndRestoreUmovContext context = new SaveAndRestoreUmovContext(outState, this);
            context.save(TaskExecutionManager.getInstance(), FieldsPagesManager.getInstance(), ExpressionsController.getInstance(this));
            if (this instanceof ActivityFieldsMD) {
                context.saveActivityIntent(getIntent());
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * The layout must contain a view with id toolbar, because its overflow icon is read with no
     * null check. Drawer steps run in order: the container is inflated, then the drawer layout,
     * toggle and list are looked up inside it. The final call is the View overload, so this method
     * does not recurse.
     */
    @Override
    public void setContentView(int layoutResID) {
        View actualcontentView = getLayoutInflater().inflate(layoutResID, null);
        Toolbar actionBarToolbar = createAndConfigureToolbar(actualcontentView);

        setSupportActionBar(actionBarToolbar);

        if (this.actionBarWithNavigationDrawer) {
            getSupportActionBar().setIcon(R.drawable.icon_invisible);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setHomeButtonEnabled(true);

            createDrawerLayoutContainer();
            createDrawerLayout();
            createActionBarDrawerToggle(drawerLayout, actionBarToolbar);
            createListViewNavigationDrawer();

            // The toggle's own indicator is disabled in createActionBarDrawerToggle, so this
            // listener on the toolbar navigation icon is what opens the drawer.
            actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });

            // Only the task screens get the agent header. The tag records whether the list holds
            // the menu or screen data.
            if (getActivity() instanceof ActivityTasksNew ||
                getActivity() instanceof ActivityTasksMD) {
                createHeaderNavigationDrawer();

                listViewNavigationDrawer.setTag("menuNavigationDrawerWithMenu");
            } else {
                listViewNavigationDrawer.setTag("menuNavigationDrawerWithData");
            }

            listViewNavigationDrawer.setOnItemClickListener(getListItemClickListener());

            FrameLayout frameLayout = drawerLayoutContainer.findViewById(R.id.content);
            frameLayout.addView(actualcontentView);

            setContentView(drawerLayoutContainer);
        } else {
            setContentView(actualcontentView);
        }
    }

    /**
     * The white-header setting gives a white background with black text. Otherwise the background
     * uses the theme primary colour and the text uses the button-group colour. The agent image
     * border always uses the button-group colour.
     */
    @SuppressLint("InflateParams")
    private void createHeaderNavigationDrawer() {
        View header = getLayoutInflater().inflate(R.layout.header_navigation_drawer_task, null, false);

        if (this.settingsProperties.isWhiteHeaderColorOfMenu()) {
            header.setBackgroundColor(getResources().getColor(R.color.white_1));
        } else {
            header.setBackgroundColor(this.customThemeService.getCustomTheme().getComponentsPrimaryColor());
        }

        TextView appDescription = header.findViewById(R.id.appDescription);
        TextView helloUser = header.findViewById(R.id.helloUser);

        if (this.settingsProperties.isWhiteHeaderColorOfMenu()) {
            appDescription.setTextColor(AppCompatResources.getColorStateList(this, R.color.black_1));
            helloUser.setTextColor(AppCompatResources.getColorStateList(this, R.color.black_1));
        } else {
            this.customThemeParser.applyTextColorByButtonsGroup(appDescription, false);
            this.customThemeParser.applyTextColorByButtonsGroup(helloUser, false);
        }

        CircleImageView imageView = header.findViewById(R.id.agentImage);
        imageView.setBorderColor(this.customThemeService.getCustomTheme().getColorByButtonGroup(this));

        ImageView logo = header.findViewById(R.id.logo);

        setHeaderData(imageView, logo, appDescription, helloUser);

        listViewNavigationDrawer.addHeaderView(header);
    }

    /**
     * The agent image is hidden when there is no URL; otherwise it loads at half the density-based
     * maximum icon size, for example 48 when that size is 96. phoneParametersService must already
     * exist, which showActivity ensures.
     */
    private void setHeaderData(CircleImageView imageView, ImageView logo, TextView appDescription, TextView helloUser) {
        if (TextUtils.isEmpty(getCurrentAgent().getUrlImageAgent())) {
            imageView.setVisibility(View.GONE);
        } else {
            getMultimediaLinksService().setImageByUrlOrDefaultImage(null, getCurrentAgent().getUrlImageAgent(), imageView, false, phoneParametersService.getImageMaxSizeIconByScreenDensity(systemParametersService.getSystemParameters())/2, 0, 0);
        }

        // With this interface toggle on, the description falls back to the second element of
        // getLoginAndWorkspace when the system parameter is empty. The greeting shows the visitor
        // string for visitor and automatic logins and the agent name otherwise, and is hidden when
        // the agent has no name.
        if (this.featureToggleService.getFeatureToggle().isEnableLaRepublicaInterface()) {
            logo.setImageBitmap(getMultimediaLinksService().getLogo("LOGO_2"));
            String applicationDescription = systemParametersService.getSystemParameters().getApplicationDescription();
            if (TextUtils.isEmpty(applicationDescription)) {
                appDescription.setText(getCurrentAgent().getLoginAndWorkspace()[1]);
            } else {
                appDescription.setText(applicationDescription);
            }
            if (TextUtils.isEmpty(getCurrentAgent().getName())) {
                helloUser.setVisibility(View.GONE);
            } else {
                helloUser.setVisibility(View.VISIBLE);
                String userDescription = isLoginTypeByVisitorOrAutomatic() ? getActivity().getResources().getString(R.string.visitor) : getCurrentAgent().getName();
                helloUser.setText(LanguageService.getStringByResources(getActivity(), R.string.hello) + ", " + userDescription);
            }
        } else {
            // Without that toggle only one line is shown: the workspace description when no login
            // screen is available, otherwise the agent name.
            if (!new LoginService(this).isLoginScreenAvailable()) {
                appDescription.setVisibility(View.VISIBLE);
                appDescription.setText(getCurrentAgent().getLoginAndWorkspace()[1]);

                helloUser.setVisibility(View.GONE);
            } else {
                helloUser.setVisibility(View.VISIBLE);
                helloUser.setText(getCurrentAgent().getName());

                appDescription.setVisibility(View.GONE);
            }
        }
    }

    private boolean isLoginTypeByVisitorOrAutomatic() {
        return (getCurrentAgent().getLoginType() == LoginType.VISITOR) || (getCurrentAgent().getLoginType() == LoginType.AUTOMATIC);
    }

    /**
     * Created lazily on first use and then reused for the life of the activity.
     */
    protected MultimediaLinksService getMultimediaLinksService() {
        if (multimediaLinksService == null) {
            multimediaLinksService = new MultimediaLinksService(getActivity());
        }
        return multimediaLinksService;
    }

    /**
     * Default hook with no click handling; drawer screens override it to react to menu item
     * clicks.
     */
    public AdapterView.OnItemClickListener getListItemClickListener() {
        return null;
    }

    /**
     * Default hook with no menu content; onResume sets this adapter on the drawer list each time.
     */
    public BaseAdapter getAdapterForNavigationDrawer() {
        return null;
    }

    private void createListViewNavigationDrawer() {
        listViewNavigationDrawer = this.drawerLayoutContainer.findViewById(R.id.listNavigationDrawer);
    }

    /**
     * Passes 0 for both accessibility description resources, and the open and close callbacks do
     * nothing. The indicator is disabled so the toolbar navigation icon set in
     * createAndConfigureToolbar stays visible.
     */
    public void createActionBarDrawerToggle(DrawerLayout drawerLayout, Toolbar actionBarToolbar) {
        this.actionBarDrawerToogle = new ActionBarDrawerToggle(this, drawerLayout, actionBarToolbar, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        };

        if (this.actionBarWithNavigationDrawer) {
            this.actionBarDrawerToogle.setDrawerIndicatorEnabled(false);
        }
    }

    private void createDrawerLayout() {
        drawerLayout = this.drawerLayoutContainer.findViewById(R.id.drawerLayout);
    }

    /**
     * Both drawer layouts must provide drawerLayout, listNavigationDrawer and content ids, since
     * the later steps look these up without null checks.
     */
    private void createDrawerLayoutContainer() {
        if (this.featureToggleService.getFeatureToggle().isEnableLaRepublicaInterface()) {
            this.drawerLayoutContainer = getLayoutInflater().inflate(R.layout.drawer_layout_lr, null);
        } else {
            this.drawerLayoutContainer = getLayoutInflater().inflate(R.layout.drawer_layout, null);
        }
    }

    private Toolbar createAndConfigureToolbar(View actualcontentView) {
        Toolbar actionBarToolbar = actualcontentView.findViewById(R.id.toolbar);
        if (this.actionBarWithNavigationDrawer) {
            // Only drawer screens get the list icon as the navigation icon; other screens get
            // their arrow from setActionBarBackButton.
            actionBarToolbar.setNavigationIcon(new CustomThemeService(this).getDrawableIdByButtonsIconsGroup("icon_list"));
        }

        Drawable drawable = actionBarToolbar.getOverflowIcon();
        if (drawable != null) {
            // The drawable is wrapped and mutated before tinting, so the colour applies to this
            // toolbar's copy only and not to other users of the same drawable.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), this.getCustomThemeService().getColorByButtonsIconsGroup());
            actionBarToolbar.setOverflowIcon(drawable);
        }

        return actionBarToolbar;
    }

    public CustomThemeService getCustomThemeService() {
        return customThemeService;
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    /**
     * The id must exist in the current layout, and customThemeService must be set, so this is
     * called after setContentView.
     */
    protected void configureFloatingActionButtonOnView(int id, String buttonType) {
        this.floatingActionButton = findViewById(id);

        floatingActionButton.setImageResource(this.customThemeService.getDrawableIdByButtonsIconsGroup(buttonType));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Every launch goes through here, including the fake GPS screen started in onStart, so a
     * subclass that finishes on start also finishes when that check fires.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (mustFinishWhenStartAnotherActivity()) {
            this.finish();
        }
    }

    /**
     * A null action is ignored in each of these overloads, so any previously set backAction and
     * toolbar state are kept.
     */
    protected void setBackAction(String buttonName, LinkedAction backAction) {
        if (backAction != null) {
            setActionBarBackButton(buttonName, backAction);
        }
    }

    /**
     * Passes an empty title, so the title is hidden, while showBackButton chooses whether the
     * arrow appears.
     */
    protected void setBackAction(LinkedAction backAction, boolean showBackButton) {
        if (backAction != null) {
            setActionBarBackButton("", backAction, showBackButton);
        }
    }

    public void setBackAction(LinkedAction backAction) {
        if (backAction != null) {
            setActionBarBackButton("", backAction);
        }
    }

    public Intent getData() {
        return this.data;
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    public LinkedAction getBackAction() {
        return backAction;
    }

    @Override
    public void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior) {
        this.ecaFlowBehavior = ecaFlowBehavior;
    }

    /**
     * Runs only when the flag is set and a behavior exists. It calls doActionFlow(null, false),
     * then clears the flag and the behavior so the flow cannot run twice; with no behavior the
     * flag stays set.
     */
    @Override
    public void clearEcaExecution() {
        if (this.executeActionFlowAfterBackFromConnectorApplication) {
            if (ecaFlowBehavior != null) {
                ecaFlowBehavior.doActionFlow(null, false);
                executeActionFlowAfterBackFromConnectorApplication(false);
                setEcaFlowBehavior(null);
            }
        }
    }

    @Override
    public void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication) {
        this.executeActionFlowAfterBackFromConnectorApplication = executeActionFlowAfterBackFromConnectorApplication;
    }

    @Override
    public boolean isExecuteActionFlowAfterBackFromConnectorApplication() {
        return executeActionFlowAfterBackFromConnectorApplication;
    }

    /**
     * Refills the shared metrics object on each call, so the width reflects the current
     * orientation.
     */
    public int getViewWidth() {
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToogle;
    }

    /**
     * These drawer methods assume the drawer exists, so they must only be called when
     * isShowNavigationDrawer is true.
     */
    public boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        drawerLayout.addDrawerListener(listener);
    }

    /**
     * Passes 1, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, so the user cannot swipe the drawer open.
     */
    public void lockActivityTasksDrawerLayout() {
        this.drawerLayout.setDrawerLockMode(1);
    }

    /**
     * Passes 0, DrawerLayout.LOCK_MODE_UNLOCKED, which lets the drawer be opened by swiping again.
     */
    public void unlockActivityTasksDrawerLayout() {
        this.drawerLayout.setDrawerLockMode(0);
    }

    /**
     * The flag is updated before the manager call, and the manager must have been assigned by the
     * subclass.
     */
    public void closeMaterialDesignSearchLayout() {
        this.materialDesignSearchLayoutOpenned = false;
        this.itemsAndTasksSearchManagerMD.close();
    }

    public void openMaterialDesignSearchLayout() {
        this.materialDesignSearchLayoutOpenned = true;
        this.itemsAndTasksSearchManagerMD.open();
    }

    public void setMenuItemExpanded(boolean expanded) {
        this.menuItemExpanded = expanded;
    }

    /**
     * Acts only when the phone parameters service reports the matching device and a hardware
     * keyboard is exposed, in which case it opens the system input method picker.
     */
    private void manageMotoGHardwareKeyboard() {
        if (!phoneParametersService.isMotoG()) return;

        if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
        }
    }

    protected void verifyAndroidPermissions() {
        MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this);
        marshmallowOrHigherVersionDangerousPermissionsService.verifyPermissionsOnShowTasks();
    }

    public boolean isShowNavigationDrawer() {
        return this.actionBarWithNavigationDrawer;
    }

    /**
     * Default hook with no follow-up work; subclasses return the Runnable to run once the
     * permission with this request code is granted.
     */
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
        return null;
    }

    public MobileParametersService getMobileParametersService() {
        return mobileParametersService;
    }

    /**
     * Runs on every start except the sign-in and onboarding screens. The conditions short-circuit,
     * so the fake GPS probe runs only when no sync is in progress and the environment tracks GPS.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!checkInstanceOfActivityEqualTourOrSignUpOrSignUpWithFacebookOrForgotPassword()) {
            if (!SyncController.isSynchronizing()
                    && systemParametersService.getSystemParameters().environmentHasGpsTracking()
                    && phoneParametersService.verifyIfFakeGPSCapturing(geocoordinateCapturePolicyService.mustCaptureGeocoordinate())) {

                // The transparent activity opens in FAKE_GPS_VALIDATION mode with NO_HISTORY, so
                // it is not kept on the back stack after it closes.
                Intent transparentActivity = new Intent(this, ActivityTransparentForGetActivityResultOrShowMessageDialog.class);
                transparentActivity.putExtra(ActivityTransparentForGetActivityResultOrShowMessageDialog.USE_ACTIVITY_AT_THE_MOMENT, UseActivityTransparentAtTheMoment.FAKE_GPS_VALIDATION.getKey());
                transparentActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(transparentActivity);
            }
        }
    }

    /**
     * Creates the per-activity services in dependency order: phoneParametersService before the
     * device keyboard check that reads it, and the geocoordinate policy before onStart uses it.
     * Control then passes to the application, which creates the business state or resets the app.
     */
    private void showActivity(Bundle savedInstanceState) {
        this.handler = new Handler();
        this.displaymetrics = new DisplayMetrics();
        this.customThemeService = new CustomThemeService(this);
        this.customThemeParser = new CustomThemeParser(this, this.customThemeService);
        this.phoneParametersService = new PhoneParametersService(this);
        manageMotoGHardwareKeyboard();
        this.mobileParametersService = new MobileParametersService(this);
        geocoordinateCapturePolicyService = new GeocoordinateCapturePolicyService(this);

        getUMovApplication().doOnCreateBusinessOrResetApplication(this, savedInstanceState);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A custom event named after the concrete activity class is logged on every creation,
        // restored or not.
        AnswerUtils.Companion.withCustomEvent(getClass().getSimpleName());

        // There are four outcomes: a successful restore shows the activity, a failed restore
        // restarts the app, a recreation with the toggles off also restarts, and a fresh start
        // just shows the activity.
        if (mustRestoreContext(savedInstanceState)) {
            SaveAndRestoreUmovContext savedContext = new SaveAndRestoreUmovContext(savedInstanceState, this);
            if (savedContext.restore(TaskExecutionManager.getInstance(), FieldsPagesManager.getInstance(), ExpressionsController.getInstance(this))) {
                // The saved intent is put back before showActivity so later code reads the
                // original extras.
                if (this instanceof ActivityFieldsMD) {
                    savedContext.restoreActivityIntent(getIntent());
                }
                showActivity(savedInstanceState);
            } else {
                restartApp();
            }
        } else if (isActivityRestoredByAndroid(savedInstanceState)) {
            restartApp();
        } else {
            showActivity(savedInstanceState);
        }
    }
}
