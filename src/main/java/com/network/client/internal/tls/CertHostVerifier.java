/*
 * Checks that a TLS peer certificate names the requested host. verify takes the first peer
 * certificate; hosts matching the IP pattern are compared with IP subject alternative names, while
 * others are lowercased and matched against DNS alternative names, falling back to the subject CN
 * only when the certificate lists no DNS names. A wildcard is accepted only as a whole leftmost
 * label and covers exactly one label.
 */
package com.network.client.internal.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * 定制HostnameVerifier
 */
public final class CertHostVerifier implements HostnameVerifier
{
	public static final CertHostVerifier INSTANCE = new CertHostVerifier();

	/**
	 * 匹配IP地址
	 */
	private static final Pattern IP_PATTERN = Pattern.compile(
			// Ipv6地址
			"([0-9a-fA-F]*:[0-9a-fA-F:.]*)|"
					// Ipv4地址
					+ "([\\d.]+)");

	private CertHostVerifier()
	{
		//empty do nothing
	}

	@Override
	public boolean verify(String host, SSLSession session)
	{
		try
		{
			// An unverified peer makes getPeerCertificates throw an SSLException subtype, which is
			// reported as no match.
			Certificate[] certificates = session.getPeerCertificates();
			X509Certificate x509 = (X509Certificate)certificates[0];
			return matchesCertificate(host, x509);
		}
		catch (SSLException e)
		{
			return false;
		}
	}

	/**
	 * 是否有效证书
	 *
	 * @return true 证书有效, false 证书无效
	 */
	public boolean matchesCertificate(String host, X509Certificate cert)
	{
		return isIpAddress(host) ? matchesIpAltName(host, cert) : matchesDnsName(host, cert);
	}

	/**
	 * 是否IP地址
	 *
	 * @return true 是IP地址, false不是IP地址
	 */
	static boolean isIpAddress(String host)
	{
		// Any text of digits and dots, such as 123, or any text with a colon among hex digits,
		// colons and dots counts as an IP address.
		Matcher m = IP_PATTERN.matcher(host);
		return m.matches();
	}

	/**
	 * 是否有效IP地址证书
	 *
	 * @return true 是有效IP地址证书, false不是有效IP地址证书
	 */
	private boolean matchesIpAltName(String host, X509Certificate cert)
	{
		List<String> altIps = getSubjectAltNames(cert, ALT_IPA_NAME);
		for (int i = 0, size = altIps.size(); i < size; ++i)
		{
			// IP names are compared as text, ignoring case.
			if (host.equalsIgnoreCase(altIps.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否匹配DNS地址
	 *
	 * @return true 是匹配DNS地址, false不是匹配DNS地址
	 */
	private boolean matchesDnsName(String host, X509Certificate cert)
	{
		String lowerCaseHost = host.toLowerCase(Locale.US);
		boolean hadDns = false;

		// 首先检查所有的DNS是否满足要求
		List<String> altDns = getSubjectAltNames(cert, ALT_DNS_NAME);
		for (int i = 0, size = altDns.size(); i < size; ++i)
		{
			// Any DNS name, even a non-matching one, turns off the CN fallback below.
			hadDns = true;
			if (matchesPattern(lowerCaseHost, altDns.get(i)))
			{
				return true;
			}
		}

		// Only check the "common name" component of the subject distinguished name if
		// not DNS subjectAltNames were found.
		if (!hadDns)
		{
			X500Principal principal = cert.getSubjectX500Principal();
			// The cn attribute is read through ShapeDecorator; null means no match.
			String cn = new ShapeDecorator(principal).getAttribute("cn");
			if (cn != null)
			{
				return matchesPattern(lowerCaseHost, cn);
			}
		}

		return false;
	}

	/**
	 * IP地址的别名类型
	 */
	private static final int ALT_IPA_NAME = 7;

	/**
	 * DNS的别名类型
	 */
	private static final int ALT_DNS_NAME = 2;

	/**
	 * 获取所有证书别名
	 *
	 * @param certificate 证书
	 * @return 返回别名列表
	 */
	public static List<String> getAllSubjectAltNames(X509Certificate certificate)
	{
		// IP names come first, then DNS names.
		List<String> ipSubjectAltNames = getSubjectAltNames(certificate, ALT_IPA_NAME);
		List<String> dnsSubjectAltNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
		List<String> names = new ArrayList<String>(ipSubjectAltNames.size() + dnsSubjectAltNames.size());
		names.addAll(ipSubjectAltNames);
		names.addAll(dnsSubjectAltNames);
		return names;
	}

	/**
	 * 获取指定类型的所有别名
	 *
	 * @param certificate 证书
	 * @param type 别名类型
	 * @return 返回别名列表
	 */
	private static List<String> getSubjectAltNames(X509Certificate certificate, int type)
	{
		List<String> result = new ArrayList<String>();
		try
		{
			// Each entry is a list of a type Integer and, for DNS and IP types, a String name; a
			// missing extension gives an empty list.
			Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
			if (subjectAltNames == null)
			{
				return Collections.emptyList();
			}
			for (List<?> subjectAltName : subjectAltNames)
			{
				if (subjectAltName == null || subjectAltName.size() < 2)
				{
					continue;
				}
				Integer altNameType = (Integer)subjectAltName.get(0);
				if (altNameType == null)
				{
					continue;
				}
				if (altNameType.intValue() == type)
				{
					String altName = (String)subjectAltName.get(1);
					if (altName != null)
					{
						result.add(altName);
					}
				}
			}
		}
		catch (CertificateParsingException e)
		{
			// A parse failure is treated as having no names of this type.
			return Collections.emptyList();
		}
		return result;
	}

	/**
	 * 是否有效的地址
	 *
	 * @param hostName 主机域名
	 * @param pattern 证书别名
	 * @return true 有效的地址, false是无效的地址
	 */
	private boolean matchesPattern(String hostName, String pattern)
	{
		// 主机名无效
		if (hostName == null || hostName.length() == 0 || hostName.startsWith(".") || hostName.endsWith(".."))
		{
			return false;
		}

		if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith(".."))
		{
			return false;
		}

		// A trailing dot is added to both sides so names with and without a final dot compare
		// equal.
		if (!hostName.endsWith("."))
		{
			hostName += '.';
		}
		if (!pattern.endsWith("."))
		{
			pattern += '.';
		}
		// Only the pattern is lowercased here; the DNS caller has already lowercased the host.
		pattern = pattern.toLowerCase(Locale.US);
		if (!pattern.contains("*"))
		{
			// 没有通配符时必须完全相等
			return hostName.equals(pattern);
		}
		// 证书的泛域名必须以*.开头
		// 其余部分不含有*
		// 主机名不短于证书别名
		// 证书不能仅仅为*.
		if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1 || hostName.length() < pattern.length() || "*."
				.equals(pattern))
		{
			return false;
		}

		// * 只能匹配一级域名
		String suffix = pattern.substring(1);
		// The suffix keeps its leading dot, so the pattern *.x.y. needs hosts ending in .x.y.
		if (!hostName.endsWith(suffix))
		{
			return false;
		}
		int suffixStartIndexInHostName = hostName.length() - suffix.length();
		if (suffixStartIndexInHostName > 0)
		{
			// The wildcard covers one label only: w.x.y. has no dot before index 1 and matches,
			// while v.w.x.y. has one at index 1 and fails.
			int recentDotIndex = hostName.lastIndexOf('.', suffixStartIndexInHostName - 1);
			return recentDotIndex == -1;
		}
		return true;
	}
}
