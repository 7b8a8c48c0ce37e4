/*
 * Builds a SettingsProperties from key-value settings. load() reads settings.properties from the
 * classpath root and hands the Properties to load(Properties), which calls
 * parseHashValuesToObjectAttributes to copy each key into a field through its setter. The static
 * helpers turn raw strings into boolean, int or long, and map missing or unparsable values to
 * false or 0. Exceptions are caught and printed, so callers get an object back instead of an
 * exception, possibly holding only Java defaults. Each call creates and fills a new instance;
 * nothing is cached.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

import android.text.TextUtils;

import com.cyvavik.umovandroid.model.LoginSettings;

import java.io.InputStream;
import java.util.Properties;

/**
 * This class is responsible to load the settings.properties
 */
public class SettingsProperties {
    /**
     * The plain string fields below stay null when their key is absent, because getProperty
     * without a default returns null.
     */
    private String title;
    private String ip;
    private int port;
    private String complement;
    private String logo1;
    private String logo2;
    private int customThemeComponentsPrimaryColor;
    private int customThemeButtonsIconsGroup;
    private long partnerId;
    private boolean secureConnection;
    /**
     * Filled from the compilacao key.
     */
    private String compilation;
    private String icon;
    private String apiToken;
    private String apiUrl;
    private String defaultWorkspace;
    private String defaultRouteId;
    private String apkName;
    private String splashImage;
    private int splashScreenColor;
    private boolean tourEnabled;
    private String urlUMovAuth;
    private boolean showSignUp;
    private String defaultWorkspaceForgotPassword;
    private String environment;
    /**
     * Created with the object and never replaced in this class, so the parser writes login options
     * straight into it and getLoginSettings hands out this same instance.
     */
    private LoginSettings loginSettings = new LoginSettings();
    private boolean splashFill;
    private String packageName;
    private boolean disableUMovForegroundService;
    private boolean hideOptionNetworkTest;
    private boolean hidePoweredByUmov;
    private String userPlaceholderOfLogin;
    private String userPlaceholderOnFogotPassword;
    private boolean disableHelpOptionWhenTourEnabled;
    private String thirdPartyForgottenPasswordURL;
    private String suggestedAppUrl1;
    private String suggestedAppImage1;
    private String suggestedAppDescription1;
    private String suggestedAppPackage;
    private boolean whiteHeaderColorOfMenu;
    private boolean showNotificationsWithHighPriority;
    private String graphqlUrl;
    private String blueGreenModeHost;
    private boolean useCustomPoweredMessage;

    public static boolean getBooleanFromProperties(Properties properties, String property){
        // Passes a null fallback, so an absent key reads as false.
        return getBooleanFromProperties(properties, property, null);
    }

    public static boolean getBooleanFromProperties(Properties properties, String property,
            String fallback) {
        // The fallback applies only when the key is absent; a key that is present but empty stays
        // empty.
        String value = properties.getProperty(property, fallback);
        // Matches only true, ignoring case: TRUE gives true, while yes, 1 or null give false.
        return "true".equalsIgnoreCase(value);
    }

    public static int getIntFromProperties(Properties properties, String property){
        // With a null fallback, an absent key ends in 0.
        return getIntFromProperties(properties, property, null);
    }

