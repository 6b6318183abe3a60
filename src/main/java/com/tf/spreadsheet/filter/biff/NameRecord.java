/*
 * Parses a NAME record from the reader's current record, reading fields in record order: flags,
 * key character and name length, formula size, two sheet indices, four text lengths, then the name
 * text. When the formula size is positive, it copies the remaining record bytes into extraData and
 * sets formulaLength and extraDataOffset. toString prints each field.
 */
package com.tf.spreadsheet.filter.biff;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class NameRecord extends BiffRecord
{
    public int flags; // grbit
    private int keyChar = 0; // chKey
    private int nameLength = 0; // cch

    /**
     * Zero means parse leaves extraData null and formulaLength at 0.
     */
    public int formulaSize = 0; // cce

    /**
     * After parse this is never less than sheetIndex.
     */
    public int sheetListIndex = 0; // ixals

    private int sheetIndex = 0; // itab

    /**
     * These four lengths are subtracted from the record length when sizing extraData.
     */
    private int customMenuLength = 0; // cchCustMenu
    private int descriptionLength = 0; // cchDescription
    private int helpTopicLength = 0; // cchHelpTopic
    private int statusTextLength = 0; // cchStatusText

    public String name; // rgch
    public byte[] formulaBytes; // rgce

    /**
     * Set only when formulaSize is positive; extraDataLength then equals extraData.length.
     */
    public byte[] extraData;
    public int extraDataOffset;
    public int extraDataLength;

    /**
     * Equals formulaSize minus 2, so a size of 11 gives 9.
     */
    public int formulaLength;

    public NameRecord(BiffReader biffReader) {
        super(biffReader);
    }

    @Override
    public final void parse() {
        BiffReader biffReader = getReader();

        // The order of these calls matters, because each read advances the reader's position.
        this.flags = biffReader.readShort();

        this.keyChar = biffReader.readByte();
        this.nameLength = biffReader.readByte();

        this.formulaSize = biffReader.readShort();

        this.sheetListIndex = biffReader.readShort();
        this.sheetIndex = biffReader.readShort();

        // Keeps the larger of the two values, so ixals 0 and itab 3 both end up as 3.
        if (sheetIndex > sheetListIndex) {
            sheetListIndex = sheetIndex;
        }

        this.customMenuLength = biffReader.readByte();
        this.descriptionLength = biffReader.readByte();
        this.helpTopicLength = biffReader.readByte();
        this.statusTextLength = biffReader.readByte();

        // BIFF7 names go through readString and all others through readUnicode, both using
        // nameLength.
        if (biffReader.isBiff7()) {
            this.name = biffReader.readString(nameLength);
        } else {
            this.name = biffReader.readUnicode(nameLength);
        }

        // formularSize가 0이면 formulaBytes가 없다.
        if (formulaSize > 0) {
            final byte[] bytes = biffReader.getRecord();
            final int pos = biffReader.getPos();
            // Counts the bytes left after the current position. It is 0 when the array is null or
            // the position is outside it, so the copy below cannot overrun.
            final int available = (bytes == null || pos < 0 || pos > bytes.length) ? 0 : bytes.length - pos;
            // The result is clamped between 0 and the available bytes. For example, a record
            // length of 40 with text lengths 0, 5, 0 and 0 gives 35, which is cut to 12 if only 12
            // bytes remain.
            int length = biffReader.getRecordLength() - customMenuLength - descriptionLength - helpTopicLength - statusTextLength;
            if (length < 0) {
                length = 0;
            } else if (length > available) {
                length = available;
            }
            this.extraDataLength = length;
            this.extraData = new byte[extraDataLength];
            // A zero length gives an empty array rather than null and skips the copy.
            if (extraDataLength > 0) {
                System.arraycopy(bytes, pos, this.extraData, 0, extraDataLength);
            }
            this.formulaLength = formulaSize - 2;
            this.extraDataOffset = 2;
        }
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[NAME]").append('\n');
        buf.append("    Name = ").append(name).append('\n');
        buf.append("    grbit = ").append(flags).append('\n');
        buf.append("    chKey = ").append(keyChar).append('\n');
        buf.append("    cch = ").append(nameLength).append('\n');
        buf.append("    cce = ").append(formulaSize).append('\n');
        buf.append("    ixals = ").append(sheetListIndex).append('\n');
        buf.append("    itab = ").append(sheetIndex).append('\n');
        buf.append("    cchCustMenu = ").append(customMenuLength).append('\n');
        buf.append("    cchDescription = ").append(descriptionLength).append('\n');
        buf.append("    cchHelptopic = ").append(helpTopicLength).append('\n');
        buf.append("    cchStatustext = ").append(statusTextLength).append('\n');
        buf.append("    rgch = ").append(name).append('\n');
        // Appending an array prints its reference, not its bytes.
        buf.append("    rgce = ").append(formulaBytes).append('\n');
        buf.append("[/NAME]").append('\n');
        return buf.toString();
    }
}
