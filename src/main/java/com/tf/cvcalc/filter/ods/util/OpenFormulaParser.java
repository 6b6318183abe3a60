package com.tf.cvcalc.filter.ods.util;

import com.tf.base.DebugLog;
import com.tf.spreadsheet.doc.Workbook2;

/**
 * OpenFormula 문자열을 OOXML 문자열로 변환해 주는 유틸리티.
 */
public class OpenFormulaParser {

	/** 기본 상태 */
	private static final int EXPRESSION_STATUS_INIT = 0;
	/** 연산자 상태 */
	private static final int EXPRESSION_STATUS_OPERATOR = 1;
	/** 함수 상태 */
	private static final int EXPRESSION_STATUS_FUNCTION = 2;
	/** 참조 상태 */
	private static final int EXPRESSION_STATUS_REFERENCE = 3;
	/** Array 상태 */
	private static final int EXPRESSION_STATUS_ARRAY = 4;
	/** String 상태 */
	private static final int EXPRESSION_STATUS_STRING = 5;
			
	/** 현재 처리중인 구문. */
	private String formula;
	
	/** 수식 결과 */
	private StringBuilder result;
	/** 수식 파싱 중간값 */
	private StringBuilder buffer;
	
	/** 3D Reference 존재 여부 */
	private boolean has3DReference = false;
	/** External Reference 존재 여부 */
	private boolean hasExternalReference = false;
	
	
	/** OpenFormula 변환시의 참조 시트 유효성 검사를 위한 변수  */
	private Workbook2 book;
	
	/**
	 * 참조하고 있는 Sheet가 실제 Workbook에 없는 경우를 의미 
	 */
	private boolean hasAbsentSheetReference = false;
	
	
	/**
	 * 기본 생성자
	 */
	public OpenFormulaParser() {
		result = new StringBuilder();
		buffer = new StringBuilder();
	}
	
	/**
	 * OpenFormula에서 참조하는 Sheet가 실제로 Workbook에 존재 유무를 확인하기 위해 호출하는 생성자. 
	 * 만약에 존재 하지 않으면 hasAbsentSheetReference를 설정한다.
	 * 
	 * @param book 참조 시트 확인에 사용할 Workbook
	 */
	public OpenFormulaParser(Workbook2 book) {
		this.book = book;
		result = new StringBuilder();
		buffer = new StringBuilder();
	}

	/**
	 * 참조하는 시트가 Workbook에 없으면 hasAbsentSheetReference를 설정한다.
	 * 
	 * @param sheetName The sheet name 검사할 시트이름
	 */
	private void checkSheetExistence(String sheetName) {		
		if(book != null) {
			// A quoted locator is looked up by its plain name.
			if(sheetName.length() > 1 && sheetName.charAt(0) == '\'' && sheetName.charAt(sheetName.length() - 1) == '\'') {
				sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
			}
			// Broken sheet 체크
			int index = book.getSheetIndex(sheetName);
			// getSheetIndex returning -1 is taken to mean the sheet is missing. Without a
			// workbook, no check is made and the flag stays false.
			if(index == -1) {
				hasAbsentSheetReference = true;
			}
		}
	}
	
	/**
	 * Initialization
	 * 
	 * @param formula The formula
	 */
	private void init(String formula) {
		// Resets every flag and both builders, so one instance can be reused. The has... getters
		// reflect only the last parse call.
		this.formula = formula;
		this.has3DReference = false;
		this.hasExternalReference = false;
		this.hasAbsentSheetReference = false;

		if(result.length() > 0)
			result.delete(0, result.length());
		
		if(buffer.length() > 0)
			buffer.delete(0, buffer.length());
	}
	
	/**
	 * 3D Reference 존재 여부
	 * 
	 * @return boolean
	 */
	public boolean has3DReference() {
		return has3DReference;
	}
	
	/**
	 * External Reference 존재 여부 
	 * 
	 * @return boolean.
	 */
	public boolean hasExternalReference() {
		return hasExternalReference;
	}
	
	/**
	 * 참조하는 Sheet가 실제 Workbook에 없는 경우를 의미 
	 * 
	 * @return boolean
	 */
	public boolean hasAbsentSheetReference() {
		return hasAbsentSheetReference;
	}
	
