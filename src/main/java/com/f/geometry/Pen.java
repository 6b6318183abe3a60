/*
 * Records pointer movement into one reusable Glyph as relative segments. move starts a stroke on
 * its first call after reset or finish, and later calls append on-curve segments; finish stores
 * the elapsed time as the glyph's advance. Zero-length moves are dropped, and running min and max
 * track the absolute extent for getGlyph, which calls setBounds on the live glyph or a copy.
 */
package com.f.geometry;

/**
 * [钢笔类]
 */
public class Pen
{
	static Vertex defaultVertex = new Vertex(0, 0, 0, true);


	public float startX;

	public float startY;
	public float lastX;
	public float lastY;
	public float minX, minY;
	public float maxX, maxY;
	private boolean started;

	double startTime;
	double lastTime;

	/**
	 * 构造函数
	 */
	public Pen()
	{
		// The glyph field initializer runs before this body, so reset can use it.
		reset();
	}

	/**
	 * 重置一切数据
	 */
	public void reset()
	{
		glyph.resetState();
		started = false;
		minX = minY =  Integer.MAX_VALUE;
		maxX = maxY =  Integer.MIN_VALUE;
	}

	public float getDuration()
	{
		return (float)(lastTime - startTime);
	}

	/**
	 * 移动到指定位置
	 */
	public void move(float x, float y, double time)
	{
		if (!started)
		{
			// A fresh glyph starts at this point with no segment; otherwise the jump from the last
			// point is stored as an off-curve segment.
			if (glyph.vertexCount == 0)
			{
				begin(x, y, time);
			}
			else
			{
				moveTo(x, y, time, false);
			}
			glyph.sliceCount++;
			started = true;
		}
		else
		{
			moveTo(x, y, time, true);
		}
	}

	/**
	 * 结束当前笔画
	 */
	public void finish()
	{
		glyph.advance = getDuration();
		started = false;
		if (glyph.vertexCount == 0)
		{
			// An empty stroke gets a unit vertex so the glyph never stays empty.
			glyph.addVertex(0, 1, 1, true);
		}
	}

	/**
	 * 开始新的书写
	 */
	void begin(float x, float y, double time)
	{
		glyph.resetState();
		startX = x;
		startY = y;
		lastX = x;
		lastY = y;

		this.startTime = time;
		lastTime = time;

		maxX = minX = x;
		maxY = minY = y;
	}

	/**
	 * 移动到指定位置
	 * 
	 * @return 位置是否发生变化
	 */
	boolean moveTo(float x, float y, double timestamp, boolean on_curve)
	{
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = (float)(timestamp - lastTime);
		boolean changed = false;
		if (dx != 0 || dy != 0)
		{
			lastTime = timestamp;
			lastX = x;
			lastY = y;

			float rx = x, ry = y;

			// else-if is enough because begin sets min and max to the first point.
			if (minX > rx) minX = rx;
			else if (maxX < rx) maxX = rx;

			if (minY > ry) minY = ry;
			else if (maxY < ry) maxY = ry;

			addSegment(dx, dy, dz, on_curve);
			changed = true;
		}
		return changed;
	}

	/**
	 * 增加一个片段
	 */
	final void addSegment(float dx, float dy, float dz, boolean on_curve)
	{
		if (glyph.vertexCount >= 2 && on_curve)
		{
			Vertex a_v;
			if (glyph.vertexCount >= 3) a_v = glyph.vertices[glyph.vertexCount - 3];
			else a_v = defaultVertex;

			Vertex b_v = glyph.vertices[glyph.vertexCount - 2];
			Vertex c_v = glyph.vertices[glyph.vertexCount - 1];

			// 三个顶点都在曲线上时，把最后一个顶点拆分为两段
			if (a_v.isOnCurve() && b_v.isOnCurve() && c_v.isOnCurve())
			{
				float ax = b_v.x + a_v.x;
				float ay = b_v.y + a_v.y;
				float h = Vertex.lengthEstimate(ax, ay);
				float bx = dx, by = dy;

				float h_bx = c_v.length;
				float h_ax = h;
				float h_abx = Vertex.lengthEstimate(bx, by);

				// c_v is shortened to (mx, my) and the remainder is appended with half its weight,
				// so the two pieces still sum to the original step.
				float bf = h_bx / (h_ax + h_bx + h_abx) / 2;

				float mx = (c_v.x - (ax + bx) * bf) / 2 + ax * bf;
				float my = (c_v.y - (ay + by) * bf) / 2 + ay * bf;

				float p_delta_x = c_v.x - mx;
				float p_delta_y = c_v.y - my;
				float c_weight2 = c_v.weight /= 2;

				c_v.x = mx;
				c_v.y = my;

				c_v.updateDerived();

				glyph.addVertex(p_delta_x, p_delta_y, c_weight2, c_v.onCurve);
			}
		}
		
		glyph.addVertex(dx, dy, dz, on_curve);
	}

	private Glyph glyph = new Glyph(8192);

	/**
	 * 获取Glyph对象
	 * 
	 * @param copy 是否返回副本
	 */
	public final Glyph getGlyph(boolean copy)
	{
		Glyph fc;
		if (!copy)
		{
			fc = glyph;
		}
		else
		{
			fc = new Glyph(glyph);
		}

		// Bounds passed are the start point's offset from the centre of the extent, then its width
		// and height.
		fc.setBounds(startX - (minX + maxX) / 2, startY - (minY + maxY) / 2,
				maxX - minX, maxY - minY);

		return fc;
	}
}
