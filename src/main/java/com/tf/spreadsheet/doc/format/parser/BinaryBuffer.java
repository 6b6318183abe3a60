package com.tf.spreadsheet.doc.format.parser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The external buffer wrapper to handle the binary format.
 * 
 */
public abstract class BinaryBuffer {

    /** The buffer. */
    protected byte[] buffer;

    /** The position. */
    public int position = 0;

    /**
     * The Constructor.
     */
    public BinaryBuffer() {
        // Starts with 128 bytes at position 0; writes grow the array as needed, so this is only a
        // starting size.
        allocate(128);
    }

    /**
     * The Constructor.
     * 
     * @param size
     *            the initial buffer size
     */
    public BinaryBuffer(final int size) {
        allocate(size);
    }

    /**
     * The Constructor.
     * 
     * @param ext_buffer
     *            the ext_buffer to wrap
     */
    public BinaryBuffer(final byte[] ext_buffer) {
        setData(ext_buffer);
    }

    /**
     * Allocates the buffer.
     * 
     * @param size
     *            the buffer size
     */
    private final void allocate(final int size) {
        // Drops the old array and rewinds, so whatever was written before is gone rather than
        // copied.
        buffer = null;
        position = 0;
        buffer = new byte[size];
    }

    /**
     * Advances the current position.
     * 
     * @param bytes
     *            the distance to move
     */
    public final void advance(final int bytes) {

        // Only forward moves check capacity; a negative distance moves the position back without
        // any bounds check.
        if (bytes > 0) {
            ensureCapacity(bytes);
        }
        position += bytes;
    }

    /**
     * Sets the wrapping buffer.
     * 
     * @param sourceBuffer
     *            the buffer to be wrapped
     */
    @SuppressFBWarnings("EI_EXPOSE_REP2")
    public final void setData(final byte[] sourceBuffer) {
        // The given array is used as is, not copied, so later writes change the caller's array
        // until a write makes it grow.
        buffer = null;
        position = 0;
        buffer = sourceBuffer;
    }

    /**
     * Gets the buffer length.
     * 
     * @return the buffer length
     */
    public final int capacity() {
        return buffer.length;
    }

    /**
     * Gets the buffer.
     * 
     * @return the buffer
     */
    @SuppressFBWarnings("EI_EXPOSE_REP")
    public final byte[] getBuffer() {
        return buffer;
    }

    /**
     * Make sure the buffer is large enough
     * to allow for the given number of additional bytes.
     *
     * @param additional the number of bytes 
     */
    protected final void ensureCapacity(final int additional) {

        // Grows by at least 56 bytes, or by the requested amount if larger, so small writes do not
        // each reallocate. Example: length 128, position 120, additional 10 gives a new length of
        // 184.
        if (buffer.length - position < additional) {
            final byte[] newbuf = new byte[buffer.length + Math.max(56, additional)];
            // Copies the whole old array, not just up to position, so bytes already written past
            // position are kept.
            System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
            buffer = newbuf;
        }
    }

    /**
     * Writes a byte.
     * 
     * @param data
     *            the byte data
     */
    public final void writeByte(final byte data) {

        ensureCapacity(1);
        buffer[position++] = data;
    }

    /**
     * Writes a short.
     * 
     * @param data
     *            the short data
     */
    public final void writeShort(final short data) {

        ensureCapacity(2);
        // Stored low byte first (little-endian); the read methods expect this order.
        buffer[position++] = (byte) data;
        buffer[position++] = (byte) (data >> 8);
    }

    /**
     * Writes a character.
     * 
     * @param data
     *            the char data
     */
    public final void writeChar(final char data) {

        ensureCapacity(2);
        buffer[position++] = (byte) data;
        buffer[position++] = (byte) (data >> 8);
    }

    /**
     * Writes a int value.
     * 
     * @param data
     *            the int value
     */
    public final void writeInt(final int data) {

        ensureCapacity(4);
        buffer[position++] = (byte) data;
        buffer[position++] = (byte) (data >> 8);
        buffer[position++] = (byte) (data >> 16);
        buffer[position++] = (byte) (data >> 24);
    }

    /**
     * Writes a double value.
     * 
     * @param data
     *            the double value
     */
    public final void writeDouble(final double data) {

        ensureCapacity(8);
        final long temp = Double.doubleToLongBits(data);

        // Little-endian IEEE bits; the unsigned shift keeps the high byte free of sign bits,
        // though the byte cast would drop them either way.
        buffer[position++] = (byte) temp;
        buffer[position++] = (byte) (temp >>> 8);
        buffer[position++] = (byte) (temp >>> 16);
        buffer[position++] = (byte) (temp >>> 24);
        buffer[position++] = (byte) (temp >>> 32);
        buffer[position++] = (byte) (temp >>> 40);
        buffer[position++] = (byte) (temp >>> 48);
        buffer[position++] = (byte) (temp >>> 56);

    }

    /**
     * Writes a byte array.
     * 
     * @param data
     *            the byte array
     */
    public final void writeBytes(final byte[] data) {

        // A null array throws NullPointerException here, before anything is written.
        ensureCapacity(data.length);
        System.arraycopy(data, 0, buffer, position, data.length);
        position += data.length;
    }

    /**
     * Reads an unsigned byte value.
     * 
     * @return the unsigned byte value
     */
    public final int readUnsignedByte() {
        // Reads have no capacity check; reading past the array end throws
        // ArrayIndexOutOfBoundsException after position has already moved.
        final int res = buffer[position++];

        // Gives the byte as 0..255; for example, byte 0xFF (-1) becomes 127 + 128 = 255.
        return ((res & 0x80) == 0x80) ? (res & 0x7F) + 128 : res & 0x7f;
    }

    /**
     * Reads a byte value.
     * 
     * @return the byte value
     */
    public final byte readByte() {
        return buffer[position++];
    }

    /**
     * Reads a boolean value.
     * 
     * @return the boolean value
     */
    public final boolean readBoolean() {
        // Only the value 1 counts as true; any other nonzero byte reads as false.
        return readByte() == 0x01;
    }

    /**
     * Reads a unsigned short value.
     * 
     * @return the unsigned short value
     */
    public final int readUnsignedShort() {

        // Example: bytes 0x34, 0x12 give 0x1234. Masking with 0xff stops sign extension, so the
        // result is 0..65535.
        final int res = (buffer[position] & 0xff) | (buffer[position + 1] & 0xff) << 8;
        position += 2;

        return res;
    }

    /**
     * Reads a character.
     * 
     * @return the character
     */
    public final char readChar() {
        final char res = (char) ((buffer[position] & 0xff) | (buffer[position + 1] & 0xff) << 8);
        position += 2;

        return res;
    }

    /**
     * Reads a int value.
     * 
     * @return the int value
     */
    public final int readInt() {

        // The top byte is shifted into the sign bit, so values with 0x80 set there come back
        // negative.
        final int res =
                (buffer[position] & 0xff) | (buffer[position + 1] & 0xff) << 8
                        | (buffer[position + 2] & 0xff) << 16 | (buffer[position + 3] & 0xff) << 24;
        position += 4;

        return res;

    }

}
