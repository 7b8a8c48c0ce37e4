/*
 * Status-only response. Whenever its status is set, its message is taken from
 * HttpStatus.getBoundStatusMessage. It starts as UNAUTHORIZED.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.HttpStatus;

@XStreamAlias("facebookUserResponse")
@javax.xml.bind.annotation.XmlRootElement
public class FacebookUserResponse extends AuthResponse {

    public void setHttpStatus(HttpStatus httpStatus) {
        setStatus(httpStatus.getStatusCode());
        setMessage(httpStatus.getBoundStatusMessage());
    }

    public FacebookUserResponse() {
        setHttpStatus(HttpStatus.UNAUTHORIZED);
    }

    public FacebookUserResponse(Boolean isValidReq) {
        // isValidReq must be non-null, because it is unboxed.
        setHttpStatus((isValidReq ? HttpStatus.OK : HttpStatus.UNAUTHORIZED));
    }

}
