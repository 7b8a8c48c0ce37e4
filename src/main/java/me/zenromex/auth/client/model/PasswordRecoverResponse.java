/*
 * Recovery response that carries a PasswordResetFormType in its sendType field; its setHttpStatus
 * sets only the status code.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.PasswordResetFormType;

@XStreamAlias("passwordRecoverResponse")
@javax.xml.bind.annotation.XmlRootElement
public class PasswordRecoverResponse extends AuthResponse {

    /**
     * Named sendType although it holds a PasswordResetFormType, not the SendType used by
     * LoginResponse. The XML element name follows this field name.
     */
    private PasswordResetFormType sendType;

    public PasswordResetFormType getSendType() {
        return sendType;
    }

    public void setHttpStatus(HttpStatus httpStatus) {
        setStatus(httpStatus.getStatusCode());
    }

    public void setSendType(PasswordResetFormType sendType) {
        this.sendType = sendType;
    }
    
}