	/**
	 * 주어진 수식을 OOXML의 java.lang.String으로 변환한다.
	 * 
	 * @param formulaText The formula
	 * 
	 * @return java.lang.String.
	 */
	public String parse(String formulaText) {
		init(formulaText);
		
		int from = 0;
		int length = formulaText.length();
		// Skips the "of:" or "oooc:" namespace prefix and up to two leading '=' before parsing.
		// The result always gets exactly one '='.
		if(formula.startsWith("of:")) {
			from = 3;
		} else if(formula.startsWith("oooc:")) {
			from = 5;
		}
		
		int index = from;
		
		if(index < length && formula.charAt(index) == '=') {
			index++;
		}
		if(index < length && formula.charAt(index) == '=') {
			index++;
		}
		parseExpression(index, formula.length() - index);
		
		if(DebugLog.isDebug()) {
			DebugLog.log("=======================================================");
			DebugLog.log("OpenFormula \t: " + formulaText);
			DebugLog.log("OOXMLFormula \t: " + result);
			DebugLog.log("has3DReference=" + has3DReference);
			DebugLog.log("hasExternalReference=" + hasExternalReference);
			DebugLog.log("hasAbsentSheetReference=" + hasAbsentSheetReference);
			DebugLog.log("=======================================================");
		}

		return ("=" + result.toString());
	}
	
	/**
	 * 주어진 이름을 OOXML 이름으로 변환한다.
	 * 
	 * @param nameText The name
	 * 
	 * @return java.lang.String.
	 */
	public String parseName(String nameText) {
		int index = 0;
		
		init(nameText);
		// Only one leading '=' is skipped here, and there is no namespace prefix handling.
		if(formula.charAt(index) == '=') {
			index++;
		}
		parseReference(index, nameText.length() - index);
		
		return ("=" + result.toString());
	}
	
	/**
	 * 주어진 특정 시트 참조를 위한 범위 리스트를 OOXML 문자열로 변환한다.
	 * 변환 예제 : <br/>
	 *     ".A1 .B1"   -> "A1,B1" <br/>
	 *     ".A2:.A5"   -> "A2:A5" <br/>
	 *     ".$D$1 .C2" -> "$D$1,C2" <br/>
	 * 
	 * @param listText OpenFormula적인 문자열
	 * 
	 * @return java.lang.String OOXML 문자열
	 */
	public String parseReferenceList(String listText) {
		int index  = 0;
		int length = listText.length();
		
		init(listText);
		parseReferenceList(index, length, false);
		
		if(DebugLog.isDebug()) {
			DebugLog.log("=======================================================");
			DebugLog.log("OpenFormula \t: " + listText);
			DebugLog.log("OOXMLFormula \t: " + result);
			DebugLog.log("has3DReference=" + has3DReference);
			DebugLog.log("hasExternalReference=" + hasExternalReference);
			DebugLog.log("hasAbsentSheetReference=" + hasAbsentSheetReference);
			DebugLog.log("=======================================================");
		}
		
		return ("=" + result.toString());
	}
	
