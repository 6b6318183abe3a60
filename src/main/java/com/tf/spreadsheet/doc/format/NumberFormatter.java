/*
 * Each public format call first turns a code into Section objects through parse, which splits it
 * on ';' and lets each Section tokenize its text and then classify its kind. pick then chooses one
 * section by its condition, or by the sign or zero of the value. The section's kind sends the
 * value to General output, the date path (formatDateParts, datePart) or the number path
 * (formatNumberParts, formatFraction). A text section instead puts the text into its @
 * placeholders. The instance keeps two pieces of state: the parse cache and the locale for day and
 * month names. formatValue swaps the locale only for the length of one call.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shows values as number format codes say. A code has up to four sections split by ';' (positive,
 * negative, zero, text), each with an optional [color], [condition] and [$currency]. A section
 * is a date/time (y m d h s, AM/PM, [h]), text (@) or number (0 # ? placeholders, '.', ','
 * grouping or, at the end, thousands, %, E+00, fractions ?/?) section; "text", \c, _c and other
 * signs stand as they are.
 */
public class NumberFormatter {

	/**
	 * Keyed by the code text after null or empty becomes "General"; entries are never removed, so
	 * the map grows by one for each distinct code.
	 */
	private final HashMap<String, Section[]> cache = new HashMap<String, Section[]>();

	/**
	 * Language of weekday and month names in datePart; Locale.US unless formatValue has swapped it
	 * in for one call.
	 */
	private Locale locale = Locale.US;

	/**
	 * The format index kept for the item at the index in a list of little-endian shorts (as a
	 * chart keeps its values' formats), 0 (General) past its end.
	 */
	public short lookupFormat(byte[] _formats, int _index) {
		// Two bytes per entry, so index 3 reads bytes 6 and 7.
		int at = _index * 2;
		// A null array, a negative index, or an entry whose high byte lies past the end all give
		// 0.
		if (_formats == null || _index < 0 || at + 1 >= _formats.length) {
			return 0;
		}
		// The low byte is masked so that it is not sign-extended; the high byte's sign survives
		// the cast to short. For example {0xA4, 0x00} gives 164.
		return (short) ((_formats[at] & 0xFF) | (_formats[at + 1] << 8));
	}

	/**
	 * The value (Double, String, Boolean, ErrorCodes) as the code shows it.
	 */
	public String format(Object _value, String _code, int _dateSystem) {
		if (_value == null) {
			return "";
		} else if (_value instanceof Boolean) {
			// formatBoolean shows TRUE or FALSE whatever the code says.
			return formatBoolean(_code, ((Boolean) _value).booleanValue());
		} else if (_value instanceof ErrorCodes) {
			return _value.toString();
		} else if (_value instanceof String) {
			return formatText(_code, (String) _value);
		}
		// Any other type must be a Number, or the cast throws ClassCastException.
		return format(((Number) _value).doubleValue(), _code, _dateSystem);
	}

	/**
	 * The number as the code shows it.
	 */
	public String format(double _value, String _code, int _dateSystem) {
		return format(parse(_code), _value, _dateSystem);
	}

	/**
	 * The number as the chart labels take it: as characters, by sections already parsed, in the
	 * 1904 date system when date1904.
	 */
	public char[] format(Section[] _sections, double _value, boolean _date1904) {
		return format(_sections, _value, _date1904 ? LocaleSettings.DATE_1904 : LocaleSettings.DATE_1900)
			.toCharArray();
	}

	private String format(Section[] sections, double _value, int _dateSystem) {
		Section s = pick(sections, _value);
		// Only reached when a caller passes an empty array, since parse always yields at least one
		// section.
		if (s == null) {
			return formatGeneral(_value);
		}
		// && binds before ||. A second or later section, or any conditional section, shows the
		// sign through its own literal text, so the value is made absolute. For example "0;(0)"
		// shows -5 as "(5)", while the one-section code "0" keeps "-5".
		boolean ownSign = sections.length > 1 && s != sections[0] || s.condition != null;
		double v = _value;
		if (ownSign) {
			v = Math.abs(v);
		}
		switch (s.kind) {
		case FormatType.GENERAL:
			return s.prefix() + formatGeneral(v) + s.suffix();
		case FormatType.DATE:
		case FormatType.TIME:
		case FormatType.DATE_TIME:
			// Date kinds use the signed value. A serial that DateSerial rejects fills the cell
			// with hashes instead of throwing.
			if (!DateSerial.isValid(_dateSystem, _value)) {
				return "#######";
			}
			return formatDateParts(s, _value, _dateSystem);
		case FormatType.TEXT:
			// A number that lands in a text section is shown as General wherever @ stands.
			return s.render(null, formatGeneral(_value));
		default:
			// The NUMBER, SCIENTIFIC and FRACTION sections that classify produces land here.
			return formatNumberParts(s, v);
		}
	}

	/**
	 * A text as the code shows it: the fourth section, or a text (@) section, takes it; else it
	 * shows as it is.
	 */
	public String formatText(String _code, String _text) {
		Section[] sections = parse(_code);
		Section s = null;
		// For example, "0;-0;0;\"Name: \"@" shows the text x as "Name: x".
		if (sections.length >= 4) {
			s = sections[3];
		} else if (sections.length > 0 && sections[0].kind == FormatType.TEXT) {
			s = sections[0];
		}
		// A code with no text section shows the text unchanged; "0.00" on "abc" gives "abc".
		return s == null ? _text : s.render(null, _text);
	}

