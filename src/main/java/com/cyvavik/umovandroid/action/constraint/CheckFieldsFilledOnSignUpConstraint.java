/*
 * Fails a sign-up action when a required field is empty and returns the localized
 * all-fields-mandatory message. Which fields are required comes from SignUpSettings, loaded
 * through a service that is created once and cached. Workspace is always required. The IDD, DDD
 * and phone fields are checked only when showDataExtraSignup is set.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.settingsproperties.FieldSettingsForProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;

public class CheckFieldsFilledOnSignUpConstraint implements ActionConstraint {
    private String workspace;
    private String userName;
    private String login;
    private String password;
    private String passwordConfirmation;
    private String email;
    private String idd;
    private String ddd;
    private String phone;
    private boolean showDataExtraSignup;

    private SignUpSettingsService signUpSettingsService;

    /**
     * Package-private constructor that leaves every field null; validate then fails because the
     * workspace is empty.
     */
    CheckFieldsFilledOnSignUpConstraint(){}

    public CheckFieldsFilledOnSignUpConstraint(String workspace, String userName, String login, String password
            , String passwordConfirmation, String email, String idd, String ddd, String phone, boolean showDataExtraSignup){
        this.workspace = workspace;
        this.userName = userName;
        this.login = login;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.email = email;
        this.idd = idd;
        this.ddd = ddd;
        this.phone = phone;
        this.showDataExtraSignup = showDataExtraSignup;
    }


    /**
     * Created on first use and reused by later validate calls on the same instance.
     */
    private SignUpSettingsService getSignUpSettingsService(Activity activity) {
        if (signUpSettingsService == null)
            signUpSettingsService = new SignUpSettingsService(activity);
        return signUpSettingsService;
    }

    /**
     * Returns true when something required is missing, so true means the check fails. Evaluation
     * stops at the first missing value; for example, workspace "ws1" with a mandatory user field
     * and an empty userName returns true without looking at the login.
     */
    private boolean validate(SignUpSettings signUpSettings){
        return TextUtils.isEmpty(workspace)
                || validateEmptyValueForFieldWhenMandatory(signUpSettings.getUser(), userName)
                || validateEmptyValueForFieldWhenMandatory(signUpSettings.getLogin(), login)
                || validateEmptyValueForFieldWhenMandatory(signUpSettings.getPassword(), password)
                || validateEmptyValueForFieldWhenMandatory(signUpSettings.getConfirmPassword(), passwordConfirmation)
                || validateEmptyValueForFieldWhenMandatory(signUpSettings.getEmail(), email)
                || (showDataExtraSignup &&
                (validateEmptyValueForFieldWhenMandatory(signUpSettings.getIdd(), idd)
                        || validateEmptyValueForFieldWhenMandatory(signUpSettings.getDdd(), ddd)
                        || validateEmptyValueForFieldWhenMandatory(signUpSettings.getPhone(), phone)));
    }

    private boolean validateEmptyValueForFieldWhenMandatory(FieldSettingsForProperties field, String value){
        // A field that is not mandatory never fails. Empty means null or zero length, so a value
        // of only spaces counts as filled.
        return (field.isMandatory()) ? TextUtils.isEmpty(value) : false;
    }

    @Override
    public ActionConstraintResult validate(LinkedAction action) {
        signUpSettingsService = getSignUpSettingsService(action.getActivity());
        SignUpSettings signUpSettings = signUpSettingsService.getSignUpSettings();

        // A true result from the private overload means a required value is missing.
        if(validate(signUpSettings)){
            return new ActionConstraintResult(false, LanguageService.getValue(action.getActivity(), "newUserRegistration.allFieldsMandatoryMustBeFilledMessage"));
        }
        return new ActionConstraintResult(true);
    }

    /**
     * These setters let the DDD and phone be changed after construction and before validate runs.
     */
    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
