/*
 * Keeps a length-weighted running mean of segment midpoints along a path of relative steps;
 * weightX and weightY hold the current endpoint minus that mean, so adding sumX gives the
 * endpoint.
 */
package com.f.geometry;

/**
 * [累加器模型]
 */
final class Accumulator
{
	float sumX;

	float sumY;

	float weightX;

	float weightY;

	float totalWeight;

	/**
	 * [累加方法]
	 */
	final void accumulate(float s_dx, float s_dy, float s_weight)
	{
		float dx2 = weightX + sumX + s_dx;
		float dy2 = weightY + sumY + s_dy;
		totalWeight += s_weight;
    
		sumX = sumX + (weightX + s_dx / 2) * s_weight / totalWeight;
		sumY = sumY + (weightY + s_dy / 2) * s_weight / totalWeight;
    
		weightX = dx2 - sumX;
		weightY = dy2 - sumY;
	}
  
	/**
	 * [累加点]，以估算长度作为权重
	 */
	final void addPoint(float dx, float dy)
	{
		float h = Vertex.lengthEstimate(dx, dy);
		accumulate(dx, dy, h);
	}
}
