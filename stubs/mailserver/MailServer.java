// Stand-in for the mail server the client talks to (https://<domain>/ajaxprism/... and
// /bn/wupload.cgi): a small HTTPS server on 127.0.0.1 that keeps the mails it is given or sent
// and answers the client's sync, list, action, upload and send requests from them. The domain
// setting ("currentCordovaAPIDomain") points at domain(). start() also makes this JVM trust the
// server's certificate, as a device trusts its mail server's.
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request body is read and then answered under the object's lock, so request handling and the
 * public calls such as deliver and mails see one consistent list. The shared clock starts at the
 * current epoch second, and each delivery or applied action increments it and stamps the result on
 * the mail's changed field. A sync request returns every mail whose stamp is greater than its lst
 * value, deleted ones included, and reports the clock so that the next request gets only later
 * changes. Settings and batch actions find a mail by uidl, but selected-message actions find it by
 * filename(), so a name the client holds stops matching once the read, spam or deleted state
 * changes it. A null answer becomes an empty 404, and any exception becomes an empty 200.
 */
public class MailServer {

	/** A self-signed EC certificate for 127.0.0.1 (PKCS12, password "changeit"). */
	private static final String KEYSTORE =
			"MIID/AIBAzCCA6YGCSqGSIb3DQEHAaCCA5cEggOTMIIDjzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3"
			+ "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTVRTPfXBpsZYR0uud4xCIuuZiaEQICJxACASAw"
			+ "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEHZqCLAq82aBmF2Gns+h1EEEUL4fh3iCQxH2e2AQi0todV3eyiGOYSILOcfi"
			+ "1MDOIDOrXF3xrCjBzAxB7VsDHQArvMEjr4t6F6cKjyCDpcInWSlrtlfCJHgZp63e8Pv1jbRIMTwwFwYJKoZIhvcNAQkUMQoe"
			+ "CABtAGEAaQBsMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTcyMTYwNjE5NjYwggJhBgkqhkiG9w0BBwagggJSMIICTgIBADCC"
			+ "AkcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUU4S0ZjpZMQwJ/POAECIPXveaB8ECAicQAgEg"
			+ "MAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBCQ0AN1Y7aO68UVVcx9XWq6gIIB0IEgy5A6WOlnbIZR/sRK4qy1FDd5xwWn"
			+ "KKkjXJgQ4avmUAd9qz+MfQDqnfPS67aLVdZvh74plFIOZ8yBaHUEtKkw9GZLTl8n8QfeELsbPGHTTwCkI25q3dP4vJndRC40"
			+ "qT5Pr8S68+lFWkcd8s0HuokDO+KJzzjV77Hmp2CFp+JC8xkk6nmtfSc4T0FtxAZHBWkLJaix4/FHUOSJAf2qo2chwHuyVznQ"
			+ "Zx4Lu33wPFSKz3/SAEYQuHUVquvcSoT9USexwUjXWxTozayowmMThaumJoQVOi643A2UKFK/5IoRo2gX3t2a0sM2kco314hg"
			+ "qhWdjOHY8XN0cEMU/rwAW4CUQb5dXIL/SBeiyh2XAN4GXAFGs/gr9N05wADllCcJqtEBb3M3HZlktPWMMocJ+ZyGUhXFA8/8"
			+ "j2JxCo4YYVV5WLsuZEk44fyxDbEuCJhkV/vhzXr1DoQcXe6TdxEup58mCT7WnDrlXaAsnKcAbSeFXwWCRh7CFT8rf8073sI1"
			+ "EDnoD+Geunlba1pKTFylwBTq9Dc1is8rn7gfQVd85Q1Cx7zg9nMqtbP+MxxEjf+jHDQh0jlEhafhNI8sVV3v6iPNbMZT0tpu"
			+ "7A2R0PRKAEvqME0wMTANBglghkgBZQMEAgEFAAQgfJLNJqXnFlo+wH0ELGOLzrjZawI2q8SHW9NNCsHLSRAEFLQ61OK0oX4h"
			+ "96p4zIRtEDUXa5EYAgInEA==";

	public static class Mail {
		public String uidl, folder, sender, recipient, subject, flag = "";
		public boolean read, spam, deleted, recalled;
		public long time, changed;

		/** The server's file name: ".old" once read, ".bulk" while in Junk. */
		public String filename() {
			return deleted ? "" : "m" + uidl + (spam ? ".bulk" : "") + (read ? ".old" : "");
		}
	}

	private final List<Mail> mails = new ArrayList<Mail>();
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private long clock = System.currentTimeMillis() / 1000;
	private int nextUidl = 1000;
	private HttpsServer server;

