/*
 * Catalogue of the built-in table styles: each enum constant pairs a braced GUID with a gallery
 * group. Declaration order is the catalogue order, and it serves as the location, the ordinal.
 * TableStyleFactory also counts a style's place from the first constant of its group and turns
 * that place into a family and an accent, so the order must stay as declared. The light and medium
 * groups come in blocks of seven, the plain style and then accents 1-6. The theme group puts its
 * two no-style entries at places 0 and 7, and the dark group ends with three accent pairs. A
 * static map, filled when the class is initialised, lets getTableStyleIDList turn an
 * a:tableStyleId string into its constant.
 */
package com.tf.show.doc.table.style.factory;

import java.util.HashMap;

/**
 * The built-in table styles, in the order the style gallery shows them: each with the identifier
 * (GUID) that a presentation's a:tableStyleId names it by and its gallery group (its name in the
 * comment). Within a group the constants are numbered in that order (Theme_1 is "No Style, No Grid", Medium_9 the
 * default style of a new table, Medium Style 2 - Accent 1).
 */
public enum TableStyleIDList {

	/** No Style, No Grid */
	Theme_1("{2D5ABB26-0587-4C30-8999-92F81FD0307C}", TableStyleCategory.Theme),

	/** Themed Style 1 - Accent 1 */
	Theme_2("{3C2FFA5D-87B4-456A-9821-1D502468CF0F}", TableStyleCategory.Theme),

	/** Themed Style 1 - Accent 2 */
	Theme_3("{284E427A-3D55-4303-BF80-6455036E1DE7}", TableStyleCategory.Theme),

	/** Themed Style 1 - Accent 3 */
	Theme_4("{69C7853C-536D-4A76-A0AE-DD22124D55A5}", TableStyleCategory.Theme),

	/** Themed Style 1 - Accent 4 */
	Theme_5("{775DCB02-9BB8-47FD-8907-85C794F793BA}", TableStyleCategory.Theme),

	/** Themed Style 1 - Accent 5 */
	Theme_6("{35758FB7-9AC5-4552-8A53-C91805E547FA}", TableStyleCategory.Theme),

	/** Themed Style 1 - Accent 6 */
	Theme_7("{08FB837D-C827-4EFA-A057-4D05807E0F7C}", TableStyleCategory.Theme),

	/** No Style, Table Grid */
	Theme_8("{5940675A-B579-460E-94D1-54222C63F5DA}", TableStyleCategory.Theme),

	/** Themed Style 2 - Accent 1 */
	Theme_9("{D113A9D2-9D6B-4929-AA2D-F23B5EE8CBE7}", TableStyleCategory.Theme),

	/** Themed Style 2 - Accent 2 */
	Theme_10("{18603FDC-E32A-4AB5-989C-0864C3EAD2B8}", TableStyleCategory.Theme),

	/** Themed Style 2 - Accent 3 */
	Theme_11("{306799F8-075E-4A3A-A7F6-7FBC6576F1A4}", TableStyleCategory.Theme),

	/** Themed Style 2 - Accent 4 */
	Theme_12("{E269D01E-BC32-4049-B463-5C60D7B0CCD2}", TableStyleCategory.Theme),

	/** Themed Style 2 - Accent 5 */
	Theme_13("{327F97BB-C833-4FB7-BDE5-3F7075034690}", TableStyleCategory.Theme),

	/** Themed Style 2 - Accent 6 */
	Theme_14("{638B1855-1B75-4FBE-930C-398BA8C253C6}", TableStyleCategory.Theme),

	/** Light Style 1 */
	Light_1("{9D7B26C5-4107-4FEC-AEDC-1716B250EE53}", TableStyleCategory.Light),

	/** Light Style 1 - Accent 1 */
	Light_2("{3B4B98B0-60AC-42C2-AFA5-B58CD77FA1E5}", TableStyleCategory.Light),

	/** Light Style 1 - Accent 2 */
	Light_3("{0E3FDE45-AF77-4B5C-9715-49D594BDF05E}", TableStyleCategory.Light),

	/** Light Style 1 - Accent 3 */
	Light_4("{C083E6E3-FA7D-4D7B-A595-EF9225AFEA82}", TableStyleCategory.Light),

