/*
 * Holds a glyph as a sequence of relative vertices with a code, flags and slice count, and turns
 * it into fixed-size vertex arrays for comparison. setBounds runs after all vertices are added: it
 * stores the box, totals vertex lengths, and rewrites each vertex tag as a vertical bucket index.
 * slice then resamples by weight, length or both. The copy constructor takes over the source's
 * vertex objects and clears the source slots.
 */
package com.f.geometry;

import java.util.Arrays;

/**
 * [图形]
 */
public class Glyph
{
	public char code;

	short flags;

	public short sliceCount;

	int vertexCount;

	public String name;

	public short scale = 1;

	Vertex[] vertices;

	float advance;
  
	/**
	 * 构造函数
	 * 
	 * @param vertex_capacity 顶点容量
	 */
	protected Glyph(int vertex_capacity)
	{
		vertices = new Vertex[vertex_capacity];
	}
  
	/**
	 * 构造函数，复制源图形并清空其顶点
	 */
	public Glyph(Glyph source)
	{
		copyFrom(source, true);
	}
  
	/**
	 * [复制法]
	 * 
	 * @param source
	 * @param isKeepVertex 为true时清空源图形的顶点引用
	 */
	private void copyFrom(Glyph source, boolean isKeepVertex)
	{
		name = source.name;
		code = source.code;
		sliceCount = source.sliceCount;
		flags = source.flags;
		vertexCount = source.vertexCount;
		boundsTop = source.getBoundsLeft();
		boundsRight = source.getBoundsTop();
		boundsBottom = source.boundsBottom;
		boundsExtra = source.boundsExtra;
		// The copy has exactly vertexCount slots, so it has no room for further vertices.
		vertices = new Vertex[vertexCount];
		advance = source.getAdvance();
    
		boundsLeft = source.boundsLeft;
    
		System.arraycopy(source.vertices, 0, vertices, 0, source.vertexCount);
    
		// Clearing the source slots leaves the copy as sole holder of these Vertex objects, and
		// the source's next addVertex calls allocate new ones.
		if (isKeepVertex)
		{
			for (int i=0; i<source.vertexCount; i++)
			{
				source.vertices[i] = null;
			}
		}
	}

	/**
	 * 返回宽度
	 */
	public float getAdvance()
	{
		return advance;
	}

	void resetState()
	{
		// Vertex objects stay in the array for addVertex to reuse.
		sliceCount = 0;
		vertexCount = 0;
		boundsLeft = 0;
	}
  
	/**
	 * 切片法
	 * 
	 * @param howMany 需要的顶点数
	 * @param slicing_policy 0 不变, 1 按权重, 2 按权重和长度, 3 按长度, 4 从lastIndex起按长度
	 */
	public Vertex[] slice(int howMany, int slicing_policy)
	{
		Vertex[] res;
    
		if (slicing_policy == 0)
		{
			assert (howMany == vertexCount);
      
			// Returns only the first vertexCount slots of the array.
			res = Arrays.copyOf(vertices, vertexCount);
		} 
		else 
		{
			res = new Vertex[howMany];
      
			Vertex vlast = null;
			int vi = 0;
      
			if (slicing_policy == 1)
			{
				// Each output slot takes the vertex under a sample stepping advance/howMany along
				// cumulative weight: advance 10, howMany 5 and weights 4 and 6 give v0, v0, v1,
				// v1, v1.
				float delta_s = advance / howMany;
				float s = 0;
				for (int x=0; x<howMany; x++)
				{
					while (s <= 0)
					{
						vlast = vertices[vi++];
						s += vlast.weight;
					}
					res[x] = vlast;
					s -= delta_s;
				}
			} 
			else if (slicing_policy == 2)
			{
				// Weights are scaled by boundsLeft/advance and added to lengths, and samples step
				// by twice boundsLeft over howMany.
				float load_scale = boundsLeft / advance;
				float delta_s = boundsLeft * 2 / howMany;
				float s = 0;
				for (int x=0; x<howMany; x++)
				{
					while (s <= 0)
					{
						vlast = vertices[vi++];
						s += vlast.weight * load_scale + vlast.length;
					}
					res[x] = vlast;
					s -= delta_s;
				}
			} 
			else if (slicing_policy == 3)
			{
				float delta_h = boundsLeft / howMany;
				// Sampling starts half a step in: boundsLeft 20 and howMany 4 pick the vertices
				// covering lengths 2.5, 7.5, 12.5 and 17.5.
				float h = delta_h / 2;
				for (int x=0; x<howMany; x++)
				{
					while (h <= delta_h)
					{
						vlast = vertices[vi++];
						h += vlast.length;
					}
					res[x] = vlast;
					h -= delta_h;
				}
			} 
			else if (slicing_policy == 4)
			{
				float delta_h = totalLength / howMany;
				float h = delta_h / 2;
				// Same as policy 3, but starts at lastIndex and spreads totalLength, the length
				// from lastIndex onward.
				vi = lastIndex;
        
				for (int x=0; x<howMany; x++)
				{
					while (h <= delta_h)
					{
						vlast = vertices[vi++];
						h += vlast.length;
					}
					res[x] = vlast;
					h -= delta_h;
				}
			} 
			else
			{
				throw new RuntimeException("unknown slice_type");
			}
		}

		return res;
	}
  
