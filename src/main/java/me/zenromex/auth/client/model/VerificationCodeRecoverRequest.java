/*
 * Recovery input holding a code, a new password and its confirmation, on top of everything
 * PasswordRecoverRequest and AuthRequest carry. Nothing in this class compares newPassword with
 * confirmPassword.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("verificationCodeRecoverRequest")
@javax.xml.bind.annotation.XmlRootElement
public class VerificationCodeRecoverRequest extends PasswordRecoverRequest {

    private String code;

    private String newPassword;

    private String confirmPassword;

    public String getCode() {
        return code;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
    
}
