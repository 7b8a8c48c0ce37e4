package me.zenromex.auth.client.types;

/**
 * How a password recover goes on: by a link sent to the agent, or by a verification code the
 * agent types in.
 */
public enum PasswordResetFormType {

    LINK,
    VERIFICATION_CODE

}
