/*
 * Request carrying an agent id, an access token, an access code and an action callback, on top of
 * the inherited AuthRequest fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("facebookUserRequest")
@javax.xml.bind.annotation.XmlRootElement
public class FacebookUserRequest extends AuthRequest {

    private Long agentId;

    private String accessToken;

    private String accessCode;

    private String actionCallback;

    public FacebookUserRequest() {
    }

    /**
     * Leaves agentId and accessToken null. The three-argument form below also sets agentId. No
     * constructor sets accessToken, so only its setter fills it.
     */
    public FacebookUserRequest(String accessCode, String actionCallback) {
        this.accessCode = accessCode;
        this.actionCallback = actionCallback;
    }

    public FacebookUserRequest(Long agentId, String accessCode, String actionCallback) {
        this.agentId = agentId;
        this.accessCode = accessCode;
        this.actionCallback = actionCallback;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getActionCallback() {
        return actionCallback;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setActionCallback(String actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

}
