package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.thinkfree.io.RoBinary;

/**
 * It is the record structure 
 * that is used by the Blip store entry in the OfficeArtDggContainer.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtBSE extends MAtom {

    // OfficeArtFBSE
    public int btWin32 = 0x0;

    public int btMacOS = 0x0;

    /**
     * Sixteen-byte UID; clone copies it byte by byte, so the copy has its own array.
     */
    public byte[] rgbUid = new byte[16];

    public short tag = (short) 0x00FF;

    public long size;

    public long cRef;

    public long foDelay;

    public int usage = 0x0;

    public int cbName = 0x0;

    public int unused2 = 0xFE;

    public int unused3 = 0x0;
    
    public MsofbtBlip _blip = null;

    /**
     * constructor
     * 
     */
    public MsofbtBSE(MHeader a_mhRecHead) {
        super(a_mhRecHead);
    }
    
    /**
     * Returns null when there is no blip attached.
     */
    public final RoBinary getBlip(){
        return (RoBinary) (_blip == null ? null : _blip.getImageData());
    }
    
    @Override
    public Object clone() {
        // The attached blip is not copied, so the clone's _blip is null.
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
        mef.unused2 = this.unused2;
        mef.unused3 = this.unused3;

        return (Object) mef;
    }
}
