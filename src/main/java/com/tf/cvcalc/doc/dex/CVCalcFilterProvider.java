/*
 * Provides a FilterFactory by loading a facade class through the shared class loader and calling
 * its static no-argument getInstance method by reflection, so the factory's class does not have to
 * be compiled against.
 */
package com.tf.cvcalc.doc.dex;

import java.lang.reflect.Method;

import com.tf.common.ClassLoaderProvider;

/**
 * CVCalc의 필터 팩토리를 제공하는 유틸 클래스
 */
public final class CVCalcFilterProvider {

	public static FilterFactory getFilterFactory() {
		try {
			ClassLoader classLoader = ClassLoaderProvider.getClassLoader();
			Class<?> clazz = classLoader.loadClass("com.tf.cvcalc.filter.facade.CVCalcFilter");
			Method method = clazz.getMethod("getInstance", null);
			return (FilterFactory) method.invoke(null, null);
		} catch (Exception e) {
			// Every failure, whether the class is missing, there is no getInstance, or the cast to
			// FilterFactory fails, is rethrown as an unchecked exception that carries only the
			// original message.
			throw new RuntimeException(e.getMessage());
		}
	}
}
