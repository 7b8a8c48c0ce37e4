package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.zenromex.auth.client.XmlEntityBuilder;
import me.zenromex.auth.client.XmlEntityBuilderXStream;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.UserAgent;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.ModuleType;

/**
 * Talks to the auth server at the address "urlUMovAuth" of settings.properties. Each operation
 * POSTs the XML of one auth client request (XmlEntityBuilderXStream, content type
 * application/xml) to a path under that address and reads the XML response back:
 * <ul>
 * <li>/login: loginRequest with domain (workspace), login and password; answers loginResponse with
 * the agent's accessToken.</li>
 * <li>/login/sms: loginRequest with domain and login only; the server sends the code of the second
 * step and answers loginResponse with the conversationToken and how the code was sent.</li>
 * <li>/login/sms/code: twoFactorRequest with that conversationToken and the code the user typed;
 * answers loginResponse with the agent's accessToken.</li>
 * <li>/signUp/guest: signUpRequest with the domain; answers signUpResponse for a new guest.</li>
 * <li>/authorizationCode: loginRequest with accessToken and module; answers loginResponse with
 * the authorizationCode for that module.</li>
 * <li>/authorize: loginRequest with authorizationCode and module "business"; answers
 * loginResponse with the jwttoken.</li>
 * <li>/changePassword: changePasswordRequest; answers changePasswordResponse.</li>
 * <li>/passwordRecover: passwordRecoverRequest with domain and login; answers
 * passwordRecoverResponse once the server has sent the agent how to reset the password.</li>
 * <li>/upgradeGuestUser: upgradeGuestUserRequest with the guest's accessToken and its new name,
 * e-mail and password; answers upgradeGuestUserResponse.</li>
 * </ul>
 * A failed connection gives a response with status 500 and no message (the callers show the app's
 * connection message); an unreadable answer one with the reason as its message. Callers only check
 * isSuccess.
 */
public class AuthService extends Service {

	/**
	 * Used when the system parameters give zero or a negative timeout.
	 */
	private static final int DEFAULT_TIME_OUT_MILLIS = 30000;

	/**
	 * The same builder writes the requests and reads the answers.
	 */
	private XmlEntityBuilder xmlEntityBuilder = new XmlEntityBuilderXStream();

	public AuthService(Context context) {
		super(context);
	}

	/**
	 * The agent's password: the change request carries the agent's token, current and new
	 * passwords.
	 */
	public ChangePasswordResponse updateAgentPassword(ChangePasswordRequest changePasswordRequest) {
		// No status is set here; post sets 500 on any failure.
		ChangePasswordResponse errorResponse = new ChangePasswordResponse();
		return post("/changePassword", changePasswordRequest, ChangePasswordResponse.class, errorResponse);
	}

	/**
	 * Turns the guest the token belongs to into a user with this name, e-mail and password.
	 */
	public AuthResponse updateAgentProfile(String accessToken, String name, String email, String password) {
		UpgradeGuestUserRequest request = new UpgradeGuestUserRequest(accessToken, new Agent(name, email, password));
		UpgradeGuestUserResponse errorResponse = new UpgradeGuestUserResponse();
		return post("/upgradeGuestUser", request, UpgradeGuestUserResponse.class, errorResponse);
	}

	/**
	 * Exchanges an authorization code of the business module for the JWT the business server
	 * takes.
	 */
	public LoginResponse authorizeCodeForBusiness(String authorizationCode) {
		LoginRequest request = new LoginRequest();
		request.setAuthorizationCode(authorizationCode);
		request.setModuleType(ModuleType.BUSINESS);
		return postLogin("/authorize", request);
	}

	/**
	 * First step of the two-step login: the server sends a code to the user by SMS or e-mail.
	 */
	public LoginResponse executeSMSAuthenticationFirstStep(String workspace, String user) {
		LoginRequest request = new LoginRequest();
		request.setDomain(workspace);
		request.setLogin(user);
		// Only the login steps send the user agent.
		request.setUserAgent(createUserAgent());
		return postLogin("/login/sms", request);
	}

	/**
	 * Second step of the two-step login: the code the user received, for the conversation of the
	 * first step.
	 */
	public LoginResponse executeSMSAuthenticationSecondStep(String conversationToken, String code) {
		// This is the same error response as postLogin's, but the request is a TwoFactorRequest,
		// so it goes to post directly.
		LoginResponse errorResponse = new LoginResponse("connection", "", HttpStatus.INTERNAL_SERVER_ERROR);
		return post("/login/sms/code", new TwoFactorRequest(conversationToken, code), LoginResponse.class, errorResponse);
	}

	public LoginResponse getAuthorizationCodeByModuleType(String accessToken, ModuleType moduleType) {
		return postLogin("/authorizationCode", new LoginRequest(accessToken, moduleType));
	}

	public LoginResponse getAuthorizationCodeForBusiness(String accessToken) {
		return getAuthorizationCodeByModuleType(accessToken, ModuleType.BUSINESS);
	}