	/** Light Style 1 - Accent 4 */
	Light_5("{D27102A9-8310-4765-A935-A1911B00CA55}", TableStyleCategory.Light),

	/** Light Style 1 - Accent 5 */
	Light_6("{5FD0F851-EC5A-4D38-B0AD-8093EC10F338}", TableStyleCategory.Light),

	/** Light Style 1 - Accent 6 */
	Light_7("{68D230F3-CF80-4859-8CE7-A43EE81993B5}", TableStyleCategory.Light),

	/** Light Style 2 */
	Light_8("{7E9639D4-E3E2-4D34-9284-5A2195B3D0D7}", TableStyleCategory.Light),

	/** Light Style 2 - Accent 1 */
	Light_9("{69012ECD-51FC-41F1-AA8D-1B2483CD663E}", TableStyleCategory.Light),

	/** Light Style 2 - Accent 2 */
	Light_10("{72833802-FEF1-4C79-8D5D-14CF1EAF98D9}", TableStyleCategory.Light),

	/** Light Style 2 - Accent 3 */
	Light_11("{F2DE63D5-997A-4646-A377-4702673A728D}", TableStyleCategory.Light),

	/** Light Style 2 - Accent 4 */
	Light_12("{17292A2E-F333-43FB-9621-5CBBE7FDCDCB}", TableStyleCategory.Light),

	/** Light Style 2 - Accent 5 */
	Light_13("{5A111915-BE36-4E01-A7E5-04B1672EAD0A}", TableStyleCategory.Light),

	/** Light Style 2 - Accent 6 */
	Light_14("{912C8C85-51F0-491E-9774-3900AFEF0FD7}", TableStyleCategory.Light),

	/** Light Style 3 */
	Light_15("{616DA210-FB5B-4158-B5E0-FEB733F419BA}", TableStyleCategory.Light),

	/** Light Style 3 - Accent 1 */
	Light_16("{BC89EF96-8CEA-46FF-86C4-4CE0E7609802}", TableStyleCategory.Light),

	/** Light Style 3 - Accent 2 */
	Light_17("{5DA37D80-6434-44C8-B5EA-0DA1B7E0F90E}", TableStyleCategory.Light),

	/** Light Style 3 - Accent 3 */
	Light_18("{8799B23B-EC83-4686-B30A-512413B5E67A}", TableStyleCategory.Light),

	/** Light Style 3 - Accent 4 */
	Light_19("{ED083AE6-46FA-4A59-8FB0-9F97EB10719F}", TableStyleCategory.Light),

	/** Light Style 3 - Accent 5 */
	Light_20("{BDBED569-4797-4DF1-A0F4-6AAB3CD982D8}", TableStyleCategory.Light),

	/** Light Style 3 - Accent 6 */
	Light_21("{E8B1032C-EA38-4F05-BA0D-38AFFFC7BED3}", TableStyleCategory.Light),

	/** Medium Style 1 */
	Medium_1("{793D81CF-94F2-401A-BA57-92F5A7B2D0C5}", TableStyleCategory.Medium),

	/** Medium Style 1 - Accent 1 */
	Medium_2("{B301B821-A1FF-4177-AEE7-76D212191A09}", TableStyleCategory.Medium),

	/** Medium Style 1 - Accent 2 */
	Medium_3("{9DCAF9ED-07DC-4A11-8D7F-57B35C25682E}", TableStyleCategory.Medium),

	/** Medium Style 1 - Accent 3 */
	Medium_4("{1FECB4D8-DB02-4DC6-A0A2-4F2EBAE1DC90}", TableStyleCategory.Medium),

	/** Medium Style 1 - Accent 4 */
	Medium_5("{1E171933-4619-4E11-9A3F-F7608DF75F80}", TableStyleCategory.Medium),

	/** Medium Style 1 - Accent 5 */
	Medium_6("{FABFCF23-3B69-468F-B69F-88F6DE6A72F2}", TableStyleCategory.Medium),

	/** Medium Style 1 - Accent 6 */
	Medium_7("{10A1B5D5-9B99-4C35-A422-299274C87663}", TableStyleCategory.Medium),

