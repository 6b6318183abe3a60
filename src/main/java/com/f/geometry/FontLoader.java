/*
 * Reads a binary glyph set and ranks stored glyphs against a drawn one. readFont takes the glyph
 * count from the header, then for each glyph a little-endian code, flags and 37 vertex records,
 * summing the relative steps to size its bounds; the first glyph's code then picks the cost mode
 * and the ranker's grid. matchGlyph filters glyphs by slice count and flag and feeds each score
 * into Candidates.
 */
package com.f.geometry;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * [字库装载器]
 */
public class FontLoader
{
	Glyph[] glyphs;

	private int count;

	private LetterCost ranker;

	/**
	 * 构造函数
	 */
	protected FontLoader()
	{
		//　Empty, Do Nothing
	}

	/**
	 * [加载字库]
	 */
	public static FontLoader load(InputStream is) throws IOException
	{
		FontLoader font = new FontLoader();
		font.readFont(is);
		return font;
	}
  
	/**
	 * [读取Short类型]，低字节在前
	 */
	short readShort(DataInputStream in) throws IOException
	{
		int ch1 = in.read();
		int ch2 = in.read();
		// A negative read means end of stream, and OR-ing catches either byte; bytes 0x34 then
		// 0x12 give 0x1234.
		if ((ch1 | ch2) < 0) throw new EOFException();
		return (short) ((ch1 << 0) + (ch2 << 8));
	}

	/**
	 * 读取字库
	 */
	boolean readFont(InputStream is) throws IOException
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(is, 8192));
		// The first header byte is skipped and the second, 0 to 255, sets the glyph count.
		in.read();
		allocate(in.read());

		Box box = new Box();
		for (int j = 0; j < count; ++j)
		{
			final int NUM_PENSTROKES_PER_LETTER = 37;
			Glyph d = new Glyph(NUM_PENSTROKES_PER_LETTER);
      
			d.code = (char)readShort(in);
      
			d.flags = readShort(in);
			d.sliceCount = readShort(in);
			/* pad = */long n = in.skip(2);
			assert n == 2;

			box.reset();
			boolean on_curve = true;
    
			int slice_count = 1;
			
			final float WEIGHT = 100;
			int dx = 0;
			int dy = 0;
			for (int i = 0; i < NUM_PENSTROKES_PER_LETTER; i++)
			{
				// two unused bytes
				in.readByte();
				in.readByte();
				byte o = in.readByte(); // stored as the vertex tag
				int p = in.readByte() & 255; // a byte [0, 256)
				short x = readShort(in);
				short y = readShort(in);

				// p is an integer, so p > 0.8 marks every nonzero value on-curve.
				Vertex v = d.addVertex(x, y, WEIGHT, p > 0.8);

				// each run of values below 255 starts a new slice
				if (p < 255)
				{
					// Example: p values 255, 10, 20, 255, 5 raise slice_count from 1 to 2 at 10
					// and to 3 at 5.
					if (on_curve)
					{
						on_curve = false;
						slice_count++;
					}
				}
				else
				{
					on_curve = true;
				}

				// used to figure out how to scale it.
				dx += x;
				dy += y;
				// dx and dy sum the relative steps into absolute positions, and the box, reset to
				// the origin, grows around them.
				box.expand(dx, dy);

				// setBounds below overwrites this tag with a vertical bucket index.
				v.tag = o;
			}

			d.setBounds(-box.getCenterX(), -box.getCenterY(), box.getWidth(), box
					.getHeight());
			// Replaces the slice count read from the header.
			d.sliceCount = (short)slice_count;
			glyphs[j] = d;
		}

		in.close();

		int a_wait = 1;
		int q_wait = 2;

		int wait = getFirstCode();
		int mode;
		if (wait == 97)
		{
			mode = a_wait;
		}
		else if (wait == 48)
		{
			mode = q_wait;
		}
		else
		{
			mode = 0;
		}
		ranker = new LetterCost(mode);
		ranker.allocateCells(/* NUM_PENSTROKES_PER_LETTER */37, (mode != 0) ? 2 : 1);
		return true;
	}

	/**
	 * [执行钢笔匹配]
	 */
	public int matchPen(Pen pen, Candidates candidates)
	{
		return matchGlyph(pen.getGlyph(false), candidates);
	}

	/**
	 * [执行图形匹配]
	 * 
	 * @param g2 待匹配的图形
	 * @param candidates 匹配结果
	 * @return 候选数量
	 */
	public int matchGlyph(Glyph g2, Candidates candidates)
	{
		candidates.clear();
    
		if (g2.vertexCount <= 1) return 0;
    
		for (int q = 0; q < count; q++)
		{
			float score = Float.MAX_VALUE;
      
			Glyph g1 = glyphs[q];
      
			if (g1 == null) continue;
      
			// A stored glyph needs at least as many slices as the drawn one, and a flagged one
			// needs exactly as many.
			if (g2.sliceCount > g1.sliceCount) continue;
        
			if (g1.sliceCount > g2.sliceCount && g1.isFlagged()) continue;
        
			if (ranker != null)
			{
				// computeCost reads checkAdjacent, so it is set before scoring.
				ranker.checkAdjacent = g1.isFlagged();
				score = ranker.glyphPairCost(g1, g2);
			}
      
			candidates.insert(g1, score);
		}
		return candidates.size();
	}
  
	public final int getFirstCode()
	{
		return glyphs[0].code;
	}

	/**
	 * [分配字库数组]
	 */
	void allocate(int alphabet_size)
	{
		this.count = alphabet_size;
		this.glyphs = new Glyph[alphabet_size];
	}
}
