/*
 * Reads attribute values out of an X.500 name by walking its RFC 2253 string once per lookup. Each
 * type=value pair ends at an unquoted comma or plus, and the first pair whose type matches,
 * ignoring case, gives the result.
 */
package com.network.client.internal.tls;

import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/**
 * 解析证书主题的DN (RFC 2253)
 */
final class ShapeDecorator
{
	private final String dn;

	ShapeDecorator(X500Principal principal)
	{
		// The string form is taken once here, and every lookup scans this same string.
		this.dn = principal.getName(X500Principal.RFC2253);
	}

	/**
	 * Returns the value of the first, most specific attribute of that type, or null when the DN
	 * has none.
	 */
	public String getAttribute(String attributeType)
	{
		int pos = 0;
		while (pos < dn.length())
		{
			int eq = dn.indexOf('=', pos);
			if (eq < 0)
			{
				return null;
			}
			String type = dn.substring(pos, eq).trim();
			StringBuilder value = new StringBuilder();
			boolean quoted = false;
			int i = eq + 1;
			for (; i < dn.length(); i++)
			{
				char c = dn.charAt(i);
				// A backslash takes the next character as it stands, so "CN=a\,b" gives "a,b".
				// Quote marks are dropped and only switch whether a comma or plus ends the value.
				if (c == '\\' && i + 1 < dn.length())
				{
					value.append(dn.charAt(++i));
				}
				else if (c == '"')
				{
					quoted = !quoted;
				}
				else if (!quoted && (c == ',' || c == '+'))
				{
					break;
				}
				else
				{
					value.append(c);
				}
			}
			if (type.toLowerCase(Locale.US).equals(attributeType.toLowerCase(Locale.US)))
			{
				return value.toString().trim();
			}
			// Moves past the separator. At the end of the string i equals its length, so pos
			// passes it and the loop ends.
			pos = i + 1;
		}
		return null;
	}
}
