/*
 * A picture record that pairs a 16-byte UID and a flag byte with the image bytes. readBinary
 * parses raw record data into these fields, and setBlipData fills them from a new image,
 * converting or compressing it by picture type and then setting the record length. toData and
 * getBlipBytes write the UID, the flag and the image, in that order. getBlipType maps the record
 * instance to a picture-type code, and setBlipTypeFromRecordType sets the instance values that
 * getBlipType maps.
 */
package com.tf.drawing.filter.record;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.filter.crypto.CryptoManager;
import com.tf.common.filter.crypto.DefaultEffectsRenderer;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.export.MetafileConverter;
import com.tf.io.SeekableInputStream;
import com.tf.xcom.filleffect.FillEffectUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FlaggedBinary;
import com.thinkfree.io.MSByteArrayRoBinary;
import com.thinkfree.io.MSPartialRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtBlip extends MAtom {

    /**
     * Written first in getBlipBytes. When it is not all zero, readBinary uses it as the image's
     * md4.
     */
    protected byte[] _rgbUid = new byte[16];

    protected RoBinary _imageData = null;

    /**
     * The byte written after the UID. It keeps 0xFF unless readBinary reads a value or setBlipData
     * sets one for type 6.
     */
    private int _flag = 0xFF;
    
    protected DocumentSession session;
    
    /**
     * constructor
     * 
     */
    public MsofbtBlip(MHeader a_mhRecHead, DocumentSession session) {
        super(a_mhRecHead);
        this.session = session;
    }

    /**
     * Reads data from raw data.
     * 
     * @param a_rbbRawData
     *            the raw record data
     */
    public void readBinary(RoBinary a_rbbRawData) {
        // An odd instance means a second 16-byte UID follows the first, and that UID is skipped.
        int iRecType = this.getInstance();
        java.io.InputStream bais = null;
        
        try {
            bais = a_rbbRawData.getInputStream();
            // Read UID.
            bais.read(_rgbUid);

            DefaultEffectsRenderer r = CryptoManager.getRenderer();
            // Only when the renderer has effect 2 are the UID and the image bytes passed through
            // apply.
            boolean isAffected = r != null && r.hasEffect(2);
            
            if (isAffected) {
                _rgbUid = r.apply(_rgbUid);
            }
            
            if ((iRecType & 0x0001) == 0x0001) {
                bais.skip(0x10);
            }
            
            _flag = bais.read();
            // Get the position of the blip
            int blipOffset = (int) ((SeekableInputStream) bais).getPosition();
            int blipLength = a_rbbRawData.getSize() - blipOffset;
    
            if(isAffected) {
                byte[] data = a_rbbRawData.getBytes(blipOffset, blipLength);
                byte[] deciphered = r.apply(data);
                _imageData = new MSByteArrayRoBinary(deciphered);
            } else {
                // Without the effect, the image is a partial view over the raw binary from
                // blipOffset to the end.
                _imageData = new MSPartialRoBinary(a_rbbRawData, blipOffset, blipLength);
            }
            ((FlaggedBinary) _imageData).setFlag(_flag);
            
            // An all-zero UID is replaced, as md4, by a digest computed from the image.
            if(isAllZero(_rgbUid)) {
                 _imageData.md4 = _imageData.computeDigest(true);
            } else {
                _imageData.md4 = _rgbUid;
            }
            
        } catch (Exception e) {
            // Any failure is only logged, so fields read before the failure keep their new values.
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e); // just log
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.toString();
            }
        }
    }
    
    /** The body as written: the blip's bytes. */
    @Override
    protected byte[] toData() {
        return getBlipBytes();
    }

    protected static boolean isAllZero(byte[] buf) {
        for(byte b : buf) {
            if(b != 0) {
                return false;
            }
        }
        return true;
    }

    public final int getBlipType() {
        int blipType = 1;
        int f = this.getInstance();
        // Odd instances, which carry two UIDs, are reduced by one so they map like even ones. For
        // example, 1761 becomes 1760.
        if ((f & 0x0001) == 0x0001) f = f - 1;
        
        switch (f) {
            case 534 :
                blipType = 2;
                break;
            case 980 :
                blipType = 7;
                break;
            case 1130 :
                // 1130 keeps the default type 1. Any instance not listed gives -1.
                break;
            case 1346 :
                blipType = 10;
                break;
            case 1760 :
                blipType = 4;
                
                // the stored data may be of another image type
                if (_imageData != null) {
                    // Type 4 is replaced by whatever type the detector reports when that differs.
                    int imgType = ImageFormatDetector.detectType(_imageData);
                    if(4 != imgType) {
                        blipType = imgType;
                    }
                }
                break;
            case 1960 :
                blipType = 6;
                break;
            default :
                blipType = -1;
                break;
        }
        
        return blipType;
    }

    /**
     * get image data
     * 
     */
    public RoBinary getImageData() {
        return _imageData == null ? null : _imageData;
    }

    public final void setBlipTypeFromRecordType() {
        int blipType = 0;
        int recordType = this.getRecordType();
        
        // A record type not listed leaves the instance at 0.
        switch (recordType) {
            case 61466 :
                blipType = 980;
                break;
            case 61467 :
                blipType = 534;
                break;
            case 61468 :
                blipType = 1346;
                break;
            case 61469 :
                blipType = 1130;
                break;
            case 61470 :
                blipType = 1760;
                break;
            case 61471 :
                blipType = 1960;
                break;
        }
        this.setVersionAndInstance(0, blipType);
    }

    public final RoBinary getImageDataRaw() {
        return _imageData;
    }

    /**
     * @return _rgbUid
     */
    public final byte[] getRgbUid() {
        return _rgbUid;
    }

    public void setBlipData(int blipType, RoBinary imageData) {
        switch (blipType) {
            case 0 :
            case 3 :
            case 9 :
                {
                    // Types 0, 3 and 9 go through MetafileConverter. If conversion throws, the
                    // failure is logged and the original data is kept.
                    try {
                        imageData = MetafileConverter.convert(imageData, blipType);
                    } catch (Throwable ex) {
                        TFLog.warn(TFLog.Category.DRAWING, ex.getMessage());
                    }
                    _imageData = imageData;
                    // For these types the digest is taken from the converted data. For types 2, 7,
                    // 8 and 10 it is taken from the input before compression.
                    _rgbUid = imageData.computeDigest(true);
                }
                break;
            case 2 :
            case 7 :
            case 8 :
            case 10 :
                {
                    _imageData = BinaryWriter.compress(imageData, blipType, session);
                    _rgbUid = imageData.computeDigest(true);
                }
                break;
            case 6 :
                {
                    // Type 6 takes the flag from a FlaggedBinary input, or else computes 0xC2 plus
                    // the offset from the loaded picture, falling back to 0xFF if loading throws.
                    if(imageData instanceof FlaggedBinary) {
                        _flag = ((FlaggedBinary) imageData).getFlag();
                    } else {
                        try {
                            // must load data from stream
                            TFPicture pic = new TFPicture(imageData, blipType);
                            int bb = FillEffectUtil.getFlagOffset(pic);
                            _flag = 0xC2 + bb;
                        } catch (Throwable ex) {
                            _flag = 0xFF;
                        }
                    }
                    _imageData = imageData;
                    _rgbUid = imageData.computeDigest(true);
                }
                break;
            default:
                {
                    _imageData = imageData;
                    _rgbUid = imageData.computeDigest(true);
                }
                break;
        }
        
        // Must run after _imageData is assigned, because getSize reads its size.
        setLength(getSize());
    }
    
    /**
     * Record의 길이를 리턴함
     */
    public long getSize() {
        long result = 0;
        // 16 UID bytes, 1 flag byte and the image, so a 1000-byte image gives 1017, matching what
        // getBlipBytes writes.
        result = _rgbUid.length + 1L + _imageData.getSize();
        return result;
    }
    
    public byte[] getBlipBytes() {

        if (DebugLog.isDebug()) {        
            DebugLog.logTagged("MsofbtBlip.getBlipData()", "do not use this byte[] creating method");
            Thread.dumpStack();
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(_rgbUid, 0, Array.getLength(_rgbUid));
            baos.write(_flag);
            _imageData.writeTo(baos);
        } catch (IOException e) {
            // A write failure is logged, and the bytes written so far are returned.
            TFLog.warn(TFLog.Category.DRAWING, e.getMessage());
        }

        return baos.toByteArray();
    }
}
