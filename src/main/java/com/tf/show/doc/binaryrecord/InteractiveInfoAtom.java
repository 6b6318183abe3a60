/*
 * Keeps ten interactive-action settings as public fields. setValues assigns all of them in one
 * call, in the order writeBody emits them. writeBody writes the sound reference and the hyperlink
 * id as ints, then eight values as single bytes. clone copies the header and every field into a
 * new record.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.io.IOException;
import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class InteractiveInfoAtom extends MRecord implements Cloneable {
    public int _soundRef;
    public int _exHyperlinkID;
    public int _action;
    public int _oleVerb;
    public int _jump;
    public int _flags;
    public int _hyperlinkType;
    public int _unknown1;
    public int _unknown2;
    public int _unknown3;

    public InteractiveInfoAtom(MHeader header) {
        super(header);
    }

    /**
     * Each argument maps to the field of the same name and position, with no range check. Values
     * outside 0..255 given to the eight byte fields are cut down only when written.
     */
    public final void setValues(int soundRef, int exHyperlinkID, int action, int oleVerb, int jump, int flags, int hyperlinkType, int unknown1, int unknown2, int unknown3) {
        this._soundRef = soundRef;
        this._exHyperlinkID = exHyperlinkID;
        this._action = action;
        this._oleVerb = oleVerb;
        this._jump = jump;
        this._flags = flags;
        this._hyperlinkType = hyperlinkType;
        this._unknown1 = unknown1;
        this._unknown2 = unknown2;
        this._unknown3 = unknown3;
    }

    /**
     * Writes the 16 bytes of the interactive info: sound, hyperlink id, then one byte each for
     * action, OLE verb, jump, flags and hyperlink type, and the three unused bytes.
     */
    @Override
    protected void writeBody(OutputStream out) throws IOException {
        // The two int writes plus eight single-byte writes make up the sixteen bytes, so adding or
        // reordering a write changes the record layout.
        BinaryWriter.writeInt(out, this._soundRef);
        BinaryWriter.writeInt(out, this._exHyperlinkID);
        // OutputStream.write(int) keeps only the low eight bits, so an _action of 257 is written
        // as 1.
        out.write(this._action);
        out.write(this._oleVerb);
        out.write(this._jump);
        out.write(this._flags);
        out.write(this._hyperlinkType);
        out.write(this._unknown1);
        out.write(this._unknown2);
        out.write(this._unknown3);
    }

    @Override
    public Object clone() {
        // Every field is copied, including the three trailing values that writeBody emits.
        InteractiveInfoAtom interactiveInfoAtom = new InteractiveInfoAtom((MHeader)this.getHeader().clone());
        interactiveInfoAtom._soundRef = this._soundRef;
        interactiveInfoAtom._exHyperlinkID = this._exHyperlinkID;
        interactiveInfoAtom._action = this._action;
        interactiveInfoAtom._oleVerb = this._oleVerb;
        interactiveInfoAtom._jump = this._jump;
        interactiveInfoAtom._flags = this._flags;
        interactiveInfoAtom._hyperlinkType = this._hyperlinkType;
        interactiveInfoAtom._unknown1 = this._unknown1;
        interactiveInfoAtom._unknown2 = this._unknown2;
        interactiveInfoAtom._unknown3 = this._unknown3;
        return interactiveInfoAtom;
    }
}
