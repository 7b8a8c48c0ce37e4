/*
 * Password recovery request with no fields beyond AuthRequest; VerificationCodeRecoverRequest
 * builds on it.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("passwordRecoverRequest")
@javax.xml.bind.annotation.XmlRootElement
public class PasswordRecoverRequest extends AuthRequest {

}
