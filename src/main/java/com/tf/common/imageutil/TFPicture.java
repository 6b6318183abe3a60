/*
 * Holds a picture's raw bytes together with a numeric format code, and works out its pixel size
 * from header bytes on first request. The constructors set the code, either from
 * ImageFormatDetector or from the caller; detection replaces a caller's WMF or EMF code when it
 * recognises the data. getWidth and getHeight both go through decodeSize, which parses the header
 * once and caches the result in the short width and height fields. A negative width marks the size
 * as not yet known. Equality and hashing depend only on the binary, while toString also reads the
 * size, so printing a picture can trigger header parsing.
 */
package com.tf.common.imageutil;

import java.awt.Dimension;
import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.awt.AwtUtils;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

/**
 * The class is wrapping picture information but it just only contain
 * picture binary and format.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class TFPicture implements Serializable {
    
    /**
     * RoBinary wrapping picture binary stream.
     */
    public RoBinary binary;

    /**
     * Drawing-level type of this picture.
     */
    public int type;

    /**
     * width of this picture.
     */
    
    private short width = -1;
    /**
     * height of this picture.
     */
    private short height = -1;
    
    /**
     * When parsing some image, this flag could be set to be true.
     */
    public boolean decodeFailed = false;
    
    public int chartSlideID;
    
    public boolean newImage;
    
    public boolean chartImage;
            
    /** a serial Version UID */
    private static final long serialVersionUID = 7564054948688202002L;

    
    /**
     * The constructor.
     * @param binary A picture binary stream.
     */
    public TFPicture(RoBinary binary) {
        this.binary = binary;
        // The detected code is stored unchecked; the other constructor treats -1 from detectType
        // as no result.
        this.type = ImageFormatDetector.detectType(binary);
    }

    /**
     * The constructor.
     * @param type A drawing-level type of this picture.
     * @param binary A picture binary stream.
     */
    public TFPicture(RoBinary binary, int type) {
        this.binary = binary;
        
        this.type = type;
        
        // WMF (2) or EMF (7): prefer the type detected from the binary
        if (this.type == 2
                || this.type == 7) {
            int detected = ImageFormatDetector.detectType(binary);
            // A -1 from detection keeps the caller's WMF or EMF code.
            if (detected != -1) {
                this.type = detected;
            }
        }
    }
    
    /**
     * @return the picture width.
     */
    public final int getWidth() {
        // Each size getter calls decodeSize; once a size has been stored, that call does nothing.
        decodeSize();
        return this.width;
    }
    
    /**
     * @return the picture height.
     */
    public final int getHeight() {
        decodeSize();
        return this.height;
    }
    
    /**
     * Reads the picture size from the image header on first use.
     */
    private void decodeSize() {
        // If decoding throws, width stays -1, so both getters return -1 and every later call
        // parses the header again.
        if (this.width < 0) {
            try {
                Dimension size = null;
                switch (this.type) {
                    // Type 6 data begins with the info header itself, with no file header, so the
                    // header size sits at offset 0. A size of 12 means a core header with 16-bit
                    // width at 4 and height at 6; any other size means 32-bit width at 4 and
                    // height at 8, all little-endian.
                    case 6: {
                        int width = -1;
                        int height = -1;
                        RoBinary b = this.binary;
                        // Masking with 0xff turns each signed byte into 0..255 before the bytes
                        // are assembled.
                        int ch1 = b.byteAt(0) & 0xff;
                        int ch2 = b.byteAt(1) & 0xff;
                        int ch3 = b.byteAt(2) & 0xff;
                        int ch4 = b.byteAt(3) & 0xff;
                        if ((ch1 | ch2 | ch3 | ch4) < 0) {
                            width = 8;
                            height = 8;
                        } else {
                            int header_size = ((ch1 << 0)
                                    + (ch2 << 8)
                                    + (ch3 << 16)
                                    + (ch4 << 24))
                                    & 0xFFFFFFFF;
                            
                            if (header_size == 12) {
                                ch1 = b.byteAt(4) & 0xff;
                                ch2 = b.byteAt(5) & 0xff;
                                ch3 = b.byteAt(6) & 0xff;
                                ch4 = b.byteAt(7) & 0xff;
                                height = ((ch3 << 0) + (ch4 << 8)) & 0xffff;
                                width = ((ch1 << 0) + (ch2 << 8)) & 0xffff;
                            } else {
                                ch1 = b.byteAt(4) & 0xff;
                                ch2 = b.byteAt(5) & 0xff;
                                ch3 = b.byteAt(6) & 0xff;
                                ch4 = b.byteAt(7) & 0xff;
                                width = (((ch1 << 0)
                                        + (ch2 << 8)
                                        + (ch3 << 16)
                                        + (ch4 << 24))
                                        & 0xFFFFFFFF);
                                
                                ch1 = b.byteAt(8) & 0xff;
                                ch2 = b.byteAt(9) & 0xff;
                                ch3 = b.byteAt(10) & 0xff;
                                ch4 = b.byteAt(11) & 0xff;
                                height = (((ch1 << 0)
                                        + (ch2 << 8)
                                        + (ch3 << 16)
                                        + (ch4 << 24))
                                        & 0xFFFFFFFF);
                            }
                        }
                        
                        size = new Dimension(width, height);
                        break;
                    }
                    // Type 10 is PICT without its leading 512-byte header. The data is copied
                    // after 512 zero bytes, so readPictSize, the same reader used for data
                    // recognised by isPict, sees the offsets it expects; a 1000-byte binary gives
                    // a 1512-byte buffer with data from offset 512.
                    case 10: {
                        
                        int offset = 512;
                        
                        byte[] buf = new byte[offset + this.binary.getSize()];
                        
                        if (DebugLog.verbose) {
                            DebugLog.printCallStack("new byte[] " + buf.length);
                        }
                        
                        System.arraycopy(this.binary.getBytes(), 0, buf, offset, this.binary.getSize());
                        Dimension e = ImageHeaders.readPictSize(RoBinary.wrap(buf));
                        size = e;                    
                        break;
                    }
                    // For other codes the stored type is ignored and the format is recognised from
                    // the header bytes, one check after another; an unrecognised header throws,
                    // which is logged below and leaves the size unknown.
                    default: {
                        
                        RoBinary b = this.binary;
                        if (ImageHeaders.isPng(b)) {
                            // PNG: after the 8-byte signature comes the IHDR chunk, whose
                            // big-endian length at offset 8 must be 13 and whose type at 12 must
                            // be IHDR; width and height are the big-endian ints at 16 and 20.
                            int ch1 = b.byteAt(8) & 0xff; 
                            int ch2 = b.byteAt(9) & 0xff; 
                            int ch3 = b.byteAt(10) & 0xff; 
                            int ch4 = b.byteAt(11) & 0xff; 
                            if ((ch1 | ch2 | ch3 | ch4) < 0){
                                throw new EOFException();
                            }
                            int length = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
                            if (length != 13) {
                                throw new IOException("Bad length for IHDR chunk!");
                            }
    
                            ch1 = b.byteAt(12) & 0xff;
                            ch2 = b.byteAt(13) & 0xff;
                            ch3 = b.byteAt(14) & 0xff;
                            ch4 = b.byteAt(15) & 0xff;
                            if ((ch1 | ch2 | ch3 | ch4) < 0){
                                throw new EOFException();
                            }
                            int type = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
                            if (type != 0x49484452) {
                                throw new IOException("Bad type for IHDR chunk!");
                            }
                            
                            ch1 = b.byteAt(16) & 0xff;
                            ch2 = b.byteAt(17) & 0xff;
                            ch3 = b.byteAt(18) & 0xff;
                            ch4 = b.byteAt(19) & 0xff;
                            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                throw new EOFException();
                            }
                            int width = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
                            ch1 = b.byteAt(20) & 0xff;
                            ch2 = b.byteAt(21) & 0xff;
                            ch3 = b.byteAt(22) & 0xff;
                            ch4 = b.byteAt(23) & 0xff;
                            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                throw new EOFException();
                            }
                            int height = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
                            
                            Dimension e = new Dimension(width, height);
                            size = e;
                        } else if (ImageHeaders.isGif(b)) {
                            // GIF: little-endian 16-bit width at offset 6 and height at 8,
                            // straight after the 6-byte signature and version.
                            int ch1 = b.byteAt(6) & 0xff;
                            int ch2 = b.byteAt(7) & 0xff;
                            if ((ch1 | ch2) < 0) {
                                throw new EOFException();
                            }
                            int width = 0xffff & ((ch1 << 0) + (ch2 << 8));
                            ch1 = b.byteAt(8) & 0xff;
                            ch2 = b.byteAt(9) & 0xff;
                            if ((ch1 | ch2) < 0) {
                                throw new EOFException();
                            }
                            int height = 0xffff & ((ch1 << 0) + (ch2 << 8));
                            
                            Dimension e = new Dimension(width, height);
                            size = e;
                        } else if (ImageHeaders.isBmp(b)) {
                            // BMP with file header: the info header starts at 14, right after the
                            // 14-byte file header, and its size there selects the layout read
                            // below.
                            int ch1 = b.byteAt(2) & 0xff;
                            int ch2 = b.byteAt(3) & 0xff;
                            int ch3 = b.byteAt(4) & 0xff;
                            int ch4 = b.byteAt(5) & 0xff;
                            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                throw new EOFException();
                            }
                            
                            ch1 = b.byteAt(10) & 0xff;
                            ch2 = b.byteAt(11) & 0xff;
                            ch3 = b.byteAt(12) & 0xff;
                            ch4 = b.byteAt(13) & 0xff;
                            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                throw new EOFException();
                            }
                            ch1 = b.byteAt(14) & 0xff;
                            ch2 = b.byteAt(15) & 0xff;
                            ch3 = b.byteAt(16) & 0xff;
                            ch4 = b.byteAt(17) & 0xff;
                            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                throw new EOFException();
                            }
                            int type = ((ch1 << 0) 
                                    + (ch2 << 8) 
                                    + (ch3 << 16) 
                                    + (ch4 << 24)) 
                                    & 0xFFFFFFFF;
                            // A 12-byte core header stores width and height as 16-bit values at 18
                            // and 20; the short cast keeps the sign, so bytes FF FF give -1.
                            if (type == 12) {
                                ch1 = b.byteAt(18) & 0xff;
                                ch2 = b.byteAt(19) & 0xff;
                                if ((ch1 | ch2) < 0) {
                                    throw new EOFException();
                                }
                                int width = (short)(((ch1 << 0) + (ch2 << 8)));
                                ch1 = b.byteAt(20) & 0xff;
                                ch2 = b.byteAt(21) & 0xff;
                                if ((ch1 | ch2) < 0) {
                                    throw new EOFException();
                                }
                                int height = (short)(((ch1 << 0) + (ch2 << 8)));
                                
                                Dimension e = new Dimension(width, height);
                                size = e;                    
                            } else {
                                // Larger info headers store a 32-bit little-endian width at 18 and
                                // height at 22.
                                ch1 = b.byteAt(18) & 0xff;
                                ch2 = b.byteAt(19) & 0xff;
                                ch3 = b.byteAt(20) & 0xff;
                                ch4 = b.byteAt(21) & 0xff;
                                if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                    throw new EOFException();
                                }
                                int width = ((ch1 << 0)
                                        + (ch2 << 8)
                                        + (ch3 << 16)
                                        + (ch4 << 24));
                                ch1 = b.byteAt(22) & 0xff;
                                ch2 = b.byteAt(23) & 0xff;
                                ch3 = b.byteAt(24) & 0xff;
                                ch4 = b.byteAt(25) & 0xff;
                                if ((ch1 | ch2 | ch3 | ch4) < 0) {
                                    throw new EOFException();
                                }
                                // In a BMP info header the height can be negative; only its
                                // absolute value is kept here.
                                int height = Math.abs((ch1 << 0)
                                        + (ch2 << 8)
                                        + (ch3 << 16)
                                        + (ch4 << 24));
                                
                                Dimension e = new Dimension(width, height);
                                size = e;
                            }
                        } else if (ImageHeaders.isJpeg(b)) {
                            Dimension e = ImageHeaders.readJpegSize(b);
                            size = e;
                        } else if (ImageHeaders.isTiff(b)) {
                            Dimension e = ImageHeaders.readTiffSize(b);
                            size = e;
                        } else if (ImageHeaders.isPlaceableWmf(b)) {
                            // Placeable WMF: bounding box left, top, right, bottom as 16-bit
                            // values from offset 6, then units per inch at 14; the size is right
                            // minus left and bottom minus top.
                            short left = ImageHeaders.toShort(b.byteAt(6), b.byteAt(7));
                            short top = ImageHeaders.toShort(b.byteAt(8), b.byteAt(9));
                            int width = ImageHeaders.toShort(b.byteAt(10), b.byteAt(11));
                            width -= left;
                            // A right edge below the left edge gives a negative difference, which
                            // is negated so the size is positive, e.g. left 100 and right 40 give
                            // 60.
                            if (width <= 0) {
                                width *= -1;
                            }
                            int height = ImageHeaders.toShort(b.byteAt(12), b.byteAt(13));
                            height -= top;
                            if (height <= 0) {
                                height *= -1;
                            }
                            short defRes = ImageHeaders.toShort(b.byteAt(14), b.byteAt(15));
                            // With zero units per inch there is no ratio to convert by, so the box
                            // is used in its own units.
                            if (defRes == 0) {
                                Dimension vals = new Dimension(width, height);
                                size = vals;
                                break;
                            }
                            // Converts file units to screen pixels: 2880 units at 1440 per inch is
                            // 2 inches, which at 96 dpi is 192 pixels; the int casts truncate any
                            // fraction.
                            int dpi = AwtUtils.getScreenDpi();
                            
                            double widthInch = width / (double)defRes;
                            double heightInch = height / (double)defRes;

                            Dimension vals = new Dimension((int)(widthInch * dpi), (int)(heightInch * dpi));
                            size = vals;
                            break;
                        } else if (ImageHeaders.isEmf(b)) {
                            // EMF: a bounds rectangle of four ints from offset 8; width and height
                            // are right-left and bottom-top and are not made positive, e.g. left
                            // 10 and right 110 give 100.
                            int left = ImageHeaders.toInt(b.byteAt(8), b.byteAt(9), b.byteAt(10), b.byteAt(11));
                            int top = ImageHeaders.toInt(b.byteAt(12), b.byteAt(13), b.byteAt(14), b.byteAt(15));
                            int right = ImageHeaders.toInt(b.byteAt(16), b.byteAt(17), b.byteAt(18), b.byteAt(19));
                            int bottom = ImageHeaders.toInt(b.byteAt(20), b.byteAt(21), b.byteAt(22), b.byteAt(23));

                            int width = right - left;
                            int height = bottom -top;
                            
                            Dimension vals = new Dimension(width, height);
                            size = vals;
                        } else if (ImageHeaders.isPict(b)) {
                            Dimension e = ImageHeaders.readPictSize(b);
                            size = e;
                        } else {
                            throw new IOException("Not supported image header!");
                        }
                        break;
                    }
                }

                
                // A null from one of the delegated readers falls back to a 100 by 100 size.
                if (size == null) {
                    this.width = 100;
                    this.height = 100;
                } else {
                    // Stored as short, so the cast keeps only the low 16 bits of each dimension.
                    this.width= (short)size.getWidth();
                    this.height = (short)size.getHeight();
                }
            } catch (IOException e) {
                // Failures are logged and swallowed; the caller only sees -1 from the getters.
                TFLog.error(TFLog.Category.COMMON, "init size failed.", e);
            }
        }
    }

    /**
     * Releases the picture binary if it is FileRoBinary.
     */
    public final void releaseBinary() {
        // Only file-backed binaries are disposed; the field still refers to the binary afterwards.
        if (this.binary instanceof FileRoBinary) {
            this.binary.dispose();
        }
    }
    
    public final String toString() {
        StringBuilder s = new StringBuilder("TFPicture[");

        String type;
        // Maps the numeric codes to readable labels; any code not listed prints as Undefined with
        // its number.
        switch(this.type) {
        case -1:
            type = "Unknown(-1)";
            break;
        case 3:
            type = "BMP(3)";
            break;
        case 6:
            type = "BMP_CORE(6)";
            break;
        case 7:
            type = "EMF(7)";
            break;
        case 12:
            type = "EMZ(12)";
            break;
        case 0:
            type = "GIF(0)";
            break;
        case 1:
            type = "JPEG(1)";
            break;
        case 8:
            type = "PICT(8)";
            break;
        case 10:
            type = "PICT W/O Header(10)";
            break;
        case 4:
            type = "PNG(4)";
            break;
        case 9:
            type = "TIFF(9)";
            break;
        case 2:
            type = "WMF(2)";
            break;
        case 5:
            type = "WMF_CLIPBOARD(5)";
            break;
        case 11:
            type = "WMZ(11)";
            break;
        default:
            type = "Undefined : " + this.type;
            break;
        }
        
        // The getters here decode the size on first use, so printing a picture can parse its
        // header and log a failure.
        s.append(type) .append(":(") .append(this.getWidth()).append("X") .append(this.getHeight()) .append(")]");
        return s.toString();
    }

    /**
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        TFPicture pic = (TFPicture)obj;
            
        // Only the binary is compared; type, size, decodeFailed and the chart fields play no part,
        // which matches hashCode.
        if (!this.binary.equals(pic.binary)) {
            return false;
        }
        
        return true;
    }

    /**
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        // Uses the same basis as equals, so equal pictures share a hash code as long as RoBinary
        // keeps its own equals and hashCode consistent.
        return this.binary.hashCode();
    }
}
