/*
 * Converts between XML text and the auth request and response model objects using JAXB. The
 * constructor builds one JAXBContext from a fixed list of root classes. build and parse each
 * create a fresh Unmarshaller or Marshaller from that context on every call, because the context
 * may be shared across threads while those objects may not. Both directions catch any Exception,
 * log it and return null, so callers must treat null as failure. Root element names follow the
 * JAXB default for @XmlRootElement classes, the class name with a lowercase first letter, which
 * matches the aliases the XStream builder registers.
 */
package me.zenromex.auth.client;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationRequest;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.FacebookUserRequest;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginRequest;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.model.authorization.Permission;

public class XmlEntityBuilderJAXB extends XmlEntityBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(XmlEntityBuilderJAXB.class);

    /**
     * Built once and shared by every call. If it cannot be created, the constructor throws a
     * RuntimeException, so a builder instance never exists without a context.
     */
    private final JAXBContext jaxbContext;

    public XmlEntityBuilderJAXB() {
        this.jaxbContext = getJAXBContext();
    }

    private JAXBContext getJAXBContext() {
        try {
            return JAXBContext.newInstance(getXmlSerializableClasses());
        } catch (Exception e) {
            // Wraps the checked exception so the constructor need not declare it, and keeps the
            // original message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Root classes the context can bind. JAXB also binds types reachable from their properties, so
     * nested types such as Agent need not be listed here. XML whose root element matches none of
     * these fails in build and comes back as null.
     */
    private static Class<?>[] getXmlSerializableClasses() {
        return new Class<?>[]{
                LoginRequest.class,
                TwoFactorRequest.class,
                LoginResponse.class,
                PasswordRecoverRequest.class,
                PasswordRecoverResponse.class,
                VerificationCodeRecoverRequest.class,
                VerificationCodeRecoverResponse.class,
                FacebookUserRequest.class,
                FacebookUserResponse.class,
                ConversationRequest.class,
                ConversationResponse.class,
                SignUpResponse.class,
                SignUpRequest.class,
                SocialLoginRequest.class,
                SocialLoginResponse.class,
                ChangePasswordRequest.class,
                ChangePasswordResponse.class,
                AccessRoleResponse.class,
                Permission.class,
                ArrayList.class,
                Collections.class,
                UpgradeGuestUserRequest.class,
                UpgradeGuestUserResponse.class
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T build(String xml) {
        try {
            StringReader stringReader = new StringReader(xml);
            // A new Unmarshaller per call, since unmarshallers are not thread-safe. The cast to T
            // is unchecked, so a wrong T shows up as a ClassCastException at the caller, not
            // inside this method.
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // These properties must be set before createXMLStreamReader is called, because the
            // reader takes its settings from the factory when it is created.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            // Unmarshalling from the configured stream reader, not from the raw StringReader, is
            // what makes the DTD and entity settings take effect.
            return (T) unmarshaller.unmarshal(inputFactory.createXMLStreamReader(stringReader));
        } catch (Exception e) {   
            // Malformed XML, an unknown root element and a null xml string (which fails in the
            // StringReader constructor) all end here and yield null.
            LOGGER.error(String.format("Error parsing object from xml content.", xml), e);
            return null;
        }
    }

    @Override
    public String parse(Object object) {
        try {
            StringWriter writer = new StringWriter();
            // A new Marshaller per call, for the same thread-safety reason. Marshalling null, or
            // an object whose class the context does not know, throws; the catch turns that into a
            // null result.
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.marshal(object, writer);
            return writer.toString();
        } catch (Exception e) {
            LOGGER.error("Error parsing object to xml.", e);
            return null;
        }
    }
}
