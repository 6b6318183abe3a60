/*
 * Metafile variant of the picture record, which puts a 34-byte header between the UID and the
 * image: cb, the bounds rectangle, the size point, cbSize, the compression byte and the filter
 * byte. readBinary parses that header and keeps the image bytes as they are, or as a decrypted
 * copy. setBlipData records the input size, lets the parent convert or compress the image, then
 * sets fixed bounds and size. getImageData inflates compressed types, caching the result under a
 * key built from the header.
 */
package com.tf.drawing.filter.record;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.filter.crypto.CryptoManager;
import com.tf.common.filter.crypto.DefaultEffectsRenderer;
import com.tf.common.util.NumberParser;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MHeader;
import com.tf.io.SeekableInputStream;
import com.thinkfree.io.ByteArrayRoBinary;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.PartialRoBinary;
import com.thinkfree.io.RoBinary;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtBlipMeta extends MsofbtBlip {
    /**
     * The size of the data passed to setBlipData, before the parent converts or compresses it.
     */
    private int _cb;

    private Rectangle _rcBounds = new Rectangle();

    private Point _ptSize = new Point();

    /**
     * The size of the stored image after setBlipData's conversion or compression.
     */
    private int _cbSize;

    private int _fCompression;

    private int _fFilter = 0xFE;

    /**
     * constructor
     * 
     */
    public MsofbtBlipMeta(MHeader a_mhRecHead, DocumentSession session) {
        super(a_mhRecHead, session);
    }

    /**
     * Reads data from raw data.
     * 
     * @param a_rbbRawData
     *            the raw record data
     */
    @Override
    public final void readBinary(RoBinary a_rbbRawData) {
        int iRecType = this.getInstance();
        java.io.InputStream bais = null;       
        try {
            bais = a_rbbRawData.getInputStream();
            // Read UID.
            bais.read(this._rgbUid);
            
            DefaultEffectsRenderer r = CryptoManager.getRenderer();
            boolean isAffected = r != null && r.hasEffect(2);
            
            if(isAffected) {
                _rgbUid = r.apply(_rgbUid);
            }
            
            if ((iRecType & 0x0001) == 0x0001) { // don't known.... both are uid.
                bais.skip(0x10);
            }

            // 34 bytes: eight four-byte ints (32 bytes) plus the compression and filter bytes.
            byte buffer[] = new byte[34]; 
            bais.read(buffer);
            
            if(isAffected) {
                buffer = r.apply(buffer);
            }

            _cb = BinaryWriter.toInt(buffer[0], buffer[1], buffer[2], buffer[3]);
            _rcBounds.x = BinaryWriter.toInt(buffer[4], buffer[5], buffer[6], buffer[7]);
            _rcBounds.y = BinaryWriter.toInt(buffer[8], buffer[9], buffer[10], buffer[11]);
            _rcBounds.width = BinaryWriter.toInt(buffer[12], buffer[13], buffer[14], buffer[15]);
            _rcBounds.height = BinaryWriter.toInt(buffer[16], buffer[17], buffer[18], buffer[19]);
            _ptSize.x = BinaryWriter.toInt(buffer[20], buffer[21], buffer[22], buffer[23]);
            _ptSize.y = BinaryWriter.toInt(buffer[24], buffer[25], buffer[26], buffer[27]);
            _cbSize = BinaryWriter.toInt(buffer[28], buffer[29], buffer[30], buffer[31]);
            // Bytes are signed, so a stored 0xFE filter reads here as -2. write later emits its
            // low 8 bits, 0xFE.
            _fCompression = buffer[32];
            _fFilter = buffer[33];
            
            if(isAffected) {
                // With the effect, the image starts at the stream's current position and is
                // decrypted into a copy.
                int blipOffset = (int) ((SeekableInputStream) bais).getPosition();
                byte[] data = a_rbbRawData.getBytes(blipOffset, a_rbbRawData.getSize() - blipOffset);
                byte[] deciphered = r.apply(data);
                _imageData = new ByteArrayRoBinary(deciphered);
            } else {
                // not decode blip
                int blipOffset = 50 + (((iRecType & 0x0001) == 0x0001) ? 0x10 : 0);
                _imageData = new PartialRoBinary(a_rbbRawData, blipOffset, a_rbbRawData.getSize() - blipOffset);
            }
            
            // The same md4 rule as the parent: an all-zero UID falls back to a computed digest.
            if(isAllZero(_rgbUid)) {
                 _imageData.md4 = _imageData.computeDigest(true);
            } else {
                _imageData.md4 = _rgbUid;
            }
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e); // just log
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void setBlipData(int blipType, RoBinary blipData) {
        // cb : 이미지 데이타의 길이
        _cb = blipData.getSize();
        super.setBlipData(blipType, blipData);
        
        // Read after super.setBlipData, so it is the size of the stored, possibly converted or
        // compressed, image.
        _cbSize = _imageData.getSize();
        _rcBounds = new Rectangle();
        _rcBounds.x = 0;
        _rcBounds.y = 0;
        // Bounds and size are fixed values rather than measured from the picture. _fFilter is left
        // unchanged.
        _rcBounds.width = 2747;
        _rcBounds.height = 1992;
        _ptSize = new Point();
        _ptSize.x = 2511857;
        _ptSize.y = 1821485;
        _fCompression = 0x0;
    }

    /**
     * Record의 길이를 리턴함
     */
    @Override
    public final long getSize() {
        long result = 0;
        // 16 UID bytes, eight 4-byte ints and 2 single bytes add up to 50, so a 200-byte image
        // gives 250.
        result += _rgbUid.length + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 1 + 1;
        result += _imageData.getSize();
        return result;
    }
    
    @Override
    public final RoBinary getImageData() {
        RoBinary imageData = null;
        imageData = super.getImageData();
        if(imageData == null) {
            return null;
        }
        try {
            // Only types 2, 7 and 10 are inflated. If inflation throws, the failure is logged and
            // the stored data is returned.
            switch(super.getBlipType()) {
                case 2:
                case 7:    
                case 10:
                    imageData = NumberParser.inflate(imageData, "inflatedBlip/" + getCacheKey(), session);
                break;
            }
        } catch (Throwable e) {
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return imageData;
    }
    
    @Override
    public final byte[] getBlipBytes() {
        if (DebugLog.isDebug()) {                
            DebugLog.logTagged("MsofbtBlipMeta.getBlipData()", "do not use this byt[] creating method");
            Thread.dumpStack();
        } 
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(this._rgbUid);
            BinaryWriter.writeInt(baos, _cb);
            BinaryWriter.writeInt(baos, _rcBounds.x);
            BinaryWriter.writeInt(baos, _rcBounds.y);
            BinaryWriter.writeInt(baos, _rcBounds.width);
            BinaryWriter.writeInt(baos, _rcBounds.height);
            BinaryWriter.writeInt(baos, _ptSize.x);
            BinaryWriter.writeInt(baos, _ptSize.y);
            BinaryWriter.writeInt(baos, _cbSize);
            baos.write(_fCompression);
            baos.write(_fFilter);
            
            _imageData.writeTo(baos);
        } catch(IOException e) {
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage());
        }
        
        return baos.toByteArray();
    }
    
    /**
     * The key joins each UID byte in hex without padding, then cb, cbSize and the filter in hex.
     * For example, UID byte 0x05 gives "5", and filter -2 gives "fffffffe".
     */
    private String getCacheKey() {
        StringBuffer key = new StringBuffer();
        if(_rgbUid != null) {
            for(byte b : _rgbUid) {
                key.append(Integer.toHexString(b & 0xFF));
            }
        }
        key.append(Integer.toHexString(_cb));
        key.append(Integer.toHexString(_cbSize));
        key.append(Integer.toHexString(_fFilter));
        
        return key.toString();
    }
}
