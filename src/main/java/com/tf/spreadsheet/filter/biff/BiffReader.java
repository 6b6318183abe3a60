/*
 * Reads records from an input stream into the inherited buffer m_bBuf. readRecord first takes a
 * four-byte little-endian header that gives the record type and data length. It then fills the
 * buffer from index 4 with that many data bytes, growing the buffer when needed. When
 * m_decryptSource is set, the data just read is overwritten with the bytes at the same stream
 * position in that array. hasMoreElement tells parsers whether the cursor m_nOffset is still
 * inside the data.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.io.SeekableInputStream;
import com.tf.spreadsheet.filter.BaseRecordReader;
import com.tf.spreadsheet.filter.RecordReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class BiffReader extends BaseRecordReader implements RecordReader
{
    public InputStream m_istream;
    
    /**
     * Array indexed by absolute stream position; when non-null, record data is copied from it
     * instead of using the bytes read.
     */
    protected byte[] m_decryptSource;
    
    public BiffReader()   {
    }

    public BiffReader(InputStream istream,int nDefaultBufferSize)
    {
        init(istream,nDefaultBufferSize);
    }
    
    protected void init(InputStream istream,int nDefaultBufferSize)
    {
        this.m_istream = istream;
        // Only the starting size; readRecordData replaces the buffer with a larger one when a
        // record does not fit.
        m_bBuf = new byte[nDefaultBufferSize];
    }

    /** Read one record. */
    @Override
    public void readRecord() throws IOException   {
        readHeader();

        // The header must be read first, since this length and the type checked in readRecordData
        // come from it.
        readRecordData(m_nRecordLength);
    }

    /** Read record header. */
    public void readHeader() throws IOException
    {
        read(m_bBuf,0,4);
        // Both values are little-endian: bytes 3C 00 10 00 give type 0x003C and length 16. The
        // length is masked, so it ranges from 0 to 65535.
        m_nRecordType   = (short)(((m_bBuf[0]&0xFF)     )|((m_bBuf[1]&0xFF)<<8));
        m_nRecordLength = (    (m_bBuf[2]&0xFF)     )|((m_bBuf[3]&0xFF)<<8);
    }

    /** Read record data. */
    public void readRecordData(int nReadLength) throws IOException
    {
        // Data always lands after the 4 header bytes, so parsers start at index 4.
        m_nOffset = 4;

        if (nReadLength < 0) {
            throw new IOException("Invalid record length: " + nReadLength);
        }
        if (m_bBuf.length < m_nOffset + nReadLength) {
            byte[] grown = new byte[m_nOffset + nReadLength];
            // Only the header bytes are carried over. For example, a 1000-byte record with a
            // 512-byte buffer allocates 1004 bytes and copies bytes 0 to 3.
            System.arraycopy(m_bBuf, 0, grown, 0, Math.min(m_bBuf.length, m_nOffset));
            m_bBuf = grown;
        }

        read(m_bBuf, m_nOffset, nReadLength);
        
        if (m_decryptSource != null){
         // Do not Decrypt the FILEPASS Record.
	    	if(m_nRecordType != 0x0809){
	    		// The stream position after the read, minus the data length, is where this
	    		// record's data began. This requires m_istream to be a SeekableInputStream
	    		// whenever a decrypt source is set.
	    		long srcPos = ((SeekableInputStream)m_istream).getPosition()-nReadLength;
	    		if (srcPos < 0 || srcPos + nReadLength > m_decryptSource.length) {
	    			throw new IOException("Invalid record position: " + srcPos);
	    		}
	            System.arraycopy(m_decryptSource, 
	            		(int)srcPos,
	            		m_bBuf, 4, nReadLength);
	        }
        }
    }

    public void read(byte[] b, int nOffset, int nLength) throws IOException
    {
        int nRead = 0;
        while (nRead < nLength) {
            // One read may return fewer bytes, so this loops until exactly nLength bytes are in; a
            // negative count means the stream ended early.
            int n = m_istream.read(b, nOffset + nRead, nLength - nRead);
            if (n < 0) {
                throw new EOFException("Unexpected end of stream: " + nRead + " of " + nLength + " bytes read");
            }
            nRead += n;
        }
    }
    
	public boolean hasMoreElement() {
		// Data spans indexes 4 to length+3, so a 10-byte record has more while the offset is below
		// 14.
		boolean bHasMore	= (m_nOffset  <  m_nRecordLength+4);
		if (!bHasMore) {
			TFLog.debug(Category.CALC, "offset = "+m_nOffset+", recordLength = "+m_nRecordLength);
		}
		return bHasMore;
	}
}
