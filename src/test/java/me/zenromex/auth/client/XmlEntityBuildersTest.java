/*
 * Checks that the XStream-based and the JAXB-based XmlEntityBuilder agree on the XML of the auth
 * client's models. Requests go out through parse and are read back with the platform DOM parser.
 * Response XML comes in through build, which chooses the model class from the root element's name.
 * Every test runs its cases once per builder, so a change to one builder's mapping must be matched
 * in the other.
 */
package me.zenromex.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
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
import me.zenromex.auth.client.types.ModuleType;
import me.zenromex.auth.client.types.PasswordResetFormType;

public class XmlEntityBuildersTest {

    /**
     * Both builders are stateless from the tests' view and are reused across every case and test.
     */
    private final List<XmlEntityBuilder> builders = Arrays.asList(new XmlEntityBuilderXStream(), new XmlEntityBuilderJAXB());

    @Test
    public void eachRequestBecomesItsXml() throws Exception {
        PasswordRecoverRequest recover = new PasswordRecoverRequest();
        recover.setLogin("ana");
        VerificationCodeRecoverRequest verification = new VerificationCodeRecoverRequest();
        verification.setCode("42");
        SocialLoginRequest social = new SocialLoginRequest();
        social.setSocialAccessToken("fb-token");
        ChangePasswordRequest change = new ChangePasswordRequest();
        change.setNewPassword("n3w");
        Agent agent = new Agent("Ana", "ana@example.org", "pw");
        // Each row holds the request, the expected root tag, a child element's tag and that
        // element's expected text.
        Object[][] cases = {
                {new LoginRequest("acme", "ana", "secret"), "loginRequest", "password", "secret"},
                {new LoginRequest("token", ModuleType.MANAGEMENT_PANEL), "loginRequest", "module", "managementPanel"},
                {new TwoFactorRequest("conv", "123456"), "twoFactorRequest", "code", "123456"},
                {recover, "passwordRecoverRequest", "login", "ana"},
                {verification, "verificationCodeRecoverRequest", "code", "42"},
                {new FacebookUserRequest(7L, "access", "back"), "facebookUserRequest", "actionCallback", "back"},
                {new ConversationRequest("conv"), "conversationRequest", "conversationToken", "conv"},
                {new SignUpRequest("acme", agent), "signUpRequest", "email", "ana@example.org"},
                {social, "socialLoginRequest", "socialAccessToken", "fb-token"},
                {change, "changePasswordRequest", "newPassword", "n3w"},
                {new UpgradeGuestUserRequest("token", agent), "upgradeGuestUserRequest", "name", "Ana"},
        };
        for (XmlEntityBuilder builder : builders) {
            for (Object[] c : cases) {
                // Parsing with a standard DocumentBuilder also requires the builder's output to be
                // well-formed XML.
                Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(builder.parse(c[0]))));
                // Names the builder and the case in assertion messages, so a failure shows which
                // of the two builders broke.
                String where = builder.getClass().getSimpleName() + " " + c[1];
                assertEquals(where, c[1], xml.getDocumentElement().getTagName());
                // getElementsByTagName searches the whole document, so nested values such as the
                // agent's email inside signUpRequest are found too, and item(0) takes the first
                // match.
                assertEquals(where, c[3], xml.getElementsByTagName((String) c[2]).item(0).getTextContent());
            }
        }
    }

    @Test
    public void eachResponseXmlBecomesItsModel() {
        List<Class<? extends AuthResponse>> types = Arrays.asList(LoginResponse.class, PasswordRecoverResponse.class,
                VerificationCodeRecoverResponse.class, FacebookUserResponse.class, ConversationResponse.class,
                SignUpResponse.class, SocialLoginResponse.class, ChangePasswordResponse.class,
                AccessRoleResponse.class, UpgradeGuestUserResponse.class);
        for (XmlEntityBuilder builder : builders) {
            for (Class<? extends AuthResponse> type : types) {
                // The alias is the class's simple name with its first letter lowercased, for
                // example LoginResponse gives loginResponse. The builders must register exactly
                // these root names.
                String alias = Character.toLowerCase(type.getSimpleName().charAt(0)) + type.getSimpleName().substring(1);
                // Each response type must map status and message, which all of them inherit from
                // AuthResponse.
                AuthResponse response = builder.build("<" + alias + "><status>401</status><message>Denied</message></" + alias + ">");
                assertSame(type, response.getClass());
                assertEquals(401, response.getStatus());
                assertEquals("Denied", response.getMessage());
            }
            // build's result type follows the assignment's target, so no cast is needed. The CDATA
            // section lets the message carry angle brackets, which must come back as plain text.
            LoginResponse login = builder.build("<loginResponse><status>200</status><message><![CDATA[Sent to <ana>]]></message>"
                    + "<conversationToken>conv</conversationToken>"
                    + "<sendType>EMAIL</sendType><agentId>9</agentId></loginResponse>");
            // A status of 200 is expected to count as success.
            assertTrue(login.isSuccess());
            assertEquals("Sent to <ana>", login.getMessage());
            assertEquals("conv", login.getConversationToken());
            assertTrue(login.isTypeSendingEmail());
            // agentId is read as a Long, so the comparison uses a boxed 9.
            assertEquals(Long.valueOf(9), login.getAgentId());
            // A response with only sendType must still build, with the enum matched by its
            // constant name and status and message left unset.
            PasswordRecoverResponse recover = builder.build("<passwordRecoverResponse><sendType>VERIFICATION_CODE</sendType></passwordRecoverResponse>");
            assertEquals(PasswordResetFormType.VERIFICATION_CODE, recover.getSendType());
        }
    }

    @Test
    public void anUnknownChildIsSkippedButAnUnknownOrMalformedDocumentGivesNull() {
        for (XmlEntityBuilder builder : builders) {
            // The unmapped <extra> child must be ignored rather than failing the whole document.
            ConversationResponse response = builder.build("<conversationResponse><status>200</status><extra>x</extra></conversationResponse>");
            assertTrue(response.isSuccess());
            // A root element with no mapped class and a document whose <status> is never closed
            // must both make build return null instead of throwing.
            assertNull(builder.build("<unknownResponse><status>200</status></unknownResponse>"));
            assertNull(builder.build("<loginResponse><status>200</loginResponse>"));
        }
    }
}
