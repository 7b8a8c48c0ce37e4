/*
 * Request pairing a social access token with a umovme access token, plus the inherited domain,
 * login and module. Both tokens are plain strings that are set only through setters.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("socialLoginRequest")
@javax.xml.bind.annotation.XmlRootElement
public class SocialLoginRequest extends AuthRequest {

    private String socialAccessToken;

    private String umovmeAccessToken;

    public String getSocialAccessToken() {
        return socialAccessToken;
    }

    public String getUmovmeAccessToken() {
        return umovmeAccessToken;
    }

    public void setSocialAccessToken(String socialAccessToken) {
        this.socialAccessToken = socialAccessToken;
    }

    public void setUmovmeAccessToken(String umovmeAccessToken) {
        this.umovmeAccessToken = umovmeAccessToken;
    }
    
}
