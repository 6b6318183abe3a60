/*
 * Scores how well vertex cx of the first resampled glyph matches vertex cy of the second, for a
 * path search that calls computeCost per cell. The score adds 256 when on-curve flags differ, an
 * angle term, and either a turn-difference term in mode 0 or a tag-interval gap term otherwise.
 */
package com.f.geometry;

/**
 * 顶点代价类
 */
class LetterCost extends GeometryBase
{
	public boolean checkAdjacent = false;
	int mode;

	/**
	 * 构造函数
	 */
	LetterCost(int mode)
	{
		super(1, 1, 2, 3);
    
		this.mode = mode;
	}

	/**
	 * 计算代价
	 */
	@Override
	float computeCost(int cx, int cy)
	{
		float pathPenalty = 0;
    
		Vertex a_v = cellAt(cx, 0);
		Vertex b_v = verticalCellAt(cy, 0);

		Vertex a_l = cellAt(cx, -1);
		Vertex a_r = cellAt(cx, 1);
		Vertex b_v2 = null;

		boolean same_flag = checkAdjacent;

		float tag_gap_penalty = 0;

		float square = 10;

		// penalty when the curve flags differ
		if (same_flag || a_v.onCurve)
		{
			int curve_sign = (a_v.onCurve == b_v.onCurve) ? 0 : 256;
			pathPenalty += curve_sign;
		}

		if (mode != 0)
		{
			b_v2 = verticalCellAt(cy, -1);
			Vertex b_v3 = verticalCellAt(cy, 1);

			tag_gap_penalty = distanceBeyond(intervalGap(a_l.tag, a_r.tag, b_v2.tag, b_v3.tag), square);
		}

		float a_angle = a_l.angle;
		float c_angle = a_r.angle;

		float da = Vertex.angleDiff(a_angle, b_v.angle);
		float dc = Vertex.angleDiff(c_angle, b_v.angle);
		float dac = Vertex.angleDiff(a_angle, c_angle);

		float a_cost = 0;
		// Costs only when b's angle lies outside the arc between a's neighbours: with 10 and 30, b
		// at 20 costs 0, while b at 50 costs 20.
		if (da > dac || dc > dac)
		{
			a_cost = Math.min(dc, da);

			if (!a_v.onCurve && !b_v.onCurve)
			{
				a_cost = distanceBeyond(a_cost, 16);
			}
		}

		float rad_penalty = 0;
		if (mode == 0)
		{
			rad_penalty = Math.abs(horizontalCostAt(cx) - verticalCostAt(cy));
		}
		else
		{
			rad_penalty = -8;
		}

		float s_penalty = 0;
		s_penalty = a_cost + rad_penalty;
		if (s_penalty < 0) s_penalty = 0;

		pathPenalty += s_penalty + tag_gap_penalty;

		return pathPenalty;
	}
}
