package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.FormulaScanner;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;
import com.tf.spreadsheet.doc.formula.ScopeHolder;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * A class to represent a defined name.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DefinedName implements ScopeHolder {
	public String name;
	public boolean global;
	public boolean enabled;
	public boolean saved;

	protected int externSheetIndex;
	protected byte[] rawData;
	protected Workbook2 book;
	public short options;
	private byte flags;
	
	public Object linkedObject;

	/**
	 * This is a zero-argument constructor needed for
	 * the {@link #newInstance} method of subclasses.
	 * Otherwise, it should not be used.
	 */
	protected DefinedName() {
		// do nothing
	}
	
	@SuppressFBWarnings("EI_EXPOSE_REP2")
	public DefinedName(Workbook2 _book, String _name, byte[] _data, int _externSheetIndex, short _options, boolean _global) {
		book = _book;
		rawData = _data;
		setExternIndex(_externSheetIndex);
		options = _options;
		global = _global;
		enabled = true;
		saved = true;
		setName(_name);
	}

	public Workbook2 getBook() {
		return book;
	}
	
	public final String getName() {
		String ret;
		
		if (isEncodedName()) {
			// Names with the 0x20 option bit are kept encoded, and this decodes them back.
			ret = BuiltInNames.toName(name);
		} else {
			ret = name;
		}
		
		return ret;
	}
	
	public final void setName(String _name) {
		if (BuiltInNames.isBuiltIn(_name)) {
			// Setting the name can set the encoded bit, but never clears it.
			options |= 0x20;
			_name = BuiltInNames.toCode(_name);
		}
		
		name = _name;
	}
	
	@SuppressFBWarnings("EI_EXPOSE_REP")
	public final byte[] getRawData() {
		return rawData;
	}
	
	public final void setRawData(byte[] _rawData) {
		if (_rawData != null) {
			byte[] copyRawData = new byte[_rawData.length];
			System.arraycopy(_rawData, 0, copyRawData, 0, _rawData.length);
			rawData = copyRawData;
		} else {
			rawData = null;
		}
	}

	public final boolean isMacroSheet() {
		// Byte 2 is the value setSheetType writes; rawData must hold at least 3 bytes.
		return rawData[2] == 0x1c;
	}

	/**
	 * rawData must hold at least 4 bytes. Codes not listed in the switch are stored as 0x1d.
	 */
	public final void setSheetType(byte _function) {
		rawData[0] = 0x02;
		rawData[1] = 0x00;
		rawData[2] = 0x1c;

		switch (_function) { 
			case 0x00:
				{
					rawData[3] = 0x00;
					break;
				}
			case 0x07:
				{
					rawData[3] = 0x07;
					break;
				}
			case 0x0f:
				{
					rawData[3] = 0x0f;
					break;
				}
			case 0x17:
				{
					rawData[3] = 0x17;
					break;
				}
			case 0x1d:
				{
					rawData[3] = 0x1d;
					break;
				}
			case 0x24:
				{
					rawData[3] = 0x24;
					break;
				}
			case 0x2a:
				{
					rawData[3] = 0x2a;
					break;
				} 
			default:
				{
					rawData[3] = 0x1d;
					break;
				}
		}
	}

	/** the number of the built-in function a macro-sheet name stands for (setSheetType's code) */
	private byte builtInIndex;

	/** the function a future-function name (_xlfn.) stands for, when the book computes it */
	private String functionName;

	public final void setBuiltInIndex(byte _index) {
		builtInIndex = _index;
	}

	public final void setFunctionName(String _name) {
		functionName = _name;
	}

	public final boolean isHidden() {
		return ((options & 0x01) == 0x01);
	}

	public final void setHidden(boolean _b) {
		if (_b) {
			options |= 0x01;
		} else {
			options &= ~0x01;
		}
	}

	public final boolean isVeryHidden() {
		return ((options & 0x02) == 0x02);
	}

	public final boolean isFunctionName() {
		return ((options & 0x04) == 0x04);
	}

	public final boolean isEncodedName() {
		return ((options & 0x20) == 0x20);
	}

	public final int getSheetIndex() {
		// result.
		int sheetIndex;

		// calculate SheetIndex
		if (global) {
			sheetIndex = -1;
		} else {
			// get extern index
			int externSheetIndex = this.externSheetIndex & 0xffff;
			// get External Reference
			ExternalRef externRef = book.externalRefs.get(externSheetIndex);
			// get sheet number
			sheetIndex = externRef.sheetIndex;
		}

		return sheetIndex;
	}
	
	public final int getExternIndex() {
		return externSheetIndex;
	}
	
	public final void setExternIndex(int _externIndex) {
		// Stored as the index findExternSheet gives back, cut down to a short; book must already
		// be set before this is called.
		externSheetIndex = (short)book.findExternSheet(_externIndex, _externIndex);
	}

	@Override
	public String toString() {
		return name;
	}

	public final RangeGroup toTokenArray() {
		RangeGroup array = null;
		
		if (linkedObject != null) {
			if (linkedObject instanceof RangeGroup) {
				array = (RangeGroup)linkedObject;
			} else if ((linkedObject instanceof CellRange) && (!(linkedObject instanceof com.tf.spreadsheet.doc.formula.MissingArgValue))) {
				array = new RangeGroup();
				
				if (linkedObject instanceof CellPosition) {
					array.sheet = ((CellPosition)linkedObject).getSheet();
				}
				
				array.addRange((CellRange)linkedObject);
			}
		}
		 
		return array;
	}
	
	@Override
	public boolean equals(Object obj) {

		// Names compare by sheet and by name, ignoring case; hashCode is overridden to match.
		return ((obj instanceof DefinedName)
		 && ((DefinedName) obj).getSheetIndex() == getSheetIndex()
		 && ((DefinedName) obj).getName().equalsIgnoreCase(getName()));
	}

	@Override
	public int hashCode() {
		String n = getName();
		int h = getSheetIndex();
		for (int i = 0; n != null && i < n.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(n.charAt(i)));
		}
		return h;
	}
	
	// ScopeHolder methods
	
	@Override
	public final void setScope(byte _scope) {
		// The first call fixes the low bits of flags, and an invalid first value falls back to
		// 0x23; later calls change only the scope bits.
		if (flags == 0) {
			if (FormulaTokenTypes.isValidFlag(_scope)) {
				flags = _scope;
			} else {
				flags = 0x23;
			}
		}
		
		// For example, 0x45 minus 0x40 is at least 0 but 0x45 minus 0x60 is not, so 0x45 means
		// sheet scope.
		if (_scope - 0x60 >= 0) {
			setScopeGlobal();
		} else if (_scope - 0x40 >= 0) {
			setScopeSheet();
		} else {
			setScopeLocal();
		}
	}
	
	@Override
	public final void setScopeGlobal() {
		flags = (byte) (flags & ~0x60 | 0x60);
	}
	
	@Override
	public final void setScopeSheet() {
		flags = (byte) (flags & ~0x60 | 0x40);
	}
	
	@Override
	public final void setScopeLocal() {
		flags = (byte) (flags & ~0x60 | 0x20);
	}
	
	@Override
	public final boolean isScopeLocal() {
		return (flags & 0x60) == 0x20; // local sheet
	}
	
	@Override
	public final boolean isScopeSheet() {
		return (flags & 0x60) == 0x40; // sheet
	}
	
	@Override
	public final boolean isScopeGlobal() {
		return (flags & 0x60) == 0x60; // global scope
	}
	
	@Override
	public final byte getScope() {
		return flags;
	}
	
	/* End ScopeHolder methods */

	/**
	 * Creates a new instance of {@link com.tf.spreadsheet.doc.DefinedName DefinedName}.
	 * Subclasses may override this method and return a new instance of their type,
	 * which {@link #copy()} then fills.
	 * 
	 * @return A new instance of this class. The returned object may not be fully initialized by this method.
	 */
	public DefinedName newInstance() {
		return new DefinedName();
	}

	/**
	 * Creates and returns a new definedName which is a copy of this definedName.
	 * This method calls newInstance method and returns a new instance with some field data copied.
	 * It allows the calling subclass to create its own object if it is required.
	 * 
	 * @return A new definedName which is a copy of this definedName.
	 */
	public DefinedName copy() {
		DefinedName ret = newInstance();
		ret.book = this.book;
		// The raw data array is duplicated for the copy, and flags is copied too.
		ret.setRawData(this.rawData);
		ret.flags = this.flags;
		ret.externSheetIndex = this.externSheetIndex;
		ret.options = this.options;
		ret.global = this.global;
		ret.enabled = this.enabled;
		ret.saved = this.saved;
		ret.name = this.name;
		ret.linkedObject = this.linkedObject;
		
		return ret;
	}

	/**
	 * Returns next index of the end of name.
	 * 
	 * @param _book Workbook2 object
	 * @param _chars A formula including a name.
	 * @param _begin Begin in the _chars.
	 * @param _end End in the _chars.
	 *  
	 * @return Next index of the end of name; 0 if the whole text is a valid formula;
	 * _begin if the name starts with a digit or a reserved symbol; -1 if no end was found or on error.
	 */
	public static final int findNameEnd(Workbook2 _book, char[] _chars, int _begin, int _end) {
		try {
			String formulaString;
			// Whole text is tried first; if it parses and validates, 0 is returned before the name
			// is scanned.
			formulaString = "=" + String.valueOf(_chars);
			byte[] array = null;
			try {
				array = _book.getCalcEngine().getParser().parse(formulaString, _book.getActiveSheet(), true, true);
			} catch (Exception e) {
				try {
					array = _book.getCalcEngine().getParser().parseLenient(formulaString, _book.getActiveSheet(), true);
				} catch (Exception e2) {
					// no parsed formula; continue with the character checks
				}						
			}
			
			if (array != null && FormulaScanner.validate(_book, array) == 0) {
				return 0;
			}
			
			int end = _begin + 1;
			char c = _chars[_begin];
			// a name may not start with a digit or a reserved symbol
			boolean isNumber = false;
			if (((c >= 0x20 && c <= 0x2d)
					|| c == 0x2f
					|| (c >= 0x3a && c <= 0x40)
					|| c == 0x5b
					|| (c >= 0x5d && c <= 0x5e)
					|| c == 0x60
					|| (c >= 0x7b && c <= 0x80)
					|| c == 0x0a)) {
				isNumber = true;
			} else if (Character.isDigit(c)) {
				isNumber = true;
			}

			if (!isNumber) {
				// At most 0xff characters after the first are checked, and the scan stops at _end,
				// which is included.
				int endIndex = Math.min(_end, end + 0xfe); 
				
				for (; end <= endIndex; end++) {
					char chr = _chars[end];

					boolean isString = false;
					if (Character.isJavaLetterOrDigit(chr) || chr == '.' || chr == '_' || chr == '?' || chr == '\\') {
						isString = true;
					}
							
					if (!isString) {
						return end;
					}
				}
						
				// -1 means every character in the scanned window was a name character.
				return -1;
			} else {
				// end - 1 is _begin, which signals a name that starts with a digit or a reserved
				// symbol.
				return end - 1;
			}
		} catch (Exception e) {
			return -1;
		}
	}

}