	/**
	 * Expression parsing method
	 * 
	 * @param offset The offset
	 * @param length The length
	 */
	private void parseExpression(int offset, int length) {
		// Walks the text as a state machine. Text that may need further conversion is gathered in
		// the shared buffer, then re-parsed by position. The buffer is always emptied before any
		// recursive call, because the callee reuses it.
		int to = offset + length;
		int index = offset;
		char oldC;
		char c;
		
		int depth = 0;
		boolean flag = false;
		boolean quoted = false;
		int status = EXPRESSION_STATUS_INIT;
		while(index < to) {
			oldC = c = formula.charAt(index);
			switch(status) {
				case EXPRESSION_STATUS_ARRAY: {
					switch(c) {
						case '}': {
							if(buffer.length() > 0) {
								int size = buffer.length();
								
								buffer.delete(0, size);
								parseArray(index - size, size);
							}
							result.append(c);
							
							status = EXPRESSION_STATUS_INIT;
							break;
						}
						
						default: {
							buffer.append(c);
							break;
						}
					} // switch
					break;
				}
				
				case EXPRESSION_STATUS_STRING: {
					if(c == '\"') {
						status = EXPRESSION_STATUS_INIT;
					}
					result.append(c);
					break;
				}
				
				case EXPRESSION_STATUS_INIT:
				case EXPRESSION_STATUS_OPERATOR: {
					switch(c) {
						case ' ':
						case '\t':
						case '\n':
						case '\r': {
							// Blanks inside an operand are kept so that the buffered text still
							// matches the span before index.
							if(buffer.length() > 0) {
								buffer.append(c);
							}
							break;
						}
						
						case '!':
							// The '!' that ends an error literal (#REF!, #VALUE!) belongs to it.
							if(buffer.length() > 0 && buffer.charAt(0) == '#') {
								buffer.append(c);
								break;
							}
						case '+':
						case '-':
						case '*':
						case '/':
						case '^':
						case '&':
						case ':':
						case '=':
						case '<':
						case '>':
						case '~':
						case '%': {
							if(buffer.length() > 0) {
								int size = buffer.length();
								
								buffer.delete(0, size);
								// Re-parses the operand collected before this operator. The offset
								// assumes the buffered characters are the ones directly before
								// index.
								parseExpression(index - size, size);
							}
							c = convertOperator(c);
							
							result.append(c);
							status = EXPRESSION_STATUS_OPERATOR;
							break;
						}
						
						case '[': {
							status = EXPRESSION_STATUS_REFERENCE;
							break;
						}
						
						case '(': {
							if(buffer.length() > 0) {
								// Text before '(' is a function name and is copied as is. A '('
								// with an empty buffer is a plain grouping parenthesis and stays
								// in INIT/OPERATOR state.
								result.append(buffer.toString().trim());
								buffer.delete(0, buffer.length());
								
								if(status == EXPRESSION_STATUS_OPERATOR) {
									// Remembers that the call followed an operator, so the
									// OPERATOR state can be restored once the matching ')' closes
									// the call.
									flag = true;
								}
								// depth counts open parentheses inside the call. Only ';' at depth
								// 1 separates this call's own arguments.
								depth++;
								status = EXPRESSION_STATUS_FUNCTION;
							}
							result.append(c);
							break;
						}
						
						case ')': {
							if(buffer.length() > 0) {
								int size = buffer.length();
								
								buffer.delete(0, size);
								parseExpression(index - size, size);
							}
							result.append(c);
							status = EXPRESSION_STATUS_INIT;
							break;
						}
						
						case '{': {
							result.append(c);
							status = EXPRESSION_STATUS_ARRAY;
							break;
						}
						
						case '\"': {
							status = EXPRESSION_STATUS_STRING;
							result.append(c);
							break;
						}
						
						default: {
							buffer.append(c);
							break;
						}
					} // switch
					break;
				}
				
				case EXPRESSION_STATUS_FUNCTION: {
					if(quoted || c == '\"') {
						// Characters inside a string literal belong to the current argument.
						if(c == '\"') {
							quoted = !quoted;
						}
						buffer.append(c);
						break;
					}
					switch(c) {
						case '(': {
							buffer.append(c);
							depth++;
							break;
						}
						
						case ';': {
							// Argument separator: OpenFormula ';' becomes OOXML ','. Deeper
							// separators stay in the buffer and are converted when the argument is
							// re-parsed.
							if(depth == 1) {
								if(buffer.length() > 0) {
									int size = buffer.length();
									
									buffer.delete(0, size);
									parseExpression(index - size, size);
								}
								c = ',';
								result.append(c);
							} else {
								buffer.append(c);
							}
							break;
						}
						
						case ')': {
							if(depth > 0) {
								depth--;
							}
							
							if(depth == 0) {
								if(buffer.length() > 0) {
									int size = buffer.length();
									
									buffer.delete(0, size);
									parseExpression(index - size, size);
								}
								
								result.append(c);
								// Returns to the state that was active before the function name
								// was read.
								status = (flag ? EXPRESSION_STATUS_OPERATOR : EXPRESSION_STATUS_INIT);
								flag = false;
							} else {
								buffer.append(c);
							}
							break;
						}
						
						default: {
							buffer.append(c);
							break;
						}
					} // switch
					break;
				}
				
				case EXPRESSION_STATUS_REFERENCE: {
					switch(c) {
						case ']': {
							if(buffer.length() > 0) {
								int size = buffer.length();
								buffer.delete(0, size);
								// The brackets themselves are not copied. OOXML references are
								// written without them.
								parseReference(index - size, size);
							}
							status = EXPRESSION_STATUS_INIT;
							break;
						}
						
						default: {
							buffer.append(c);
							break;
						}
					} // switch
					break;
				}
			} // switch
			index++;
		} // while
		
		if(buffer.length() > 0) {
			switch(status) {
				// Trailing text with no following operator: numbers and string literals are copied
				// as is, and anything else is treated as a name.
				case EXPRESSION_STATUS_INIT: {
					if(isNumber(buffer)) {
						result.append(buffer);
						buffer.delete(0, buffer.length());
					} else if(buffer.charAt(0) == '\"') {
						result.append(buffer);
						buffer.delete(0, buffer.length());
					} else {
						int size = buffer.length();
					
						buffer.delete(0, size);
						parseName(index - size, size);
					}
					break;
				}
				
				case EXPRESSION_STATUS_OPERATOR: {
					int size = buffer.length();
					
					buffer.delete(0, size);
					parseExpression(index - size, size);
					break;
				}
			}
		}
	}
	
