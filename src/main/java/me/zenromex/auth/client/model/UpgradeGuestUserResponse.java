/*
 * Response to a guest upgrade, carrying only the inherited status and message.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("upgradeGuestUserResponse")
@javax.xml.bind.annotation.XmlRootElement
public class UpgradeGuestUserResponse extends AuthResponse {

}
