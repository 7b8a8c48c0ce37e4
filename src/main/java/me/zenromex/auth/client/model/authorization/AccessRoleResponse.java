/*
 * Response listing an access role's permissions on top of the inherited status and message.
 */
package me.zenromex.auth.client.model.authorization;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import me.zenromex.auth.client.model.AuthResponse;

/**
 * The permissions of the agent's access role.
 */
@XStreamAlias("accessRoleResponse")
@javax.xml.bind.annotation.XmlRootElement
public class AccessRoleResponse extends AuthResponse {

    /**
     * Null until set; the getter hands out this same list, so changes to it change the response.
     */
    private List<Permission> permissions;

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

}