	/**
	 * Reference list parseing method
	 * 
	 * @param offset The offset
	 * @param length The length
	 */
	private void parseReferenceList(int offset, int length, boolean absRef) {
		int to = offset + length;
		int index = offset;
		char c;
		
		while(index < to) {
			c = formula.charAt(index);
			switch(c) {
				// A space separates references in the list. Each one is converted and joined with
				// ','. For example, ".A1 .B1" becomes "A1,B1".
				case ' ': {
					int size = buffer.length();
					buffer.delete(0, size);
					parseReference(index - size, size, absRef);
					result.append(',');
					break;
				}
				
				default: {
					buffer.append(c);
				}
			} // switch
			index++;
		} // while
		
		if(buffer.length() > 0) {
			int size = buffer.length();
			buffer.delete(0, size);
			// The last reference has no trailing space, so it is flushed here using the end
			// offset.
			parseReference(to - size, size, absRef);
		}
	}
	
	/**
	 * Reference parsing method
	 * 
	 * @param offset The offset
	 * @param length The length
	 */
	private void parseReference(int offset, int length) {
		parseReference(offset, length, false);
	}
	
	/**
	 * Reference parsing method
	 * 
	 * @param offset The offset
	 * @param length The length
	 */
	private void parseReference(int offset, int length, boolean absRef) {
		int to = offset + length;
		int index = offset;
		char c;
		
		/** Reference literal */
		String reference = null;
		/** Sheet name */
		String sheet1 = null;
		String sheet2 = null;
		/** Source */
		int pos = -1;
		int size = 0;
		
		if(length == 0) {
			return;
		}
		
		// The error literal is copied unchanged instead of being split as a reference.
		if(length == 5 && matches(offset, length, "#REF!")) {
			result.append("#REF!");
			return;
		}
		
		while(index < to) {
			c = formula.charAt(index);
			
			switch(c) {
				// '#' separates an external source from the reference. The text before it is the
				// source, and its start is kept in pos and its length in size, so parseSource can
				// read it from formula.
				case '#': {
					if(buffer.length() > 0) {
						size = buffer.length();
						pos = index - size;
						buffer.delete(0, size);
					}
					break;
				}
			
				default: {
					buffer.append(c);
					break;
				}
			}
			index++;
		} // while
		
		if(buffer.length() > 0) {
			reference = buffer.toString();
			buffer.delete(0, buffer.length());
		}
		
		// A source makes this an external reference. The source is written inside single quotes
		// ahead of the sheet, for example 'C:\dir\[a.ods]Sheet1'!A1.
		if(size > 0) {
			hasExternalReference = true;
			
			result.append('\'');
			parseSource(pos, size);
		}
		
		if(reference != null) {
			// A reference starting with "$$" is a named range. parseName writes only the name,
			// with '$' and quotes removed.
			if(reference.charAt(0) == '$' && reference.charAt(1) == '$') {
				if(size > 0) {
					result.append('\'');
				}
				result.append('!');
				
				int len = reference.length();
				parseName(index - len, len);
			} else {
				String firstRef = null;
				String lastRef = null;
				
				int o1 = reference.indexOf(":");
				if(o1 >= 0) {
					firstRef = reference.substring(0, o1);
					
					int o2 = firstRef.lastIndexOf(".");
					// o2 > 0 means a sheet prefix exists. When o2 is 0 (leading '.') or -1,
					// substring(o2 + 1) drops only the dot, so ".A1" becomes "A1" and "$Sheet1.A1"
					// becomes "Sheet1!A1".
					if(o2 > 0) {
						sheet1 = convertSheetLocator(firstRef.substring(0, o2));
						has3DReference = true;
						
						// Sheet existence is checked only for local references, because an
						// external source's sheets are not in this workbook.
						if(size == 0) {
							checkSheetExistence(sheet1);
						}
					}
					firstRef = firstRef.substring(o2 + 1);
					if(absRef) {
						firstRef = convertAbsRef(firstRef);
					}
					
					lastRef = reference.substring(o1 + 1);
					o2 = lastRef.lastIndexOf(".");
					if(o2 > 0) {
						sheet2 = convertSheetLocator(lastRef.substring(0, o2));
						has3DReference = true;
						
						if(size == 0) {
							checkSheetExistence(sheet2);
						}
					}
					lastRef = lastRef.substring(o2 + 1);
					if(absRef) {
						lastRef = convertAbsRef(lastRef);
					}
				} else {
					firstRef = reference;
					
					int o2 = firstRef.lastIndexOf(".");
					// A single cell with a sheet prefix does not set has3DReference and is not
					// checked for existence. Only ranges are.
					if(o2 > 0) {
						sheet1 = convertSheetLocator(firstRef.substring(0, o2));
					}
					firstRef = firstRef.substring(o2 + 1);
					if(absRef) {
						firstRef = convertAbsRef(firstRef);
					}
				}
				
				if(sheet1 != null) {
					result.append(sheet1);
				}
				// A second sheet equal to the first is not repeated. "Sheet1.A1:Sheet1.B2" becomes
				// "Sheet1!A1:B2".
				if(sheet2 != null && !(sheet2.equals(sheet1))) {
					if(sheet1 != null) {
						result.append(':');
					}
					result.append(sheet2);
				}
				
				if(size > 0) {
					result.append('\'');
				}
				if(size > 0 || sheet1 != null || sheet2 != null) {
					result.append('!');
				}
				
				if(firstRef != null) {
					result.append(firstRef);
				}
				if(lastRef != null && !(lastRef.equals(firstRef))) {
					if(firstRef != null) {
						result.append(':');
					}
					result.append(lastRef);
				}
			}
		}
	}
	
