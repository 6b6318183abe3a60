/*
 * A picture-store entry record. parseData reads a fixed 36-byte block, then cbName bytes of name,
 * then an embedded blip record if enough bytes remain. toData writes these back in the same order.
 * clone copies the scalar fields, the UID and the name bytes.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordFactory;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * It is the record structure 
 * that is used by the Blip store entry in the OfficeArtDggContainer.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtBSE extends MAtom {

    // OfficeArtFBSE
    public int btWin32 = 0x0;

    public int btMacOS = 0x0;

    public byte[] rgbUid = new byte[16];

    public short tag = (short) 0x00FF;

    public long size;

    public long cRef;

    public long foDelay;

    public int usage = 0x0;

    public int cbName = 0x0;

    private byte[] nameData = new byte[0];

    public int unused2 = 0xFE;

    public int unused3 = 0x0;
    
    /**
     * The embedded blip that parseData finds after the name. It is null when there is none.
     */
    public MsofbtBlip _blip = null;

    /**
     * constructor
     * 
     */
    public MsofbtBSE(MHeader a_mhRecHead) {
        super(a_mhRecHead);
    }
    
    /**
     * Returns the embedded blip's image data, or null when no blip was parsed or set.
     */
    public final RoBinary getBlip(){
        return _blip == null ? null : _blip.getImageData();
    }
    
    /**
     * The entry's 36 bytes (types, UID, tag, size, references, delay offset, usage, name length),
     * then the name bytes, then the blip record when the entry holds one.
     */
    @Override
    protected byte[] toData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(btWin32);
        out.write(btMacOS);
        out.write(rgbUid, 0, 16);
        RecordBytes.putShort(out, tag);
        // These fields are held as longs but written as their low 32 bits. parseData masks with
        // 0xffffffffL, so an int read as -1 becomes 4294967295.
        RecordBytes.putInt(out, (int) size);
        RecordBytes.putInt(out, (int) cRef);
        RecordBytes.putInt(out, (int) foDelay);
        out.write(usage);
        out.write(cbName);
        out.write(unused2);
        out.write(unused3);
        out.write(nameData, 0, nameData.length);
        if (_blip != null) {
            try {
                _blip.write(out);
            } catch (IOException e) {
                // toData cannot throw checked exceptions, so a write failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
        return out.toByteArray();
    }

    @Override
    public void parseData() {
        btWin32 = byteAt(0);
        btMacOS = byteAt(1);
        for (int i = 0; i < 16; i++) {
            // data holds ints, so each one is narrowed back to a byte.
            rgbUid[i] = (byte) data[2 + i];
        }
        tag = (short) shortAt(18);
        size = intAt(20) & 0xffffffffL;
        cRef = intAt(24) & 0xffffffffL;
        foDelay = intAt(28) & 0xffffffffL;
        usage = byteAt(32);
        cbName = byteAt(33);
        unused2 = byteAt(34);
        unused3 = byteAt(35);
        // The name length is clamped to the bytes actually present. For example, cbName 10 with 40
        // bytes of data gives a 4-byte name, and a negative remainder gives an empty one.
        nameData = new byte[Math.max(0, Math.min(cbName, data.length - 36))];
        for (int i = 0; i < nameData.length; i++) {
            nameData[i] = (byte) data[36 + i];
        }
        // an embedded blip follows the name
        int at = 36 + cbName;
        // A blip is parsed only when at least 8 bytes remain after the name. A record that is not
        // an MsofbtBlip leaves _blip unchanged.
        if (data.length >= at + 8) {
            byte[] rest = new byte[data.length - at];
            for (int i = 0; i < rest.length; i++) {
                rest[i] = (byte) data[at + i];
            }
            MRecord record = RecordFactory.read(rest, 0, null);
            if (record instanceof MsofbtBlip) {
                _blip = (MsofbtBlip) record;
            }
        }
    }

    @Override
    public Object clone() {
        // The header is cloned. _blip is not assigned, so the copy's getBlip returns null.
        MsofbtBSE mef = new MsofbtBSE((MHeader) this.getHeader().clone());

        mef.btWin32 = this.btWin32;
        mef.btMacOS = this.btMacOS;
        
        for (int i = 0; i < 16; i++) {
            mef.rgbUid[i] = this.rgbUid[i];
        }
        
        mef.tag = this.tag;
        mef.size = this.size;
        mef.cRef = this.cRef;
        mef.foDelay = this.foDelay;
        mef.usage = this.usage;
        mef.cbName = this.cbName;
        mef.nameData = this.nameData.clone();
        mef.unused2 = this.unused2;
        mef.unused3 = this.unused3;

        return (Object) mef;
    }
}
