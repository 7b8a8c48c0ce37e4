/*
 * Converts between XML text and the auth model objects using XStream, with the same build and
 * parse contract as the JAXB builder. One XStream instance is configured when the class loads, and
 * all builders and threads share it. That instance maps lowercase-initial element names to the
 * model classes and registers CDATAConverter. It also limits deserialization to XStream's default
 * allowed types plus this client's packages. build and parse log any Exception and return null
 * instead of throwing.
 */
package me.zenromex.auth.client;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.MapperWrapper;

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
import me.zenromex.auth.client.model.xml.xstream.converter.CDATAConverter;
import me.zenromex.auth.client.types.SendType;

public class XmlEntityBuilderXStream extends XmlEntityBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(XmlEntityBuilderXStream.class);

    /**
     * Static, so configuration runs once at class initialization. An exception there makes loading
     * the class fail, rather than failing a single call.
     */
    private static final XStream XSTREAM = buildXStream();

    private static XStream buildXStream() {
        // DomDriver parses with the JDK's built-in DOM parser, so no extra XML parser library is
        // needed.
        XStream xStream = new XStream(new DomDriver()) {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                return new MapperWrapper(next) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                        if (definedIn == Object.class) return false;
                        return super.shouldSerializeMember(definedIn, fieldName);
                    }
                };
            };
        };
        // Each alias makes XStream write and expect this element name instead of the fully
        // qualified class name. The names repeat the @XStreamAlias values on the model classes,
        // and they are registered explicitly because no processAnnotations call is made on this
        // instance.
        xStream.alias("loginRequest", LoginRequest.class);
        xStream.alias("twoFactorRequest", TwoFactorRequest.class);
        xStream.alias("loginResponse", LoginResponse.class);
        xStream.alias("passwordRecoverRequest", PasswordRecoverRequest.class);
        xStream.alias("passwordRecoverResponse", PasswordRecoverResponse.class);
        xStream.alias("verificationCodeRecoverRequest", VerificationCodeRecoverRequest.class);
        xStream.alias("verificationCodeRecoverResponse", VerificationCodeRecoverResponse.class);
        xStream.alias("facebookUserRequest", FacebookUserRequest.class);
        xStream.alias("facebookUserResponse", FacebookUserResponse.class);
        xStream.alias("conversationRequest", ConversationRequest.class);
        xStream.alias("conversationResponse", ConversationResponse.class);
        xStream.alias("signUpResponse", SignUpResponse.class);
        xStream.alias("signUpRequest", SignUpRequest.class);
        xStream.alias("socialLoginRequest", SocialLoginRequest.class);
        xStream.alias("socialLoginResponse", SocialLoginResponse.class);
        xStream.alias("changePasswordRequest", ChangePasswordRequest.class);
        xStream.alias("changePasswordResponse", ChangePasswordResponse.class);
        xStream.alias("accessRoleResponse", AccessRoleResponse.class);
        xStream.alias("upgradeGuestUserRequest", UpgradeGuestUserRequest.class);
        xStream.alias("upgradeGuestUserResponse", UpgradeGuestUserResponse.class);
        // SendType gets an alias too, so wherever XStream has to name that type it uses sendType.
        xStream.alias("sendType", SendType.class);
        xStream.registerConverter(new CDATAConverter());
        // setupDefaultSecurity starts from denying all types, which discards any earlier
        // allowances. The wildcard allowance therefore has to come after it.
        XStream.setupDefaultSecurity(xStream);
        // The double asterisk matches this package and every subpackage. Any other class that
        // XStream does not allow by default makes fromXML throw, and build then returns null.
        xStream.allowTypesByWildcard(new String[]{"me.zenromex.auth.client.**"});
        return xStream;
    }

    @SuppressWarnings("unchecked")
    @Override
	public <T> T build(String xml) {
        try {
            // The shared XSTREAM instance is used without locking; XStream supports concurrent
            // fromXML and toXML once configured. The root element name selects the class, and a
            // wrong T only fails at the caller.
            return (T) XSTREAM.fromXML(xml);
        } catch (Exception e) {
            LOGGER.error(String.format("Error parsing object from xml content.", xml), e);
            return null;
        }
    }

    @Override
    public String parse(Object object) {
        try {
            // A type without an alias is written under its fully qualified class name.
            return XSTREAM.toXML(object);
        } catch (Exception e) {
            LOGGER.error("Error parsing object to xml.", e);
            return null;
        }
    }
}
