/*
 * Finds the cheapest monotone path through a square grid pairing resampled vertices of two glyphs,
 * working backward from the far corner. allocateCells must run first to fix the grid side and
 * create cells only in a band around the diagonal. computeBestPath stores both arrays in fields
 * that the subclass's computeCost reads, fills every cell's cost, then relaxes each cell over
 * three forward moves.
 */
package com.f.geometry;

/**
 * 两组顶点之间的最小代价路径匹配
 */
abstract class GeometryCore
{
	private Cell[] cells;

	private int size;
	Vertex[] horizontalCosts, verticalCosts;

	private int bestX, bestY;
	float bestCost;

	final int maxX, maxY, minY;
	private int scaleFactor;

	GeometryCore(int maxx, int maxy, int miny, int scale_factor)
	{
		this.maxX = maxx;
		this.maxY = maxy;
		this.minY = miny;
		this.scaleFactor = scale_factor;
	}

	Vertex cellAt(int cx1, int cx2)
	{
		return vertexAt(horizontalCosts, cx1, cx2);
	}

	Vertex verticalCellAt(int cy1, int cy2)
	{
		return vertexAt(verticalCosts, cy1, cy2);
	}

	final float horizontalCostAt(int cx)
	{
		return costAtIndex(horizontalCosts, cx);
	}

	final float verticalCostAt(int cy)
	{
		return costAtIndex(verticalCosts, cy);
	}

	/**
	 * 相邻两个顶点的带符号角度差
	 */
	float costAtIndex(Vertex[] costs, int index)
	{
		Vertex r1 = vertexAt(costs, index, -1);
		Vertex r2 = vertexAt(costs, index, 1);
		return Vertex.signedAngleDiff(r1.angle, r2.angle);
	}

	Vertex vertexAt(Vertex[] vertices, int cx, int offset)
	{
		return vertices[clampIndex(vertices, cx + offset)];
	}

	/**
	 * 把网格坐标换算为数组下标
	 */
	final int clampIndex(Vertex[] vertices, int cx)
	{
		// Negative indexes go to 0; others scale by vertices.length/size and clamp to the last
		// slot, so length 37 and size 37 map 37 to 36.
		if (cx < 0)
		{
			cx = 0;
		}
		else
		{
			cx = (int)((float)(vertices.length * cx) / (float)size);
      
			if (cx >= vertices.length)
			{
				cx = vertices.length - 1;
			}
		}

		return cx;
	}

	private Cell getCell(int cx, int cy)
	{
		if (cx < 0 || cy < 0 || cx >= size || cy >= size) return null;

		return cells[size * cy + cx];
	}

	/**
	 * 网格外的位置返回极大值
	 */
	private float pathCost(int cx, int cy, boolean useUp)
	{
		float res = 0;
		Cell cell = getCell(cx, cy);
		// Cells off the grid or outside the band cost 2097151, so moves that leave the band look
		// very expensive.
		if (cell == null)
		{
			res = 2097151;
		}
		else
		{
			if (useUp)
			{
				res = cell.up;
				res += cell.cost;
			}
			else
			{
				res = cell.down;
				res += cell.cost;
			}
		}

		return res;
	}

	/**
	 * 只为对角线附近的位置分配网格单元
	 *
	 * @param just_return_offset 网格边长
	 * @param row_offset 坐标偏移
	 */
	final void allocateCells(int just_return_offset, int row_offset)
	{
		if (just_return_offset > 1024) this.size = 1024;
		this.size = just_return_offset;

		// Cells are stored row-major by cy; slots outside the band stay null and getCell returns
		// null for them.
		cells = new Cell[just_return_offset * just_return_offset];

		for (int y = 0; y < just_return_offset; y++)
		{
			for (int x = 0; x < just_return_offset; x++)
			{
				int QUEUE_COUNT_LOW = 0, QUEUE_COUNT_MID = 0;
				if (x + y < just_return_offset)
				{
					QUEUE_COUNT_LOW = x;
					QUEUE_COUNT_MID = y;
				}
				else
				{
					QUEUE_COUNT_LOW = just_return_offset - x - 1;
					QUEUE_COUNT_MID = just_return_offset - y - 1;
				}
        
				int cx = QUEUE_COUNT_LOW + row_offset;
				int cy = QUEUE_COUNT_MID + row_offset;

				boolean includ_low = minY * cx >= maxX * cy;
				boolean includ_mid = cx * maxX <= cy * minY;

				// Coordinates are folded toward the nearer corner, and a cell is kept only when
				// cx*maxX <= cy*minY and cy*maxX <= cx*minY; with maxX 1, minY 2 and offset 1,
				// (1,2) gives 2 and 3 and is kept, while (0,3) gives 1 and 4 and is dropped.
				if (!includ_low || !includ_mid) continue;
        
				cells[just_return_offset * y + x] = new Cell();
			}
		}
	}

	float glyphPairCost(Glyph g1, Glyph g2)
	{
		Vertex[] h1 = g1.slice(size, scaleFactor);
		Vertex[] h2 = g2.slice(size, scaleFactor);

		return computeBestPath(h1, h2);
	}

	/**
	 * 计算最小代价路径
	 */
	float computeBestPath(Vertex[] horizontal, Vertex[] vertical)
	{
		horizontalCosts = horizontal;
		verticalCosts = vertical;

		for (int cy = 0; cy < size; cy++)
		{
			for (int cx = 0; cx < size; cx++)
			{
				Cell g = getCell(cx, cy);
				if (g == null) continue;
				// down is cleared so cells in the last row and column, which the backward pass
				// skips, end paths with no extra cost.
				g.down = g.up = 0;
				g.cost = computeCost(cx, cy);
			}
		}

		final float REJECT = Integer.MAX_VALUE;
		float best = REJECT;
		// Starting from size-2 and walking back means each cell's successors already hold final
		// down values.
		for (int cy = size - 1; --cy >= 0;)
		{
			for (int cx = size - 1; --cx >= 0;)
			{
				Cell g = getCell(cx, cy);
				if (g == null) continue;

				float move_right = pathCost(cx + maxY, cy + maxY, false);
				float move_down = pathCost(cx + minY, cy + maxX, false);
				float move_downdown = pathCost(cx + maxX, cy + minY, false);

				// Ties prefer the (maxY, maxY) step, then the (maxX, minY) step.
				if (move_right <= move_downdown && move_right <= move_down)
				{
					g.down = move_right;
				}
				else if (move_downdown <= move_right && move_downdown <= move_down)
				{
					g.down = move_downdown;
				}
				else
				{
					g.down = move_down;
				}

				// only cells on the first row or column can start a path
				boolean is_upper_left = false;
				if (cy == 0 || cx == 0) is_upper_left = true;

				// If no start cell exists, best stays at Integer.MAX_VALUE as a float.
				if (is_upper_left && best > g.cost + g.down)
				{
					best = g.cost + g.down;
					bestX = cx;
					bestY = cy;
				}
			}
		}

		this.bestCost = best;
		return this.bestCost;
	}

	abstract float computeCost(int cx, int cy);
}
