package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.CodePageEncodings;
import com.tf.common.i18n.DefaultEncodingProvider;
import com.tf.spreadsheet.doc.StringExtInfo;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.filter.BaseRecordWriter;
import com.tf.spreadsheet.filter.ConversionException;
import com.thinkfree.io.CompoundRoBinary;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.TempOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * write records
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class BiffRecordWriter extends BaseRecordWriter {
    /** Session */
    protected DocumentSession session;
    /** current stream */
    protected BiffOutputStream outputStream;
    /** record data */
    protected RoBinary recordData;
	/** workbook */
	private Workbook2 book;

    /** 생성자 */
    public BiffRecordWriter(DocumentSession session, Workbook2 book) {
    	this.session = session;
    	this.book = book;
    	
    	initOutputStream(session.createTempOutput());
    }

    /**
     * outputStream 을 초기화시킨다.
     * @param out
     */
    protected void initOutputStream(OutputStream out) {
        outputStream = new BiffOutputStream(out);
    }

    /**
     * 데이터를 비운다.
     */
    protected void emptyRecordData() {
        recordData = null;
    }

    /**
     * record data 를 append 시킨다.
     * @throws IOException
     */
    protected void appendRecordData() throws IOException {
        appendRecordData(toRecordData());
    }

    /**
     * record data 를 append 시킨다.
     * @param oRecordData
     */
    protected void appendRecordData(RoBinary oRecordData) {
        if (recordData == null) {
            recordData = oRecordData;
        } else {
            // Chaining keeps earlier data first, so the output order matches the append order.
            recordData = new CompoundRoBinary(recordData, oRecordData);
        }
    }

    /**
     * 현재 스트림의 내용을 record data 로 변환한다.
     * @return record data
     * @throws IOException
     */
    protected RoBinary toRecordData() throws IOException {
        RoBinary retVal;
        OutputStream os = outputStream.target;
        if (os instanceof ByteArrayOutputStream) {
            retVal = RoBinary.wrap(((ByteArrayOutputStream) os).toByteArray());
        } else if (os instanceof TempOutputStream) {
            TempOutputStream out = (TempOutputStream) os;
            // The stream is closed before conversion and cannot be written again; flush replaces
            // it with a fresh one.
            out.close();
            retVal = out.toBinary();
        } else {
            // Only byte-array and RoBinary streams can be turned into record data.
            throw new RuntimeException();
        }
        return retVal;
    }

    /**
     * flush
     * @throws IOException
     */
    public void flush() throws IOException {
        // Capture the current stream's bytes before replacing it, or they would be lost.
        appendRecordData();
        initOutputStream(session.createTempOutput());
    }

    /**
     * 한 레코드의 처리가 끝났다가 다시 시작할때 호출된다.
     * @param nonBlockedReg
     */
    @Override
    public void writeContinue(int nonBlockedReg) throws ConversionException {
        // nothing to do
    }

/**
 * @return OutputStream
 */
public OutputStream getOutputStream() {
    return outputStream;
}






/**
 * get encoding
 * @return String 인코딩
 */
public final String getEncoding() {
    // Fall back to the default encoding when the current code page has no mapping.
    String encoding = CodePageEncodings.getEncoding(CodePageEncodings.getCodePage());
    if (encoding == null)
        encoding = DefaultEncodingProvider.getDefaultEncoding();
    return encoding;
}

public void writeAll() throws ConversionException {
    // The length field excludes the 4 header bytes.
    write((short)(m_nOffset-4), 2);
    try {
        getOutputStream().write(m_bBuf, 0, m_nOffset);
    } catch (IOException e) {
        throw new ConversionException(2, e.getMessage(), e);
    }
}

/**
 * 한 레코드의 길이가 8228바이트를 초과할 수 없는 BIFF 파일의 특성상, 긴 레코드를 나눠 쓰는 기능을 수행.
 * 쓰여질 데이타가 8228바이트를 초과할 경우, 초과하지 않는 데이타를 쓴 뒤 파일에 쓰고, 새 레코드를 생자하여 데이타를 본격적으로 쓴다.
 * @param data 쓰여질 데이타 
 * @param len 쓰여질 데이타의 길이(데이타가 담겨있는 버퍼의 length가 아님)
 */
@Override
public void write(byte[] data, int len) {
	// Fill the current record up to 8228 bytes, emit it, then continue in a CONTINUE record (type
	// 60). For example, offset 8000 and len 500 writes 228 bytes, flushes, then writes the
	// remaining 272 after the new header.
	if ((m_nOffset + len) > 8228) {
		try {
			int last;
			int remain = len;
			int offset = 0;
			
			while ((m_nOffset + remain) > 8228) {
				last	= 8228-m_nOffset;
				write(data, offset, last);
				offset += last;
				
				writeAll();
				writeHeader((short) 60);	// Continue
				
				remain	-= last;
			}
			write(data, offset, remain);
		} catch (Exception ex) {
			TFLog.debug(Category.CALC, ex.getMessage(), ex);
		}
	} else {
		super.write(data, len);
	}
} 

/**
 * 한 레코드의 길이가 8228바이트를 초과할 수 없는 BIFF 파일의 특성상, 긴 레코드를 나눠 쓰는 기능을 수행.
 * 쓰여질 데이타가 8228바이트를 초과할 경우, 초과하지 않는 데이타를 쓴 뒤 파일에 쓰고, 새 레코드를 생자하여 데이타를 본격적으로 쓴다.
 * @param data 쓰여질 데이타 
 * @param len 쓰여질 데이타의 길이(데이타가 담겨있는 버퍼의 length가 아님)
 */
public void write(byte[] data, int len, boolean isEncoded) {
	if ((m_nOffset + len) > 8228) {
		try {
			int last;
			int remain = len;
			int offset = 0;
			
			while ((m_nOffset + remain) > 8228) {
				last	= 8228-m_nOffset;
				
				/* with encoding information */
				if (true == isEncoded) {
					// An odd chunk is shortened by one byte so a UTF-16 character is never split
					// across records. Each CONTINUE then starts with the option byte, 0x01 for
					// UTF-16 and 0x00 for 8-bit.
					if (1 == (last & 0x01))
						last--;
				}

				write(data, offset, last);
				offset += last;
				
				writeAll();
				writeHeader((short) 60);	// Continue
				
				/* with encoding information */
				if (true == isEncoded)
					write((byte)0x01);
				else
					write((byte)0x00);
				
				remain	-= last;
			}
			write(data, offset, remain);
		} catch (Exception ex) {
			TFLog.debug(Category.CALC, ex.getMessage(), ex);
		}
	} else {
		super.write(data, len);
	}
}

@Override
public int writeUnicode(StringExtInfo pendingString, String justAppendedString, int bytesWritten, boolean isContinueRecord)
		throws ConversionException {
	
	int compressed		= pendingString.flag;
	int plainStringSize	= pendingString.plainStringSize;
	String totalString	= pendingString.totalString;
	int totalStringLength = totalString.length();
	ShortPair[] phoneticFormattings	= pendingString.pfs;
	
	// ensure room/시작전 공간 정보를 추출하여 공간을 확보해본다.
	boolean isUnicode		= DocUtils.needsUnicode(totalString);
	// Bit 0x01 marks UTF-16 text; bit 0x08 marks phonetic runs that follow.
	int compressor 			= isUnicode ? 0x01 : 0x00;

	if (null != phoneticFormattings) {
		compressor |= 0x08;
	}
	
	// Returned to the caller as the string's full length including the encoding-info bytes.
	int alreadyRead			= totalStringLength + getFileEncodingLength(compressed, plainStringSize);	// already length
	int dataSize			= getHeaderSize(compressed, plainStringSize, (null == phoneticFormattings) ? false : true, isUnicode, isContinueRecord);

	// If the fixed header part will not fit, start a new CONTINUE first so that part is never
	// split.
	if ((dataSize + m_nOffset) > 8228) {
		writeAll();
		writeHeader((short) 60);
	}
	
	// 구조체 쓰기 start
	// (option)
	if (isContinueRecord)
		writeLength(alreadyRead, bytesWritten);
	
	// 압축된 uncompressed unicode
	write((byte)compressor);
	
	// file encoding 처리를 위한 정보
	writeFileEncoding(compressed, plainStringSize, isUnicode);
	
	// (option) ( 0x08 인 경우 존재함.)
	if (null != phoneticFormattings) {
		write((short)phoneticFormattings.length);
	}
	
	// str, pfs(0x08 인 경우 존재함.)
	byte[] stringData = getBytes(totalString, isUnicode);
	write(stringData, stringData.length, isUnicode);
	writeRuns(phoneticFormattings);
	return alreadyRead;
}

private byte[] getBytes(String totalString, boolean isUnicode) {
    byte[] stringData;
	if (isUnicode) {
	    try {
	        stringData = totalString.getBytes("UTF-16LE");
	    } catch (Exception e) {
	        // Fallback to the platform default encoding.
	        stringData = totalString.getBytes();
	    }
	} else {
	    stringData = getBytes(totalString);
	}
    return stringData;
}

/**
 * Keeps only the low 8 bits of each char. It is used only for strings DocUtils.needsUnicode
 * reports as not needing Unicode.
 */
private byte[] getBytes(String totalString) {
    byte[] stringData = new byte[totalString.length()];
	for (int i = 0; i < totalString.length(); i++)
	    stringData[i] = (byte)totalString.charAt(i);
    return stringData;
}

/**
 * getHeaderSize
 * 
 * @param nRtNstFlags
 * @param nRtNststSize
 * @param bHasFormattingRuns
 * @param isUnicodeStr
 * @param bContinue
 * @return int
 */
private int getHeaderSize(int nRtNstFlags, int nRtNststSize, boolean bHasFormattingRuns, boolean isUnicodeStr, boolean bContinue) {
    int res;
    
    if (bContinue)
        res  = 3;
    else
        res  = 1;
    
    // 0xFFFFFFFF marks the field as absent, so it adds no bytes.
    if (nRtNstFlags != 0xFFFFFFFF)
        res += (isUnicodeStr) ? 2 : 1;
    
    if (nRtNststSize != 0xFFFFFFFF)
        res += (!isUnicodeStr) ? 1 : 2;
    
    if (bHasFormattingRuns)
        res += 2;
    
    return res;
}

/**
 * 글자 별 폰트 정보(formatting runs)를 쓴다.
 * @param aShortPairArr 글자별 폰트 정보(formatting runs)
 */
@Override
public void writeRuns(ShortPair[] aShortPairArr) {
	if (null != aShortPairArr) {
		for (int i = 0; i < aShortPairArr.length; ++i) {
			try {
				// Each run is 4 bytes and is moved whole into a new CONTINUE rather than split.
				if ((m_nOffset + 4) > 8228) {
					writeAll();
					writeHeader((short) 60);
				}
				
            	write(aShortPairArr[i].column);
            	writeFontIndex(aShortPairArr[i].format, 2);
    		} catch (Exception ex) {
    			TFLog.debug(Category.CALC, "StringWriter.writeRuns()");
    		} 
        }
    }
}

public RoBinary getRecordData() {
    return recordData;
}

public Workbook2 getBook() {
	return book;
}

protected final int getOffsetPerRecord() {
    // Total size is the data already appended plus the current stream. recordData must be non-null
    // here.
    return recordData.getSize() + outputStream.size;
}
}