	public static MailServer start() throws Exception {
		MailServer mailServer = new MailServer();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
		serverContext.init(kmf.getKeyManagers(), null, null);

		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		Certificate certificate = keyStore.getCertificate("mail");
		trusted.setCertificateEntry("mail", certificate);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(trusted);
		SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
		clientContext.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

		mailServer.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mailServer.server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		mailServer.server.createContext("/", mailServer::handle);
		mailServer.server.start();
		return mailServer;
	}

	public void stop() {
		server.stop(0);
	}

	/** The value for the domain setting: host and port. */
	public String domain() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** A mail arrives for the user. */
	public synchronized Mail deliver(String folder, String sender, String recipient, String subject) {
		Mail mail = new Mail();
		mail.uidl = String.valueOf(nextUidl++);
		mail.folder = folder;
		mail.sender = sender;
		mail.recipient = recipient;
		mail.subject = subject;
		mail.time = ++clock;
		mail.changed = mail.time;
		mails.add(mail);
		return mail;
	}

	public synchronized List<Mail> mails(String folder) {
		List<Mail> list = new ArrayList<Mail>();
		for (Mail mail : mails) {
			if (!mail.deleted && mail.folder.equals(folder)) {
				list.add(mail);
			}
		}
		return list;
	}

	public synchronized Mail mail(String uidl) {
		for (Mail mail : mails) {
			if (mail.uidl.equals(uidl)) {
				return mail;
			}
		}
		return null;
	}

	/** The forms of the mails sent through writemail. */
	public synchronized List<Map<String, String>> sent() {
		return new ArrayList<Map<String, String>>(sent);
	}

	/** The files uploaded as attachments, by name. */
	public synchronized Map<String, byte[]> uploads() {
		return new LinkedHashMap<String, byte[]>(uploads);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String answer;
		int code = 200;
		try {
			synchronized (this) {
				answer = answer(exchange, body);
			}
		} catch (Exception e) {
			answer = "";
		}
		if (answer == null) {
			code = 404;
			answer = "";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(HttpExchange exchange, byte[] body) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/bn/wupload.cgi")) {
			return upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		}
		Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
		form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		String action = form.containsKey("action") ? form.get("action") : "";
		JSONObject rmail = new JSONObject();
		rmail.put("status", "Success");
		if (path.equals("/ajaxprism/mailsyncdata")) {
			long since = toLong(form.get("lst"));
			JSONArray list = new JSONArray();
			for (Mail mail : mails) {
				if (mail.changed > since) {
					list.put(syncEntry(mail));
				}
			}
			rmail.put("mail", list);
			rmail.put("syncts", String.valueOf(clock));
			rmail.put("currtime", String.valueOf(System.currentTimeMillis() / 1000));
			rmail.put("nextpollsecond", "600");
		} else if (path.equals("/ajaxprism/maillist") && action.equals("")) {
			String folder = form.get("folder");
			List<Mail> list = mails(folder);
			list.sort((a, b) -> Long.compare(b.time, a.time));
			int start = (int) toLong(form.get("startcount"));
			int count = (int) toLong(form.get("msgcount"));
			JSONArray entries = new JSONArray();
			for (int i = start; i < list.size() && i < start + count; i++) {
				entries.put(listEntry(list.get(i)));
			}
			rmail.put("nextfn", start + count < list.size() ? list.get(start + count).filename() : "");
			rmail.put("foldername", folder);
			rmail.put("mail", entries);
			rmail.put("mailsynclasttime", String.valueOf(clock));
		} else if (path.equals("/ajaxprism/maillist") && action.equals("empty_trash")) {
			for (Mail mail : mails(form.get("folder"))) {
				change(mail, "5", null);
			}
		} else if (path.equals("/ajaxprism/maillist") || path.equals("/ajaxprism/handlespam")) {
			String code = action.equals("markread") ? (form.get("makeread").equals("1") ? "2" : "3")
					: action.equals("delete") ? "0" : action.equals("spam") ? "1" : action.equals("move") ? "4"
					: action.equals("notspam") ? "6" : null;
			if (code == null) {
				return null;
			}
			for (int i = 1; form.containsKey("SelMsg" + i); i++) {
				Mail mail = byFilename(form.get("SelMsg" + i));
				if (mail != null) {
					change(mail, code, form.get("moveto_folder1"));
				}
			}
		} else if (path.equals("/ajaxprism/mailsettings")) {
			Mail mail = mail(form.get("uidl"));
			if (mail == null) {
				rmail.put("status", "Failure");
			} else if (action.equals("mailrecall")) {
				mail.recalled = true;
				rmail.put("message", "Mail recalled");
			} else {
				change(mail, action.equals("setflag") ? "7" : "8", null);
				rmail.put("newfilename", mail.filename());
			}
		} else if (path.equals("/ajaxprism/mailactions")) {
			JSONObject actions = new JSONObject(new String(Base64.getMimeDecoder().decode(form.get("actiondata")),
					StandardCharsets.UTF_8));
			JSONArray results = new JSONArray();
			for (Iterator<String> keys = actions.keys(); keys.hasNext();) {
				String uidl = keys.next();
				JSONObject item = actions.getJSONObject(uidl);
				Mail mail = mail(uidl);
				JSONObject result = new JSONObject();
				result.put("uidl", uidl);
				if (mail == null) {
					result.put("status", "failure");
					result.put("newfilename", "");
					result.put("destination", "");
				} else {
					change(mail, item.getString("action"), item.optString("destination"));
					result.put("status", "success");
					result.put("newfilename", mail.filename());
					result.put("destination", mail.folder);
				}
				results.put(result);
			}
			rmail.put("status", "success");
			rmail.put("uidls", results);
		} else if (path.equals("/ajaxprism/writemail")) {
			sent.add(form);
			Mail copy = deliver("Sent", form.get("mm_mail"), form.get("to"), form.get("subject"));
			copy.read = true;
			if (form.get("to") != null && form.get("to").contains(form.get("mm_mail"))) {
				deliver("Inbox", form.get("mm_mail"), form.get("to"), form.get("subject"));
			}
		} else {
			return null;
		}
		JSONObject reply = new JSONObject();
		reply.put("rmail", rmail);
		return reply.toString();
	}

