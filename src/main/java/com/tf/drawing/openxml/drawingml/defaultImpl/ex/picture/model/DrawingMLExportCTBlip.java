/*
 * Builds the export view of an image reference from a shape's blip and fill formats.
 * getBlipEffects turns blip properties into an ordered list of effect choices: at most one
 * bi-level, grayscale or duotone entry, followed by an optional luminance entry.
 * getEmbedRelationId resolves the image's relationship id through the picture context's image
 * parts and caches it. The extension list, compression state and link id are always reported as
 * absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.util.ShapeFormatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTBlip extends DrawingMLCTBlip {

	
	/**
	 * Read only as a fallback source of the image index in getEmbedRelationId, and created empty
	 * there if still null.
	 */
	public FillFormat fillFormat = null;
	public BlipFormat blipFormat = null;
	IShape shape = null;
	/**
	 * Cached relationship id; once non-null, getEmbedRelationId returns it without another lookup.
	 */
	public String relId = null;
	
	
	protected PictureParts context = null;

	public DrawingMLExportCTBlip(PictureParts context) {
		this.context = context;
	}
	
	
	/**
	 * Lazily creates an empty BlipFormat so the property checks below never run against null.
	 */
	private BlipFormat getBlipFormat() {
		if (blipFormat == null) {
			blipFormat = new BlipFormat();
		}
		return blipFormat;
	}

	@Override
	public final Iterator getBlipEffects() {
		List<DrawingMLCTBlipSequenceChoice> choiceList = new ArrayList();
		// The flag must be both defined and true; a defined false value falls through to the
		// duotone check instead.
		if (getBlipFormat().isDefined_BooleanProperty(BlipFormat.booleanKeyFlag1) && getBlipFormat().getBooleanProperty(BlipFormat.booleanKeyFlag1)) {
			DrawingMLCTBlipSequenceChoice choice = new DrawingMLCTBlipSequenceChoice();

			// With a threshold defined the image is exported as a bi-level effect using that
			// threshold; without one it becomes grayscale.
			if (getBlipFormat().isDefined_DoubleProperty(BlipFormat.doubleKeyFlag3)) {
				DrawingMLCTBiLevelEffect effect = new DrawingMLCTBiLevelEffect();
				DrawingMLSTPositiveFixedPercentage threshold = new DrawingMLSTPositiveFixedPercentage();
				DrawingMLSTPercentage thresholdValue = new DrawingMLSTPercentage();
				thresholdValue.setValue((float) getBlipFormat().getDoubleProperty(BlipFormat.doubleKeyFlag3));

				threshold.value = thresholdValue;
				effect.thresh = threshold;
				choice.object = effect;
			} else {
				choice.object = new DrawingMLCTGrayscaleEffect();
			}
			choiceList.add(choice);
		} else if (getBlipFormat().isDefined_ObjectProperty(BlipFormat.objectKeyFlag3)) {
			DrawingMLCTBlipSequenceChoice choice = new DrawingMLCTBlipSequenceChoice();

			DrawingMLExportCTDuotoneEffect duotoneEffect = new DrawingMLExportCTDuotoneEffect(context);
			// The duotone color array must hold at least two entries: index 0 becomes the fore
			// color and index 1 the second color.
			MSOColor[] colors = getBlipFormat().getDuotoneColors();

			MSOColor foreColor = colors[0];
			MSOColor secondColor = colors[1];
			duotoneEffect.foreColor = foreColor;
			duotoneEffect.secondColor = secondColor;
			duotoneEffect.shape = shape;

			choice.object = duotoneEffect;
			choiceList.add(choice);
		}
		// A luminance entry is added if either brightness or contrast is defined; whichever is not
		// defined stays unset on the effect.
		if (getBlipFormat().isDefined_DoubleProperty(BlipFormat.doubleKeyFlag2) || getBlipFormat().isDefined_DoubleProperty(BlipFormat.doubleKeyFlag1)) {
			DrawingMLCTBlipSequenceChoice choice = new DrawingMLCTBlipSequenceChoice();

			DrawingMLCTLuminanceEffect effect = new DrawingMLCTLuminanceEffect();
			if (getBlipFormat().isDefined(BlipFormat.doubleKeyFlag2)) {
				// map the 0..100 percent onto the -1..1 range
				float brig = ShapeFormatUtil.opacityToPercent(getBlipFormat().getDoubleProperty(BlipFormat.doubleKeyFlag2)) / 100.0F * 2.0F - 1.0F;
				// For example, a percent of 75 gives 75 / 100 * 2 - 1 = 0.5, 50 gives 0, and 0
				// gives -1.
				DrawingMLSTFixedPercentage bright = new DrawingMLSTFixedPercentage();
				DrawingMLSTPercentage brightValue = new DrawingMLSTPercentage();
				brightValue.setValue(brig);
				bright.value = brightValue;
				effect.bright = bright;
			}

			if (getBlipFormat().isDefined_DoubleProperty(BlipFormat.doubleKeyFlag1)) {
				// Contrast goes through alphaToPercent rather than opacityToPercent, but is mapped
				// onto -1..1 by the same arithmetic.
				float cont = ShapeFormatUtil.alphaToPercent(getBlipFormat().getDoubleProperty(BlipFormat.doubleKeyFlag1)) / 100.0F * 2.0F - 1.0F;
				DrawingMLSTFixedPercentage contrast = new DrawingMLSTFixedPercentage();
				DrawingMLSTPercentage contrastValue = new DrawingMLSTPercentage();
				contrastValue.setValue(cont);
				contrast.value = contrastValue;
				effect.contrast = contrast;
			}

			choice.object = effect;
			choiceList.add(choice);
		}
		// Yields an empty iterator when none of the effect properties are defined.
		return choiceList.iterator();
	}

	@Override
	public final DrawingMLCTOfficeArtExtensionList getExtensionList() {
		return null;
	}

	@Override
	public final String getCompressionState() {
		return null;
	}

	@Override
	public final String getEmbedRelationId() {
		if (relId == null) {

			int index = getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1);
			// A non-positive index from the blip format counts as unset and falls back to the fill
			// format's BLIP_INDEX.
			if(index <= 0){
				if(fillFormat == null){
					fillFormat = new FillFormat();
				}
				index = fillFormat.getIntProperty(FillFormat.BLIP_INDEX);
			}
			relId = context.image.getRelationIdFromImageIndex(index);
			// A failed lookup leaves relId null, so the next call looks it up again.
			if (relId == null) {
				return null;
			}
		}
		return relId;
	}

	@Override
	public final String getLinkRelationId() {
		return null;
	}
}
