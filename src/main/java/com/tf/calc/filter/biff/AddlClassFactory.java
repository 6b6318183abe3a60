/*
 * One shared factory keeps one reader per class number and hands back the same
 * AddlRecordContractSet on every request for that sxc.
 */
package com.tf.calc.filter.biff;

import java.util.HashMap;
import java.util.Map;

/**
 * The readers of the SXADDL records, one a class (sxc), made once.
 */
public final class AddlClassFactory {

	private static final AddlClassFactory INSTANCE = new AddlClassFactory();

	private final Map<Short, AddlRecordContractSet> sets = new HashMap<Short, AddlRecordContractSet>();

	private AddlClassFactory() {
	}

	public static AddlClassFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized, so two threads asking for a new sxc get a single set; sets are never removed.
	 */
	public synchronized AddlRecordContractSet create(short sxc) {
		AddlRecordContractSet set = sets.get(Short.valueOf(sxc));
		if (set == null) {
			set = new AddlRecordContractSet(sxc);
			sets.put(Short.valueOf(sxc), set);
		}
		return set;
	}
}
