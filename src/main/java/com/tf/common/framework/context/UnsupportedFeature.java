package com.tf.common.framework.context;

/** A feature of a document that the module does not support, by its code (1001 OCX, 1002 OLE ...). */
public class UnsupportedFeature extends DocumentOption {

	public UnsupportedFeature(int code) {
		super(code, 1);
	}
}
