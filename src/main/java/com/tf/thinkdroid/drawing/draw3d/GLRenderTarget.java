/*
 * In its constructor, sets up an EGL display, a config, a context and a pixel-buffer surface of a
 * fixed size, makes them current on the calling thread, and exposes the GL10 for drawing. A
 * renderer is attached through the public renderer field. Drawing and reading back must happen on
 * the thread recorded in threadName, because an EGL context is current on one thread only.
 */
package com.tf.thinkdroid.drawing.draw3d;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

/**
 * An off-screen OpenGL ES 1 surface (an EGL pixel buffer) of the given size, current on the
 * thread that made it, for a renderer to draw one frame into and the caller to read back.
 */
public final class GLRenderTarget {

	public GLSurfaceView.Renderer renderer;

	public final int width;
	public final int height;
	public final int glesVersion = 1;
	/** the thread the context is current on: only there can it be drawn with */
	public final String threadName;

	public final EGL10 egl;
	public final EGLDisplay eglDisplay;
	public final EGLConfig eglConfig;
	public final EGLContext eglContext;
	public final EGLSurface eglSurface;
	public final GL10 gl;

	public GLRenderTarget(int width, int height) {
		// Sizes below 1 are raised to 1, so a 0 by 0 request still gets a one-pixel surface.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		this.threadName = Thread.currentThread().getName();

		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// The version numbers that EGL writes into this array are not kept.
		egl.eglInitialize(eglDisplay, new int[2]);
		int[] attributes = {
				EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		// Asks for one config with 8 bits per colour channel and alpha, a 16-bit depth buffer for
		// depth testing, and pbuffer support; the config EGL returns first is used.
		egl.eglChooseConfig(eglDisplay, attributes, configs, 1, new int[1]);
		eglConfig = configs[0];
		// No shared context and no attribute list, which gives an OpenGL ES 1 context.
		eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
		eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig,
				new int[] { EGL10.EGL_WIDTH, this.width, EGL10.EGL_HEIGHT, this.height, EGL10.EGL_NONE });
		// The same surface is both the draw and the read target, so what is drawn can be read back
		// from it on this thread.
		egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
		gl = (GL10) eglContext.getGL();
	}
}
