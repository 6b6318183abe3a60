package com.tf.drawing.color.operations;

/**
 * The DrawingML color transform a group color operation stands for.
 */
public enum GroupColorOperation$ColorOperationConstants {
	None, RedSet, RedMod, RedOff, GreenSet, GreenMod, GreenOff, BlueSet, BlueMod, BlueOff,
	AlphaSet, AlphaMod, AlphaOff, HueSet, HueMod, HueOff, SatSet, SatMod, SatOff, LumSet, LumMod,
	LumOff, Shade, Tint, Complement, Inverse, GrayScale, Gamma, InvGamma
}