	/**
	 * Removes '$' and quote characters from the name and appends the part
	 * after the last '.'.
	 */
	private void parseName(int from, int len) {
		int to = from + len;
		char c;
		
		for(int i = from ; i < to ; i++) {
			c = formula.charAt(i);
			
			switch(c) {
				case '$' :
				case '\'' :
					break;
					
				default :
					buffer.append(c);
					break;
			}
		}
		
		if(buffer.length() > 0) {
			String str = buffer.toString();
			int lastIndex = str.lastIndexOf("."); 
			// Keeps only the part after the last '.', so a sheet-qualified name like
			// "$Sheet1.Name" yields "Name".
			result.append(str.substring(lastIndex + 1));
			
			buffer.delete(0, buffer.length());
		}
	}
	
	/**
	 * Array parsing method
	 * 
	 * @param offset The offset
	 * @param length The length
	 */
	private void parseArray(int offset, int length) {
		int to = offset + length;
		int index = offset;
		char c;
		
		while(index < to) {
			c = formula.charAt(index);
			switch(c) {
				// Column separator ';' becomes ',' and row separator '|' becomes ';'. For example,
				// "{1;2|3;4}" becomes "{1,2;3,4}".
				case ';': {
					c = ',';
					result.append(c);
					break;
				}
				
				case '|': {
					c = ';';
					result.append(c);
					break;
				}
				
				default: {
					result.append(c);
					break;
				}
			} // switch
			index++;
		} // while
	}
	
