package unnamed;

/**
 * Fetches and caches the device user agent for the AdManager that starts it.
 */
final class UserAgentThread extends Thread {
	private AdManager adManager;

	UserAgentThread(AdManager adManager) {
		this.adManager = adManager;
	}

	public void run() {
		// Runs here so the fetch does not hold up the thread that starts it.
		AdManager.fetchUserAgent(adManager);
	}
}
