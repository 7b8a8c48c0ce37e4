package me.zenromex.auth.client;

/**
 * Turns the auth request and response classes into XML and back.
 */
public abstract class XmlEntityBuilder {

    /**
     * Reads the object the XML names; implementations return null when the XML cannot be read.
     */
    public abstract <T> T build(String xml);

    /**
     * Writes the object as XML; implementations return null when the object cannot be written.
     */
    public abstract String parse(Object object);

}
