package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Answers a sign up with the login of the new agent, so the app can go on as after a login.
 */
@XStreamAlias("signUpResponse")
@javax.xml.bind.annotation.XmlRootElement
public class SignUpResponse extends LoginResponse {

}
