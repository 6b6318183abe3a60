/*
 * Draws a slide transition in two passes over one full-view quad. The first pass paints the
 * outgoing texture with a plain texture program. The second pass alpha-blends an alpha program's
 * output over it, feeding the program the animator's progress and a frame index as uniforms. init
 * must run before render, because it fills the programs, the mesh, the transform and the uniform
 * locations. updateScale, update and animate keep the quad's scale in step with the base class's
 * width and height scales.
 */
package com.lordedor.pansy3d.transitions.models.SkinningModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.RenderEngine;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.SlideTexture;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;

public final class TextureAlphaSkinningModel extends TransitionModel {
   protected ModelTransform transform;
   protected ShaderProgram program = null;
   protected ShaderProgram fadeProgram = null;
   protected Mesh quadShape = null;
   /**
    * Uniform locations are looked up once in init and reused on every render call.
    */
   int aniRatioLocation;
   int flagLocation;
   int samplerLocation;
   /**
    * Value sent to the Flag uniform. applyState sets it, and it keeps its previous value (0 at
    * first) when the frame type has no mapping.
    */
   int frameIndex;
   float scaleX;
   float scaleY;

   @Override
   public final void init(int viewWidth, int viewHeight, RenderEngine context) {
      super.init(viewWidth, viewHeight, context);
      this.program = context.shaderManager.getProgram(ShaderProgram.TEXTURE_ALPHA_VERTEX_SHADER, ShaderProgram.TEXTURE_ALPHA_FRAGMENT_SHADER);
      this.fadeProgram = context.shaderManager.getProgram(ShaderProgram.TEXTURE_VERTEX_SHADER, ShaderProgram.TEXTURE_FRAGMENT_SHADER);
      this.quadShape = context.meshManager.getMesh("quadshape");
      this.transform = new ModelTransform();
      // The quad sits one unit along negative z. Its size comes only from the scale set in
      // updateScale and update.
      this.transform.setPosition(0.0F, 0.0F, -1.0F);
      this.textureAlphaLocation = this.program.getUniformLocation("TextureAlpha");
      this.flagLocation = this.program.getUniformLocation("Flag");
      this.aniRatioLocation = this.program.getUniformLocation("AniRatio");
      this.samplerLocation = this.program.getUniformLocation("Sampler2");
   }

   @Override
   protected final void updateScale() {
      // Multiplying by 2 and dividing by 2 leaves the base scale unchanged: a width scale of 1.5
      // gives scaleX 1.5. update repeats the same formula so both paths agree.
      this.scaleX = (float)this.getWidthScale() * 2.0F / 2.0F;
      this.scaleY = (float)this.getHeightScale() * 2.0F / 2.0F;
      this.transform.setScale(this.scaleX, this.scaleY, 1.0F);
   }

   @Override
   public final void update(float interpolatedTime) {
      super.update(interpolatedTime);
      this.scaleX = (float)this.getWidthScale() * 2.0F / 2.0F;
      this.scaleY = (float)this.getHeightScale() * 2.0F / 2.0F;
      this.transform.setScale(this.scaleX, this.scaleY, 1.0F);
   }

   @Override
   public final void applyState(float animTime, int frameCount, boolean changeImage, SlideTexture slideVideoTexture) {
      // Only the low four bits of frameCount count, and types 1 to 8 map to indexes 0 to 7. For
      // example, frameCount 18 gives 18 & 15 = 2, so frameIndex is 1. Types 0 and 9 to 15 leave
      // frameIndex unchanged.
      int frameType = frameCount & 15;
      if(frameType == 1) {
         this.frameIndex = 0;
      } else if(frameType == 2) {
         this.frameIndex = 1;
      } else if(frameType == 3) {
         this.frameIndex = 2;
      } else if(frameType == 4) {
         this.frameIndex = 3;
      } else if(frameType == 5) {
         this.frameIndex = 4;
      } else if(frameType == 6) {
         this.frameIndex = 5;
      } else if(frameType == 7) {
         this.frameIndex = 6;
      } else if(frameType == 8) {
         this.frameIndex = 7;
      }

      super.applyState(animTime, frameCount, changeImage, slideVideoTexture);
   }

   @Override
   public final void render(Scene modelList) {
      if(this.fadeProgram != null && this.program != null && this.quadShape != null) {
         // Depth testing is off, so the second pass can draw over the first at the same depth.
         GLES20.glDisable(GLES20.GL_DEPTH_TEST);
         this.fadeProgram.use();
         this.fadeProgram.setMesh(this.quadShape);
         // First pass: the outgoing slide is drawn unblended as the backdrop.
         this.fadeProgram.bindTexture(this.fromTexture);
         this.fadeProgram.setMatrices(this.transform, modelList, null);
         this.quadShape.draw();
         this.fadeProgram.unbind();
         this.program.use();
         this.program.setMesh(this.quadShape);
         GLES20.glEnable(GLES20.GL_CULL_FACE);
         float ratio = animator.getProgress();
         ShaderProgram.setFloat(this.aniRatioLocation, ratio);
         ShaderProgram.setInt(this.flagLocation, this.frameIndex);
         this.program.setMatrices(this.transform, modelList, null);
         // These filters apply to whatever texture is bound on the active unit at this point,
         // which is before the two bindTextureUnit calls below.
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 9729.0F);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 9729.0F);
         // Culling is enabled above, so clockwise-wound triangles count as front faces and are
         // kept.
         GLES20.glFrontFace(GLES20.GL_CW);
         // fromTexture goes to unit 1 and toTexture to unit 0. Setting Sampler2 to 1 therefore
         // makes Sampler2 read the outgoing slide.
         this.program.bindTextureUnit(this.fromTexture, 1);
         this.program.bindTextureUnit(this.toTexture, 0);
         ShaderProgram.setInt(this.samplerLocation, 1);
         GLES20.glEnable(GLES20.GL_BLEND);
         // Standard source-alpha blending mixes the alpha program's output over the backdrop from
         // the first pass.
         GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
         this.quadShape.draw();
         // Blending is switched off again so that later draws in the same context are not blended.
         GLES20.glDisable(GLES20.GL_BLEND);
         this.program.unbind();
      }
   }

   @Override
   public final void animate(float interpolatedTime) {
      super.animate(interpolatedTime);
      // Reapplies the last computed scale after the base animation step.
      this.transform.setScale(this.scaleX, this.scaleY, 1.0F);
   }

   @Override
   public final void recycle() {
      // Resources are released before the animator.
      this.releaseResources();
      animator.release();
   }
}
