/*
 * Validates and submits a visitor agent's profile, and forwards password changes to the
 * authentication service. Field values come from the section list given at construction: a
 * structural function picks the field in those sections, and the first stored historical value of
 * that field is its value. updateAgentProfile reads name, login and password in that order and
 * stops at the first empty one with a localized message. Only after the auth call succeeds does it
 * turn the agent into a real user through AgentService. verifyMandatoryProfileSectionFields
 * reports whether all three fields exist in the sections.
 */
package com.cyvavik.umovandroid.service.profile;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusAndMessage;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.Service;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.type.LoginType;

import java.util.List;

import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;

public class ProfileService extends Service {

    /**
     * Sections searched for the profile fields; set once in the constructor and used by every
     * lookup.
     */
    private List<Section> sections;

    public ProfileService(Context context, List<Section> sections) {
        super(context);
        this.sections = sections;
    }

    /**
     * Returns the value of the first historical record of the field with the given structural
     * function, or "" when the field has no history. The found field is dereferenced directly, so
     * callers rely on it being present in sections, which verifyMandatoryProfileSectionFields can
     * check beforehand.
     */
    private String getFieldValue(FieldStructuralFunctionsType field) {
        String result = "";
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
        Field mandatoryProfileField = fieldService.retrieveStructuralFunctionField(this.sections, field);
        List<FieldHistorical> fieldHistoricals = fieldHistoricalService.retrieveFieldHistoricalsBySectionIdAndFieldId(mandatoryProfileField.getSectionId(), mandatoryProfileField.getId()).getQueryResult();
        if(!fieldHistoricals.isEmpty()) {
            // Only the first element of the query result is used, so which record wins depends on
            // the order FieldHistoricalService returns them in.
            result = fieldHistoricals.get(0).getValue();
        }
        return result;
    }

    /**
     * Packs the token and both passwords into a ChangePasswordRequest and returns the auth
     * service's response as is; nothing local is changed here.
     */
    public ChangePasswordResponse updateAgentPassword(String accessToken, String currentPassword, String newPassword) {
        AuthService authService = getServiceProvider().getService(AuthService.class);
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setAccessToken(accessToken);
        changePasswordRequest.setCurrentPassword(currentPassword);
        changePasswordRequest.setNewPassword(newPassword);
        ChangePasswordResponse changePasswordResponse = authService.updateAgentPassword(changePasswordRequest);
        return changePasswordResponse;
    }

    public GeneralStatusAndMessage updateAgentProfile(Agent agent) {
        GeneralStatusAndMessage result = new GeneralStatusAndMessage();
        LoginType currentLoginType = agent.getLoginType();
        // Only VISITOR agents are processed; any other login type returns ok with no message and
        // makes no remote call.
        if(currentLoginType == LoginType.VISITOR) {
            String accessToken = agent.getToken();
            String name = getFieldValue(FieldStructuralFunctionsType.PROFILE_NAME_STRUCTURAL_FUNCTION);
            // TextUtils.isEmpty treats null and "" alike, so a field with no history stops here
            // too; the first empty field ends the method, and later fields are not read.
            if(TextUtils.isEmpty(name)) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.profileMandatoryName));
                return result;
            }
            String email = getFieldValue(FieldStructuralFunctionsType.PROFILE_LOGIN_STRUCTURAL_FUNCTION);
            if(TextUtils.isEmpty(email)) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.profileMandatoryLogin));
                return result;
            }
            String password = getFieldValue(FieldStructuralFunctionsType.PROFILE_PASSWORD_STRUCTURAL_FUNCTION);
            if(TextUtils.isEmpty(password)) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.profileMandatoryPassword));
                return result;
            }
            AuthService authService = getServiceProvider().getService(AuthService.class);
            AuthResponse authResponse = authService.updateAgentProfile(accessToken, name, email, password);
            // The agent is switched to a real user locally only after the server accepted the
            // profile; on failure the server's message is passed back and the agent stays a
            // visitor.
            if(authResponse.isSuccess()) {
                result.setOk(true);
                AgentService agentService = getServiceProvider().getService(AgentService.class);
                agentService.setAgentAsRealUserAfterFinalizeProfileActivityTask(agent, name, email, password);
            }
            else {
                result.setOk(false);
                result.setMessage(authResponse.getMessage());
            }
            return result;
        }
        else {
            result.setOk(true);
            return result;
        }
    }

    /**
     * True only when the name, login and password structural-function fields are all found in
     * sections; returns false at the first missing one without checking the rest.
     */
    public boolean verifyMandatoryProfileSectionFields() {
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        Field mandatoryProfileField = fieldService.retrieveStructuralFunctionField(this.sections, FieldStructuralFunctionsType.PROFILE_NAME_STRUCTURAL_FUNCTION);
        if(mandatoryProfileField == null) {
            return false;
        }
        mandatoryProfileField = fieldService.retrieveStructuralFunctionField(this.sections, FieldStructuralFunctionsType.PROFILE_LOGIN_STRUCTURAL_FUNCTION);
        if(mandatoryProfileField == null) {
            return false;
        }
        mandatoryProfileField = fieldService.retrieveStructuralFunctionField(this.sections, FieldStructuralFunctionsType.PROFILE_PASSWORD_STRUCTURAL_FUNCTION);
        if(mandatoryProfileField == null) {
            return false;
        }
        return true;
    }

}