	public String formatBoolean(String _code, boolean _value) {
		return _value ? "TRUE" : "FALSE";
	}

	/**
	 * The built-in code goes through parse, so it is cached like any other code.
	 */
	public String formatDate(double _serial, int _dateSystem) {
		return format(_serial, BuiltinFormats.get(14), _dateSystem);
	}

	public String formatTime(double _serial, int _dateSystem) {
		return format(_serial, BuiltinFormats.get(21), _dateSystem);
	}

	public String formatDateTime(double _serial, int _dateSystem) {
		return format(_serial, BuiltinFormats.get(22), _dateSystem);
	}

	/**
	 * The number as the sections show it (in the 1900 date system), with the colour the section
	 * showing it names; day and month names in the default locale's language when localize,
	 * else in English.
	 */
	public FormattedValue formatValue(Section[] _sections, double _value, boolean _localize) {
		// The saved locale is restored in finally, so an exception thrown while formatting cannot
		// leave the default locale in place.
		Locale was = locale;
		if (_localize) {
			locale = Locale.getDefault();
		}
		try {
			// pick runs again inside format. For the same value it chooses the same section, so
			// the colour and the text always come from one section.
			Section s = pick(_sections, _value);
			return new FormattedValue(format(_sections, _value, LocaleSettings.DATE_1900), s == null ? 0 : s.color);
		} finally {
			locale = was;
		}
	}

	/**
	 * A value as a format shows it: its text and the colour the format names for it, as the
	 * number of [ColorN] (1 black, 2 white, 3 red ... 56; [Red] and the other named colours as
	 * their numbers), 0 when it names none.
	 */
	public static final class FormattedValue {
		public final String text;
		public final int color;

		FormattedValue(String _text, int _color) {
			text = _text;
			color = _color;
		}
	}

	/**
	 * A number as the General format shows it.
	 */
	public String formatGeneral(double _value) {
		return FormatEntry.formatNumber(_value, false);
	}

	/**
	 * The kind of the code's first section (see FormatType).
	 */
	public int getFormatType(String _code) {
		// PERCENT is never stored by classify. It is derived here, so "0.0%" reports PERCENT while
		// "0.0" reports NUMBER.
		Section[] sections = parse(_code);
		if (sections.length > 0 && sections[0].kind == FormatType.NUMBER) {
			for (Token t : sections[0].tokens) {
				if (t.type == Token.PERCENT) {
					return FormatType.PERCENT;
				}
			}
		}
		return sections.length == 0 ? FormatType.GENERAL : sections[0].kind;
	}

	/**
	 * The places after the decimal point the code's first section shows: -1 when it shows no fixed
	 * places (General, dates, times, text, fractions), -2 when it shows the value scaled (percent,
	 * thousands, scientific) and round(String, double) must round it.
	 */
	public int getPrecision(String _code) {
		Section[] sections = parse(_code);
		// FRACTION sections also give -1.
		if (sections.length == 0 || (sections[0].kind != FormatType.NUMBER && sections[0].kind != FormatType.SCIENTIFIC)) {
			return -1;
		}
		Section s = sections[0];
		// A positive scale means the code ends in thousands commas.
		boolean scaled = s.kind == FormatType.SCIENTIFIC || s.scale > 0;
		for (Token t : s.tokens) {
			scaled |= t.type == Token.PERCENT;
		}
		// "#,##0.00" gives 2, and "0.0%" gives -2.
		return scaled ? -2 : places(s);
	}

