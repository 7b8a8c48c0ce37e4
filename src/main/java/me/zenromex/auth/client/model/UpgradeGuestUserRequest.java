/*
 * Request carrying an access token, an optional Facebook token and an Agent. Unlike the other
 * requests it does not extend AuthRequest, so it has no domain, login or module.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("upgradeGuestUserRequest")
@javax.xml.bind.annotation.XmlRootElement
public class UpgradeGuestUserRequest {

    private String accessToken;

    private String facebookToken;

    private Agent agent;

    public UpgradeGuestUserRequest() {
    }

    /**
     * Sets the access token and the agent; facebookToken stays null unless it is set.
     */
    public UpgradeGuestUserRequest(String accessToken, Agent agent) {
        this.accessToken = accessToken;
        this.agent = agent;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Agent getAgent() {
        return agent;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

}
