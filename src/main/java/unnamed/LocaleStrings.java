package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Text strings read from a key=value resource, one pair per line; a key may hold spaces.
 */
public final class LocaleStrings {
	private Hashtable values = new Hashtable();

	/**
	 * Loads /strings.txt for a null locale, otherwise /strings_LOCALE.txt.
	 */
	public static LocaleStrings load(String locale) {
		LocaleStrings strings = new LocaleStrings();
		String name = (locale == null) ? "/strings.txt" : "/strings_" + locale + ".txt";
		try {
			InputStream in = LocaleStrings.class.getResourceAsStream(name);
			StringBuffer text = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				// Each byte becomes one char, so multi-byte UTF-8 text comes out split.
				text.append((char) c);
			}
			in.close();
			String all = text.toString();
			int start = 0;
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end == -1) {
					end = all.length();
				}
				// trim drops a CR from CRLF lines; spaces beside '=' are kept.
				String line = all.substring(start, end).trim();
				int eq = line.indexOf('=');
				// Lines with no '=' or a leading one are skipped; a repeated key keeps its last
				// value.
				if (eq > 0) {
					strings.values.put(line.substring(0, eq), line.substring(eq + 1));
				}
				start = end + 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strings;
	}

	public String get(String key) {
		return (String) values.get(key);
	}
}
