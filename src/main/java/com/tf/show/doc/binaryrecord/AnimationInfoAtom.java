/*
 * Holds one record's animation settings as public fields that callers read and write directly. The
 * constructor seeds the defaults and writes 1 into the version/instance word of the header it
 * receives. clone copies the header and all thirteen fields into a new atom. equals first requires
 * the base-class comparison to pass, then compares those same thirteen fields. hashCode returns
 * one value for every instance, so equal atoms always share a hash, and hashed collections
 * separate atoms only through equals.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class AnimationInfoAtom extends MAtom {
    public long m_dimColor;
    public long m_flags;
    public long m_soundRef;
    public int m_delaytime;
    public int m_orderID;
    public int m_slideCount;
    public int m_buildType;
    public int m_flyMethod;
    public int m_flyDirection;
    public int m_afterEffect;
    public int m_subEffect;
    public int m_oleVerb;
    public int unknown;

    public AnimationInfoAtom(MHeader header) {
        super(header);

        // The dim colour, build type 1, slide count 1 and unknown 12301 are the only non-zero
        // defaults. Every other numeric field starts at 0.
        this.m_dimColor = 117440512L;
        this.m_buildType = 1;
        this.m_slideCount = 1;
        this.unknown = 12301;
        // The constructor writes this into whatever header it is given. clone passes its header
        // copy through here, so that copy also carries 1 once construction ends.
        header.setVerInstance(1);
    }

    @Override
    public Object clone() {
        AnimationInfoAtom atom = new AnimationInfoAtom((MHeader)this.getHeader().clone());
        atom.m_dimColor = this.m_dimColor;
        atom.m_flags = this.m_flags;
        atom.m_soundRef = this.m_soundRef;
        atom.m_delaytime = this.m_delaytime;
        atom.m_orderID = this.m_orderID;
        atom.m_slideCount = this.m_slideCount;
        atom.m_buildType = this.m_buildType;
        atom.m_flyMethod = this.m_flyMethod;
        atom.m_flyDirection = this.m_flyDirection;
        atom.m_afterEffect = this.m_afterEffect;
        atom.m_subEffect = this.m_subEffect;
        atom.m_oleVerb = this.m_oleVerb;
        atom.unknown = this.unknown;
        return atom;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = this == obj;
        if (ret) return ret;
        if (obj instanceof AnimationInfoAtom) {
            // The base-class comparison has to succeed before any field here is looked at. If it
            // fails, the result is false even when every field below matches.
            if (super.equals(obj)) {
                AnimationInfoAtom other = (AnimationInfoAtom) obj;
                ret = (this.m_afterEffect == other.m_afterEffect && this.m_buildType == other.m_buildType 
                && this.m_delaytime == other.m_delaytime && this.m_dimColor == other.m_dimColor
                && this.m_flags == other.m_flags && this.m_flyDirection == other.m_flyDirection
                && this.m_flyMethod == other.m_flyMethod && this.m_oleVerb == other.m_oleVerb
                && this.m_orderID == other.m_orderID && this.m_slideCount == other.m_slideCount
                && this.m_soundRef == other.m_soundRef && this.m_subEffect == other.m_subEffect
                && this.unknown == other.unknown);
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return AnimationInfoAtom.class.hashCode();
    }
}
