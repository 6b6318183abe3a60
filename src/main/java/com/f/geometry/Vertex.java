/*
 * Holds one relative step with a weight, an on-curve flag and a tag, plus an angle and length that
 * set and updateDerived keep in sync. Angles use a 256-unit circle.
 */
package com.f.geometry;

/**
 * 顶点类
 */
final class Vertex
{
	float weight;

	float x, y;

	float length, angle;

	short tag;

	boolean onCurve;

	/**
	 * 构造函数
	 */
	Vertex()
	{
		//　Empty, Do Nothing
	}

	/**
	 * 构造函数
	 */
	Vertex(float x, float y, float weight, boolean on_curve)
	{
		set(x, y, weight, on_curve);
	}

	/**
	 * 设置顶点
	 */
	public final void set(float x, float y, float vw, boolean on_curve)
	{
		this.x = x;
		this.y = y;
		this.weight = vw;
		this.onCurve = on_curve;
		updateDerived();
	}

	/**
	 * 重新计算角度和长度
	 */
	public final void updateDerived()
	{
		angle = angleOf(x, y);
		length = lengthEstimate(x, y);
	}

	/**
	 * 计算不带符号的角度差
	 */
	static float angleDiff(float r1, float r2)
	{
		checkAngle(r1);
		checkAngle(r2);
		float d = r1 - r2;

		if (d < 0) d = -d;

		// Wraps so the result is at most 128: 10 and 250 give 16.
		if (d > 128) return 256 - d;

		return d;
	}

	// range of an angle is 0..256
	/**
	 * 验证角度
	 */
	private static void checkAngle(float r)
	{
		if (r < 0 || r >= 256) throw new RuntimeException("invalid rad " + r);
	}

	/**
	 * 计算带符号的角度差
	 */
	static float signedAngleDiff(float r1, float r2)
	{
		checkAngle(r1);
		checkAngle(r2);
		float d = r1 - r2;
		// 10 minus 250 is -240, which wraps to 16.
		if (d < -128) d += 256;
		else if (d > 128) d -= 256;
		return d;
	}

	/**
	 * 估算长度
	 */
	public static float lengthEstimate(float x, float y)
	{
		if (x < 0) x = -x;
		if (y < 0) y = -y;
		// (3, 4) gives 4 + 1.5 = 5.5 against a true length of 5.
		return y > x ? x / 2 + y : y / 2 + x; // an estimate of euclidean distance
	}

	/**
	 * 计算向量的角度
	 */
	public static float angleOf(float x, float y)
	{
		// y is negated, so (0, -1) gives 64 and (1, 0) gives 0.
		float a = (float)Math.atan2(-y, x) * 128 / 3.1415927f;
		if (a < 0) a += 256;
		if (a >= 256) a -= 256;
		checkAngle(a);
		return a;
	}

	/**
	 * 判断点是否在曲线上
	 */
	public final boolean isOnCurve()
	{
		return onCurve;
	}
}