	/** Medium Style 2 */
	Medium_8("{073A0DAA-6AF3-43AB-8588-CEC1D06C72B9}", TableStyleCategory.Medium),

	/** Medium Style 2 - Accent 1 */
	Medium_9("{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}", TableStyleCategory.Medium),

	/** Medium Style 2 - Accent 2 */
	Medium_10("{21E4AEA4-8DFA-4A89-87EB-49C32662AFE8}", TableStyleCategory.Medium),

	/** Medium Style 2 - Accent 3 */
	Medium_11("{F5AB1C69-6EDB-4FF4-983F-18BD219EF322}", TableStyleCategory.Medium),

	/** Medium Style 2 - Accent 4 */
	Medium_12("{00A15C55-8517-42AA-B614-E9B94910E393}", TableStyleCategory.Medium),

	/** Medium Style 2 - Accent 5 */
	Medium_13("{7DF18680-E054-41AD-8BC1-D1AEF772440D}", TableStyleCategory.Medium),

	/** Medium Style 2 - Accent 6 */
	Medium_14("{93296810-A885-4BE3-A3E7-6D5BEEA58F35}", TableStyleCategory.Medium),

	/** Medium Style 3 */
	Medium_15("{8EC20E35-A176-4012-BC5E-935CFFF8708E}", TableStyleCategory.Medium),

	/** Medium Style 3 - Accent 1 */
	Medium_16("{6E25E649-3F16-4E02-A733-19D2CDBF48F0}", TableStyleCategory.Medium),

	/** Medium Style 3 - Accent 2 */
	Medium_17("{85BE263C-DBD7-4A20-BB59-AAB30ACAA65A}", TableStyleCategory.Medium),

	/** Medium Style 3 - Accent 3 */
	Medium_18("{EB344D84-9AFB-497E-A393-DC336BA19D2E}", TableStyleCategory.Medium),

	/** Medium Style 3 - Accent 4 */
	Medium_19("{EB9631B5-78F2-41C9-869B-9F39066F8104}", TableStyleCategory.Medium),

	/** Medium Style 3 - Accent 5 */
	Medium_20("{74C1A8A3-306A-4EB7-A6B1-4F7E0EB9C5D6}", TableStyleCategory.Medium),

	/** Medium Style 3 - Accent 6 */
	Medium_21("{2A488322-F2BA-4B5B-9748-0D474271808F}", TableStyleCategory.Medium),

	/** Medium Style 4 */
	Medium_22("{D7AC3CCA-C797-4891-BE02-D94E43425B78}", TableStyleCategory.Medium),

	/** Medium Style 4 - Accent 1 */
	Medium_23("{69CF1AB2-1976-4502-BF36-3FF5EA218861}", TableStyleCategory.Medium),

	/** Medium Style 4 - Accent 2 */
	Medium_24("{8A107856-5554-42FB-B03E-39F5DBC370BA}", TableStyleCategory.Medium),

	/** Medium Style 4 - Accent 3 */
	Medium_25("{0505E3EF-67EA-436B-97B2-0124C06EBD24}", TableStyleCategory.Medium),

	/** Medium Style 4 - Accent 4 */
	Medium_26("{C4B1156A-380E-4F78-BDF5-A606A8083BF9}", TableStyleCategory.Medium),

	/** Medium Style 4 - Accent 5 */
	Medium_27("{22838BEF-8BB2-4498-84A7-C5851F593DF1}", TableStyleCategory.Medium),

	/** Medium Style 4 - Accent 6 */
	Medium_28("{16D9F66E-5EB9-4882-86FB-DCBF35E3C3E4}", TableStyleCategory.Medium),

	/** Dark Style 1 */
	Dark_1("{E8034E78-7F5D-4C2E-B375-FC64B27BC917}", TableStyleCategory.Dark),

	/** Dark Style 1 - Accent 1 */
	Dark_2("{125E5076-3810-47DD-B79F-674D7AD40C01}", TableStyleCategory.Dark),

	/** Dark Style 1 - Accent 2 */
	Dark_3("{37CE84F3-28C3-443E-9E96-99CF82512B78}", TableStyleCategory.Dark),

	/** Dark Style 1 - Accent 3 */
	Dark_4("{D03447BB-5D67-496B-8E87-E561075AD55C}", TableStyleCategory.Dark),

