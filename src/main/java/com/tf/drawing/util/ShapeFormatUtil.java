/*
 * Turns a drawing shape's picture and effect formats into a PictureSettings object, and converts
 * between stored alpha, opacity and offset values and whole 0–100 percents. Every percent
 * conversion passes through clampPercent, so results outside 0–100 are pinned to the nearest
 * bound. getBlipProperties copies only the blip properties that are defined or differ from their
 * defaults. getEffectProperties starts from those blip settings, layers soft-edge, inner-shadow
 * and glow values onto them, copies the result into a fresh object, and then adds the reflection
 * crop fields. parseAlignment supplies the 0–8 index stored as the reflection order.
 */
package com.tf.drawing.util;

import com.tf.common.imageutil.PictureSettings;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;

import java.text.DecimalFormat;

/**
 * A util class for the formatting operations.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShapeFormatUtil {

   /**
    * Converts the alpha to a percent (0 - 100).
    * @param alpha the alpha value
    * @return the clamped percent
    */
   public static int alphaToPercent(double alpha) {
      // Alpha up to 1 maps linearly onto 0–50 and larger alpha approaches 100 by 100 - 50/alpha,
      // so both branches give 50 at alpha 1. For example, 0.5 gives 25 and 2 gives 75.
      if(alpha <= 1) {
         alpha = alpha * 50;
      } else {
         alpha = 100 - 50 / alpha;
      }
      
      // The "#" pattern rounds to a whole number with DecimalFormat's default half-even rounding.
      // A rounded value outside int range makes parseInt throw NumberFormatException.
      DecimalFormat format = new DecimalFormat("#");
      int percent = Integer.parseInt(format.format(alpha));
      return clampPercent(percent);
   }
   
   /**
    * Converts the percent(0 - 100) to alpha.
    * @param percent the percent, clamped to 0 - 100
    * @return the alpha value
    */
   public static double percentToAlpha(int percent) {
      // This is the inverse of alphaToPercent: 25 gives 0.5, 50 gives 1.0 and 75 gives 2.0.
      double alpha = 0;
      percent = clampPercent(percent);

      // 100 is handled on its own because 50.0 / (100 - 100) would give infinity. It returns the
      // finite value 100 instead.
      if(percent == 100) {
         alpha = 100;
      } else{
         if(percent <= 50) {
            alpha = percent * 0.02;
         } else if (percent > 50) {
            alpha = 50.0 / (100 - percent);
         }
      }
      return alpha;
   }
   
   /**
    * Converts the opacity to a percent (0 - 100).
    * @param opacity the opacity value
    * @return the clamped percent
    */ 
   public static int opacityToPercent(double opacity) {
      // Opacity from -0.5 to 0.5 maps onto 0–100, with 0 giving 50 and 0.25 giving 75. Rounding
      // and clamping then work as in alphaToPercent.
      opacity = 100 * opacity + 50;
      DecimalFormat format = new DecimalFormat("#");
      int percent = Integer.parseInt(format.format(opacity));
      return clampPercent(percent);
   }
   
   /**
    * Converts the percent(0 - 100) to offset
    * @param percent the percent, clamped to 0 - 100
    * @return offset
    */   
   public static double percentToOffset(int percent) {
      percent = clampPercent(percent);
      // This is the inverse of opacityToPercent: 75 gives 0.25 and 0 gives -0.5.
      return (percent - 50) * 0.01;
   }
   
   /**
    * Pins a percent to 0–100 for every converter in this class.
    */
   private static int clampPercent(int percent){
      if (percent < 0) {
         percent = 0;
      }else if (percent > 100) {
         percent = 100;
      }
      return percent;
   }

   /**
    * Gets a PictureSettings with the blip properties of the drawing shape.
    */
   public static PictureSettings getBlipProperties(IShape shape) {
       PictureSettings newPs = new PictureSettings();
       
       // The shape must have a blip format, since its ratio bounds and properties are read without
       // null checks.
       BlipFormat blip = shape.getBlipFormat();
       
       RatioBounds ratioBounds = blip.getRatioBounds();
       // The transform is set only when the ratio bounds differ from the stored default, so shapes
       // with default bounds keep PictureSettings' own transform.
       if (!ratioBounds.equals(blip.getObjectDefaultValue(BlipFormat.objectKeyFlag1))) {
           newPs.setTransform(ratioBounds.left, ratioBounds.top, ratioBounds.right, ratioBounds.bottom);
       }
       
       // equals is called on the property value itself, so that object property must not be null.
       if (!blip.getObjectProperty(BlipFormat.objectKeyFlag2).equals(
           blip.getObjectDefaultValue(BlipFormat.objectKeyFlag2))) {
           newPs.outline = blip.getTransparentColor();
       }
       
       // Brightness is an opacity-style value and goes through opacityToPercent, while contrast is
       // alpha-style and goes through alphaToPercent. Each is copied only when it is defined.
       if (blip.isDefined_DoubleProperty(BlipFormat.doubleKeyFlag2)) {
           double brightness = blip.getDoubleProperty(BlipFormat.doubleKeyFlag2);
           newPs.brightness = opacityToPercent(brightness);
       }
       if (blip.isDefined_DoubleProperty(BlipFormat.doubleKeyFlag1)) {
           double ct = blip.getDoubleProperty(BlipFormat.doubleKeyFlag1);
           newPs.contrast = alphaToPercent(ct);
           
       }
       
       // When the boolean flag is set, a defined rotation marks the picture mirrored and stores
       // the rotation. Without a rotation, only hasFlag is raised.
       if (blip.getBooleanProperty(BlipFormat.booleanKeyFlag1)) {
           if (blip.isDefined_DoubleProperty(BlipFormat.doubleKeyFlag3)) {
               double iRotation = blip.getDoubleProperty(BlipFormat.doubleKeyFlag3);
               newPs.mirrored = true;
               newPs.rotation = iRotation;
           }
           else {
               newPs.hasFlag = true;
           }
       }//if
       
       if (!blip.getObjectProperty(BlipFormat.objectKeyFlag3).equals(blip.getObjectDefaultValue(BlipFormat.objectKeyFlag3))) {
           MSOColor[] colors = blip.getDuotoneColors();
           // Only the first two duotone colors are used, and both are resolved against the shape,
           // so the array needs at least two entries.
           newPs.setPaints(colors[0].resolveAwtColor(shape), colors[1].resolveAwtColor(shape));
       }
       
       return newPs;
   }

   /**
    * Gets a PictureSettings with the properties of the effects.
    */
   public static PictureSettings getEffectProperties(IShape shape) {
       PictureSettings newPs = new PictureSettings();
       
       // The effect fields are written onto the blip settings and then copied into newPs at the
       // end. The reflection fields go straight into newPs after that copy.
       PictureSettings ps = getBlipProperties(shape);
       if (shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.enabledKey)) {
           SoftEdgesFormat sef = shape.getSoftEdgesFormat();
           ps.transparent = true;
           // The soft-edge radius is converted with UnitUtils.convertLength and stored as the
           // transparency value.
           ps.transparency = UnitUtils.convertLength(sef.getLongProperty(SoftEdgesFormat.radiusKey));
       }
       
       if (shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED)) {
           InnerShadowFormat isf = shape.getInnerShadowFormat();
           ps.hasGradient = true;
           // Integer division by 60000 truncates. For example, a direction of 5400000 gives 90.
           ps.gradientStart = isf.getIntProperty(InnerShadowFormat.DIRECTION) / 60000;
           ps.gradientOffset = UnitUtils.convertLength(isf.getLongProperty(InnerShadowFormat.DISTANCE));
           ps.gradientScale = UnitUtils.convertLength(isf.getLongProperty(InnerShadowFormat.BLUR_RADIUS));
           // Opacity in 0–1 is scaled to a 0–255 alpha and truncated, so 0.5 becomes 127.
           int tempAlpha = (int)(isf.getDoubleProperty(InnerShadowFormat.OPACITY) * 255);
           ps.gradient = isf.getColor().resolveAwtColor(shape, tempAlpha);
       }
       
       if (shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED)) {
           GlowFormat gf = shape.getGlowFormat();
           ps.hasOverlay = true;
           int tempAlpha = (int)(gf.getDoubleProperty(GlowFormat.OPACITY) * 255);
           ps.overlay = gf.getColor().resolveAwtColor(shape, tempAlpha);
           ps.overlayAlpha = UnitUtils.convertLength(gf.getLongProperty(GlowFormat.RADIUS));
       }
   
       // Everything gathered in ps so far is transferred to the returned object before the
       // reflection fields are added.
       newPs.copyFrom(ps);
       
       if (shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED)) {
           ReflectionFormat rd = shape.getReflectionFormat();
           newPs.hasCrop = true;
           newPs.order = parseAlignment(rd.getAlignment());
           // Values divided by the int 60000 are truncated by integer division. Values divided by
           // 100000f become float fractions; for example, 50000 becomes 0.5f.
           newPs.cropLeft = rd.getIntProperty(ReflectionFormat.CROP_LEFT) / 60000;
           newPs.cropTop = Math.round(UnitUtils.convertLength(rd.getLongProperty(ReflectionFormat.CROP_TOP)));
           newPs.cropRight = rd.getIntProperty(ReflectionFormat.CROP_RIGHT) / 100000f;
           newPs.cropBottom = rd.getIntProperty(ReflectionFormat.CROP_BOTTOM) / 100000f;
           newPs.cropShiftX = rd.getIntProperty(ReflectionFormat.CROP_SHIFT_X) / 100000f;
           newPs.cropSkew = rd.getIntProperty(ReflectionFormat.CROP_SKEW) / 100000f;
           newPs.cropShiftY = rd.getIntProperty(ReflectionFormat.CROP_SHIFT_Y) / 60000;
           newPs.cropWidth = rd.getIntProperty(ReflectionFormat.CROP_WIDTH) / 100000f;
           newPs.cropHeight = rd.getIntProperty(ReflectionFormat.CROP_HEIGHT) / 60000;
           newPs.cropScaleX = UnitUtils.convertLength(rd.getLongProperty(ReflectionFormat.CROP_SCALE_X));
           newPs.cropScaleY = rd.getIntProperty(ReflectionFormat.CROP_SCALE_Y) / 100000f;
           newPs.cropRotation = rd.getIntProperty(ReflectionFormat.CROP_ROTATION) / 60000;
       }
       
       return newPs;
   }
   
   /**
    * Maps eight codes to 0–7 in row order from top-left to bottom. Any other string, including
    * null, returns 8, because each test calls equals on the literal.
    */
   public static int parseAlignment(String angle) {
       if ("tl".equals(angle)) {
           return 0;
       }
       else if ("t".equals(angle)) {
           return 1;
       }
       else if ("tr".equals(angle)) {
           return 2;
       }
       else if ("l".equals(angle)) {
           return 3;
       }
       else if ("ctr".equals(angle)) {
           return 4;
       }
       else if ("r".equals(angle)) {
           return 5;
       }
       else if ("bl".equals(angle)) {
           return 6;
       }
       else if ("b".equals(angle)) {
           return 7;
       }
       else {
           return 8;
       }
   } // parseAlignment
} // class ShapeFormatUtil
