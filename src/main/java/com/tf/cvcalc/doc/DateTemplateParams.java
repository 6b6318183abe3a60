/*
 * Carries only the period code; nothing checks that it lies between 0 and 9.
 */
package com.tf.cvcalc.doc;

/**
 * The parameters of a conditional-format rule made from the date templates (15 to 24); period 0 today, 1 yesterday, 2 last 7 days, 3 this week, 4 last week, 5 last month, 6 tomorrow, 7 next week, 8 next month, 9 this month.
 */
public class DateTemplateParams {

	public int period;
}
