/*
 * Formats doubles and text with NumberFormatter and checks the text shown. Dates use the 1900
 * system unless a test picks 1904, and built-in codes are looked up by index in FormatUtil while
 * custom codes are written out. It also decodes a hand-built compiled format with
 * RichStringReader, asks getFormatType for a code's kind, and checks how SerialNumberConverter
 * splits a serial into parts.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertEquals;

import com.tf.spreadsheet.doc.format.parser.TextBinaryBuffer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Values in built-in and custom formats show as the format says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberFormatsTest {

	private final NumberFormatter f = new NumberFormatter();

	private String fmt(double _v, String _code) {
		return f.format(_v, _code, LocaleSettings.DATE_1900);
	}

	@Test
	public void numberFormats() {
		FormatUtil formats = new FormatUtil();
		assertEquals("1234.5", fmt(1234.5, formats.getFormatCode(0)));
		assertEquals("1,234.50", fmt(1234.5, formats.getFormatCode(4)));
		// Built-in format 5 rounds to whole units, so 1234.5 shows as 1,235, with a trailing space
		// for positives and parentheses for negatives.
		assertEquals("$1,235 ", fmt(1234.5, formats.getFormatCode(5)));
		assertEquals("($1,235)", fmt(-1234.5, formats.getFormatCode(5)));
		assertEquals("12.50%", fmt(0.125, formats.getFormatCode(10)));
		assertEquals("1.23E+03", fmt(1234.5, formats.getFormatCode(11)));
		assertEquals("1 1/4", fmt(1.25, formats.getFormatCode(12)));
		assertEquals("3/15/2024", fmt(45366, formats.getFormatCode(14)));
		assertEquals("15-Mar-24", fmt(45366, formats.getFormatCode(15)));
		// 0.5 + 0.25 + 1/48 of a day is 18.5 hours: 6:30 PM in the 12-hour format and 18:30:00 in
		// the 24-hour one.
		assertEquals("6:30 PM", fmt(0.5 + 0.25 + 1.0 / 48, formats.getFormatCode(18)));
		assertEquals("18:30:00", fmt(0.5 + 0.25 + 1.0 / 48, formats.getFormatCode(21)));
		// Text takes the fourth section, where @ stands for the text itself.
		assertEquals("Ref: abc", f.formatText("0.00;-0.00;0;\"Ref: \"@", "abc"));
		assertEquals("000042", fmt(42, "000000"));
		// A comma after the last digit scales by 1000, so 1500 shows as 1.5 before the K.
		assertEquals("1.5K", fmt(1500, "0.0,\"K\""));
		// A value of zero takes the third section.
		assertEquals("zero", fmt(0, "0;-0;\"zero\""));
		// The condition [>100] sends 150 to the first section; 99 fails it and takes the second,
		// 0.0.
		assertEquals("[big] 150", fmt(150, "[>100]\"[big] \"0;0.0"));
		assertEquals("99.0", fmt(99, "[>100]\"[big] \"0;0.0"));
	}

	@Test
	public void decimalsOnlyFormatKeepsTheWholePart() {
		// Even with no digit placeholder before the point, the whole part 12 is still shown.
		assertEquals("12.50", fmt(12.5, ".00"));
	}

	@Test
	public void aLongLiteralInACompiledFormatReadsBackWhole() {
		char[] text = new char[200];
		Arrays.fill(text, 'x');
		String literal = new String(text);
		// header byte, one section starting at byte 4: the literal, then the value
		TextBinaryBuffer data = new TextBinaryBuffer();
		data.writeByte((byte) 0);
		data.writeByte((byte) 1);
		data.writeShort((short) 4);
		data.writeByte((byte) 43);
		data.writeString(literal);
		data.writeByte((byte) 0);
		// Only the bytes written so far are passed, cut at position from the larger buffer; the
		// value 7 follows the literal, so all 200 x characters must come back before it.
		char[] decoded = new RichStringReader(new ShapeDecorator()).decode(Arrays.copyOf(data.getBuffer(), data.position), "7");
		assertEquals(literal + "7", decoded == null ? null : new String(decoded));
	}

	@Test
	public void datesAndRounding() throws Exception {
		// the 1900 system counts 29 February 1900
		assertEquals("2/29/1900", fmt(60, "m/d/yyyy"));
		assertEquals("3/1/1900", fmt(61, "m/d/yyyy"));
		assertEquals("1/1/1904", f.format(0, "m/d/yyyy", LocaleSettings.DATE_1904));
		// seconds round up into the minute; [h] counts past a day
		assertEquals("0:01", fmt(59.6 / 86400, "h:mm"));
		// 1 + 2/24 of a day is 26 hours under [h].
		assertEquals("26:00:00", fmt(1 + 2.0 / 24, "[h]:mm:ss"));
		// A negative serial has no date, so the format shows hashes.
		assertEquals("#######", fmt(-1, "m/d/yyyy"));
		assertEquals("-0.6", fmt(-0.55, "0.0"));
		// # shows no leading zero, so 0.5 becomes .5.
		assertEquals(".5", fmt(0.5, "#.#"));
		assertEquals(FormatType.DATE_TIME, f.getFormatType("m/d/yyyy h:mm"));
		assertEquals(FormatType.TIME, f.getFormatType("mm:ss"));
		// the date converters split a serial as the formats read it
		assertEquals("[6, 2024, 3, 15]", java.util.Arrays.toString(SerialNumberConverter.toDateParts(LocaleSettings.DATE_1900, 45366.75)));
		// Of 1.75 days, the fraction 0.75 gives 18 hours in the second place, with minutes and
		// seconds 0.
		assertEquals("[1, 18, 0, 0]", java.util.Arrays.toString(SerialNumberConverter.toTimeParts(1.75)));
	}
}
