/*
 * Base for items created with no context: the parent gets null and action id 0.
 */
package com.tf.thinkdroid.spopup.v2.item;

abstract public class AbstractItem extends ActionItem
{
	protected AbstractItem()
	{
		super(null, 0);
	}
}