	/**
	 * The value as the code's first section shows it: rounded to the shown places of the scaled
	 * value (percent, thousands) or to the shown significant digits (scientific).
	 */
	public double round(String _code, double _value) {
		Section[] sections = parse(_code);
		// BigDecimal cannot represent NaN or infinity, and zero needs no rounding, so these return
		// unchanged.
		if (sections.length == 0 || Double.isNaN(_value) || Double.isInfinite(_value) || _value == 0) {
			return _value;
		}
		Section s = sections[0];
		int places = places(s);
		if (s.kind == FormatType.SCIENTIFIC) {
			// The significant digits are the integer placeholders (at least 1) plus the places.
			// With "0.00E+00", 12345 keeps 3 digits and gives 12300. Double.toString gives the
			// short decimal form rather than the binary expansion.
			return new BigDecimal(Double.toString(_value)).round(new java.math.MathContext(
					Math.max(1, intDigits(s)) + places, RoundingMode.HALF_UP)).doubleValue();
		} else if (s.kind != FormatType.NUMBER) {
			return _value;
		}
		// Each thousands comma shows the value divided by 1000, so 3 fewer places apply to the raw
		// value; each % adds 2. For example "0.0%" on 0.12345 gives scale 3, so 0.123, and "0.0,"
		// on 12345.6 gives scale -2, so 12300.
		int shift = -3 * s.scale;
		for (Token t : s.tokens) {
			if (t.type == Token.PERCENT) {
				shift += 2;
			}
		}
		return new BigDecimal(Double.toString(_value)).setScale(places + shift, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Counts placeholders after the dot and stops at the exponent, so "0.00E+00" gives 2.
	 */
	private static int places(Section _s) {
		int n = 0;
		boolean dot = false;
		for (Token t : _s.tokens) {
			if (t.type == Token.DOT) {
				dot = true;
			} else if (t.type == Token.EXP) {
				break;
			} else if (dot && t.type == Token.DIGIT) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Counts placeholders before the dot or exponent; "##0.0E+0" gives 3.
	 */
	private static int intDigits(Section _s) {
		int n = 0;
		for (Token t : _s.tokens) {
			if (t.type == Token.DOT || t.type == Token.EXP) {
				break;
			} else if (t.type == Token.DIGIT) {
				n++;
			}
		}
		return n;
	}

	private static Section pick(Section[] _sections, double _value) {
		if (_sections.length == 0) {
			return null;
		}
		// In conditional mode the first section that matches, or that has no condition, wins; the
		// last section is used when none does. For example "[>100]0;0.0" shows 50 through the
		// second section.
		if (_sections[0].condition != null) {
			for (Section s : _sections) {
				if (s.condition == null || s.test(_value)) {
					return s;
				}
			}
			return _sections[_sections.length - 1];
		}
		// A text second section does not take negatives, so "0;@" shows -3 through section 0 as
		// "-3".
		if (_value < 0 && _sections.length > 1 && _sections[1].kind != FormatType.TEXT) {
			return _sections[1];
		}
		if (_value == 0 && _sections.length > 2 && _sections[2].kind != FormatType.TEXT) {
			return _sections[2];
		}
		return _sections[0];
	}

	// ---------------------------------------------------------------- parsing

	/**
	 * The sections of a code, parsed once and kept.
	 */
	public Section[] parse(String _code) {
		// Null and empty codes share the "General" cache entry.
		String code = _code == null || _code.isEmpty() ? "General" : _code;
		Section[] s = cache.get(code);
		if (s == null) {
			List<String> parts = split(code);
			// Parts after the fourth are dropped.
			s = new Section[Math.min(parts.size(), 4)];
			for (int i = 0; i < s.length; i++) {
				s[i] = new Section(parts.get(i));
			}
			cache.put(code, s);
		}
		return s;
	}

	private static List<String> split(String _code) {
		ArrayList<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		boolean bracket = false;
		for (int i = 0; i < _code.length(); i++) {
			char c = _code.charAt(i);
			// A quote toggles only outside brackets. The quote itself is still appended, so that
			// Section.tokenize can find literal runs.
			if (c == '"' && !bracket) {
				quoted = !quoted;
			} else if (!quoted && c == '[') {
				bracket = true;
			} else if (!quoted && c == ']') {
				bracket = false;
			} else if (!quoted && !bracket && (c == '\\' || c == '_' || c == '*') && i + 1 < _code.length()) {
				sb.append(c).append(_code.charAt(++i));
				continue;
			} else if (!quoted && !bracket && c == ';') {
				parts.add(sb.toString());
				sb.setLength(0);
				continue;
			}
			sb.append(c);
		}
		// The last part is always added: a code with no ';' gives one section, and a trailing ';'
		// gives an empty last section.
		parts.add(sb.toString());
		return parts;
	}

	/**
	 * One part of a format: text (LIT) and placeholders.
	 */
	static final class Token {
		static final int LIT = 0;
		static final int DIGIT = 1;
		static final int DOT = 2;
		static final int PERCENT = 3;
		static final int EXP = 4;
		static final int SLASH = 5;
		static final int AT = 6;
		static final int DATE = 7;
		static final int AMPM = 8;
		static final int GENERAL = 9;

		final int type;
		/**
		 * Holds the placeholder character, the lower-cased date run, AM/PM or A/P as written, or
		 * the literal text.
		 */
		final String text;

		Token(int _type, String _text) {
			type = _type;
			text = _text;
		}
	}

	/**
	 * A parsed section of a format code.
	 */
	public static final class Section {
		final ArrayList<Token> tokens = new ArrayList<Token>();
		/**
		 * Set by classify once the tokens are known.
		 */
		int kind = FormatType.NUMBER;
		/**
		 * The operator, or null; test compares against conditionValue.
		 */
		String condition;
		double conditionValue;
		boolean grouping;
		/**
		 * Counts trailing thousands commas; the value is divided by 1000 for each.
		 */
		int scale;
		/**
		 * Set by any AM/PM or A/P token, and it then applies to every h in the section.
		 */
		boolean hour12;
		/** the colour the section names ([Red], [Color10]) as its [ColorN] number, 0 for none */
		int color;

		Section(String _text) {
			// Order matters: classify reads the tokens, and numberCommas removes some of them.
			tokenize(_text);
			classify();
		}

		boolean test(double _v) {
			if ("<".equals(condition)) {
				return _v < conditionValue;
			} else if ("<=".equals(condition)) {
				return _v <= conditionValue;
			} else if (">".equals(condition)) {
				return _v > conditionValue;
			} else if (">=".equals(condition)) {
				return _v >= conditionValue;
			} else if ("=".equals(condition)) {
				return _v == conditionValue;
			} else if ("<>".equals(condition)) {
				return _v != conditionValue;
			}
			// An operator outside these six, such as "=>", which bracket can store, matches every
			// value.
			return true;
		}

		private void tokenize(String _s) {
			int i = 0;
			while (i < _s.length()) {
				char c = _s.charAt(i);
				if (c == '"') {
					// A quote with no closing quote runs to the end of the section.
					int end = _s.indexOf('"', i + 1);
					if (end < 0) {
						end = _s.length();
					}
					lit(_s.substring(i + 1, end));
					i = end + 1;
				} else if (c == '\\' && i + 1 < _s.length()) {
					lit(String.valueOf(_s.charAt(i + 1)));
					i += 2;
				} else if (c == '_' && i + 1 < _s.length()) {
					// One space shown in place of the following character, which is skipped.
					lit(" ");
					i += 2;
				} else if (c == '*' && i + 1 < _s.length()) {
					// The fill character and the character after it produce no output.
					i += 2;
				} else if (c == '[') {
					int end = _s.indexOf(']', i);
					if (end < 0) {
						end = _s.length() - 1;
					}
					bracket(_s.substring(i + 1, end));
					i = end + 1;
				} else if (c == '0' || c == '#' || c == '?') {
					tokens.add(new Token(Token.DIGIT, String.valueOf(c)));
					i++;
				} else if (c == '.') {
					tokens.add(new Token(Token.DOT, "."));
					i++;
				} else if (c == '%') {
					tokens.add(new Token(Token.PERCENT, "%"));
					i++;
				} else if (c == '@') {
					tokens.add(new Token(Token.AT, "@"));
					i++;
				} else if (c == '/') {
					tokens.add(new Token(Token.SLASH, "/"));
					i++;
				} else if ((c == 'E' || c == 'e') && i + 1 < _s.length() && (_s.charAt(i + 1) == '+' || _s.charAt(i + 1) == '-')) {
					tokens.add(new Token(Token.EXP, _s.substring(i, i + 2)));
					i += 2;
				} else if (_s.regionMatches(true, i, "General", 0, 7)) {
					tokens.add(new Token(Token.GENERAL, "General"));
					i += 7;
				} else if (_s.regionMatches(true, i, "AM/PM", 0, 5)) {
					tokens.add(new Token(Token.AMPM, _s.substring(i, i + 5)));
					hour12 = true;
					i += 5;
				} else if (_s.regionMatches(true, i, "A/P", 0, 3)) {
					tokens.add(new Token(Token.AMPM, _s.substring(i, i + 3)));
					hour12 = true;
					i += 3;
				} else if ("yYmMdDhHsS".indexOf(c) >= 0) {
					int j = i;
					char lower = Character.toLowerCase(c);
					while (j < _s.length() && Character.toLowerCase(_s.charAt(j)) == lower) {
						j++;
					}
					tokens.add(new Token(Token.DATE, _s.substring(i, j).toLowerCase(Locale.ROOT)));
					i = j;
				} else if (c == ',') {
					// Commas stay literals here; numberCommas later removes those that group or
					// scale.
					tokens.add(new Token(Token.LIT, ","));
					i++;
				} else {
					lit(String.valueOf(c));
					i++;
				}
			}
		}

		private void lit(String _text) {
			tokens.add(new Token(Token.LIT, _text));
		}

		private void bracket(String _inner) {
			if (_inner.isEmpty()) {
				return;
			}
			char c = _inner.charAt(0);
			// The operator is one or two characters and the number follows. "[>=100]" gives ">="
			// and 100, and a number that does not parse drops the condition.
			if (c == '<' || c == '>' || c == '=') {
				int n = 1;
				if (_inner.length() > 1 && (_inner.charAt(1) == '=' || _inner.charAt(1) == '>')) {
					n = 2;
				}
				condition = _inner.substring(0, n);
				try {
					conditionValue = Double.parseDouble(_inner.substring(n).trim());
				} catch (NumberFormatException e) {
					condition = null;
				}
			} else if (c == '$') {
				// The text between '$' and an optional '-' is shown as a literal, so "[$USD]"
				// shows "USD".
				int dash = _inner.indexOf('-');
				lit(_inner.substring(1, dash < 0 ? _inner.length() : dash));
			} else if (indexOfIgnoreCase(COLOR_NAMES, _inner) >= 0) {
				// a colour, which the text does not show ([Magenta] is no elapsed time)
				color = indexOfIgnoreCase(COLOR_NAMES, _inner) + 1;
			} else if (c == 'h' || c == 'H' || c == 'm' || c == 'M' || c == 's' || c == 'S') {
				// Elapsed time such as [h] or [mm] keeps its brackets so that datePart can count
				// totals.
				tokens.add(new Token(Token.DATE, "[" + _inner.toLowerCase(Locale.ROOT) + "]"));
			} else if (_inner.regionMatches(true, 0, "Color", 0, 5)) {
				// [ColorN], a colour of the palette
				try {
					int n = Integer.parseInt(_inner.substring(5).trim());
					// Numbers outside 1 to 56 name no colour.
					color = n >= 1 && n <= 56 ? n : 0;
				} catch (NumberFormatException e) {
					color = 0;
				}
			}
			// any other bracket (a locale, a calendar) the text does not show
		}

		/** the colours a format names, in the order of their [ColorN] numbers */
		private static final String[] COLOR_NAMES = { "Black", "White", "Red", "Green", "Blue", "Yellow", "Magenta",
				"Cyan" };

		private static int indexOfIgnoreCase(String[] _names, String _name) {
			for (int i = 0; i < _names.length; i++) {
				if (_names[i].equalsIgnoreCase(_name)) {
					return i;
				}
			}
			return -1;
		}

		private void classify() {
			boolean date = false;
			boolean time = false;
			boolean digits = false;
			boolean general = false;
			boolean at = false;
			boolean sci = false;
			boolean fraction = false;
			for (int i = 0; i < tokens.size(); i++) {
				Token t = tokens.get(i);
				if (t.type == Token.DATE) {
					// A bracketed token's letter sits after the '['.
					char c = t.text.charAt(t.text.startsWith("[") ? 1 : 0);
					if (c == 'h' || c == 's') {
						time = true;
					} else if (c == 'm') {
						if (isMinute(i)) {
							time = true;
						} else {
							date = true;
						}
					} else {
						date = true;
					}
				} else if (t.type == Token.DIGIT) {
					digits = true;
				} else if (t.type == Token.GENERAL) {
					general = true;
				} else if (t.type == Token.AT) {
					at = true;
				} else if (t.type == Token.EXP) {
					sci = true;
				} else if (t.type == Token.SLASH) {
					fraction = true;
				}
			}
			if (date || time) {
				// Date and time take precedence over @, General, exponent and slash. "yyyy-mm-dd
				// hh:mm" is DATE_TIME, and "mm:ss" is TIME because its m comes before an s.
				kind = date && time ? FormatType.DATE_TIME : date ? FormatType.DATE : FormatType.TIME;
			} else if (at) {
				kind = FormatType.TEXT;
			} else if (general) {
				kind = FormatType.GENERAL;
			} else if (sci) {
				kind = FormatType.SCIENTIFIC;
			} else if (fraction) {
				kind = FormatType.FRACTION;
			} else {
				kind = FormatType.NUMBER;
			}
			if (kind == FormatType.NUMBER || kind == FormatType.SCIENTIFIC || kind == FormatType.FRACTION) {
				// Commas are interpreted only in numeric sections; in dates and text they stay
				// literal.
				numberCommas();
			}
		}

		/**
		 * An m is minutes when it follows an h or comes before an s.
		 */
		boolean isMinute(int _index) {
			// Looks back only to the nearest date token, so "h:mm" gives minutes and "d-m" gives a
			// month.
			for (int j = _index - 1; j >= 0; j--) {
				Token t = tokens.get(j);
				if (t.type == Token.DATE) {
					char c = t.text.charAt(t.text.startsWith("[") ? 1 : 0);
					if (c == 'h') {
						return true;
					}
					break;
				}
			}
			// Looks forward only to the next date token, so "mm:ss" gives minutes.
			for (int j = _index + 1; j < tokens.size(); j++) {
				Token t = tokens.get(j);
				if (t.type == Token.DATE) {
					char c = t.text.charAt(t.text.startsWith("[") ? 1 : 0);
					return c == 's';
				}
			}
			return false;
		}

		/**
		 * A comma between integer placeholders groups thousands; commas right after the last
		 * placeholder divide by 1000 each. Both are taken out of the tokens.
		 */
		private void numberCommas() {
			int lastIntDigit = -1;
			int firstDigit = -1;
			int lastDigit = -1;
			boolean fraction = false;
			for (int i = 0; i < tokens.size(); i++) {
				Token t = tokens.get(i);
				// Stops at an exponent or slash, so exponent and denominator digits do not count
				// as integer digits.
				if (t.type == Token.EXP || t.type == Token.SLASH) {
					break;
				}
				if (t.type == Token.DOT) {
					fraction = true;
				}
				if (t.type == Token.DIGIT) {
					if (firstDigit < 0) {
						firstDigit = i;
					}
					if (!fraction) {
						lastIntDigit = i;
					}
					lastDigit = i;
				}
			}
			// Walks backwards so that removing a comma does not shift tokens not yet visited;
			// lastIntDigit is decremented because a removed comma before it moves it left.
			for (int i = tokens.size() - 1; i >= 0; i--) {
				Token t = tokens.get(i);
				if (t.type == Token.LIT && ",".equals(t.text)) {
					// In "#,##0" the comma lies between the first placeholder and the last integer
					// placeholder, so it turns on grouping.
					if (i > firstDigit && i < lastIntDigit && firstDigit >= 0) {
						grouping = true;
						tokens.remove(i);
						lastIntDigit--;
					} else if (i > lastDigit && lastDigit >= 0 && onlyCommasBetween(lastDigit, i)) {
						scale++;
						tokens.remove(i);
					}
				}
			}
		}

		private boolean onlyCommasBetween(int _from, int _to) {
			for (int j = _from + 1; j < _to; j++) {
				Token t = tokens.get(j);
				if (!(t.type == Token.LIT && ",".equals(t.text))) {
					return false;
				}
			}
			// A digit placeholder right after the comma means the comma is not trailing.
			return _to + 1 >= tokens.size() || tokens.get(_to + 1).type != Token.DIGIT;
		}

		/**
		 * Without a General token this returns every literal in the section.
		 */
		String prefix() {
			StringBuilder sb = new StringBuilder();
			for (Token t : tokens) {
				if (t.type == Token.GENERAL) {
					break;
				}
				if (t.type == Token.LIT) {
					sb.append(t.text);
				}
			}
			return sb.toString();
		}

		String suffix() {
			StringBuilder sb = new StringBuilder();
			boolean after = false;
			for (Token t : tokens) {
				if (t.type == Token.GENERAL) {
					after = true;
				} else if (after && t.type == Token.LIT) {
					sb.append(t.text);
				}
			}
			return sb.toString();
		}

		/**
		 * The text section with @ replaced by the text.
		 */
		String render(Object _unused, String _text) {
			// Every @ takes the text, literals stay, and any other placeholder shows nothing.
			StringBuilder sb = new StringBuilder();
			for (Token t : tokens) {
				if (t.type == Token.AT) {
					sb.append(_text);
				} else if (t.type == Token.LIT) {
					sb.append(t.text);
				}
			}
			return sb.toString();
		}
	}

	// ---------------------------------------------------------------- numbers

	private String formatNumberParts(Section _s, double _value) {
		double v = _value;
		// Each % multiplies by 100, so "0%%" multiplies by 10000.
		for (Token t : _s.tokens) {
			if (t.type == Token.PERCENT) {
				v *= 100;
			}
		}
		for (int i = 0; i < _s.scale; i++) {
			v /= 1000;
		}
		if (_s.kind == FormatType.FRACTION) {
			return formatFraction(_s, v);
		}
		int intCount = 0;
		int fracCount = 0;
		int expDigits = 0;
		boolean dot = false;
		boolean exp = false;
		for (Token t : _s.tokens) {
			if (t.type == Token.DOT) {
				dot = true;
			} else if (t.type == Token.EXP) {
				exp = true;
			} else if (t.type == Token.DIGIT) {
				if (exp) {
					expDigits++;
				} else if (dot) {
					fracCount++;
				} else {
					intCount++;
				}
			}
		}
		boolean negative = v < 0;
		v = Math.abs(v);
		int exponent = 0;
		if (exp && v != 0) {
			// When there is more than one integer placeholder and the first is '#', the exponent
			// moves in steps of that many. "##0.0E+0" on 12345 gives exponent 3 and 12.345.
			// Otherwise the extra integer placeholders lower the exponent: "00.0E+0" gives 3, and
			// "0.00E+00" gives 4 with 1.2345.
			exponent = (int) Math.floor(Math.log10(v));
			int step = intCount > 1 && firstIntPlaceholder(_s) == '#' ? intCount : 1;
			if (step > 1) {
				exponent = (int) Math.floor((double) exponent / step) * step;
			} else {
				exponent -= Math.max(intCount, 1) - 1;
			}
			v = v / Math.pow(10, exponent);
			// Rounding can carry to 10^intCount; 9.996 under "0.00E+00" would show 10.00, so the
			// exponent moves one step and 1.00E+01 is shown.
			BigDecimal check = new BigDecimal(v).setScale(fracCount, RoundingMode.HALF_UP);
			if (check.compareTo(BigDecimal.TEN.pow(Math.max(intCount, 1))) >= 0) {
				exponent += step;
				v = v / Math.pow(10, step);
			}
		}
		BigDecimal rounded = new BigDecimal(Double.toString(v)).setScale(fracCount, RoundingMode.HALF_UP);
		String plain = rounded.toPlainString();
		int point = plain.indexOf('.');
		String intDigits = point < 0 ? plain : plain.substring(0, point);
		String fracDigits = point < 0 ? "" : plain.substring(point + 1);
		// An integer part of zero is blanked, so '#' shows nothing and '0' still pads: "#.00"
		// shows 0.5 as ".50", "0.00" as "0.50".
		if ("0".equals(intDigits)) {
			intDigits = "";
		}
		// A value that rounds to zero loses its minus; -0.001 with "0.00" gives "0.00".
		if (rounded.signum() == 0) {
			negative = false;
		}
		// integer placeholders from the right take the digits; the first takes the rest
		ArrayList<Integer> intSlots = new ArrayList<Integer>();
		for (int i = 0; i < _s.tokens.size(); i++) {
			Token t = _s.tokens.get(i);
			if (t.type == Token.DOT || t.type == Token.EXP) {
				break;
			}
			if (t.type == Token.DIGIT) {
				intSlots.add(Integer.valueOf(i));
			}
		}
		String[] intOut = new String[_s.tokens.size()];
		int d = intDigits.length() - 1;
		// Slots fill from the right; empty slots show 0 for '0', a space for '?' and nothing for
		// '#'. The leftmost slot takes any remaining digits, so "00" shows 12345 in full, and
		// "000" shows 7 as "007".
		for (int k = intSlots.size() - 1; k >= 0; k--) {
			int slot = intSlots.get(k).intValue();
			char p = _s.tokens.get(slot).text.charAt(0);
			String out;
			if (d >= 0) {
				out = String.valueOf(intDigits.charAt(d--));
			} else {
				out = p == '0' ? "0" : p == '?' ? " " : "";
			}
			if (k == 0 && d >= 0) {
				out = intDigits.substring(0, d + 1) + out;
			}
			intOut[slot] = out;
		}
		String grouped = null;
		// Grouping joins the outputs of all integer slots and writes the result once, at the first
		// integer placeholder.
		if (_s.grouping) {
			StringBuilder all = new StringBuilder();
			for (Integer slot : intSlots) {
				all.append(intOut[slot.intValue()]);
			}
			grouped = group(all.toString());
		}
		StringBuilder sb = new StringBuilder();
		if (negative) {
			sb.append('-');
		}
		boolean inFrac = false;
		boolean inExp = false;
		int f = 0;
		// Trailing fraction zeros follow their placeholder, so "0.0#" shows 1.5 as "1.5" while
		// "0.00" shows "1.50".
		int lastSignificant = fracDigits.length() - 1;
		while (lastSignificant >= 0 && fracDigits.charAt(lastSignificant) == '0') {
			lastSignificant--;
		}
		String expText = String.valueOf(Math.abs(exponent));
		int expSlots = expDigits;
		boolean groupedWritten = false;
		for (int i = 0; i < _s.tokens.size(); i++) {
			Token t = _s.tokens.get(i);
			switch (t.type) {
			case Token.DIGIT:
				if (inExp) {
					// The exponent is written once, zero-padded to the placeholder count; exponent
					// 4 under "E+00" gives "04".
					if (expSlots == expDigits) {
						StringBuilder e = new StringBuilder(expText);
						while (e.length() < expDigits) {
							e.insert(0, '0');
						}
						sb.append(e);
					}
					expSlots--;
				} else if (inFrac) {
					char p = t.text.charAt(0);
					if (f <= lastSignificant) {
						sb.append(fracDigits.charAt(f));
					} else {
						sb.append(p == '0' ? "0" : p == '?' ? " " : "");
					}
					f++;
				} else if (grouped != null) {
					if (!groupedWritten) {
						sb.append(grouped);
						groupedWritten = true;
					}
				} else {
					sb.append(intOut[i]);
				}
				break;
			case Token.DOT:
				// With no integer placeholders the integer digits go before the dot, so ".00"
				// shows 12.5 as "12.50".
				if (intSlots.isEmpty() && !inFrac) {
					sb.append(intDigits);
				}
				sb.append('.');
				inFrac = true;
				break;
			case Token.EXP:
				inExp = true;
				inFrac = false;
				// A negative exponent always shows '-'; a positive one shows '+' only for E+.
				sb.append('E').append(exponent < 0 ? "-" : t.text.charAt(1) == '+' ? "+" : "");
				break;
			case Token.PERCENT:
				sb.append('%');
				break;
			case Token.GENERAL:
				sb.append(formatGeneral(v));
				break;
			default:
				sb.append(t.text);
			}
		}
		return sb.toString();
	}

	private static char firstIntPlaceholder(Section _s) {
		for (Token t : _s.tokens) {
			if (t.type == Token.DIGIT) {
				return t.text.charAt(0);
			}
		}
		// Without any placeholder '0' is returned, which keeps the exponent step at 1.
		return '0';
	}

	/**
	 * Adds a comma after every three digits from the right; spaces from '?' pass through
	 * uncounted, so "1234567" gives "1,234,567".
	 */
	private String group(String _digits) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (int i = _digits.length() - 1; i >= 0; i--) {
			char c = _digits.charAt(i);
			if (Character.isDigit(c)) {
				if (n > 0 && n % 3 == 0) {
					sb.insert(0, ',');
				}
				n++;
			}
			sb.insert(0, c);
		}
		return sb.toString();
	}

	/**
	 * "# ?/?", "?/8": a whole part (when the code has placeholders before the fraction), then
	 * the nearest fraction with a denominator of as many digits as the code gives, or the fixed
	 * denominator it names.
	 */
	private String formatFraction(Section _s, double _value) {
		boolean negative = _value < 0;
		double v = Math.abs(_value);
		int slash = -1;
		for (int i = 0; i < _s.tokens.size(); i++) {
			if (_s.tokens.get(i).type == Token.SLASH) {
				slash = i;
				break;
			}
		}
		// numerator placeholders: the run of digits right before the slash
		int numStart = slash;
		while (numStart > 0 && _s.tokens.get(numStart - 1).type == Token.DIGIT) {
			numStart--;
		}
		// A digit placeholder before the numerator gives a whole part; without one the value is
		// shown as an improper fraction, so "?/?" shows 2.5 as "5/2".
		boolean hasWhole = false;
		for (int i = 0; i < numStart; i++) {
			if (_s.tokens.get(i).type == Token.DIGIT) {
				hasWhole = true;
			}
		}
		StringBuilder denText = new StringBuilder();
		int denSlots = 0;
		int denEnd = slash + 1;
		// '?' and '#' count as free denominator digits, while digit characters form a fixed
		// denominator, so in "?/8" the 8 is fixed.
		while (denEnd < _s.tokens.size() && (_s.tokens.get(denEnd).type == Token.DIGIT
				|| (_s.tokens.get(denEnd).type == Token.LIT && Character.isDigit(_s.tokens.get(denEnd).text.charAt(0))))) {
			Token t = _s.tokens.get(denEnd);
			if (t.type == Token.DIGIT && !Character.isDigit(t.text.charAt(0))) {
				denSlots++;
			} else {
				denText.append(t.text);
			}
			denEnd++;
		}
		long whole = hasWhole ? (long) Math.floor(v) : 0;
		double frac = v - whole;
		long num;
		long den;
		if (denText.length() > 0 && denSlots == 0) {
			den = Long.parseLong(denText.toString());
			// A fixed denominator is not reduced; 0.3 under "?/8" gives 2/8.
			num = Math.round(frac * den);
		} else {
			// The search tries every denominator up to 10^digits - 1, 9 for "?/?" and 99 for
			// "??/??". The 1e-12 margin keeps the smaller denominator on ties, so 0.5 gives 1/2
			// rather than 2/4.
			long maxDen = (long) Math.pow(10, Math.max(denSlots + denText.length(), 1)) - 1;
			long bestN = 0;
			long bestD = 1;
			double bestErr = Double.MAX_VALUE;
			for (long dd = 1; dd <= maxDen; dd++) {
				long nn = Math.round(frac * dd);
				double err = Math.abs(frac - (double) nn / dd);
				if (err < bestErr - 1e-12) {
					bestErr = err;
					bestN = nn;
					bestD = dd;
				}
			}
			num = bestN;
			den = bestD;
		}
		// A fraction that rounds up to one carries into the whole part; 0.99 under "# ?/?" shows
		// 1.
		if (hasWhole && num == den) {
			whole++;
			num = 0;
		}
		StringBuilder sb = new StringBuilder();
		if (negative && (whole != 0 || num != 0)) {
			sb.append('-');
		}
		boolean wholeWritten = false;
		for (int i = 0; i < numStart; i++) {
			Token t = _s.tokens.get(i);
			if (t.type == Token.DIGIT) {
				if (!wholeWritten) {
					// A zero whole part is left out when a fraction follows, and literals before
					// the numerator show only when a fraction is written or there is no whole
					// part.
					sb.append(whole == 0 && num != 0 ? "" : String.valueOf(whole));
					wholeWritten = true;
				}
			} else if (t.type == Token.LIT && (num != 0 || !hasWhole)) {
				sb.append(t.text);
			}
		}
		if (num == 0 && hasWhole) {
			// An exact whole number shows only the whole part, or "0" when nothing visible
			// remains.
			return sb.toString().trim().isEmpty() ? "0" : sb.toString();
		}
		sb.append(num).append('/').append(den);
		for (int i = denEnd; i < _s.tokens.size(); i++) {
			Token t = _s.tokens.get(i);
			if (t.type == Token.LIT) {
				sb.append(t.text);
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- dates

	private String formatDateParts(Section _s, double _serial, int _dateSystem) {
		int fracSeconds = 0;
		// Counts the digit placeholders after a dot, for example 2 in "ss.00", which is the
		// precision the serial is rounded to.
		for (int i = 0; i < _s.tokens.size(); i++) {
			Token t = _s.tokens.get(i);
			if (t.type == Token.DOT && i + 1 < _s.tokens.size() && _s.tokens.get(i + 1).type == Token.DIGIT) {
				for (int j = i + 1; j < _s.tokens.size() && _s.tokens.get(j).type == Token.DIGIT; j++) {
					fracSeconds++;
				}
			}
		}
		double unit = Math.pow(10, fracSeconds) * 86400d;
		// Rounds to the nearest shown unit of a second, so 0.99999999 shows as the next midnight
		// rather than 23:59:59.
		double serial = Math.round(_serial * unit) / unit;
		LocalDateTime dt = DateSerial.toDateTime(_dateSystem, serial);
		// In the 1900 system serial 60 is the leap day that system counts in 1900; datePart forces
		// its day to 29, while the month and weekday still come from dt.
		boolean leapDay = _dateSystem == LocaleSettings.DATE_1900 && Math.floor(serial) == 60;
		StringBuilder sb = new StringBuilder();
		boolean inFrac = false;
		for (int i = 0; i < _s.tokens.size(); i++) {
			Token t = _s.tokens.get(i);
			if (t.type == Token.DATE) {
				sb.append(datePart(_s, i, t.text, dt, serial, leapDay));
			} else if (t.type == Token.AMPM) {
				boolean pm = dt.getHour() >= 12;
				if (t.text.length() == 3) {
					// A/P prints the first or third character of the code as written, while AM/PM
					// always prints upper case.
					char c = pm ? t.text.charAt(2) : t.text.charAt(0);
					sb.append(c);
				} else {
					sb.append(pm ? "PM" : "AM");
				}
			} else if (t.type == Token.DOT && fracSeconds > 0) {
				sb.append('.');
				inFrac = true;
				long nanos = dt.getNano();
				// Nanoseconds padded to nine digits and cut to the placeholder count; the
				// following placeholders are skipped by the next branch.
				String digits = String.format(Locale.ROOT, "%09d", Long.valueOf(nanos)).substring(0, fracSeconds);
				sb.append(digits);
			} else if (t.type == Token.DIGIT && inFrac) {
				continue;
			} else {
				// Any other token prints its text and ends the fraction run.
				inFrac = false;
				sb.append(t.text);
			}
		}
		return sb.toString();
	}

	private String datePart(Section _s, int _index, String _p, LocalDateTime _dt, double _serial, boolean _leapDay) {
		char c = _p.charAt(0);
		int n = _p.length();
		if (c == '[') {
			// Elapsed units count the whole serial with no remainder, so [h] shows 1.5 as 36. The
			// 1e-6 keeps a value just under a whole second from dropping a unit, and the token's
			// inner length sets the padding.
			double totalSeconds = Math.floor(_serial * 86400d + 1e-6);
			char u = _p.charAt(1);
			long v = u == 'h' ? (long) (totalSeconds / 3600) : u == 'm' ? (long) (totalSeconds / 60) : (long) totalSeconds;
			return pad(v, _p.length() - 2);
		}
		switch (c) {
		case 'y':
			// y and yy give two digits; three or more letters give the full year.
			return n <= 2 ? pad(_dt.getYear() % 100, 2) : String.valueOf(_dt.getYear());
		case 'd':
			if (n <= 2) {
				return pad(_leapDay ? 29 : _dt.getDayOfMonth(), n);
			}
			// ddd gives the short weekday name, and dddd or more gives the full name, in the
			// current locale.
			return _dt.getDayOfWeek().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, locale);
		case 'h': {
			int h = _dt.getHour();
			if (_s.hour12) {
				// Under AM/PM, 0 shows as 12 and 13 shows as 1.
				h = h % 12;
				if (h == 0) {
					h = 12;
				}
			}
			return pad(h, Math.min(n, 2));
		}
		case 's':
			return pad(_dt.getSecond(), Math.min(n, 2));
		default:
			if (_s.isMinute(_index)) {
				return pad(_dt.getMinute(), Math.min(n, 2));
			}
			// m and mm give the month number, mmm the short name, mmmmm its first letter, and mmmm
			// or six or more letters the full name.
			if (n <= 2) {
				return pad(_dt.getMonthValue(), n);
			}
			String name = _dt.getMonth().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, locale);
			return n == 5 ? name.substring(0, 1) : name;
		}
	}

	/**
	 * A number already as wide as the width, or wider, is returned unchanged.
	 */
	private static String pad(long _v, int _width) {
		StringBuilder sb = new StringBuilder(String.valueOf(_v));
		while (sb.length() < _width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