	public LoginResponse getAuthorizationCodeForPaymentModule(String accessToken) {
		return getAuthorizationCodeByModuleType(accessToken, ModuleType.PAYMENT);
	}

	public LoginResponse getAuthorizationCodeForProxyConnector(String accessToken) {
		return getAuthorizationCodeByModuleType(accessToken, ModuleType.PROXY_CONNECTOR);
	}

	public LoginResponse loginUmovme(String workspace, String user, String password) {
		LoginRequest request = new LoginRequest(workspace, user, password);
		request.setUserAgent(createUserAgent());
		return postLogin("/login", request);
	}

	/**
	 * Asks the server to send the agent of the request how to reset the password.
	 */
	public PasswordRecoverResponse recoverPassword(PasswordRecoverRequest request) {
		PasswordRecoverResponse errorResponse = new PasswordRecoverResponse();
		errorResponse.setHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR);
		return post("/passwordRecover", request, PasswordRecoverResponse.class, errorResponse);
	}

	/**
	 * Creates a guest user of the workspace.
	 */
	public SignUpResponse signUpGuestUser(String workspace) {
		SignUpRequest request = new SignUpRequest();
		request.setDomain(workspace);
		SignUpResponse errorResponse = new SignUpResponse();
		errorResponse.setHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR);
		return post("/signUp/guest", request, SignUpResponse.class, errorResponse);
	}

	/**
	 * Names this app and its version to the server.
	 */
	private UserAgent createUserAgent() {
		SettingsProperties settingsProperties = new SettingsPropertiesService(getContext()).getSettingsProperties();
		String version = new PhoneParametersService(getContext()).getCurrentVersionInstalled(getContext());
		return new UserAgent(settingsProperties.getApkName(), version);
	}

	private int getTimeOut() {
		int timeOut = new SystemParametersService(getContext()).getSystemParameters().getTimeTimeOutConnection();
		// The parameter is taken as milliseconds, as URLConnection expects. For example, 0 gives
		// 30000 (30 s).
		return timeOut > 0 ? timeOut : DEFAULT_TIME_OUT_MILLIS;
	}

	private LoginResponse postLogin(String path, LoginRequest request) {
		LoginResponse errorResponse = new LoginResponse("connection", "", HttpStatus.INTERNAL_SERVER_ERROR);
		return post(path, request, LoginResponse.class, errorResponse);
	}

	/**
	 * Sends the request and reads the answer as responseClass; any failure gives errorResponse with
	 * status 500 and the failure as message.
	 */
	private <T extends AuthResponse> T post(String path, Object request, Class<T> responseClass, T errorResponse) {
		String baseUrl = new SettingsPropertiesService(getContext()).getSettingsProperties().getUrlUMovAuth();
		HttpURLConnection connection = null;

		try {
			// This is thrown inside the try, so it reaches the general catch and the response
			// carries this message, not an empty one.
			if (TextUtils.isEmpty(baseUrl)) {
				throw new IllegalStateException("The auth server address (urlUMovAuth) is not set.");
			}

			// The body is built before the connection opens, so a request that cannot be
			// serialized opens no connection.
			byte[] body = xmlEntityBuilder.parse(request).getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			// getTimeOut() reads the system parameters on each call.
			connection.setConnectTimeout(getTimeOut());
			connection.setReadTimeout(getTimeOut());
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

			OutputStream outputStream = connection.getOutputStream();
			try {
				outputStream.write(body);
			} finally {
				// The output is closed before getResponseCode(), which sends the body and waits
				// for the answer.
				outputStream.close();
			}

			// An error status still carries the XML answer with the server's message.
			InputStream inputStream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			String xml = readAll(inputStream);

			// An empty body gives null, which fails the type check below.
			Object response = TextUtils.isEmpty(xml) ? null : xmlEntityBuilder.build(xml);
			// An answer of another class, or none, counts as unreadable, and the HTTP status goes
			// into the message.
			if (!responseClass.isInstance(response)) {
				throw new IllegalStateException("Unexpected answer of the auth server (HTTP " + connection.getResponseCode() + ").");
			}
			return responseClass.cast(response);

		} catch (IOException e) {
			// The server could not be reached: the error response keeps its own message (none), so
			// the callers show the app's connection message.
			errorResponse.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.getStatusCode());
			return errorResponse;
		} catch (Exception e) {
			errorResponse.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.getStatusCode());
			errorResponse.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
			return errorResponse;
		} finally {
			if (connection != null) {
				// The connection is released on every path, including failures after it was
				// opened.
				connection.disconnect();
			}
		}
	}

	/**
	 * A null stream (an error status with no body) reads as an empty string. The stream is always
	 * closed, and the bytes are decoded as UTF-8.
	 */
	private String readAll(InputStream inputStream) throws java.io.IOException {
		if (inputStream == null) {
			return "";
		}
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				content.write(buffer, 0, read);
			}
			return content.toString("UTF-8");
		} finally {
			inputStream.close();
		}
	}
}
