/*
 * Puts a 14-byte BMP file header in front of BMP data that starts directly with its 40-byte info
 * header. The constructor buffers the source and checks its first two bytes. If they are already
 * the BMP signature, the buffered stream becomes the delegate unchanged. Otherwise a file header
 * is computed from the info header fields, and that header plus the whole source are held in
 * memory and served from a byte array. An IOException during this setup is printed and not
 * rethrown.
 */
package com.tf.common.imageutil;

import com.tf.io.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Add a BMP File Header
 */
public final class BmpHeaderRepairStream extends FilterInputStream {
    /**
     * Buffered view of the source, kept so close can release it; it is the delegate when a file
     * header was already present.
     */
    private BufferedInputStream buffered;

    public BmpHeaderRepairStream(InputStream in) {
        super(in);
        try {
            ensureBmpHeader();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void ensureBmpHeader() throws IOException {
        buffered = new BufferedInputStream(in, 8192);
        // The mark must cover every byte read before the reset; 54 spans a file header plus an
        // info header.
        buffered.mark(54);

        // Read little-endian, so 0x4D42 is the byte 'B' followed by 'M', the BMP file signature.
        int header1 = readShort(buffered);
        if (header1 == 0x4D42) {
            readShort(buffered);
            readShort(buffered);
            buffered.reset(); 
            in = buffered;
            return;
        }
        
        // Without the signature the data is taken to begin with the info header, so fields are
        // read from offset 0; the second reset puts those bytes back so the copy below includes
        // them after the new file header.
        buffered.reset(); 
        buffered.mark(40);
        readInt(buffered); // biSize
        int biWidth = readInt(buffered);
        int biHeight = readInt(buffered);
        readShort(buffered); // biPlanes
        int biBitCount = readShort(buffered);
        readInt(buffered); // biCompression
        int biSizeImage = readInt(buffered);
        readInt(buffered); // biXPelsPerMeter
        readInt(buffered); // biYPelsPerMeter
        int biClrUsed = readInt(buffered);
        readInt(buffered); // biClrImportant
        buffered.reset();
        
        // Zero colours-used means a full palette for the bit depth, 1 << bits entries, e.g. 4 bits
        // gives 16; 16 bits and above get no palette.
        if (biClrUsed == 0) {               
          if (biBitCount == 1) {
            biClrUsed = 2;
          } else if (biBitCount == 2) {
            biClrUsed = 4;
          } else if (biBitCount == 4) {
            biClrUsed = 16;
          } else if (biBitCount == 8) {
            biClrUsed = 256;
          } else if (biBitCount < 16) {
            biClrUsed = 1 << biBitCount;
          }
          else {
              biClrUsed = 0;
          }
        }

        int bisize=0;
        if(biSizeImage == 0)
        {
          // Rows are padded to 4 bytes: 10 pixels at 24 bits is 240 bits, and (240+31)/32*4 gives
          // 32 bytes per row.
          int scanwidth = (((biWidth * biBitCount) + 31) / 32 * 4);
          bisize=biHeight * scanwidth;
        } else {
          bisize=biSizeImage;
        }

        // 54 = 14-byte file header + 40-byte info header
        int fileSize = 54 + biClrUsed * 4 + bisize;
        // Pixel data follows both headers and the 4-byte palette entries, e.g. 256 colours gives
        // 54 + 1024 = 1078.
        int offBits = 54 + biClrUsed * 4;
        
        byte[] fileHeaderData = new byte[0x0E];
        ByteUtils.putShort(fileHeaderData, 0, (short) 0x4D42);
        ByteUtils.putInt(fileHeaderData, 0x02, fileSize);
        ByteUtils.putShort(fileHeaderData, 0x06, (short) 0); 
        ByteUtils.putShort(fileHeaderData, 0x08, (short) 0); 
        ByteUtils.putInt(fileHeaderData, 0x0A, offBits);
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fileHeaderData);
        byte[] buf = new byte[1024];
        int count;
        // Copies the entire remaining source into memory, after the header bytes already written.
        while ((count = buffered.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        byte[] bytes = out.toByteArray();
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        in = bin;
        
    }

    public void close() throws IOException {
        buffered.close();
        in.close();
    }

    /**
     * Little-endian; throws EOFException if either byte is past the end of the stream.
     */
    private static short readShort(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (short) ((ch1 << 0) + (ch2 << 8));
    }

    private static int readInt(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
    }
}
