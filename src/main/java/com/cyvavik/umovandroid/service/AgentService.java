/*
 * Manages the single agent (user) record the app runs as: reads it from storage, caches it in a
 * static field shared by every instance, and writes changes back through the inherited CRUD
 * update. Login, sign-up, password change, tracking and working-journey flows each edit the cached
 * agent and then persist it, so callers see the same object until releaseAgent clears the cache. A
 * static flag records whether an agent is logged in, and workspace-prefix checks let other code
 * branch on the agent's environment. It also fetches and stores a bearer token through a two-step
 * authorization exchange.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.dao.AgentDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Idiom;
import com.cyvavik.umovandroid.model.LoginSettings;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.EncrypterUtils;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.Date;
import java.util.List;

import auth.token.session.SessionTokenHolder;
import me.zenromex.auth.client.model.LoginResponse;

public class AgentService extends CrudService<Agent> {

    /**
     * Cast is valid because the constructor always hands an AgentDAO to the superclass, and field
     * initializers run after that super call.
     */
    private AgentDAO agentDAO = (AgentDAO) getDAO();
    /**
     * Static, so the logged-in state is shared across every AgentService instance rather than
     * stored with the agent record.
     */
    private static boolean agentLogged = false;
    /**
     * Static cache filled lazily by getCurrentAgent; cleared only by releaseAgent, after which the
     * next read reloads from storage.
     */
    private static Agent currentAgent;

    private PhoneParametersService phoneParametersService;

    public AgentService(Context context) {
        super(new AgentDAO(context));
        phoneParametersService = new PhoneParametersService(getContext());
    }

    public static boolean isAgentLogged() {
        return agentLogged;
    }


    private boolean isEnvironment(String environment) {
        Agent agent = getCurrentAgent();
        // An agent with an empty login yields false without touching the split array. Otherwise
        // the second element of getLoginAndWorkspace is lowercased and prefix-matched, so a value
        // "Demo01" matches the prefix "demo".
        return !TextUtils.isEmpty(agent.getLogin()) && agent.getLoginAndWorkspace()[1].toLowerCase().startsWith(environment);
    }


    private String retrievePassword() {
        return agentDAO.retrievePassword();
    }

    /**
     * Order matters: the agent is handed to the task manager and persisted before the forced
     * online login flag is cleared; a failure while storing the session token is swallowed so the
     * rest of the setup still stands.
     */
    private void setAgent(Agent agent) {
        TaskExecutionManager.getInstance().setCurrentAgent(agent);
        createOrUpdate(agent);
        new MobileParametersService(getContext()).forceNextLoginOnline(false);
        try{
            SessionTokenHolder.setToken(agent.getToken());
        } catch (Exception e) {}
    }

    public static void setAgentLogged(boolean agentLogged) {
        AgentService.agentLogged = agentLogged;
    }

    private void updatePasswordEncrypted(String passwordEncrypted) {
        agentDAO.updatePasswordEncrypted(passwordEncrypted);
    }

    /**
     * Returns true unless the system parameters restrict automatic sync to agents marked active to
     * work, in which case the agent's own flag decides.
     */
    public boolean agentCanDoAutomaticSync(SystemParameters systemParameters) {
        if (systemParameters.isOnlyDoAutomaticSyncWhenAgentIsActiveToWork()) {
            return getCurrentAgent().isActiveToWork();
        }
        return true;
    }

    public boolean agentCanGetGeocoordinatesFromTracking(SystemParameters systemParameters) {
        if (systemParameters.isOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork()) {
            return getCurrentAgent().isActiveToWork();
        }
        return true;
    }

    /**
     * Converts the legacy login mode and visitor flag into a LoginType and saves it; does nothing
     * when no agent with a login exists.
     */
    public void convertOldAttributesToLoginType() {
        LoginService loginService = getServiceProvider().getService(LoginService.class);
        LoginSettings loginSettings = loginService.getLoginSettings();

        Agent agent = getCurrentAgent();

        if (agent == null || TextUtils.isEmpty(agent.getLogin())) {
            return;
        }

        // login mode 1 was the old Facebook login
        if (agent.getLoginMode() == 1) {
            agent.setLoginType(LoginType.FACEBOOK);

        } else {
            // Precedence when mode is not 1: hidden login screen gives AUTOMATIC, then visitor,
            // then two-step SMS, with user/workspace/password as the fallback.
            if (loginSettings.getNotShowLoginScreen()) {
                agent.setLoginType(LoginType.AUTOMATIC);

            } else if (agent.isVisitor()) {
                agent.setLoginType(LoginType.VISITOR);

            } else if (loginSettings.getTwoStepsSMSAuthentication()) {
                agent.setLoginType(LoginType.USER_WORKSPACE_SMS);

            } else {
                agent.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
            }
        }
        // Clearing both legacy fields means later calls no longer take the mode 1 branch and
        // choose the type from the settings alone.
        agent.setVisitor(false);
        agent.setLoginMode(0);

        update(agent);
    }


    /**
     * Builds an unsaved Agent for sign-up; the caller decides whether to persist it.
     */
    public Agent createNewAgentToRegister(String name, String login, String password, String email,
                                          String idd, String ddd, String phone, String enterprise,
                                          Idiom idiom, boolean memorizeAgentPassword) {

        SignUpSettingsService signUpSettingsService = new SignUpSettingsService(getContext());
        SignUpSettings signUpSettings = signUpSettingsService.getSignUpSettings();

        Agent agent = new Agent();

        agent.setName(name);

        // Email-as-login wins over the other setting; otherwise the alternative identifier is the
        // login or, when that setting is off, the agent's name.
        if(signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp()) {
            agent.setLogin(email);
            agent.setAlternativeIdentifier(email);
        } else {
            if(signUpSettings.isSaveLoginOnAlternativeIdentifier()){
                agent.setLogin(login);
                agent.setAlternativeIdentifier(login);
            } else {
                agent.setLogin(login);
                agent.setAlternativeIdentifier(name);
            }
        }

        agent.setPassword(password);
        agent.setEmail(email);
        agent.setIdd(idd);
        agent.setDdd(ddd);
        agent.setPhone(phone);
        agent.setEnterprise(enterprise);
        agent.setMobileUser(true);
        agent.setBiUser(false);
        agent.setCenterwebUser(false);
        agent.setCenterwebUserRole("O");
        agent.setIdiom(idiom);
        agent.setMemorizePassword(memorizeAgentPassword);

        return agent;
    }

    /**
     * Synchronized so concurrent first reads load the list only once. With no stored agents a
     * fresh unsaved Agent is cached, so callers never get null from here.
     */
    public synchronized Agent getCurrentAgent() {
        if (currentAgent == null) {
            List<Agent> agents = retrieveAll().getQueryResult();
            currentAgent = (agents.isEmpty()) ? new Agent() : agents.get(0);
        }
        return currentAgent;
    }

    /**
     * Both helpers parse the same internal-format timestamp and differ only in the two boolean
     * flags passed to convertDateToStringDBFormat.
     */
    protected String getLastDateSituation(String dateTime) {
        DateFormatter dateFormatter = new DateFormatter();
        return dateFormatter.convertDateToStringDBFormat(dateFormatter.convertStringInternalFormatToDateAndTime(dateTime), true, false);
    }

    protected String getLastHourSituation(String dateTime) {
        DateFormatter dateFormatter = new DateFormatter();
        return dateFormatter.convertDateToStringDBFormat(dateFormatter.convertStringInternalFormatToDateAndTime(dateTime), false, true);
    }

    public boolean isCertelEnvironment() {
        return isEnvironment("certel");
    }

    public boolean isColepavEnvironment() {
        return isEnvironment("colepav");
    }

    public boolean isNfeDemoEnvironment() {
        return isEnvironment("nfedemo");
    }

    public boolean isPavmixEnvironment() {
        return isEnvironment("pavmix");
    }

    public boolean isPlimorLogisticaEnvironment() {
        // Two prefixes are accepted for this environment, so either workspace matches.
        return isEnvironment("plimorlogistica") || isEnvironment("homoplimor");
    }

    public boolean isSgeEnvironment() {
        return isEnvironment("sge");
    }

    public boolean isSshampooEnvironment() {
        return isEnvironment("sshampoo") || isEnvironment("ssmpdesenv");
    }

    public boolean isStemacEnvironment() {
        return isEnvironment("stemac");
    }

    /**
     * Skips the exchange when a token is already stored. Otherwise the agent's session token is
     * traded for an authorization code, that code for a JWT, and only when both steps succeed is
     * the value saved with a "Bearer " prefix; any failed step leaves the agent unchanged.
     */
    public void loadJwtTokenOnAgent() {
        Agent agent = getCurrentAgent();

        if(!TextUtils.isEmpty(agent.getJwtToken())) {
            return;
        }

        AuthService authService = new AuthService(getContext());

        LoginResponse getAuthorizationCodeForBusinessResponseEntity = authService.getAuthorizationCodeForBusiness(agent.getToken());

        if (getAuthorizationCodeForBusinessResponseEntity.isSuccess()) {

            LoginResponse authorizeCodeForBusinessResponseEntity = authService.authorizeCodeForBusiness(getAuthorizationCodeForBusinessResponseEntity.getAuthorizationCode());

            if (authorizeCodeForBusinessResponseEntity.isSuccess()) {
                String jwtToken = "Bearer " + authorizeCodeForBusinessResponseEntity.getJwttoken();

                agent.setJwtToken(jwtToken);

                update(agent);
            }
        }
    }

    /**
     * Wipes the stored password and session token and forces the next login online, so the new
     * password must be checked against the server; the change-password system parameter is then
     * reset to "0".
     */
    public void prepapreDataAfterChangePassword() {
        Agent agent = getCurrentAgent();
        agent.setPassword("");
        agent.setToken("");
        update(agent);
        new MobileParametersService(getContext()).forceNextLoginOnline(true);

        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        systemParameters.setChangePassword("0");
        systemParametersService.update(systemParameters);
    }

    public void releaseAgent() {
        currentAgent = null;
    }

    /**
     * Turns the agent into a password-login user and runs the shared setAgent sequence, which
     * persists it and stores its session token.
     */
    public void setAgentAsRealUser(Agent agent, String newUserMobile, String newUserPassword) {
        agent.setLogin(newUserMobile);
        agent.setPassword(newUserPassword);
        agent.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
        setAgent(agent);
    }

    public void setAgentAsRealUserAfterFinalizeProfileActivityTask(Agent agent, String newUserName, String newUserMobile, String newUserPassword) {
        agent.setName(newUserName);
        // The login is the mobile number joined to the workspace with a dot, e.g. mobile "5551234"
        // and workspace "demo" give "5551234.demo".
        String user = newUserMobile + "." + agent.getWorkspace();
        setAgentAsRealUser(agent, user, newUserPassword);
    }

    /**
     * The display name comes from the localized visitor string resource.
     */
    public void setAgentAsVisitor(Agent agent) {
        agent.setLoginType(LoginType.VISITOR);
        agent.setName(getContext().getResources().getString(R.string.visitor));
        setAgent(agent);
    }

    public void setCurrentWorkingJourneyStatus(int workingJourneyStatus) {
        Agent agent = getCurrentAgent();
        agent.setCurrentWorkingJourneyStatus(workingJourneyStatus);
        update(agent);
    }

    /**
     * True when at least one agent row is stored, regardless of whether anyone is logged in.
     */
    public boolean thereIsAgentOnApp() {
        return getRecordsCount() > 0;
    }

    /**
     * Encrypts the stored password only when the application flag is on and a password exists;
     * otherwise the stored value is left as it is.
     */
    public void updateAgentPasswordEncrypted() {
        String originalPassword = retrievePassword();
        boolean isEncryptAgentPasswordVersion725 = UMovApplication.getInstance().isEncryptAgentPasswordVersion725();
        String passwordEncrypted;

        if (isEncryptAgentPasswordVersion725) {
            if (originalPassword != null) {
                passwordEncrypted = EncrypterUtils.encrypt(originalPassword);
                updatePasswordEncrypted(passwordEncrypted);
            }
        }
    }

    /**
     * Mock locations and fixes outside the minimal precision are dropped without changing the
     * agent. Accepted fixes store latitude and longitude as strings plus the current time in the
     * internal date format.
     */
    public void updateLastCapturedGeocoordinatesOnAgent(Location location) {
        if (ValidateUtils.instance.isUsingMockLocation(location, phoneParametersService)
                || new GPSUtils(getContext()).geocoordinateOutOfMinimalPrecisionOnExecution(location)) {
            return;
        }

        Agent agent = getCurrentAgent();
        agent.setLastCapturedLatitude(String.valueOf(location.getLatitude()));
        agent.setLastCapturedLongitude(String.valueOf(location.getLongitude()));
        DateFormatter dateFormatter = new DateFormatter();
        agent.setLastDateAndTimeGeocoordinatesCapture(dateFormatter.convertDateAndTimeToStringInternalFormat(new Date()));

        update(agent);
    }

    /**
     * The single timestamp is split into separate date and hour fields before saving.
     */
    public void updateToFieldsOfActiveToWork(boolean activeToWork, String dateTime) {
        Agent agent = getCurrentAgent();
        agent.setActiveToWork(activeToWork);

        agent.setLastDateSituation(getLastDateSituation(dateTime));
        agent.setLastHourSituation(getLastHourSituation(dateTime));

        update(agent);
    }

}
