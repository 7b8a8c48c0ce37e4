/*
 * Carries an access token with the current and new password for a password change, plus the
 * domain, login and module inherited from AuthRequest. Both XML builders serialize it under the
 * element name changePasswordRequest.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("changePasswordRequest")
@javax.xml.bind.annotation.XmlRootElement
public class ChangePasswordRequest extends AuthRequest {

    private String accessToken;

    private String currentPassword;

    private String newPassword;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