	/**
	 * 所有顶点估算长度之和
	 */
	private float boundsLeft;

	public void setBounds(float u, float t, float bottom, float extra)
	{
		// u, t: offset of the start point from the center
		// bottom, extra are width and height of the rectangle
    
		boundsTop = u;
		boundsRight = t;
		boundsBottom = bottom;
		boundsExtra = extra;

		float total_approx_length = 0;
		totalLength = 0;

		Accumulator a = new Accumulator();
		Accumulator b = new Accumulator();
		for (int vi = 0; vi < vertexCount; vi++)
		{
			Vertex v = vertices[vi];
			total_approx_length += v.length;
			if (vi >= lastIndex) totalLength += v.length;
			a.addPoint(v.x, v.y);
			b.addPoint(0, v.y);
		}
    
		boundsLeft = total_approx_length;

		float o_x = 0;
		float o_y = (o_x - (b.sumY + t)) / 2;
		// Bucket height comes from the box: width 100 and height 50 give (125 + 100 + 32) / 256,
		// about 1.004.
		float o_dy = (Vertex.lengthEstimate(bottom, extra) + bottom + 32) / 256;

		float cy = t;
		for (int vi=0; vi<vertexCount; vi++)
		{
			Vertex v = vertices[vi];

			// scaled coordinates: deal in 256x256 integral sized buckets
			float cys = cy + v.y / 2;
			// cys is the vertical midpoint of each step, starting from t; its offset from o_y
			// divided by o_dy becomes the vertex tag.
			int py = (int)((cys - o_y) / o_dy);
			cy = cys + v.y / 2;

			v.tag = (short)py;
		}
	}
  
	private float boundsBottom, boundsRight, boundsTop, boundsExtra;

	private int lastIndex;

	private float totalLength;

	/**
	 * 是否标志位
	 */
	public boolean isFlagged()
	{
		return (flags & 1) != 0;
	}

	/**
	 * 获取边界左侧
	 */
	public float getBoundsLeft()
	{
		// Returns the u passed to setBounds, which is stored in boundsTop.
		return boundsTop;
	}

	/**
	 * 获取边界上侧
	 */
	public float getBoundsTop()
	{
		return boundsRight;
	}

	/**
	 * 增加顶点，尽量复用已有的顶点对象
	 */
	final Vertex addVertex(float dx, float dy, float dz, boolean on_curve)
	{
		// Throws ArrayIndexOutOfBoundsException once vertexCount reaches capacity; an object
		// already in the slot is reused.
		Vertex v = vertices[vertexCount];
		if (v == null)
		{
			v = new Vertex(dx, dy, dz, on_curve);
		}
		else
		{
			v.set(dx, dy, dz, on_curve);
		}

		appendVertex(v);

		return v;
	}

	/**
	 * 追加顶点
	 */
	final void appendVertex(Vertex vertex)
	{
		vertices[vertexCount++] = vertex;
	}
}