	/** Dark Style 1 - Accent 4 */
	Dark_5("{E929F9F4-4A8F-4326-A1B4-22849713DDAB}", TableStyleCategory.Dark),

	/** Dark Style 1 - Accent 5 */
	Dark_6("{8FD4443E-F989-4FC4-A0C8-D5A2AF1F390B}", TableStyleCategory.Dark),

	/** Dark Style 1 - Accent 6 */
	Dark_7("{AF606853-7671-496A-8E4F-DF71F8EC918B}", TableStyleCategory.Dark),

	/** Dark Style 2 */
	Dark_8("{5202B0CA-FC54-4496-8BCA-5EF66A818D29}", TableStyleCategory.Dark),

	/** Dark Style 2 - Accent 1/Accent 2 */
	Dark_9("{0660B408-B3CF-4A94-85FC-2B1E0A45F4A2}", TableStyleCategory.Dark),

	/** Dark Style 2 - Accent 3/Accent 4 */
	Dark_10("{91EBBBCC-DAD2-459C-BE2E-F6DE35CF9A28}", TableStyleCategory.Dark),

	/** Dark Style 2 - Accent 5/Accent 6 */
	Dark_11("{46F890A9-2807-4EBB-B81D-B2AA78EC7F39}", TableStyleCategory.Dark);

	/**
	 * Keyed by the identifier exactly as declared, upper case with braces; lookups bring the
	 * string to that form before calling get.
	 */
	private static final HashMap<String, TableStyleIDList> BY_ID = new HashMap<String, TableStyleIDList>();

	static {
		// Runs once, at class initialisation, after all constants exist. If two constants shared
		// an identifier, the later one would win.
		for (TableStyleIDList style : values()) {
			BY_ID.put(style.id, style);
		}
	}

	private final String id;

	private final TableStyleCategory category;

	/**
	 * The declaration order decides the location, not the id or the category. Inserting a constant
	 * shifts every later location and TableStyleFactory's place arithmetic.
	 */
	private TableStyleIDList(String id, TableStyleCategory category) {
		this.id = id;
		this.category = category;
	}

	/** the identifier as a:tableStyleId writes it, braces included */
	public String getTableStyleID() {
		return id;
	}

	public TableStyleCategory getCategory() {
		return category;
	}

	/** the style's place in the catalogue (the order of the gallery), from 0 */
	public int getLocation() {
		// Equals the ordinal, which createTableStyle(int, Master) uses to index values().
		return ordinal();
	}

	/**
	 * The place in the catalogue of the style at index + offset (from 0) among the styles of the
	 * category (TableStyleCategory's order: 0 theme, 1 light, 2 medium, 3 dark), counting the
	 * optional styles or the built-in ones; the first style of the catalogue when there is none.
	 */
	public static int getLocation(int index, boolean optional, int category, int offset) {
		// Walks the constants in order and counts only those of the category whose isOptionalStyle
		// equals optional. It returns the location of the (index + offset)-th such constant. For
		// example, index 1, offset 0, category 1 and optional false give Light_2, at location 15,
		// because the theme group takes places 0-13 and Light_1 is 14.
		int n = 0;
		for (TableStyleIDList style : values()) {
			if (style.category.ordinal() == category && style.isOptionalStyle() == optional) {
				if (n == index + offset) {
					return style.getLocation();
				}
				n++;
			}
		}
		// A position past the group's end, such as index 11 for category 3, whose group has 11
		// constants, returns 0, Theme_1's location.
		return 0;
	}

	/**
	 * Whether the style is one of the product's own additions rather than a built-in one of the
	 * format: every style of this catalogue is built in.
	 */
	public boolean isOptionalStyle() {
		return false;
	}

	/** the built-in style of the identifier (case as written or not), null for any other */
	public static TableStyleIDList getTableStyleIDList(String id) {
		// Trims the surrounding whitespace and upper-cases with Locale.ROOT, so the result does
		// not depend on the default locale. Medium_9's identifier written in lower case still
		// finds Medium_9. A null id gives null instead of throwing.
		return id == null ? null : BY_ID.get(id.trim().toUpperCase(java.util.Locale.ROOT));
	}
}
