/*
 * Fetches an advertisement from a remote service and reports it through an AdsListener. The first
 * AdManager built in a process runs UserAgentThread to completion. fetchUserAgent fills the static
 * userAgent (percent-encoded) and rawUserAgent fields and caches the raw form in PreferenceStore.
 * parseAdResponse posts the app and screen details, reads the JSON reply, downloads the ad image,
 * fires the beacon and full-screen requests, and gives the listener a four-element vector or an
 * empty one. httpPost and httpGet share one pattern: open, require HTTP 200, read the body, close,
 * and yield null on any failure.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {
	private Thread userAgentThread;
	private Thread adsThread;
	private String adsUrl = "http://api.studio.example/Advertisement/1.1/GetAds";
	private String userAgentUrl = "http://api.studio.example/Advertisement/1.1/GetUserAgent?model=";
	private String setUserAgentUrl = "http://api.studio.example/Advertisement/1.1/SetUserAgent?model=";
	private int width = 240;
	private int height = 320;
	private Image adImage = null;
	private String adLink = "";
	private String appIdParam = "";
	private MIDlet midlet;
	private String showAt = "";
	private String isAdFound = "";
	private String beaconUrl = "";
	/**
	 * The percent-encoded form goes in the ua form field; rawUserAgent is the unencoded form sent
	 * as the User-Agent header.
	 */
	public static String userAgent = "";
	private static String rawUserAgent = "";
	private AdsListener listener = null;
	private String adText;
	private String deviceUserAgentKey = "deviceuseragent";
	private String appStore = "other";
	private String wrapper = "";
	/**
	 * Static, so only the first AdManager constructed triggers the user-agent fetch.
	 */
	private static int userAgentFetchCount = 0;
	/**
	 * Set only when the user-agent GET returns no body; it suppresses the SetUserAgent request.
	 */
	private boolean userAgentFetchFailed = false;

	public AdManager(MIDlet midlet, String appId, int width, int height, AdsListener listener, String appStore, String wrapper) {

		super();
		try {
			this.midlet = midlet;
			this.appIdParam = appId;
			this.width = width;
			this.height = height;
			this.listener = listener;
			this.appStore = appStore;
			this.wrapper = wrapper;

			// Re-encoding changes nothing, because urlEncode leaves '%' and hex digits alone.
			userAgent = urlEncode(userAgent);

			if (userAgentFetchCount == 0) {
				userAgentThread = new UserAgentThread(this);
				userAgentThread.start();
				try {
					// join blocks the constructing thread until the fetch ends; the count rises
					// even when nothing was fetched.
					userAgentThread.join();		// wait for the UA fetch thread to die
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				userAgentFetchCount++;

				System.out.println("Count of getUserAgentInThread = " + userAgentFetchCount);
			}
		} catch (Exception ex) {
		}

	}

	public final void loadAds() {
		adsThread = new AdsThread(this);
		adsThread.start();
	}

	/**
	 * Only space, hyphen, slash, angle brackets and colon are escaped, e.g. "a b/c" becomes
	 * "a%20b%2Fc"; every other character, '%' included, passes through.
	 */
	private static String urlEncode(String value) {
		StringBuffer stringBuffer = new StringBuffer();
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case ' ':
				stringBuffer.append("%20");
				break;
			case '-':
				stringBuffer.append("%2D");
				break;
			case '/':
				stringBuffer.append("%2F");
				break;
			case '<':
				stringBuffer.append("%3C");
				break;
			case '>':
				stringBuffer.append("%3E");
				break;
			case ':':
				stringBuffer.append("%3A");
				break;
			default:
				stringBuffer.append(chars[i]);
				break;
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * A missing key or any JSONException yields the empty string, so the later equalsIgnoreCase
	 * calls do not meet null from absent keys.
	 */
	private static String getJsonString(JSONObject obj, String key) {
		String output = "";
		try {
			output = obj.getString(key);
		} catch (JSONException e) {
			output = "";
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Returns null on any failure; a null body from httpGet throws at responds.toString() and is
	 * caught. The two-byte check only logs, and decoding is tried either way.
	 */
	private Image loadImage(String imageUrl) {
		Image image = null;
		System.out.println("10 " + imageUrl);
		try {
			byte[] responds = httpGet(imageUrl);
			System.out.println("11" + responds.toString());
			if (responds[0] == (byte) 0xFF && responds[1] == (byte) 0xD8) {
				System.out.println("Image Length valid ");
			}
			System.out.println("12 1");
			image = Image.createImage(responds, 0, responds.length);

			System.out.println("12");
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		System.out.println("13");
		return image;
	}

	public final void openUrl(String location) {
		try {
			midlet.platformRequest(location);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Form values are joined without escaping except ua, which is already encoded; the body is
	 * returned only on HTTP 200, otherwise null.
	 */
	private byte[] httpPost(String url) {
		byte[] returns = null;
		HttpConnection conn = null;
		try {
			try {
				conn = (HttpConnection) Connector.open(url);
			} catch (IOException e) {
			} catch (Exception e) {
			}

			if (conn != null) {
				conn.setRequestMethod(HttpConnection.POST);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = conn.openOutputStream();
				StringBuffer params = new StringBuffer();
				params.append("aid=" + appIdParam);
				params.append("&width=" + width);
				params.append("&height=" + height);
				params.append("&ua=" + userAgent);
				params.append("&AppStore=" + appStore);
				params.append("&wrapper=" + wrapper);
				System.out.println(params.toString());
				out.write(params.toString().getBytes());
				if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
					DataInputStream in = conn.openDataInputStream();
					// getLength is -1 when no length is sent, so the body is then read one byte at
					// a time until end of stream.
					int size = (int) conn.getLength();
					if (size != -1) {
						returns = new byte[size];
						in.readFully(returns);
					} else {
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						int value = -1;
						while ((value = in.read()) != -1) {
							byteArray.write(value);
						}
						returns = byteArray.toByteArray();
						byteArray.close();
					}
					in.close();

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If Connector.open failed, conn is null here and there is nothing to close.
				if (conn != null) {
					conn.close();
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returns;
	}

	private static byte[] httpGet(String url) {
		byte[] returns = null;
		HttpConnection conn = null;
		try {
			try {
				conn = (HttpConnection) Connector.open(url);
			} catch (IOException e) {
			} catch (Exception e) {
			}

			if (conn != null) {
				conn.setRequestMethod(HttpConnection.GET);
				conn.setRequestProperty("User-Agent", rawUserAgent);
				int statusCode = conn.getResponseCode();
				int i = 0;
				// At most five 301, 302 or 307 redirects are followed; if the fifth hop still
				// redirects, the status is not 200 and null is returned. A failed reopen is caught
				// by the outer handlers and also yields null.
				while (i < 5 && (statusCode == HttpConnection.HTTP_TEMP_REDIRECT || statusCode == HttpConnection.HTTP_MOVED_TEMP || statusCode == HttpConnection.HTTP_MOVED_PERM)) {
					String loc = conn.getHeaderField("location");
					conn.close();
					System.gc();
					conn = (HttpConnection) Connector.open(loc);
					conn.setRequestMethod(HttpConnection.GET);
					conn.setRequestProperty("User-Agent", rawUserAgent);
					statusCode = conn.getResponseCode();
					i++;
				}
				if (statusCode == HttpConnection.HTTP_OK) {
					DataInputStream in = conn.openDataInputStream();
					int size = (int) conn.getLength();
					if (size != -1) {
						returns = new byte[size];
						in.readFully(returns);
					} else {
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						int value = -1;
						while ((value = in.read()) != -1) {
							byteArray.write(value);
						}
						returns = byteArray.toByteArray();
						byteArray.close();
					}
					in.close();

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returns;
	}

	static void parseAdResponse(AdManager adManager) {
		Vector adDataVector = new Vector();
		try {
			String language = System.getProperty("microedition.locale");
			String response = null;
			byte[] result = adManager.httpPost(adManager.adsUrl);
			if (result != null) {
				response = new String(result);
			}
			// A failed POST or a reply of {} skips parsing, but the listener is still called with
			// an empty vector.
			if (response != null && response.startsWith("{") && response.length() > 2) {

				System.out.println("Json  new = " + response);
				// Cleared first, so a parse failure cannot reuse the previous ad's found flag or
				// beacon.
				adManager.beaconUrl = "";
				adManager.isAdFound = "";
				try {
					JSONObject json = new JSONObject(response);
					adManager.adLink = getJsonString(json, "url");
					String imageUrl = getJsonString(json, "image");
					String type = getJsonString(json, "type");
					adManager.adText = getJsonString(json, "text");
					adManager.showAt = getJsonString(json, "ShowAt");
					adManager.isAdFound = getJsonString(json, "isAdFound");
					adManager.beaconUrl = getJsonString(json, "BeaconURL");
					adManager.adImage = adManager.loadImage(imageUrl);
					// The beacon and full-screen requests fire only when the image loaded; the
					// full-screen GET's response is discarded.
					if (adManager.adImage != null) {
						if (!adManager.beaconUrl.equalsIgnoreCase("false") && !adManager.beaconUrl.equalsIgnoreCase("")) {
							parseBeaconData(adManager.beaconUrl, adManager);
						}
						if (adManager.showAt.equalsIgnoreCase("full")) {
							httpGet(adManager.adLink);
						}
					}
				} catch (JSONException e) {
					System.out.println("Json Parser Ex");
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println("Json Parser Ex");
					e.printStackTrace();
				}
				System.out.println("Json Parser end");
				// The order is fixed: image, link, beacon, text. The image is null here if
				// isAdFound was true but the download failed.
				if (adManager.isAdFound.equalsIgnoreCase("true")) {
					adDataVector.addElement(adManager.adImage);
					adDataVector.addElement(adManager.adLink);
					adDataVector.addElement(adManager.beaconUrl);
					adDataVector.addElement(adManager.adText);
				}
			}

			adManager.listener.adsReceived(adDataVector);
		} catch (Exception e) {

			// Exceptions outside the JSON block reach here, as does a listener that cannot take
			// an empty vector; parse errors still lead to adsReceived.
			adManager.listener.adsReceivedError(-1);
		}

	}

	/**
	 * A null body makes new String throw, which the catch logs; the response is only printed.
	 */
	private static void parseBeaconData(String data, AdManager adManager) {

		try {
			System.out.println("parseBeaconData = " + data);
			byte[] result = httpGet(data);
			String response = new String(result);
			System.out.println("Becon Resposce = " + response);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	static void fetchUserAgent(AdManager adManager) {
		
		try
		{
			// An empty cache entry triggers a lookup keyed by the encoded microedition.platform
			// property; a null from read throws here and the silent catch leaves both fields
			// unchanged.
			String tempUserAgent = PreferenceStore.read(adManager.deviceUserAgentKey);
			if (tempUserAgent.equalsIgnoreCase("")) {
				String UARequestUrl = adManager.userAgentUrl+ urlEncode(System.getProperty("microedition.platform"));
				String rawUserAgentFetched = "";
				byte[] result = httpGet(UARequestUrl);
				if (result != null) {
					rawUserAgentFetched = new String(result);
				} else {	// httpGet returned null; did not get a UA
					adManager.userAgentFetchFailed = true;
				}
				// A false or empty reply hands the SetUserAgent URL to platformRequest, but only
				// when the GET returned a body; a null body leaves only the failure flag set.
				if (rawUserAgentFetched.equalsIgnoreCase("false") || rawUserAgentFetched.equalsIgnoreCase("")) {
					if (!adManager.userAgentFetchFailed) {
						String setUserAgentUrl = adManager.setUserAgentUrl + urlEncode(System.getProperty("microedition.platform"));
						System.out.println("UA SET UA" + urlEncode(System.getProperty("microedition.platform")));
						try {
							adManager.midlet.platformRequest(setUserAgentUrl);
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						}
					}

				} else {
					userAgent = rawUserAgentFetched;
					rawUserAgent = rawUserAgentFetched;
					userAgent = urlEncode(userAgent);
					// The raw form is cached; later runs take the else branch and encode it again.
					PreferenceStore.write(adManager.deviceUserAgentKey, rawUserAgent);	// store the value for later retrieval
				}
			}
			else
			{
				// Cached path: the raw value becomes the header and the encoded value the ua
				// field, with no network call.
				rawUserAgent = tempUserAgent;
				userAgent = urlEncode(tempUserAgent);
			}
		}catch (Exception ex) {
				
		}
	}
}
