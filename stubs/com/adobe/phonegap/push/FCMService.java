// Stand-in for phonegap-plugin-push's FCMService (a Firebase messaging service): only the
// messages it keeps per notification id, which the app clears when a notification is cancelled.
package com.adobe.phonegap.push;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nothing fills the map here, unlike the plugin's service.
 */
public class FCMService {

	/** The messages shown so far, by notification id. */
	public static HashMap<Integer, ArrayList<String>> b = new HashMap<Integer, ArrayList<String>>();
}
