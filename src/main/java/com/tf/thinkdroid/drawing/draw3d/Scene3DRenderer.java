/*
 * A GLSurfaceView.Renderer that draws a shape's extruded paths as flat-shaded triangles; no GL
 * lighting is used, and each face gets the fill colour scaled by a fixed factor. Callers must set
 * projector before a frame is drawn, because onDrawFrame sizes the orthographic view from the
 * projector's bounds, while the modelview comes from matrix. release empties the path list that
 * was passed in, so the renderer draws nothing after it.
 */
package com.tf.thinkdroid.drawing.draw3d;

import java.awt.Color;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.geom3d.model.PathData;

/**
 * Draws an extruded shape with OpenGL ES 1: for each path its front face (its triangles) at
 * depth 0, its back face at the extrusion depth and the sides between them, in the shape's fill
 * colour shaded by how much each face turns away from the viewer, seen through the projector
 * onto the projected bounds.
 */
public final class Scene3DRenderer implements GLSurfaceView.Renderer {

	public Projector3D projector;

	private final IShape shape;
	private final List<PathData> pathDataList;
	private final Matrix3D matrix;
	private int width;
	private int height;

	public Scene3DRenderer(IShape shape, List<PathData> pathDataList, Matrix3D matrix) {
		this.shape = shape;
		this.pathDataList = pathDataList;
		this.matrix = matrix;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Depth testing on and a transparent black clear colour, so after a frame only the shape's
		// pixels are not transparent.
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		Rectangle bounds = projector.computeBounds(pathDataList);
		// The depth range grows with the projected size: bounds of 100 by 50 give near and far at
		// -401 and 401.
		float far = Math.max(bounds.width, bounds.height) * 4f + 1f;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom is y + height and top is y, which turns the y axis so that view y grows
		// downwards; a width or height of 0 is taken as 1 so the projection never collapses.
		gl.glOrthof(bounds.x, bounds.x + Math.max(1, bounds.width), bounds.y + Math.max(1, bounds.height), bounds.y, -far, far);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(matrix.getModelMatrix(), 0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		FillFormat fill = shape.getFillFormat();
		// The fill colour is resolved against the shape, and the fill's opacity is used as the
		// alpha of every face.
		Color color = fill.getColor().resolveAwtColor(shape);
		float[] rgb = { color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f };
		float alpha = (float) fill.getOpacity();

		for (PathData data : pathDataList) {
			int depth = data.extrusion != null ? data.extrusion.depth : data.depth;
			int n = data.xPoints.size;
			// A path with fewer than 2 points has no side to draw.
			if (n < 2) {
				continue;
			}
			// the sides, darker as they turn away
			float[] side = new float[n * 18];
			for (int i = 0; i < n; i++) {
				// j wraps to 0, so the last point joins back to the first and the outline is
				// closed.
				int j = (i + 1) % n;
				float x1 = data.xPoints.get(i), y1 = data.yPoints.get(i);
				float x2 = data.xPoints.get(j), y2 = data.yPoints.get(j);
				// Two triangles per edge, (p1 front, p2 front, p2 back) and (p1 front, p2 back, p1
				// back): 6 vertices of 3 floats each, hence 18 floats per edge.
				float[] quad = { x1, y1, 0, x2, y2, 0, x2, y2, depth, x1, y1, 0, x2, y2, depth, x1, y1, depth };
				System.arraycopy(quad, 0, side, i * 18, 18);
			}
			// Sides go out before the faces; depth testing, enabled in onSurfaceCreated, decides
			// what is seen, not this drawing order.
			draw(gl, side, rgb, 0.6f, alpha);
			// the back and the front, the front lit fully
			if (data.triangles != null && data.triangles.size >= 3) {
				float[] back = new float[data.triangles.size * 3];
				float[] front = new float[data.triangles.size * 3];
				for (int t = 0; t < data.triangles.size; t++) {
					int k = data.triangles.get(t);
					back[t * 3] = front[t * 3] = data.xPoints.get(k);
					back[t * 3 + 1] = front[t * 3 + 1] = data.yPoints.get(k);
					// triangles holds indices into the point lists, three per triangle; front
					// vertices keep the z of 0 from the new array, and back vertices get the
					// depth.
					back[t * 3 + 2] = depth;
				}
				draw(gl, back, rgb, 0.4f, alpha);
				draw(gl, front, rgb, 1f, alpha);
			}
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private static void draw(GL10 gl, float[] vertices, float[] rgb, float light, float alpha) {
		// GL vertex arrays need a direct buffer in native byte order; a new one is made for every
		// draw call.
		FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(vertices).position(0);
		// light scales only the RGB; the alpha is the fill's opacity unchanged.
		gl.glColor4f(rgb[0] * light, rgb[1] * light, rgb[2] * light, alpha);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.length / 3);
	}

	/** Lets go of the geometry once the frame is read. */
	public void release() {
		// This clears the caller's own list, since the constructor stored the reference rather
		// than a copy.
		pathDataList.clear();
		projector = null;
	}
}
