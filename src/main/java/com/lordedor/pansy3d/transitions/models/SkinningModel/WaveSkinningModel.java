/*
 * Draws a wave-style transition by rendering a dense 20x20 grid mesh once with a single shader
 * program that samples both slides. The program receives the animator's progress and a side index
 * as uniforms. init loads the program, the mesh and the uniform locations and creates two
 * transforms with the same position. updateScale and update give both transforms the same scale,
 * but render uses only the first. applyState chooses the side index from frameCount before
 * delegating to the base class.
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
import com.tf.thinkdroid.R;

public final class WaveSkinningModel extends TransitionModel {
   /**
    * Both entries always get identical position and scale. render uses only index 0.
    */
   protected ModelTransform[] transforms = new ModelTransform[2];
   protected ShaderProgram program = null;
   protected Mesh shape = null;
   int aniRatioLocation;
   int flagLocation;
   int samplerLocation;
   /**
    * Value sent to the Flag uniform, chosen from frameCount in applyState.
    */
   int sideIndex;
   float scaleX;
   float scaleY;

   @Override
   public final void init(int viewWidth, int viewHeight, RenderEngine context) {
      super.init(viewWidth, viewHeight, context);
      this.program = context.shaderManager.getProgram(R.raw.wave_vs, R.raw.wave_fs);
      this.shape = context.meshManager.getMesh("densedshape20x20");

      for(int i = 0; i < 2; ++i) {
         this.transforms[i] = new ModelTransform();
         // The mesh sits nine units along negative z, further back than a unit quad. The larger
         // scale in updateScale compensates for the distance.
         this.transforms[i].setPosition(0.0F, 0.0F, -9.0F);
      }

      this.aniRatioLocation = this.program.getUniformLocation("AniRatio");
      this.samplerLocation = this.program.getUniformLocation("Sampler2");
      this.flagLocation = this.program.getUniformLocation("Flag");
   }

   @Override
   protected final void updateScale() {
      // The scale is five times the base scale: a width scale of 1.0 gives scaleX 10 * 1.0 / 2 =
      // 5.0. update must use the same factor or the grid would change size between calls.
      this.scaleX = (float)this.getWidthScale() * 10.0F / 2.0F;
      this.scaleY = (float)this.getHeightScale() * 10.0F / 2.0F;

      for(int i = 0; i < 2; ++i) {
         this.transforms[i].setScale(this.scaleX, this.scaleY, 1.0F);
      }

   }

   @Override
   public final void update(float interpolatedTime) {
      super.update(interpolatedTime);
      this.scaleX = (float)this.getWidthScale() * 10.0F / 2.0F;
      this.scaleY = (float)this.getHeightScale() * 10.0F / 2.0F;

      for(int i = 0; i < 2; ++i) {
         this.transforms[i].setScale(this.scaleX, this.scaleY, 1.0F);
      }

   }

   @Override
   public final void applyState(float animTime, int frameCount, boolean changeImage, SlideTexture slideVideoTexture) {
      // frameCount is compared whole, without masking. The mapping is 1→2, 2→3, 3→0 and 4→1, and
      // any other value, including 0, falls back to 0.
      if(frameCount == 1) {
         this.sideIndex = 2;
      } else if(frameCount == 2) {
         this.sideIndex = 3;
      } else if(frameCount == 3) {
         this.sideIndex = 0;
      } else if(frameCount == 4) {
         this.sideIndex = 1;
      } else {
         this.sideIndex = 0;
      }

      super.applyState(animTime, frameCount, changeImage, slideVideoTexture);
   }

   @Override
   public final void render(Scene modelList) {
      if(this.program != null && this.shape != null) {
         this.program.use();
         this.program.setMesh(this.shape);
         // With culling on and clockwise set as the front face below, only clockwise triangles of
         // the grid are drawn.
         GLES20.glEnable(GLES20.GL_CULL_FACE);
         float ratio = animator.getProgress();
         ShaderProgram.setFloat(this.aniRatioLocation, ratio);
         ShaderProgram.setInt(this.flagLocation, this.sideIndex);
         this.program.setMatrices(this.transforms[0], modelList, null);
         // The filter settings apply to the texture bound on the active unit before the
         // bindTextureUnit calls that follow.
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 9729.0F);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 9729.0F);
         GLES20.glFrontFace(GLES20.GL_CW);
         // fromTexture is on unit 0 and toTexture on unit 1. Sampler2 is set to 1, so it reads the
         // incoming slide.
         this.program.bindTextureUnit(this.fromTexture, 0);
         this.program.bindTextureUnit(this.toTexture, 1);
         ShaderProgram.setInt(this.samplerLocation, 1);
         // The grid is drawn once with depth and blend state left as they were. There is no
         // separate backdrop pass.
         this.shape.draw();
         this.program.unbind();
      }
   }

   @Override
   public final void animate(float interpolatedTime) {
      // Reapplies the stored scale to both transforms after the base animation step.
      super.animate(interpolatedTime);

      for(int i = 0; i < 2; ++i) {
         this.transforms[i].setScale(this.scaleX, this.scaleY, 1.0F);
      }

   }

   @Override
   public final void recycle() {
      this.releaseResources();
      animator.release();
   }
}
