/*
 * Sign-up request carrying an Agent and an optional Facebook token, besides the AuthRequest
 * fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("signUpRequest")
@javax.xml.bind.annotation.XmlRootElement
public class SignUpRequest extends AuthRequest {

    private Agent agent;

    private String facebookToken;

    public SignUpRequest() {
    }

    /**
     * Sets only domain and agent; login, module and facebookToken stay null unless set afterwards.
     */
    public SignUpRequest(String domain, Agent agent) {
        setDomain(domain);
        this.agent = agent;
    }

    public Agent getAgent() {
        return agent;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

}
