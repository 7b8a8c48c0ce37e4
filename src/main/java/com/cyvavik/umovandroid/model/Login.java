package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.type.LoginType;
import java.io.Serializable;

/**
 * Dados de uma tentativa de login: ambiente, usuario, senha e como entrar.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private String workspace;
	private String user;
	private String password;
	private String name;
	private LoginType loginType;
	private boolean firstLogin;
	private boolean forceOnlineLogin;
	/** The first sync checks the device unless the user accepted the change. */
	private boolean validateDevice = true;
	private SyncOptions syncOptions = new SyncOptions();

	public String getWorkspace() {
		return workspace;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public boolean mustForceOnlineLogin() {
		return forceOnlineLogin;
	}

	public void setForceOnlineLogin(boolean forceOnlineLogin) {
		this.forceOnlineLogin = forceOnlineLogin;
	}

	public boolean mustValidateDevice() {
		return validateDevice;
	}

	public void setValidateDevice(boolean validateDevice) {
		this.validateDevice = validateDevice;
	}

	public SyncOptions getSyncOptions() {
		return syncOptions;
	}

	public void setSyncOptions(SyncOptions syncOptions) {
		this.syncOptions = syncOptions;
	}

	/**
	 * Used by createCopy and anywhere the fields are set one by one.
	 */
	public Login() {
	}

	/**
	 * A login with the workspace, user and password read from an NFC tag.
	 */
	public Login(LoginNFCData loginNFCData) {
		// Only these three come from the tag. Every other field keeps its default, with
		// validateDevice true and a new SyncOptions.
		this.workspace = loginNFCData.getWorkspace();
		this.user = loginNFCData.getUser();
		this.password = loginNFCData.getPassword();
	}

	/**
	 * A copy to try again with other options; the sync options are shared.
	 */
	public Login createCopy() {
		// Copies every field by hand, so a new field must be added here too or a retry loses it.
		Login copy = new Login();
		copy.workspace = workspace;
		copy.user = user;
		copy.password = password;
		copy.name = name;
		copy.loginType = loginType;
		copy.firstLogin = firstLogin;
		copy.forceOnlineLogin = forceOnlineLogin;
		copy.validateDevice = validateDevice;
		// The same SyncOptions object, not a copy: changing the options through the copy also
		// changes them on the original.
		copy.syncOptions = syncOptions;
		return copy;
	}
}
