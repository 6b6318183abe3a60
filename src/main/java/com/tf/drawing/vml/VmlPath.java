package com.tf.drawing.vml;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.TransformPool;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.ShapeUtils2;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The implementations of a VML path.
 * VML path 명령어를 파싱해서 그에 대응하는 {@link ShapePath}를 구성할 수있게 합니다.
 *
 */
public class VmlPath extends ShapePath {
    /**
     * 실제 path명령문자열을 파싱하는 객체.
     */
    public SegmentSource parser;

    /**
     * 생성자.
     * @param source 도형의 path정보를 담고 있는 parser
     */
    public VmlPath(SegmentSource source) {
    	this.parser = source;
    }

    /**
     * 생성자.
     * 
     * @param path VML path 명령어로 구성된 path정보.
     */
    public VmlPath(String path) {
        this.parser = new VmlPathParser(path);
    }
    
    /**
     * PathInfo를 가져옵니다.
     *
     * @param shape 패스가 적용될 도형
     * @param bounds 실제 바운더리
     * @param excludes 그릴 subpath 종류를 고르는 bit mask
     *
     * @return 적용된 PathInfo
     */
    private GeneralPath getPathRect(IShape shape, Rectangle bounds, int excludes) {
        GeneralPath pathRect;

        try {

        	if (shape instanceof AutoShape) {
        		AutoShape pathShape = (AutoShape)shape;
	            CoordinateSpace cs = shape.getCoordinateSpace();
	
	            // The temporary path from renderPath goes back to TransformPool once it has been
	            // transformed, so only pathRect belongs to the caller.
	            GeneralPath pathInfo = renderPath(pathShape, excludes, bounds);
	            pathRect = cs.transformPath(pathInfo, bounds);
	            TransformPool.release(pathInfo);
        	} else {
        		pathRect = TransformPool.obtain(bounds);
        	}

        } catch (Exception e) {
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e);
            pathRect = TransformPool.obtain(bounds);
        }

        return pathRect;
    }

    @Override
    public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
        // The mask 3 draws default subpaths (bit 1) and type 9 subpaths (bit 2), but not type 8
        // ones.
        return getPathRect(shape, bounds, 3);
    }


    @Override
    public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
        // The mask 1 draws only default subpaths; subpaths marked by type 8 or 9 are left out of
        // the outline.
        return getPathRect(shape, bounds, 1);
    }


    @Override
    public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
        // The mask 4 draws only subpaths that follow a type 8 segment.
        return getPathRect(shape, bounds, 4);
    }


    /**
     * {@link PathSegment} Array를 렌더링해냅니다.
     * @param segs 렌더링 할 segments들이다.
     * @param path 렌더링된 것을 저장할 변수.
     * @param pathShape 조건을 가진 도형
     * @param rect 적용할 도형의 rect
     * 
     */
    private final static void renderSegments(PathSegment[] segs, GeneralPath path, AutoShape pathShape, Rectangle rect) {

        // One map is shared by every segment of a subpath, so formula values are computed once per
        // render and reused across segments.
        HashMap formulaValues = new HashMap();

        int segLen = segs.length;
        for (int i = 0; i < segLen; ++i) {

        	// add the formula data
        	if(segs[i] instanceof VmlPathSegment) {
        		VmlPathSegment pathSeg = (VmlPathSegment)segs[i];
        		pathSeg.formulaValues = formulaValues;
        	}
        	
        	segs[i].addToPath(path, pathShape, rect);
        }

    }

	/**
	 * 조건에 맞는 PathSegment들을 생성합니다.
	 * <p>
	 * type 4 segment로 끝나는 subpath 단위로 나누고, 각 subpath의 종류 bit
	 * (기본 1, type 8 이후 4, type 9 이후 2)가 <code>excludes</code>와 겹칠 때만 그립니다.
	 *
	 * @param pathShape 도형
	 * @param excludes 그릴 subpath 종류를 고르는 bit mask.
	 * @param rect Bounds
	 *
	 * @return 생성된 path
	 */
    public final GeneralPath renderPath(AutoShape pathShape, int excludes, Rectangle rect) {
	
    	PathSegment[] srcSegs = parser.getSegments();  
    	GeneralPath path = TransformPool.obtain();
    	
		int bit = 1;
	
		ArrayList<PathSegment> list = new ArrayList<PathSegment>();
		
		// pre-process the path segments
		int len = srcSegs.length;
    	for(int i = 0; i< len; i++) {	    		
    		PathSegment seg = srcSegs[i];
    		
    		// subpath가 type 0 segment로 시작하지 않으면 앞에 하나 넣어준다.
    		if(list.isEmpty() && seg.getType() != 0) {
    			VmlPathSegment pathSeg = new VmlPathSegment();
    			pathSeg.type = 0;
    			pathSeg.params = ShapeUtils2.getEndPoints(seg);

    			list.add(pathSeg);
    		}
    		
    		list.add(seg);
    		
    		switch(seg.getType()) {
    		case 4:
    			if(((bit&excludes)) != 0) {
    				PathSegment[] segs = (PathSegment[])list.toArray(new VmlPathSegment[list.size()]);
    				renderSegments(segs, path, pathShape, rect);
    			}
    			
    			list.clear();
    			// The kind bit resets at each type 4 segment, so a type 8 or 9 marker affects only
    			// the subpath it appears in.
    			bit = 1;
    			break;
    		case 8:
    			bit = 4;
    			break;
    		case 9:
    			bit = 2;
    			break;
    		default:
    			break;
    		}
    	}
    	
    	// if the last subpath exist and the condition match
    	if(!list.isEmpty() && ((bit&excludes)) != 0) {
    		PathSegment[] segs = (PathSegment[])list.toArray(new VmlPathSegment[list.size()]);
    		renderSegments(segs, path, pathShape, rect);
    	}
	
		return path;
    }
	
	/**
	 * path를 type 4 segment 단위의 subpath들로 나누어 렌더링합니다.
	 * 
	 * @param pathShape 적용대상
	 * @param rect 도형의 rect
	 *
	 * @return 렌더링된 subpath 배열
	 */
	public final GeneralPath[] splitSubPaths(AutoShape pathShape, Rectangle rect) {
    	PathSegment[] segs = parser.getSegments();    		
		
    	int subIndex = 0;
		int paths = 0; int lastMoveTo = 0;
		int len = segs.length;
    	for(int i = 0; i< len; i++) { 		
    		if(segs[i].getType() == 4) {
    			paths++;
    			lastMoveTo = i;
    		}
    	}
    	
    	// A trailing run of segments after the last type 4 segment gets its own slot. For example,
    	// with 5 segments and type 4 only at index 2, there are 2 subpaths.
    	if(lastMoveTo < segs.length-1 || paths == 0) {
    		paths++;
    	}
    	
    	GeneralPath[] result = new GeneralPath[paths];
    	// There is always at least one slot: with no segments, paths is 1 and result[0] is an
    	// empty path.
    	result[subIndex] = TransformPool.obtain();
    	
    	for(int i = 0; i < len; i++) {
    		segs[i].addToPath(result[subIndex], pathShape, rect);
    		
       		if(segs[i].getType() == 4) {
       			subIndex++;

       			// A path that ends in type 4 acquires no extra path after the last terminator,
       			// which stays within the array size counted above.
       			if(subIndex < paths) {
       				result[subIndex] = TransformPool.obtain();
       			}
       		}
		}
		
		return result;
	}


	@Override
	public String toString() {
		return parser.toString();
	}
    
}
