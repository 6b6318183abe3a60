/*
 * Checks the CSS reading used by the drawing import: tokens() turns each tokenizer callback into a
 * tagged line, so one list comparison checks their order, and the other checks cover named colours
 * and lengths converted to EMUs.
 */
package com.tf.common.filter;

import static org.junit.Assert.assertEquals;

import com.tf.common.odfxml.drawing.css.CssNumberParser;
import com.tf.common.odfxml.drawing.util.LengthParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CSS parsing: a style string gives its tokens, lengths and colours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CssParsingTest {

	/**
	 * The attribute keeps its trailing colon and a value keeps the spaces around it, as the
	 * expected lists show.
	 */
	private static List<String> tokens(String css) throws Exception {
		final List<String> out = new ArrayList<String>();
		new CssTokenizer().parse(new StringReader(css), new CssHandler() {
			public void handleAttr(String attribute) {
				out.add("attr " + attribute);
			}

			public void handleId(String id) {
				out.add("id " + id);
			}

			public void handleValue(String value) {
				out.add("value " + value);
			}
		});
		return out;
	}

	@Test
	public void cssParsing() throws Exception {
		// quotes and comments dropped, spaces kept in values, an escaped ';' kept in the value
		assertEquals("[id P, attr font-size:, value  12pt, attr color:, value  silver , "
				+ "id td, attr border:, value 1px solid, attr background:, value url(a\\;b.png)]",
				tokens("P { font-size: 12pt;\n color: \"silver\" }\t/* a note */td{border:1px solid;background:url(a\\;b.png)}")
						.toString());
		// an inline style ends without ';' or '}'
		assertEquals("[attr position:, value  absolute]", tokens("position: absolute").toString());

		// Silver is C0C0C0 with alpha FF in the top byte.
		assertEquals(new CssTokenizer().silver.getRGB(), 0xFFC0C0C0);
		assertEquals(new CssTokenizer().navy.getRGB(), 0xFF000080);

		// lengths of a transform: the second number of translate, in EMUs
		assertEquals(12700 * 20, CssNumberParser.parseNumberAfter("rotate(0.5) translate(1cm 20pt)", "translate", 1));
		// Index 0 picks the first number inside translate(...): 1cm is 360000 EMUs, while index 1
		// above gives 20pt at 12700 EMUs per point.
		assertEquals(360000, CssNumberParser.parseNumberAfter("rotate(0.5) translate(1cm 20pt)", "translate", 0));
		// A string without translate gives 0.
		assertEquals(0, CssNumberParser.parseNumberAfter("scale(2)", "translate", 0));
	}

	@Test
	public void lengthsInEachUnit() {
		// The units scale to EMUs: 914400 per inch, 360000 per cm once the leading space is
		// skipped, 36000 per mm with the sign kept, and 9525 per pixel; a bare number is returned
		// as written.
		assertEquals(914400, LengthParser.parseLength("1in"));
		assertEquals(900000, LengthParser.parseLength(" 2.5cm"));
		assertEquals(-36000, LengthParser.parseLength("-1mm"));
		assertEquals(9525 * 3, LengthParser.parseLength("3px"));
		assertEquals(42, LengthParser.parseLength("42"));
		assertEquals(50, LengthParser.parseRelativeLength("50%", "100"));
		// A value that is not a percentage gives back the base.
		assertEquals(100, LengthParser.parseRelativeLength("scale", "100"));
	}

	@Test(expected = NumberFormatException.class)
	public void unknownUnitIsRefused() {
		LengthParser.parseLength("3em");
	}
}
