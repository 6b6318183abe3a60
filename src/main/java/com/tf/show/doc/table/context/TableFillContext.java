/*
 * Holds one table cell's fill (its kind, front and back colours, opacities, picture index and
 * gradient) and converts it to and from the drawing layer's FillFormat. fillFormatToFillContext
 * reads a FillFormat into a new context, and fillContextToFillFormat writes one back; both map
 * FillType onto the numeric fill-type codes 0 solid, 1 pattern, 2 texture, 3 picture and 10
 * gradient. blipFormatToFillContext builds a picture fill from a BlipFormat. Opacities and picture
 * index are nullable Integers, so an unset value can be told apart from a set one, and their
 * getters supply defaults when unset.
 */
package com.tf.show.doc.table.context;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.io.Serializable;

/**
 * This class is to define fill style of shape
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TableFillContext implements Serializable
{
   private static final long serialVersionUID = -4360266640805436597L;

   /**
    * A new context follows the table style; fillFormatToFillContext keeps this default when the
    * fill-type code matches none of its cases.
    */
   public TableFillContext() {
      this.fillType = FillType.TableStyleFill;
   }

   /** The type indicates the type of fill */
   public FillType fillType;

   /** If fillType is NoFill then you should ignore this attribute. */
   public MSOColor firstColor;

   /** If fillType is NoFill then you should ignore this attribute. */
   public MSOColor secondColor;
   
   /**
    * Null means unset, and getAlpha then reports 255 (opaque); fillFormatToFillContext stores
    * values scaled to the range 0 to 255.
    */
   private Integer alpha;
   
   private Integer secondAlpha;
   
   /**
    * Null means unset, and getBlipIndex then reports -1.
    */
   private Integer blipIndex;
   
   /**
    * before you try to use this property, check its valid value.
    */
   public GradientProperty gradientProperty;
   
   public int getAlpha(){
       return alpha == null ? 255 : alpha;
   }
   
   public void setAlpha(int alpha){
       this.alpha = alpha;
   }
   
   public int getSecondAlpha(){
       return secondAlpha == null ? 255 : secondAlpha;
   }
   
   public void setSecondAlpha(int secondAlpha){
       this.secondAlpha = secondAlpha;
   }

   public int getBlipIndex() {
	   return blipIndex == null ? -1 : blipIndex;
   }

   public void setBlipIndex(int blipIndex) {
	   this.blipIndex = blipIndex;
   }
   
   /**
    * Each compared field must be null on both sides or equal; fillType, both colours, alpha,
    * blipIndex and gradientProperty take part.
    */
   public boolean equals(Object obj){
       boolean result = false;
       
       if(obj instanceof TableFillContext){
           TableFillContext var = (TableFillContext)obj;
           
           // each attribute must be null on both sides or equal
           if((this.fillType == null) == (var.fillType == null)
                   && (this.fillType == null || this.fillType.equals(var.fillType))
                   && (this.firstColor == null) == (var.firstColor == null)
                   && (this.firstColor == null || this.firstColor.equals(var.firstColor))
                   && (this.secondColor == null) == (var.secondColor == null)
                   && (this.secondColor == null || this.secondColor.equals(var.secondColor))
                   && (this.alpha == null) == (var.alpha == null)
                   && (this.alpha == null || this.alpha.equals(var.alpha))
                   && (this.blipIndex == null) == (var.blipIndex == null)
                   && (this.blipIndex == null || this.blipIndex.equals(var.blipIndex))
                   && (gradientProperty == null) == (var.gradientProperty == null)
                   && (gradientProperty == null || gradientProperty.equals(var.gradientProperty))){
               result = true;
           }
       }       
       
       return result;
   }
   
   /**
    * The colour and gradient objects are assigned, not duplicated, so changing one in place
    * affects both contexts; fillType must be non-null because name() is called on it.
    */
   public TableFillContext copy(){
       TableFillContext copyFill = new TableFillContext();
       // valueOf of the constant's own name yields the same enum constant.
       copyFill.fillType = FillType.valueOf(this.fillType.name());
       copyFill.firstColor = this.firstColor;
       copyFill.secondColor = this.secondColor;
       copyFill.alpha = this.alpha;
       copyFill.blipIndex = this.blipIndex;
       copyFill.gradientProperty = this.gradientProperty;
       return copyFill;
   }
   
   /** 
    * Convert BlipFormat in graphics to TableFillContext.
    * @param blipFormat
    * @return 
    */

   public static TableFillContext blipFormatToFillContext(BlipFormat blipFormat){
       // Only the kind and the picture index are set, so the result reports alpha 255 and has no
       // colours.
       TableFillContext result = new TableFillContext();
       result.fillType = FillType.PictureFill;
       result.setBlipIndex(blipFormat.getIntProperty(BlipFormat.intKeyFlag1));
       return result;
   }
   
   /** 
    * Convert FillFormat in graphics to TableFillContext.
    * @param fillFormat
    * @return 
    */
   public static TableFillContext fillFormatToFillContext(FillFormat fillFormat)
   {
       // A null fillFormat gives a null result rather than an empty context.
       TableFillContext result = null;
       
       if (fillFormat != null)
       {
           result = new TableFillContext();

           if(!fillFormat.getBooleanProperty(FillFormat.FILLED))
           {
               // An unfilled format leaves colours, alphas, blip index and gradient unset.
               result.fillType = FillType.NoFill;
           }
           else
           {
               result.firstColor = fillFormat.getColor();
               result.secondColor = fillFormat.getBackColor();
               // The 0 to 1 opacity is scaled and truncated to 0 to 255; for example, 0.5 times
               // 255 is 127.5, which is stored as 127.
               result.setAlpha((int)(fillFormat.getDoubleProperty(FillFormat.OPACITY)*255));
               result.setSecondAlpha((int)(fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)*255));
               result.setBlipIndex(fillFormat.getIntProperty(FillFormat.BLIP_INDEX));

               // Codes with no case below leave fillType at TableStyleFill.
               final int fillTypeInt = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
               switch (fillTypeInt) {
                  case 10:
                     result.fillType = FillType.GradientFill;
                     // The gradient is read only for code 10; other kinds keep gradientProperty
                     // null.
                     result.gradientProperty = fillFormat.getGradient();
                     break;
                  case 0 :
                      result.fillType = FillType.SolidFill; 
                      break;
                  case 3 :
                      result.fillType = FillType.PictureFill; 
                      break;
                  case 1 :
                      result.fillType = FillType.PatternFill; 
                      break;
                  case 2 :
                      result.fillType = FillType.TextureFill; 
                      break;
                }
           }
       }
       return result;
   }
   
   /**
    * fillContext must be non-null, and its fillType too, since the switch dereferences it. Alpha
    * is written back as a 0 to 1 opacity: a stored 127 becomes 127/255, about 0.498, so a 0.5 read
    * by fillFormatToFillContext does not return exactly.
    */
   public static FillFormat fillContextToFillFormat(TableFillContext fillContext){
       FillFormat fillFormat = new FillFormat();
       fillFormat.setColor(fillContext.firstColor);
       fillFormat.setBackColor(fillContext.secondColor);
       fillFormat.setOpacity(((double)fillContext.getAlpha())/((double) 255));
       switch (fillContext.fillType) {
       case SolidFill:
           fillFormat.setFillType(0) ;
           break;
       case GradientFill:
           fillFormat.setFillType(10) ;
           fillFormat.setGradient(fillContext.gradientProperty);
           break;
       // Picture, texture and pattern fills carry the blip index; solid and gradient fills do not
       // write it.
       case PictureFill:
           fillFormat.setFillType(3) ;
           fillFormat.setBlipIndex(fillContext.getBlipIndex());
           break;
       case TextureFill:
           fillFormat.setFillType(2);
           fillFormat.setBlipIndex(fillContext.getBlipIndex());
           break;
       case PatternFill:
           fillFormat.setFillType(1);
           fillFormat.setBlipIndex(fillContext.getBlipIndex());
           break;
       // NoFill and TableStyleFill both produce an unfilled format, so reading it back with
       // fillFormatToFillContext gives NoFill in either case.
       case NoFill:
           fillFormat.setFilled(false);
           break;
       case TableStyleFill:
           fillFormat.setFilled(false);
           break;
       default:
           break;
       }
       return fillFormat;
   }

   /**
    * 표 칸 채우기의 종류: 표 스타일을 따르기, 단색, 그라데이션, 그림, 질감, 무늬, 채우지 않기.
    */
   public static enum FillType {
      TableStyleFill, SolidFill, GradientFill, PictureFill, TextureFill, PatternFill, NoFill
   }
}
