/*
 * Status-only response. setHttpStatus stores the HttpStatus code and leaves the message as
 * AuthResponse holds it.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.HttpStatus;

@XStreamAlias("socialLoginResponse")
@javax.xml.bind.annotation.XmlRootElement
public class SocialLoginResponse extends AuthResponse {

    public void setHttpStatus(HttpStatus httpStatus) {
        setStatus(httpStatus.getStatusCode());
    }

}
