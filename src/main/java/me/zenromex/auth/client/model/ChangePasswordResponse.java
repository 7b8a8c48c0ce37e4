/*
 * Response to a password change with no fields of its own; its status and message come from
 * AuthResponse.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("changePasswordResponse")
@javax.xml.bind.annotation.XmlRootElement
public class ChangePasswordResponse extends AuthResponse {

    public ChangePasswordResponse() {
    }

}
