/*
 * Recovery result built from a success flag and a message.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("verificationCodeRecoverResponse")
@javax.xml.bind.annotation.XmlRootElement
public class VerificationCodeRecoverResponse extends AuthResponse {

    public VerificationCodeRecoverResponse() {

    }

    public VerificationCodeRecoverResponse(boolean success, String message) {
        setMessage(message);
        // Maps success to status 200 and failure to 400. For example, (false, "bad code") gives
        // status 400 with that message.
        setStatus(success ? 200 : 400);
    }

}
