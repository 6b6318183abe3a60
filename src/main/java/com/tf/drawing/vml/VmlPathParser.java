package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parse the path definition from VML path.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class VmlPathParser implements SegmentSource, Serializable {
   
    /** List by PathSegment */
    private ArrayList segments = new ArrayList();
    /** A path segment that is being processed */
    private VmlPathSegment currSegment = null;
    /** The text of the parameter that is being processed */
    private StringBuffer currParam = new StringBuffer();
    /** The parameters of the current path segment */
    private ArrayList currParamList = new ArrayList();
    /** The original path string */
    private String pathString;
    /** pre-defined path segment array */
    private PathSegment[] segmentArray;
    
    /**
     * 문자열을 인자로 갖는 생성자입니다.
     * @param path 도형의 path 정보를 담고 있습니다.
     * (e.g., "m 0 0  l 21600 0  l 21600 21600  l 0 21600  x e")
     */
    public VmlPathParser(String path) {
    	this.pathString = path;
    }
    
    /**
     * 문자열로 분석되어진 도형의 path를 PathSegment 배열 형태로 변형합니다.
     * @return 도형 PathSegment 배열
     */
    @Override
    public synchronized PathSegment[] getSegments() {
    	
    	// Parsing runs only once; the result is cached and reused. The state fields are not reset,
    	// so the method is synchronized to keep concurrent first calls from mixing them.
    	if(this.segmentArray == null) {
	    	char c;
	    	for (int i = 0; i < pathString.length(); i++) {
	    		c = pathString.charAt(i);
	    
	    		if (Character.isLetter(c)) {
	    			// it's command character
	    			if (currSegment != null) {
	    				// new command appeared
	    				if (i > 0 && pathString.charAt(i-1) == ',') {
	    						addEmptyParam();
	    				} else {
	    					flushParam();
	    				}
	    				finishSegment();
	    			}
	
	    			currSegment = new VmlPathSegment();
	    			
	    			// 'h'로 시작하는 명령은 다음 글자를 prefix로 가진다.
	    			if (pathString.charAt(i) == 'h') {
	    				// A command starting with 'h' uses the next letter as a prefix index, so
	    				// "ha..." gives prefix 0. The command name is then matched after those two
	    				// characters.
	    				currSegment.prefix= pathString.charAt(i+1) - 'a';
	    			}
	    			
	    			int len = PathSegment.COMMANDS.length;
	    			for (int j = 0; j < len; j++) {
	    				// Every command is tried and the last match wins. With overlapping names,
	    				// the later COMMANDS entry is kept.
	    				if (pathString.startsWith(PathSegment.COMMANDS[j], (currSegment.prefix != -1)?i+2:i)) {
	    					currSegment.type = j;
	    				}
	    			}
	    			clearParam();
	    			currParamList.clear();
	    			
	    			// "-1" because the loop increases i by one.
	    			i += ((currSegment.prefix != -1)?2:0) + PathSegment.COMMANDS[currSegment.type].length() -1;
	    		} else if (c == '@') {
	    			// formula 입니다.
	    			
	    			if (i > 0 && pathString.charAt(i-1) == ',') {
						flushParam();
					} else {
						flushParam();
					}
	    			
	    			clearParam();
	    			// Any digits that follow are added after '@', so the text is parsed later as a
	    			// formula reference.
	    			currParam.append("@");
	    		} else if (Character.isDigit(c) || c == '-') {
	    			// it's part of number
	    			currParam.append(c);
	    		} else if (c == ',') {
	    			// it's argument seprartor
	    			if (currParam.length() != 0) {
	    				flushParam();
	    			} else {
	    				// 빈 인자는 0으로 추가한다.
	    				addEmptyParam();
	    			}
	    			
	    			// With a trailing ',', the loop ends right after the separator. Without this
	    			// second zero, the closing empty parameter would be lost.
	    			if (i == pathString.length()-1){
	    				// 문자열이 ','로 끝나면 빈 인자를 하나 더 추가한다.
	    				addEmptyParam();
	    			}
	    			
	    			clearParam();
	    		} else if (Character.isWhitespace(c)) {
	    			// blanks also separate numbers when another number follows
	    			if (i + 1 < pathString.length()
	    					&& (Character.isDigit(pathString.charAt(i+1)) || pathString.charAt(i+1) == '-')) {
	    				flushParam();
	    				clearParam();
	    			}
	    		}
	    	}
	    	// This finishes the last parameter and segment, since no later command letter will
	    	// trigger them.
	    	flushParam();
	    	finishSegment();
	    	
	    	segmentArray = (PathSegment[])segments.toArray(new VmlPathSegment[segments.size()]);
    	}
    	
    	return segmentArray;
    }
    
    /**
     * 0 값의 인자를 추가합니다.
     */
    private boolean addEmptyParam() {
    	return currParamList.add(new Argument(0));
    }
    
    /**
     * param에 저장되어 있는 parameter를 지워주는 함수입니다.
     */
    private void clearParam() {
    	currParam.delete(0, currParam.length());
    }
    
    /**
     * param의 정보를 인자로 만들어 목록에 추가합니다.
     */
    private void flushParam() {
    	Argument arg;
    	
    	// An empty buffer adds nothing, so gaps meant to give zero must go through addEmptyParam
    	// instead.
    	if (currParam.length() != 0) {
    		arg = Argument.parse(currParam.toString());
    		currParamList.add(arg);
    	}
    }
    
    /**
     * PathSegemnt 를 쌓습니다.
     */
    private void finishSegment() {
    	Argument[] paramList = (Argument[])currParamList.toArray(new Argument[currParamList.size()]);
    	// Parameters that appear before the first command letter are discarded, because there is
    	// no segment to hold them.
    	if (currSegment != null) {
    		currSegment.params = paramList;
    		
    		segments.add(currSegment);
    	}
    }
    
    /**
     * VmlPathParser객체에 대한 정보를 알려줍니다.
     * @return "Path String : (parsering될 전의 path String)"
     */
    @Override
    public String toString() {
		return "Path String : " + pathString;
	}
    
    /**
     * 도형의 path 정보를 문자열 형태로 출력합니다.
     * @return 파싱되어지기 이전의 원본 path String
     */
    public String getPathString() {
		return pathString;
	}
	
}
