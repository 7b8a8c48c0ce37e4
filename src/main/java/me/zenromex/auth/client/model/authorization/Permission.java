package me.zenromex.auth.client.model.authorization;

/**
 * One permission of an access role, by name.
 */
@javax.xml.bind.annotation.XmlRootElement
public class Permission {

    private String name;

    /**
     * JAXB needs this no-argument constructor to create the object before setting its field.
     */
    public Permission() {
    }

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
