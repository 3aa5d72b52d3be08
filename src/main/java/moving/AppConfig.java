/*
 * Holds static screen dimensions and store identifiers copied from Midlet at class load, plus a
 * privacy-policy address.
 */
package moving;

public final class AppConfig {

	public static int width = 240;
	public static int height = 320;

	public static String appStore;

	public static String appId;

	public static String privacyPolicyUrl;

	static {
		appStore = Midlet.App_Store;
		appId = Midlet.App_ID;
		privacyPolicyUrl = "http://www.studio.example/privacy-policy.html";
	}

}
