/*
 * Converts between animation model values and the codes and raw bytes of binary animation records.
 * The two encode methods map time-node trigger enums to integer codes wrapped in BinaryField.SInt.
 * decodeAnimVariant and readVariantValue read a BRAnimVariant's type code and send its value bytes
 * through readField, which decodes them with FieldDecoder. appendColorScheme turns a four-integer
 * color (form code plus three components) into a DrawingML-style child node on a CustomElement.
 */
package com.tf.show.filter.binary.anim;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantBooleanVal;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.STTLTriggerRuntimeNode;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.anim.BRAnimVariant;

public final class BinaryAnimConverter {
	/**
	 * The shift binds tighter than the &, so this tests flag & (1 << bit); e.g. flag 5 (binary
	 * 101) gives true for bit 2 and false for bit 1.
	 */
	public static boolean isBitSet(int flag, int bit) {
		return (flag & 1<<bit) != 0;
	}

	/**
	 * A null node, or one other than the three listed, encodes as 0, the same code as FIRST.
	 */
	public static BinaryField.SInt encodeRuntimeNode(STTLTriggerRuntimeNode runtimeNode) {
		Integer encoded = 0;
		if (null != runtimeNode) {
			if (runtimeNode.equals(STTLTriggerRuntimeNode.FIRST))
				encoded = 0;
			else if (runtimeNode.equals(STTLTriggerRuntimeNode.LAST))
				encoded = 1;
			else if (runtimeNode.equals(STTLTriggerRuntimeNode.ALL))
				encoded = 2;
		}
		return new BinaryField.SInt(encoded);
	}

	/**
	 * The listed events get codes 1 to 11 in order; a null or unlisted event gives 0, which no
	 * listed event uses.
	 */
	public static BinaryField.SInt encodeTriggerEvent(STTLTriggerEvent event) {
		Integer encoded = 0;
		if (null != event) {
			if (event.equals(STTLTriggerEvent.ON_BEGIN))
				encoded = 1;
			else if (event.equals(STTLTriggerEvent.ON_END))
				encoded = 2;
			else if (event.equals(STTLTriggerEvent.BEGIN))
				encoded = 3;
			else if (event.equals(STTLTriggerEvent.END))
				encoded = 4;
			else if (event.equals(STTLTriggerEvent.ON_CLICK))
				encoded = 5;
			else if (event.equals(STTLTriggerEvent.ON_DOUBLE_CLICK))
				encoded = 6;
			else if (event.equals(STTLTriggerEvent.ON_MOUSE_OVER))
				encoded = 7;
			else if (event.equals(STTLTriggerEvent.ON_MOUSE_OUT))
				encoded = 8;
			else if (event.equals(STTLTriggerEvent.ON_NEXT))
				encoded = 9;
			else if (event.equals(STTLTriggerEvent.ON_PREVIOUS))
				encoded = 10;
			else if (event.equals(STTLTriggerEvent.ON_STOP_AUDIO))
				encoded = 11;
		}
		return new BinaryField.SInt(encoded);
	}

	/**
	 * The record's type code picks the value kind: 0 boolean, 1 integer, 2 float, 3 string or
	 * color. An empty string or an unknown type code returns null, so callers must check the
	 * result.
	 */
	public static CTTLAnimVariant decodeAnimVariant(BRAnimVariant brAnimVariant, String tagName) {
		int type = Integer.valueOf(brAnimVariant.type.getValue());
		CTTLAnimVariant variant = new CTTLAnimVariant(tagName);
		switch (type) {
		case 0:
			CTTLAnimVariantBooleanVal boolVal = new CTTLAnimVariantBooleanVal("boolVal");
			boolVal.setValue((Boolean)readField(BinaryField.Bool.class, brAnimVariant));
			variant.setBooleanValue(boolVal);
			break;
		case 1:
			CTTLAnimVariantIntegerVal intVal = new CTTLAnimVariantIntegerVal("intVal");
			intVal.setValue((Integer)readField(BinaryField.SInt.class, brAnimVariant));
			variant.setIntegerValue(intVal);
			break;
		case 2:
			CTTLAnimVariantFloatVal fltVal = new CTTLAnimVariantFloatVal("fltVal");
			fltVal.setValue(((Float)readField(BinaryField.Float.class, brAnimVariant)));
			variant.setFloatValue(fltVal);

			break;
		case 3:
			String strVal = readField(BinaryField.String.class, brAnimVariant).toString();
			// An empty string yields no variant at all rather than an empty string value.
			if (strVal.equals("")) {
				variant = null;
			} else if (strVal.startsWith("#")) {
				// a '#' string made only of hex digits, spaces and brackets is read as a color
				boolean isColor = true;
				// The scan stops at the first character outside the set; only lowercase a-f pass,
				// so "#FF0000" stays a string.
				for (char c: strVal.toCharArray()) {
					switch (c) {
						case ' ':
						case '#':
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
						case '[':
						case ']':
							break;
						default:
							isColor = false;
							break;
					}
					if (!isColor)
						break;
				}
				if (isColor) {
					// After the '#' is dropped, the value is cut at the first space, or else to
					// six digits; e.g. "#ff8000 [1]" becomes "ff8000", which parses to 16744448
					// and gives red 255, green 128, blue 0. A space right after the '#' is at
					// index 0 and is not cut; if what is left is not plain hex, Integer.valueOf
					// throws NumberFormatException.
					strVal = strVal.substring(1);
					if (strVal.indexOf(" ") > 0) {
						strVal = strVal.substring(0, strVal.indexOf(" "));
					} else if (strVal.length() > 6) {
						strVal = strVal.substring(0, 6);
					}
					CustomElement clrVal = new CustomElement("clrVal");
					clrVal.setCustomObject(new MSOColor(new java.awt.Color(Integer.valueOf(strVal, 16))));
					variant.setColorValue(clrVal);
					// Leaving the switch here means a color variant gets no string value.
					break;
				}
				// A '#' string that fails the color test is kept whole, '#' included.
				CTTLAnimVariantStringVal variantStringVal = new CTTLAnimVariantStringVal("strVal");
				variantStringVal.setValue(strVal);
				variant.setStringValue(variantStringVal);
			} else {
				CTTLAnimVariantStringVal variantStringVal = new CTTLAnimVariantStringVal("strVal");
				variantStringVal.setValue(strVal);
				variant.setStringValue(variantStringVal);
			}
			break;
		default:
			variant = null;
			break;
		}
		return variant;
	}

