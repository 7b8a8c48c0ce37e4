package me.zenromex.auth.client.model;

/**
 * The agent a sign up or a guest upgrade registers; the e-mail is the agent's login.
 */
public class Agent {

    private String name;

    private String email;

    /**
     * A plain field like the others, so the password is written into the XML along with the name
     * and e-mail.
     */
    private String password;

    /**
     * The no-argument constructor is kept for the XML readers.
     */
    public Agent() {
    }

    /**
     * There are no checks, so any argument may be null or empty.
     */
    public Agent(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
