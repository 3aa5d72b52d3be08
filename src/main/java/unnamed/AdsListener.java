package unnamed;

import java.util.Vector;

/**
 * Receives the outcome of an AdManager request: the ad's image, link, beacon URL and text in that
 * order, or an error code.
 */
public interface AdsListener {

	void adsReceived(Vector ads);

	void adsReceivedError(int errorCode);
}