	/** Applies one of the client's action codes to a mail. */
	private void change(Mail mail, String action, String destination) {
		switch (Integer.parseInt(action)) {
		case 0:
			if (mail.folder.equals("Trash")) {
				mail.deleted = true;
			}
			mail.folder = "Trash";
			break;
		case 1:
			mail.folder = "Junk";
			mail.spam = true;
			break;
		case 2:
			mail.read = true;
			break;
		case 3:
			mail.read = false;
			break;
		case 4:
			mail.folder = destination;
			break;
		case 5:
			mail.deleted = true;
			break;
		case 6:
			mail.folder = "Inbox";
			mail.spam = false;
			break;
		case 7:
			mail.flag = "flagged";
			break;
		case 8:
			mail.flag = "";
			break;
		default:
			return;
		}
		mail.changed = ++clock;
	}

	private Mail byFilename(String filename) {
		for (Mail mail : mails) {
			if (mail.filename().equals(filename)) {
				return mail;
			}
		}
		return null;
	}

	private static JSONObject syncEntry(Mail mail) throws JSONException {
		JSONObject entry = new JSONObject();
		entry.put("uidl", mail.uidl);
		entry.put("filename", mail.filename());
		entry.put("sender", b64(mail.sender));
		entry.put("recipient", b64(mail.recipient));
		entry.put("subject", b64(mail.subject));
		entry.put("htinserttime", String.valueOf(mail.time));
		entry.put("flagreadstatus", mail.read ? "1" : "0");
		entry.put("type", "mail");
		entry.put("atts", new JSONArray());
		entry.put("desfolder", mail.folder);
		entry.put("date", String.valueOf(mail.time));
		entry.put("size", String.valueOf(mail.subject.length()));
		entry.put("cclist", "");
		entry.put("mailflag", mail.flag);
		return entry;
	}

	private static JSONObject listEntry(Mail mail) throws JSONException {
		JSONObject entry = new JSONObject();
		entry.put("uidl", mail.uidl);
		entry.put("filename", mail.filename());
		entry.put("sender", mail.sender);
		entry.put("recipient", b64(mail.recipient));
		entry.put("subject", mail.subject);
		entry.put("timestamp", String.valueOf(mail.time));
		entry.put("flagreadstatus", mail.read ? "1" : "0");
		entry.put("type", "mail");
		entry.put("attachments", "No");
		entry.put("mailflag", mail.flag);
		return entry;
	}

	/** Keeps the file of a multipart upload under its "Filename" field. */
	private String upload(String contentType, byte[] body) throws Exception {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = null;
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
			if (name.equals("upfile1")) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				fields.put(name, value);
			}
		}
		JSONObject rmail = new JSONObject();
		String name = fields.get("Filename");
		if (file == null || name == null) {
			rmail.put("status", "Failure");
			rmail.put("actualName", "");
		} else {
			uploads.put(name, file);
			rmail.put("status", "Success");
			rmail.put("actualName", name);
		}
		return new JSONObject().put("rmail", rmail).toString();
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (form == null) {
			return values;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