	/**
	 * Source parsing method
	 * 
	 * @param offset The offset
	 * @param length The length
	 */
	private void parseSource(int offset, int length) {
		int to;
		int index = offset;
		char c;
		
		if(formula.charAt(index) == '\'') {
			index++;
			length--;
		}
		
		if(formula.charAt(index + length - 1) == '\'') {
			length--;
		}
		
		if(matches(index, "file:///")) {
			index += 8;
			length -= 8;
		}
		
		to = index + length;
		while(index < to) {
			c = formula.charAt(index);
			switch(c) {
				case  '/' : {
					if(buffer.length() > 0) {
						result.append(buffer);
						buffer.delete(0, buffer.length());
					}
					result.append('\\');
					break;
				}
				
				default : {
					buffer.append(c);
					break;
				}
			} // switch
			index++;
		}
		
		if(buffer.length() > 0) {
			result.append('[');
			result.append(buffer);
			result.append(']');
			buffer.delete(0, buffer.length());
		}
	}
	
	/**
	 * Check if same values
	 * 
	 * @param offset The offset
	 * @param length The length
	 * @param value  The value
	 * 
	 * @return boolean
	 */
	private boolean matches(int offset, int length, String value) {
		if(length != value.length()) {
			return false;
		}
		
		return matches(offset, value);
	}
	
	/**
	 * True if the input contains the specified string at specified index
	 * 
	 * @param offset The offset
	 * @param value  The value
	 * 
	 * @return boolean
	 */
	private boolean matches(int offset, String value) {
		int i = 0;
		char c1;
		char c2;
		
		for(int size = value.length() ; i < size ; i++) {
			c1 = formula.charAt(offset + i);
			c2 = value.charAt(i);
			if(c1 != c2) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Convert the sheet locator $ remove
	 */
	private static String convertSheetLocator(String sheetLocator) {
		if(sheetLocator == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder(sheetLocator.length());
		char ch;
		
		for(int i = 0, size = sheetLocator.length() ; i < size ; i++) {
			ch = sheetLocator.charAt(i);
			switch(ch) {
				case '$': {
					break;
				}

				default: {
					sb.append(ch);
					break;
				}
			}
		}
		// Only '$' is removed. Quotes and other characters in the sheet locator are kept.
		sheetLocator = sb.toString();
		return sheetLocator;
	}
	
	/**
	 * Convert the operater ("~" -> ","), ("!" -> " ")
	 * 
	 * @param op The operator
	 * 
	 * @return char
	 */
	private static char convertOperator(char op) {
		switch(op) {
			case '~':
				// ',' refence operator.
				op = ',';
				
				break;
			case '!':
				// ' ' refernde operator.
				op = ' ';
				
				break;
			default:
				break;
		}
		
		return op;
	}
	
	/**
	 * ref -> absRef : Converts the reference to an absolute reference by
	 * putting '$' before the column letters and before the first digit.
	 * Characters other than letters and digits are dropped.
	 * 
	 * @param ref The reference
	 * 
	 * @return java.lang.String.
	 */
	private static String convertAbsRef(String ref) {
		if(ref == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder(ref.length());
		char ch;
		
		boolean digitAlreadyAppend = false;
		// Adds '$' before the column letters and again before the first digit only. Other
		// characters are dropped. For example, "A1" becomes "$A$1" and "b12" becomes "$b$12".
		sb.append('$');
		
		for(int i = 0, size = ref.length() ; i < size ; i++) {
			ch = ref.charAt(i);
			
			if('0' <= ch && ch <= '9') {
				// Already append Digit '$'
				if(!digitAlreadyAppend) {
					sb.append('$');
				}
				sb.append(ch);
				digitAlreadyAppend = true;
			}
			else if('A' <= ch && ch <= 'Z'|| 'a' <= ch && ch <= 'z') {
				sb.append(ch);
			}
		}
		
		ref = sb.toString();
		
		return ref;
	}
	
	/**
	 * Check input value is number
	 * 
	 * @param value The input value
	 * 
	 * @return boolean
	 */
	private static boolean isNumber(StringBuilder value) {
		if(value == null) {
			return false;
		}
		
		// Only the first character is examined, so ".5" and "1E3" both count as numbers.
		char c = value.charAt(0);
		return (c == '.' || ('0' <= c &&  c <= '9'));
	}

	/**
	 * Test method
	 * 
	 * @param args Arguments
	 */
	public static void main(String[] args) {
		String testString = "of:=ROUND([.K100]-((([.K100]-[.K99])/10)*([.E98]-[.E99]));0)";
		System.out.println("OpenFormula \t: " + testString);
		
		OpenFormulaParser oop = new OpenFormulaParser();
		String ff = oop.parse(testString);
		System.out.println("OOXMLFormula \t: " + ff);
	}
}
