package unnamed;

/**
 * Requests one ad and hands the result to the AdManager's listener.
 */
final class AdsThread extends Thread {
	private AdManager adManager;

	AdsThread(AdManager adManager) {
		this.adManager = adManager;
	}

	public void run() {
		// Runs on this thread so the request does not hold up the starter.
		AdManager.parseAdResponse(adManager);
	}
}
