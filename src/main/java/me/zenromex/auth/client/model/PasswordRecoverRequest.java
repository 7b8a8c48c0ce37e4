package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Only the base request fields are sent.
 */
@XStreamAlias("passwordRecoverRequest")
public class PasswordRecoverRequest extends AuthRequest {

}
