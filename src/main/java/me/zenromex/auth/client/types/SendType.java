package me.zenromex.auth.client.types;

/**
 * How the code of a two-factor login is sent to the agent.
 */
public enum SendType {

    EMAIL,
    SMS

}
