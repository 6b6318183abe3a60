/*
 * Certificates are loaded from classpath resources under /tls and passed, with host names, to
 * CertHostVerifier.INSTANCE.matchesCertificate(); one certificate carries alt names and the other
 * only a common name.
 */
package com.network.client.internal.tls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** Certificate host checks: the names a certificate vouches for, by its alt names or its CN. */
public class CertHostCheckTest {

	private static X509Certificate load(String name) throws Exception {
		InputStream in = CertHostCheckTest.class.getResourceAsStream("/tls/" + name);
		try {
			// generateCertificate parses the resource's PEM text, and the finally block closes the
			// stream however parsing ends.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void altNamesDecideAndTheCommonNameIsIgnoredBesideThem() throws Exception {
		X509Certificate cert = load("alt-names.pem");
		CertHostVerifier v = CertHostVerifier.INSTANCE;
		assertTrue(v.matchesCertificate("mail.example.com", cert));
		// Differences in case and a trailing dot on the host do not block a match.
		assertTrue(v.matchesCertificate("MAIL.example.com.", cert));
		assertTrue(v.matchesCertificate("www.example.org", cert));
		assertFalse(v.matchesCertificate("a.www.example.org", cert));
		assertFalse(v.matchesCertificate("example.org", cert));
		// IP addresses match exactly: .1 passes and .2 fails.
		assertTrue(v.matchesCertificate("127.0.0.1", cert));
		assertFalse(v.matchesCertificate("127.0.0.2", cert));
		assertFalse(v.matchesCertificate("wrong.example.net", cert));
	}

	@Test
	public void withoutAltNamesTheCommonNameDecides() throws Exception {
		X509Certificate cert = load("common-name.pem");
		assertTrue(CertHostVerifier.INSTANCE.matchesCertificate("mail.example.com", cert));
		assertFalse(CertHostVerifier.INSTANCE.matchesCertificate("other.example.com", cert));
	}
}
