/*
 * Matches XML text against enum constant names exactly, including case.
 */
package com.tf.common.openxml.types;

/** Finds the constant of an enum type by the name an XML value gives. */
public final class EnumLookup {

	private EnumLookup() {
	}

	/** The constant of the name, or the default if the name is null or names none. */
	public static <E extends Enum<E>> E lookup(Class<E> type, String name, E defaultValue) {
		if (name != null) {
			// A linear scan is used instead of Enum.valueOf, so an unknown name gives the default
			// rather than an exception. For example, lookup(ST_TargetMode.class, "external",
			// Internal) gives Internal.
			for (E e : type.getEnumConstants()) {
				if (e.name().equals(name)) {
					return e;
				}
			}
		}
		return defaultValue;
	}
}
