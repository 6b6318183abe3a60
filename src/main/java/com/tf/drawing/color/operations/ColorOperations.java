package com.tf.drawing.color.operations;

/**
 * this class builds color operations from matrices
 * and simple operations which modify components
 * of the color.
 *
 * The operations are grouped into composite group
 * operations which apply their parts in order.
 */
public final class ColorOperations {

	// ==================================================
	// operations of single color components:
	// ==================================================
	
	/**
	 * this function returns a group color operation
	 * which, applied to a color RED, sets its 
	 * RED component to the provided relative value.
	 *  
	 * @param redVal   the relative red value to set.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation redSet(float redVal) {
		// RGB set, mod and off work in linear space: each builds inverse gamma, transform, then
		// gamma correction.
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.RedSet);
		ColorOperations.setChannelValueLinear(compOp, 0, redVal);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color RED, modifies the 
	 * RED component proportionally by the provided
	 * percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation redMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.RedMod);
		ColorOperations.scaleChannelLinear(compOp, 0, modif);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color RED, modifies the RED 
	 * component by adding the provided linear shift to
	 * the RED component's relative value.
	 * 
	 * @param offset   the modification as percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation redOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.RedOff);
		ColorOperations.offsetChannelLinear(compOp, 0, offset);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color GREEN, sets its 
	 * GREEN component to the provided relative value.
	 * 
	 * @param greenVal   the relative green value to set.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation greenSet(float greenVal) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.GreenSet);
		ColorOperations.setChannelValueLinear(compOp, 1, greenVal);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color GREEN, modifies the 
	 * GREEN component proportionally by the provided
	 * percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation greenMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.GreenMod);
		ColorOperations.scaleChannelLinear(compOp, 1, modif);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color GREEN, modifies the GREEN 
	 * component by adding the provided linear shift to
	 * the GREEN component's relative value.
	 * 
	 * @param offset   the modification as percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation greenOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.GreenOff);
		ColorOperations.offsetChannelLinear(compOp, 1, offset);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color BLUE, sets its 
	 * BLUE component to the provided relative value.
	 * 
	 * @param blueVal   the relative blue value to set.
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation blueSet(float blueVal) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.BlueSet);
		ColorOperations.setChannelValueLinear(compOp, 2, blueVal);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color BLUE, modifies the 
	 * BLUE component proportionally by the provided
	 * percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation blueMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.BlueMod);
		ColorOperations.scaleChannelLinear(compOp, 2, modif);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color BLUE, modifies the 
	 * BLUE component by adding the provided linear
	 * shift to the BLUE component's relative value.
	 * 
	 * @param offset   the modification as percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation blueOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.BlueOff);
		ColorOperations.offsetChannelLinear(compOp, 2, offset);
		return compOp;
	}

	// ------------------------------------------------------
	// "set", "Mod" and "Off" operations of the alpha channel:
	// ------------------------------------------------------
	
	/**
	 * An alpha fraction (0..1, as a DrawingML percentage reads) as an 8-bit alpha.
	 */
	public static int percentageToAlpha(float percentage) {
		return Math.round(percentage * 255f);
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color, sets its alpha 
	 * channel value to the provided relative value.
	 * 
	 * @param alphaVal   the relative alpha value to set.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation alphaSet(float alphaVal) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.AlphaSet);
		ColorTransform transform = new ColorTransform();
		// Clearing the alpha diagonal entry and putting the value in column 4 replaces alpha with
		// alphaVal regardless of its old value.
		transform.setValue(3, 3, 0.0f);
		transform.setValue(3, 4, alphaVal);
		compOp.addOperation(transform);
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color, modifies its alpha 
	 * channel proportionally by the provided
	 * percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation alphaMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.AlphaMod);
		ColorTransform transform = new ColorTransform();
		// Scales alpha; the ApplyColorLimit after it keeps the product in the valid range, e.g.
		// 0.8 alpha times 1.5 gives 1.2 before limiting.
		transform.setValue(3, 3, modif);
		compOp.addOperation(transform);
		compOp.addOperation(new ApplyColorLimit());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color ALPHA, modifies the ALPHA 
	 * channel by adding the provided linear shift to
	 * the ALPHA channel's relative value.
	 * 
	 * @param offset   the relative alpha channel offset value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation alphaOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.AlphaOff);
		ColorTransform transform = new ColorTransform();
		transform.setValue(3, 4, offset);
		compOp.addOperation(transform);
		compOp.addOperation(new ApplyColorLimit());
		return compOp;
	}

	// ------------------------------------------------------
    // "set", "Mod" and "Off" operations of the hue channel:
	// ------------------------------------------------------
	
	/**
	 * this function returns a group color operation
	 * which, applied to a color's HUE, sets its HUE 
	 * component to the provided relative value.
	 * 
	 * @param hueVal   the relative HUE value to set.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation hueSet(float hueVal) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.HueSet);
		// Hue is edited in HSL space, so the color is converted there first and back to RGB at the
		// end.
		compOp.addOperation(new RGBtoHSL());
		ColorTransform transform = new ColorTransform();
		// Column 4 holds the constant term; with the diagonal at 0 the hue becomes exactly hueVal.
		transform.setValue(0, 0, 0.0f);
		transform.setValue(0, 4, hueVal);
		compOp.addOperation(transform);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color's HUE, modifies the HUE
	 * component proportionally by the provided
	 * percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation hueMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.HueMod);
		compOp.addOperation(new RGBtoHSL());
		ColorTransform transform = new ColorTransform();
		transform.setValue(0, 0, modif);
		compOp.addOperation(transform);
		// Hue wraps instead of being clamped: a hue of 0.6 scaled by 2 gives 1.2, kept as 0.2.
		compOp.addOperation(new PickComponentRemainder(PickComponentRemainder.Target.HUE));
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color's HUE, modifies the HUE 
	 * component by adding the provided linear shift to
	 * the HUE component's relative value.
	 * 
	 * @param offset   the modification as percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation hueOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.HueOff);
		compOp.addOperation(new RGBtoHSL());
		ColorTransform transform = new ColorTransform();
		transform.setValue(0, 4, offset);
		compOp.addOperation(transform);
		// Wraps hue above 1, e.g. 0.9 plus 0.3 gives 1.2, kept as 0.2; negative results are left
		// as they are.
		compOp.addOperation(new PickComponentRemainder(PickComponentRemainder.Target.HUE));
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	// -------------------------------------------------------
    // "set", "Mod" and "Off" operations of the sat. channel:
	// -------------------------------------------------------
	
	/**
	 * this function returns a group color operation
	 * which, applied to a color's SATURATION channel, 
	 * sets its SATURATION value to the provided
	 * relative value.
	 * 
	 * @param satVal   the relative SATURATION value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation saturationSet(float satVal) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.SatSet);
		compOp.addOperation(new RGBtoHSL());
		// Saturation and luminance use setChannelValue without gamma conversion, since they are
		// edited in HSL space.
		ColorOperations.setChannelValue(compOp, 1, satVal);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color's SATURATION channel, 
	 * modifies its SATURATION value proportionally 
	 * by the provided percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation saturationMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.SatMod);
		compOp.addOperation(new RGBtoHSL());
		// Saturation and luminance are clamped after scaling or offset, unlike hue, which wraps.
		ColorOperations.scaleChannel(compOp, 1, modif);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color's SATURATION channel, 
	 * modifies the SATURATION value by adding 
	 * the provided linear shift to
	 * the SATURATION value's relative value.
	 * 
	 * @param offset   the relative SATURATION offset value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation saturationOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.SatOff);
		compOp.addOperation(new RGBtoHSL());
		ColorOperations.offsetChannel(compOp, 1, offset);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	// -------------------------------------------------------
    // "set", "Mod" and "Off" operations of the lum. channel:
	// -------------------------------------------------------
	
	/**
	 * this function returns a group color operation
	 * which, applied to a color's LUMINANCE channel, 
	 * sets its LUMINANCE value to the provided
	 * relative value.
	 * 
	 * @param alphaVal   the relative LUMINANCE value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation luminanceSet(float alphaVal) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.LumSet);
		compOp.addOperation(new RGBtoHSL());
		ColorOperations.setChannelValue(compOp, 2, alphaVal);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color's LUMINANCE channel, 
	 * modifies its LUMINANCE value proportionally 
	 * by the provided percentage.
	 * 
	 * @param modif   the modification in percentage value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation luminanceMod(float modif) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.LumMod);
		compOp.addOperation(new RGBtoHSL());
		ColorOperations.scaleChannel(compOp, 2, modif);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	/**
	 * this function returns a group color operation
	 * which, applied to a color's LUMINANCE channel, 
	 * modifies the LUMINANCE value by adding 
	 * the provided linear shift to
	 * the LUMINANCE value's relative value.
	 * 
	 * @param offset   the relative LUMINANCE offset value.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation luminanceOff(float offset) {
		GroupColorOperation compOp = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.LumOff);
		compOp.addOperation(new RGBtoHSL());
		ColorOperations.offsetChannel(compOp, 2, offset);
		compOp.addOperation(new HSLtoRGB());
		return compOp;
	}

	// ////////////////////////////////////////////////////////
	// other operations:
	// ////////////////////////////////////////////////////////
	
	/**
	 * this function returns a group color operation
	 * which does a tint operation.
	 * 
	 * @param tintRatio   the weight of the original color
	 *                    channels; the remaining weight
	 *                    (1 - tintRatio) goes to white.
	 *                    The mixing is done in linear
	 *                    color space.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation tint(float tintRatio) {
		GroupColorOperation tint = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.Tint);

		// first convert from SRGB to Linear RGB color space:
		tint.addOperation(new InvGammaCorrectOperation());

		// than apply a constant color transform
		// (fixed vector added to every color vector):
		ColorTransform transform = new ColorTransform();
		// Each channel becomes c * tintRatio + (1 - tintRatio); with tintRatio 0.25 a linear 0.2
		// becomes 0.05 + 0.75 = 0.8.
		transform.setValue(0, 4, 1f - tintRatio);
		transform.setValue(0, 0, tintRatio);

		transform.setValue(1, 4, 1f - tintRatio);
		transform.setValue(1, 1, tintRatio);

		transform.setValue(2, 4, 1f - tintRatio);
		transform.setValue(2, 2, tintRatio);

		tint.addOperation(transform);

		// finally convert from Linear RGB back to SRGB color space:
		tint.addOperation(new GammaCorrectOperation());

		return tint;
	}

	/**
	 * this function returns a group color operation
	 * which does a shade operation.
	 * 
	 * @param tintRatio   the factor by which the red, green
	 *                    and blue channels are scaled in
	 *                    linear color space.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation shade(float tintRatio) {
		GroupColorOperation shade = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.Shade);

		// first convert from SRGB to Linear RGB color space:
		shade.addOperation(new InvGammaCorrectOperation());

		// then scale each color channel:
		ColorTransform transform = new ColorTransform();
		// Channels are multiplied with no constant term, so ratio 0.5 halves each linear channel;
		// no limit step follows.
		transform.setValue(0, 0, tintRatio);
		transform.setValue(1, 1, tintRatio);
		transform.setValue(2, 2, tintRatio);

		shade.addOperation(transform);

		// finally convert from Linear RGB back to SRGB color space:
		shade.addOperation(new GammaCorrectOperation());

		return shade;
	}

	/**
	 * this function returns a group color operation
	 * which does a complement of the current color with
	 * respect to its HUE value. In order to achieve that,
	 * it shifts the HUE by one half and keeps only the
	 * remainder.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation complement() {
		GroupColorOperation complement = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.Complement);

		complement.addOperation(new RGBtoHSL());

		ColorTransform transform = new ColorTransform();
		// Adding half a turn to hue then keeping the remainder gives the opposite hue, e.g. 0.7
		// becomes 1.2 and then 0.2.
		transform.setValue(0, 4, 0.5f);
		complement.addOperation(transform);

		complement.addOperation(new PickComponentRemainder(PickComponentRemainder.Target.HUE));

		complement.addOperation(new HSLtoRGB());

		return complement;
	}

	/**
	 * this function returns gives a grayscale representation of
	 * the current color. Grayscaling is done using a weighted sum
	 * of the color components with luminance weights.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation grayScale() {

		GroupColorOperation grayScale = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.GrayScale);
		ColorTransform transform = new ColorTransform();

		// luminance weights for each color channel: (color matrix)
		transform.setValue(0, 0, 0.213f);
		// Each row sums to 1.0, so all three channels receive the same weighted sum and white
		// stays white.
		transform.setValue(0, 1, 0.715f);
		transform.setValue(0, 2, 0.072f);

		transform.setValue(1, 0, 0.213f);
		transform.setValue(1, 1, 0.715f);
		transform.setValue(1, 2, 0.072f);

		transform.setValue(2, 0, 0.213f);
		transform.setValue(2, 1, 0.715f);
		transform.setValue(2, 2, 0.072f);

		grayScale.addOperation(transform); // color matrix

		return grayScale;
	}

	/**
	 * this function returns a group color operation
	 * which does an inverse operation on the red, green
	 * and blue components of the current color.
	 * The alpha channel is left unchanged.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation inverse() {
		// inverse = 1 - color
		// (each color component vector is subtracted
		// from the "white color":)
		GroupColorOperation inverse = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.Inverse);
		
		// we first convert each color component to Linear color space:
		inverse.addOperation(new InvGammaCorrectOperation());
		
		// we then apply the color matrix:
		ColorTransform transform = new ColorTransform();
		// Each channel becomes 1 - c in linear space, e.g. 0.25 becomes 0.75; alpha in row 3 is
		// untouched.
		transform.setValue(0, 0, -1f);
		transform.setValue(0, 4, 1f);
		
		transform.setValue(1, 1, -1f);
		transform.setValue(1, 4, 1f);
		
		transform.setValue(2, 2, -1f);
		transform.setValue(2, 4, 1f);
		inverse.addOperation(transform);

		inverse.addOperation(new GammaCorrectOperation());

		return inverse;
	}

	/**
	 * this function returns a group color operation
	 * taking care that the given color scalar undergoes
	 * gamma correction operation.
	 * 
	 * @return GroupColorOperation   a composite color operation.
	 */
	public static GroupColorOperation gamma() {
		GroupColorOperation gamma = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.Gamma);
		gamma.addOperation(new GammaCorrectOperation());
		return gamma;
	}

	/**
	 * this function returns a group color operation
	 * taking care that the given color scalar undergoes
	 * a reverse gamma correction operation.
	 * 
	 * @return GroupColorOperation a composite color operation.
	 */
	public static GroupColorOperation inverseGamma() {
		GroupColorOperation invGamma = new GroupColorOperation(GroupColorOperation.ColorOperationConstants.InvGamma);
		invGamma.addOperation(new InvGammaCorrectOperation());
		return invGamma;
	}

	// //////////////////////////////////////////////////////////
	// helpers:
	// //////////////////////////////////////////////////////////

	/**
	 * sets a channel to a new value.
	 * 
	 * @param result   the result group of operations.
	 * @param index   the index of the channel to be set
	 * @param value   the relative value of the channel.
	 */
	private static void setChannelValue(GroupColorOperation result, int index, float value) {
		ColorTransform transform = new ColorTransform();
		// Index is both the row and diagonal column; column 4 is the constant added to the
		// channel.
		transform.setValue(index, index, 0f);
		transform.setValue(index, 4, value);
		result.addOperation(transform);
	}

	/**
	 * sets a channel to a new linear color model value.
	 * 
	 * @param result   the result group of operations.
	 * @param index   the index of the channel to be set
	 * @param value   the relative value of the channel.
	 */
	private static void setChannelValueLinear(GroupColorOperation result, int index, float value) {
		// The gamma steps wrap the transform, so the value is set in linear space and converted
		// back.
		result.addOperation(new InvGammaCorrectOperation());
		ColorOperations.setChannelValue(result, index, value);
		result.addOperation(new GammaCorrectOperation());
	}

	/**
	 * scales a channel by a modification factor. The resulting values
	 * is limited to a correct value.
	 * 
	 * @param result   the result group of operations.
	 * @param index   the index of the channel to be set
	 * @param factor   the factor of modification of the channel.
	 */
	private static void scaleChannel(GroupColorOperation result, int index, float factor) {
		ColorTransform transform = new ColorTransform();
		// The limit step always follows the transform, so scaled values are clamped before any
		// later operation.
		transform.setValue(index, index, factor);
		result.addOperation(transform);
		result.addOperation(new ApplyColorLimit());
	}

	/**
	 * scales a channel by a constant linear color modification factor. The resulting values
	 * is limited to a correct value.
	 * 
	 * @param result   the result group of operations.
	 * @param index   the index of the channel to be set
	 * @param factor   the factor of modification of the channel.
	 */
	private static void scaleChannelLinear(GroupColorOperation result, int index, float factor) {
		result.addOperation(new InvGammaCorrectOperation());
		ColorOperations.scaleChannel(result, index, factor);
		result.addOperation(new GammaCorrectOperation());
	}

	/**
	 * offsets a channel with a given constant offset. The resulting values
	 * is limited to a correct value.
	 * 
	 * @param result   the result group of operations.
	 * @param index   the index of the channel to be set
	 * @param offset   the relative offset value.
	 */
	private static void offsetChannel(GroupColorOperation result, int index, float offset) {
		ColorTransform transform = new ColorTransform();
		// Only the constant column is set, leaving the diagonal as ColorTransform initialises it.
		transform.setValue(index, 4, offset);
		result.addOperation(transform);
		result.addOperation(new ApplyColorLimit());
	}

	/**
	 * offsets a channel with a constant linear offset. The resulting values
	 * is limited to a correct value.
	 * 
	 * @param result   the result group of operations.
	 * @param index   the index of the channel to be set
	 * @param offset   the relative offset value.
	 */
	private static void offsetChannelLinear(GroupColorOperation result, int index, float offset) {
		result.addOperation(new InvGammaCorrectOperation());
		ColorOperations.offsetChannel(result, index, offset);
		result.addOperation(new GammaCorrectOperation());
	}
}