    public static int getIntFromProperties(Properties properties, String property, String fallback) {
        // The fallback string is used only when the key is missing, so it has an effect only if it
        // is itself a valid integer string.
        String value = properties.getProperty(property, fallback);
        try {
            // Any parse failure returns 0 rather than the fallback, including a null value or one
            // with trailing spaces. For example, a key set to abc gives 0 even when -14408668 was
            // passed as the fallback, while an absent key gives -14408668.
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Unlike the int and boolean helpers, this one has no overload taking a fallback.
     */
    public static long getLongFromProperties(Properties properties, String property) {
        // For example, partnerId=42 gives 42, while partnerId=42L or an absent key gives 0.
        String value = properties.getProperty(property, null);
        try {
            return Long.parseLong(value);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Load the properties from settings.properties and create a {@link SettingsProperties} class
     * filling all attributes.
     *
     * @return {@link SettingsProperties}
     */
    public static SettingsProperties load() {
        try {
            // The leading slash looks the file up from the classpath root. When the file is
            // absent, the stream is null and properties.load throws, which lands in the catch.
            InputStream is = SettingsProperties.class.getResourceAsStream("/settings.properties");
            Properties properties = new Properties();
            // Reads the stream as ISO 8859-1 using the usual properties syntax. Values keep
            // trailing spaces, which matters for the number helpers.
            properties.load(is);
            // Delegates so both entry points share the same parsing and the same exception
            // handling.
            return load(properties);
        } catch (Exception ex) {
            ex.printStackTrace();
            // This fallback skips the parser, so even parser defaults such as splash image,
            // package name or environment stay null, and numbers and flags stay 0 or false.
            return new SettingsProperties();
        }
    }

    /**
     * Takes Properties that are already loaded, so settings can be built without reading the
     * resource.
     */
    public static SettingsProperties load(Properties properties) {
        // Created before the try so the caller gets this object even when parsing fails partway.
        SettingsProperties settingsProperties = new SettingsProperties();
        try {
            //parse settings.properties values to object attributes
            parseHashValuesToObjectAttributes(properties, settingsProperties);
        } catch (Exception ex) {
            // If parsing throws midway, the setters that already ran keep their values and later
            // fields keep Java defaults. A null properties argument fails on the first lookup and
            // returns an empty object.
            ex.printStackTrace();
        }
        return settingsProperties;
    }

    /**
     * Get all properties from settings.properties and put in his class attributes
     *
     * @param properties Properties variable with the properties of settings.properties
     * @param baseConfig Config class that everything will be filled
     */
    private static void parseHashValuesToObjectAttributes(Properties properties,
            SettingsProperties baseConfig) {

        // The setters below run in plain sequence and no key depends on another. The only
        // requirement is that loginSettings already exists, which its field initializer ensures.
        baseConfig.setTitle(properties.getProperty("title"));
        baseConfig.setIp(properties.getProperty("ip"));
        // The port goes through the int helper, so a missing or malformed port becomes 0.
        baseConfig.setPort(getIntFromProperties(properties, "port"));
        baseConfig.setComplement(properties.getProperty("complement"));
        baseConfig.setLogo1(properties.getProperty("logo1"));
        baseConfig.setLogo2(properties.getProperty("logo2"));
        baseConfig.setCustomThemeComponentsPrimaryColor(getIntFromProperties(properties,
                "customTheme.componentsPrimaryColor"));
        baseConfig.setCustomThemeButtonsIconsGroup(getIntFromProperties(properties,
                "customTheme.buttonsIconsGroup"));
        baseConfig.setPackageSize(getIntFromProperties(properties, "packageSize"));
        baseConfig.setTimeOutEnable(getBooleanFromProperties(properties, "timeOutEnable"));
        baseConfig.setTimeOut(getIntFromProperties(properties, "timeOut"));
        baseConfig.setGpsRetryAfterFinishActivityTimeInSeconds(
                getIntFromProperties(properties, "gpsRetryAfterFinishActivityTimeInSeconds"));
        baseConfig.setShowTryUMovButton(getBooleanFromProperties(properties, "showTryUMovButton"));
        baseConfig.setDefaultLanguage(properties.getProperty("defaultLanguage"));
        baseConfig.setDataCompressionEnable(properties.getProperty("dataCompressionEnable"));
        // Read as a long; a value that is absent or malformed gives 0.
        baseConfig.setPartnerId(getLongFromProperties(properties, "partnerId"));
        baseConfig.setSecureConnection(getBooleanFromProperties(properties, "secureConnection"));
        // The key here is compilacao, not compilation.
        baseConfig.setCompilation(properties.getProperty("compilacao"));
        baseConfig.setIcon(properties.getProperty("icon"));
        // Dotted keys such as api.url and api.token map onto camel-case fields.
        baseConfig.setApiUrl(properties.getProperty("api.url"));
        baseConfig.setApiToken(properties.getProperty("api.token"));
        baseConfig.setDefaultWorkspace(properties.getProperty("defaultWorkspace"));
        baseConfig.setDefaultRouteId(properties.getProperty("defaultRouteId"));
        // apk.name fills apkName, and a missing key leaves it null.
        baseConfig.setApkName(properties.getProperty("apk.name"));
        // The default given to getProperty covers only an absent key; an empty value stays empty.
        baseConfig.setSplashImage(properties.getProperty("splash.image", "umov"));
        baseConfig.setSplashScreenColor(
                getIntFromProperties(properties, "splash.screen.color", "-14408668"));
        baseConfig.setLoginBoxColor(
                getIntFromProperties(properties, "loginBoxColor", "-1711276033"));
        // The package key fills packageName and falls back to the fixed name given here when
        // absent.
        baseConfig.setPackageName(properties.getProperty("package", "com.cyvavik.umovandroid"));
        // An explicit false fallback gives the same result as the one-argument overload; it only
        // makes the default visible.
        baseConfig.setTourEnabled(getBooleanFromProperties(properties, "tour.enabled", "false"));
        baseConfig.setAutomaticInitializationGPSService(
                getBooleanFromProperties(properties, "automaticInitializationGPSService", "false"));
        baseConfig.setUrlUMovAuth(properties.getProperty("urlUMovAuth"));
        baseConfig.setUseCustomPoweredMessage(
                getBooleanFromProperties(properties, "useCustomPoweredMessage", "false"));
        baseConfig.setDefaultWorkspaceForgotPassword(
                properties.getProperty("defaultWorkspaceForgotPassword"));
        baseConfig.setEnvironment(properties.getProperty("environment", "prod"));
        baseConfig.setSplashFill(getBooleanFromProperties(properties, "splash.fill", "false"));
        baseConfig.setShowSignUp(getBooleanFromProperties(properties, "showSignUp", "false"));
        // Login options go straight into the nested loginSettings object rather than through
        // setters of this class.
        baseConfig.loginSettings.setDefaultEnvironmentValue(
                properties.getProperty("defaultEnvironmentValue"));
        baseConfig.loginSettings.setDefaultPasswordValue(
                properties.getProperty("defaultPasswordValue"));
        baseConfig.loginSettings.setCanDoLoginAsVisitor(
                getBooleanFromProperties(properties, "canDoLoginAsVisitor", "false"));
        // The only flag in this method that defaults to true: without a showForgotPassword key,
        // the option is on.
        baseConfig.loginSettings.setShowForgotPassword(
                getBooleanFromProperties(properties, "showForgotPassword", "true"));
        baseConfig.loginSettings.setAuthenticationByFacebook(
                getBooleanFromProperties(properties, "authenticationByFacebook", "false"));
        // This key and twoStepsSMSAuthenticationWhenUsingNFC are read separately, and neither is
        // derived from the other.
        baseConfig.loginSettings.setTwoStepsSMSAuthentication(
                getBooleanFromProperties(properties, "twoStepsSMSAuthentication", "false"));
        baseConfig.loginSettings.setNotShowLoginScreen(
                getBooleanFromProperties(properties, "notShowLoginScreen", "false"));
        baseConfig.loginSettings.setReadLoginDataFromNFC(
                getBooleanFromProperties(properties, "readLoginDataFromNFC", "false"));
        baseConfig.loginSettings.setTwoStepsSMSAuthenticationWhenUsingNFC(
                getBooleanFromProperties(properties, "twoStepsSMSAuthenticationWhenUsingNFC",
                        "false"));
        baseConfig.setHideOptionNetworkTest(
                getBooleanFromProperties(properties, "hideOptionNetworkTest", "false"));
        baseConfig.setHidePoweredByUmov(
                getBooleanFromProperties(properties, "hidePoweredByUmov", "false"));
        // userPlaceholderOfLogin has no default and may be null.
        baseConfig.setUserPlaceholderOfLogin(properties.getProperty("userPlaceholderOfLogin"));
        baseConfig.setDisableHelpOptionWhenTourEnabled(
                getBooleanFromProperties(properties, "disableHelpOptionWhenTourEnabled", "false"));
        baseConfig.setThirdPartyForgottenPasswordURL(
                properties.getProperty("thirdPartyForgottenPasswordURL"));
        // The four suggested-app values are plain strings with no defaults, so each of them may be
        // null on its own.
        baseConfig.setSuggestedAppUrl1(
                properties.getProperty("suggestedAppUrl1"));
        baseConfig.setSuggestedAppImage1(
                properties.getProperty("suggestedAppImage1"));
        baseConfig.setSuggestedAppDescription1(
                properties.getProperty("suggestedAppDescription1"));
        baseConfig.setSuggestedAppPackage(
                properties.getProperty("suggestedAppPackage"));
        baseConfig.setWhiteHeaderColorOfMenu(
                getBooleanFromProperties(properties, "whiteHeaderColorOfMenu", "false"));
        baseConfig.setShowNotificationsWithHighPriority(
                getBooleanFromProperties(properties, "showNotificationsWithHighPriority", "false"));
        baseConfig.setDisableUMovForegroundService(
                getBooleanFromProperties(properties, "disableUMovForegroundService", "false"));
        // The key is spelled Fogot, matching the field, so a key spelled ForgotPassword would not
        // be read.
        baseConfig.setUserPlaceholderOnFogotPassword(
                properties.getProperty("userPlaceholderOnFogotPassword"));
        // Unlike the getProperty default, TextUtils.isEmpty treats both an absent key and an empty
        // value as missing, so graphqlUrl ends up non-empty whenever parsing reaches this point.
        String graphqlUrl = properties.getProperty("graphql.url");

        // For example, graphql.url= with nothing after it gives an empty string and takes the
        // built-in URL here, whereas blueGreenModeHost= would stay empty.
        if (TextUtils.isEmpty(graphqlUrl)) {
            baseConfig.setGraphqlUrl("https://graphql.service.example/graphql");
        } else {
            baseConfig.setGraphqlUrl(graphqlUrl);
        }
        // The sync's host while the blue-green mode is on.
        baseConfig.setBlueGreenModeHost(properties.getProperty("blueGreenModeHost", "bluegreen-sync.fieldsuite.example"));
    }

    public String getApiToken() {
        // Null when api.token is absent.
        return apiToken;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getCompilation() {
        return compilation;
    }

    public String getComplement() {
        return complement;
    }

    public int getCustomThemeButtonsIconsGroup() {
        return customThemeButtonsIconsGroup;
    }

    public int getCustomThemeComponentsPrimaryColor() {
        return customThemeComponentsPrimaryColor;
    }

    public String getDefaultRouteId() {
        return defaultRouteId;
    }

    public String getDefaultWorkspace() {
        return defaultWorkspace;
    }

    public String getDefaultWorkspaceForgotPassword() {
        return defaultWorkspaceForgotPassword;
    }

    public String getEnvironment() {
        // Defaults to prod only when parsing ran and the key was absent; the bare fallback object
        // from load() returns null.
        return environment;
    }

    public String getGraphqlUrl() {
        return graphqlUrl;
    }

    public String getBlueGreenModeHost() {
        // Can be empty when the key is present but blank, because only an absent key takes the
        // default.
        return blueGreenModeHost;
    }

    public String getIcon() {
        return icon;
    }

    public String getIp() {
        // The raw string from the ip key, neither validated nor resolved.
        return ip;
    }

    public LoginSettings getLoginSettings() {
        // Returns the live instance, so changes made through it show up in this object.
        return loginSettings;
    }

    public String getLogo1() {
        return logo1;
    }

    public String getLogo2() {
        return logo2;
    }

    public String getPackageName() {
        // Null only if parsing stopped early or load() fell back to a bare object, because the
        // parser supplies a default.
        return packageName;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public int getPort() {
        // 0 when the port was missing or malformed.
        return port;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public int getSplashScreenColor() {
        // 0 when splash.screen.color was present but malformed.
        return splashScreenColor;
    }

    public String getSuggestedAppDescription1() {
        return suggestedAppDescription1;
    }

    public String getSuggestedAppImage1() {
        return suggestedAppImage1;
    }

    public String getSuggestedAppPackage() {
        return suggestedAppPackage;
    }

    public String getSuggestedAppUrl1() {
        return suggestedAppUrl1;
    }

    public String getThirdPartyForgottenPasswordURL() {
        return thirdPartyForgottenPasswordURL;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlUMovAuth() {
        return urlUMovAuth;
    }

    public String getUserPlaceholderOfLogin() {
        return userPlaceholderOfLogin;
    }

    public String getUserPlaceholderOnFogotPassword() {
        return userPlaceholderOnFogotPassword;
    }

    public boolean isDisableHelpOptionWhenTourEnabled() {
        return disableHelpOptionWhenTourEnabled;
    }

    public boolean isDisableUMovForegroundService() {
        return disableUMovForegroundService;
    }

    public boolean isHideOptionNetworkTest() {
        return hideOptionNetworkTest;
    }

    public boolean isHidePoweredByUmov() {
        return hidePoweredByUmov;
    }

    public boolean isSecureConnection() {
        return secureConnection;
    }

    public boolean isShowNotificationsWithHighPriority() {
        return showNotificationsWithHighPriority;
    }

    public boolean isShowSignUp() {
        return showSignUp;
    }

    public boolean isSplashFill() {
        return splashFill;
    }

    public boolean isTourEnabled() {
        // False unless tour.enabled is true in any letter case.
        return tourEnabled;
    }

    public boolean isUseCustomPoweredMessage() {
        return useCustomPoweredMessage;
    }

    public boolean isWhiteHeaderColorOfMenu() {
        return whiteHeaderColorOfMenu;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setAutomaticInitializationGPSService(boolean automaticInitializationGPSService) {
    }

    public void setCompilation(String compilation) {
        this.compilation = compilation;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public void setCustomThemeButtonsIconsGroup(int customThemeButtonsIconsGroup) {
        this.customThemeButtonsIconsGroup = customThemeButtonsIconsGroup;
    }

    public void setCustomThemeComponentsPrimaryColor(int customThemeComponentsPrimaryColor) {
        this.customThemeComponentsPrimaryColor = customThemeComponentsPrimaryColor;
    }

    public void setDataCompressionEnable(String dataCompressionEnable) {
    }

    public void setDefaultLanguage(String defaultLanguage) {
    }

    public void setDefaultRouteId(String defaultRouteId) {
        this.defaultRouteId = defaultRouteId;
    }

    public void setDefaultWorkspace(String defaultWorkspace) {
        this.defaultWorkspace = defaultWorkspace;
    }

    public void setDefaultWorkspaceForgotPassword(String defaultWorkspaceForgotPassword) {
        this.defaultWorkspaceForgotPassword = defaultWorkspaceForgotPassword;
    }

    public void setDisableHelpOptionWhenTourEnabled(boolean disableHelpOptionWhenTourEnabled) {
        this.disableHelpOptionWhenTourEnabled = disableHelpOptionWhenTourEnabled;
    }

    public void setDisableUMovForegroundService(boolean disableUMovForegroundService) {
        this.disableUMovForegroundService = disableUMovForegroundService;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setGpsRetryAfterFinishActivityTimeInSeconds(
            int gpsRetryAfterFinishActivityTimeInSeconds) {
    }

    /**
     * Stores the value as given. The empty check happens in the parser, not here, so a direct call
     * can still set an empty URL.
     */
    public void setGraphqlUrl(String graphqlUrl) {
        this.graphqlUrl = graphqlUrl;
    }

    public void setBlueGreenModeHost(String blueGreenModeHost) {
        this.blueGreenModeHost = blueGreenModeHost;
    }

    public void setHideOptionNetworkTest(boolean hideOptionNetworkTest) {
        this.hideOptionNetworkTest = hideOptionNetworkTest;
    }

    public void setHidePoweredByUmov(boolean hidePoweredByUmov) {
        this.hidePoweredByUmov = hidePoweredByUmov;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginBoxColor(int loginBoxColor) {
    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageSize(int packageSize) {
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Accepts any int, including 0 from a failed parse, and applies no range check.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public void setSecureConnection(boolean secureConnection) {
        this.secureConnection = secureConnection;
    }

    public void setShowNotificationsWithHighPriority(boolean showNotificationsWithHighPriority) {
        this.showNotificationsWithHighPriority = showNotificationsWithHighPriority;
    }

    public void setShowSignUp(boolean showSignUp) {
        this.showSignUp = showSignUp;
    }

    public void setShowTryUMovButton(boolean showTryUMovButton) {
    }

    public void setSplashFill(boolean splashFill) {
        this.splashFill = splashFill;
    }

    public void setSplashImage(String splashImage) {
        // Stores the value directly, so a null passed here replaces the default the parser would
        // set.
        this.splashImage = splashImage;
    }

    public void setSplashScreenColor(int splashScreenColor) {
        this.splashScreenColor = splashScreenColor;
    }

    public void setSuggestedAppDescription1(String suggestedAppDescription1) {
        this.suggestedAppDescription1 = suggestedAppDescription1;
    }

    public void setSuggestedAppImage1(String suggestedAppImage1) {
        this.suggestedAppImage1 = suggestedAppImage1;
    }

    public void setSuggestedAppPackage(String suggestedAppPackage) {
        this.suggestedAppPackage = suggestedAppPackage;
    }

    public void setSuggestedAppUrl1(String suggestedAppUrl1) {
        this.suggestedAppUrl1 = suggestedAppUrl1;
    }

    public void setThirdPartyForgottenPasswordURL(String thirdPartyForgottenPasswordURL) {
        this.thirdPartyForgottenPasswordURL = thirdPartyForgottenPasswordURL;
    }

    public void setTimeOut(int timeOut) {
    }

    public void setTimeOutEnable(boolean timeOutEnable) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTourEnabled(boolean tourEnabled) {
        this.tourEnabled = tourEnabled;
    }

    public void setUrlUMovAuth(String urlUMovAuth) {
        this.urlUMovAuth = urlUMovAuth;
    }

    public void setUseCustomPoweredMessage(boolean useCustomPoweredMessage) {
        this.useCustomPoweredMessage = useCustomPoweredMessage;
    }

    public void setUserPlaceholderOfLogin(String userPlaceholderOfLogin) {
        this.userPlaceholderOfLogin = userPlaceholderOfLogin;
    }

    public void setUserPlaceholderOnFogotPassword(String userPlaceholderOnFogotPassword) {
        this.userPlaceholderOnFogotPassword = userPlaceholderOnFogotPassword;
    }

    public void setWhiteHeaderColorOfMenu(boolean whiteHeaderColorOfMenu) {
        this.whiteHeaderColorOfMenu = whiteHeaderColorOfMenu;
    }
}