	/**
	 * Uses the same type codes as decodeAnimVariant but returns the bare decoded value. Type 0 is
	 * read as an unsigned byte (an Integer from 0 to 255) instead of a Boolean; unknown codes give
	 * null.
	 */
	public static Object readVariantValue(BRAnimVariant brAnimVariant) {
		Object fieldValue = null;
		switch (Integer.valueOf(brAnimVariant.type.getValue())) {
		case 0:
			fieldValue = readField(BinaryField.Byte.class, brAnimVariant);
			break;
		case 1:
			fieldValue = readField(BinaryField.SInt.class, brAnimVariant);
			break;
		case 2:
			fieldValue = readField(BinaryField.Float.class, brAnimVariant);
			break;
		case 3:
			fieldValue = readField(BinaryField.String.class, brAnimVariant);
			break;
		default:
			break;
		}
		return fieldValue;
	}

	/**
	 * Always decodes from offset 0 of the value bytes and drops the consumed length. type must be
	 * a class registered in FieldDecoder.
	 */
	public static Object readField(Class type, BRAnimVariant brAnimVariant) {
		DecodedField fieldInfo = FieldDecoder.decodeField(type, brAnimVariant.value.getValue(), 0);
		if (null != fieldInfo)
			return fieldInfo.field.getValue();
		return null;

	}

	/**
	 * values[0] selects the color form and values[1..3] hold its components. E.g. {0, 255, 128, 0}
	 * adds srgbClr r=255 g=128 b=0 and sets element.custom to that color. Any other form code adds
	 * nothing.
	 */
	static void appendColorScheme(Integer[] values, CustomElement element, ColorSchemeAtom colorAtom) {
		switch (values[0]) {
		case 0:
			// srgbClr
			CustomElement srgbClr = new CustomElement("srgbClr");
			srgbClr.setAttributeValue("r", values[1]);
			srgbClr.setAttributeValue("g", values[2]);
			srgbClr.setAttributeValue("b", values[3]);
			element.appendChildNode(srgbClr);

			// java.awt.Color throws IllegalArgumentException if any component lies outside 0 to
			// 255.
			java.awt.Color color_res = new java.awt.Color(values[1], values[2], values[3]);
			element.custom = new DrawingMLMSOColor(new MSOColor(color_res));

			break;
		case 1:
			// hslClr
			CustomElement hslClr = new CustomElement("hslClr");
			hslClr.setAttributeValue("h", values[1]);
			hslClr.setAttributeValue("s", values[2]);
			hslClr.setAttributeValue("l", values[3]);
			// Unlike the other two forms, HSL leaves element.custom untouched.
			element.appendChildNode(hslClr);
			break;
		case 2:
			// schemeClr
			CustomElement schemeClr = new CustomElement("schemeClr");
			schemeClr.setAttributeValue("val", values[1]);
			element.appendChildNode(schemeClr);

			// Only this form reads colorAtom, so a null colorAtom is met only for scheme colors.
			java.awt.Color originalColor = colorAtom.getColor(values[1]);
			element.custom = new DrawingMLMSOColor(new MSOColor(originalColor));

			break;
		}
	}
}
