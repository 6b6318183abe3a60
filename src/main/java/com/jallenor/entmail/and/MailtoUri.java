package com.jallenor.entmail.and;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.ParseException;

/**
 * Parse and build mailto URIs.
 */
public class MailtoUri {

	public static boolean isMailto(String uri) {
		if (uri != null && uri.startsWith("mailto:")) {
			return true;
		}
		return false;
	}

	/**
	 * Throws NullPointerException on null input and ParseException when the text does not start
	 * with "mailto:"; the prefix match is case-sensitive.
	 */
	public static MailtoUri parse(String uriString) {
		if (uriString == null) {
			throw new NullPointerException();
		}

		if (!isMailto(uriString)) {
			throw new ParseException("Not a mailto scheme");
		}

		// Strip the scheme prefix.
		String prepUriString = uriString.substring("mailto:".length());

		MailtoUri parsed = new MailtoUri();

		int p = prepUriString.indexOf("?");
		if (p > -1) {
			// take the query parameters apart
			String queryEncoded = prepUriString.substring(p + 1);
			if (queryEncoded != null) {
				String[] queryParams = queryEncoded.split("&");
				for (String param : queryParams) {
					// Each parameter is key[=value]
					String[] kv = param.split("=");
					if (kv.length == 0)
						continue;
					 // Keys are lower-cased, so "Subject" and "subject" land in the same entry and
					 // a later duplicate overwrites an earlier one.
					 parsed.params.put(Uri.decode(kv[0]).toLowerCase(), kv.length > 1 ? Uri.decode(kv[1]) : null);
				}
			}
			// in mailto the 'to' is generally optional and subsequently not present
			String toEncoded = Uri.decode(prepUriString.substring(0, p));
			if (toEncoded != null && toEncoded.length() > 0) {
				// There actually can be more than one 'to' - one in the URI and others in the query.
        String allTo = parsed.getTo();
				if (allTo != null) {
					toEncoded += ", " + allTo;
				}
        parsed.params.put("to", toEncoded);
			}
		} else {
			// no query, just the 'to' is present.
			if (prepUriString != null) {
				// The map is still empty here, so no query "to" can exist to merge.
				String allTo = parsed.getTo();
				if (allTo != null) {
					prepUriString += ", " + allTo;
				}
        parsed.params.put("to", Uri.decode(prepUriString));
			}
		}
		return parsed;
	}

	private HashMap params;

  private MailtoUri() {
    params = new HashMap();
  }

	public String getTo() {
		return (String) params.get("to");
	}

	public String getCc() {
		return (String) params.get("cc");
	}

	public String getBcc() {
		return (String) params.get("bcc");
	}

	public String getSubject() {
		return (String) params.get("subject");
	}

	public String getBody() {
		return (String) params.get("body");
	}

	@Override
	@SuppressWarnings("unchecked")
  public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("mailto:"); 
		buf.append('?');
		for (Map.Entry e : (Set<Map.Entry>) params.entrySet()) {
			buf.append(Uri.encode((String) e.getKey()));
			buf.append('=');
			buf.append(Uri.encode((String) e.getValue()));
			buf.append('&');
		}
		return buf.toString();
	}
}
