package com.tf.show.common.image;

import com.thinkfree.io.IOUtils;
import com.tf.base.TFLog;
import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.thinkfree.io.RoBinary;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 이미지 데이터를 저장하고 관리하는 클래스.
 */
public final class FileImageStore {

    /** 이미지를 복수개의 파일로 나눠서 관리하고 있다. 현 시점에서 사용중인 파일 번호. */
    private int fileNumber;

    /** 이미지 파일 이름의 prefix. */
    private String filePrefix;

    /** 파일들이 담겨 있는 폴더. */
    private String directory;

    /** (PictureIndex, Entry)의 정보를 담고있는 map. */
    Hashtable entries;

    /**
     * 생성자.
     *
     * @param storageHome 파일을 담은 폴더
     * @param prefix 파일 이름의 prefix
     */
    public FileImageStore(String storageHome, String prefix) {
        String separator = File.separator;
        // The separator is added so file names can be joined to the directory by plain string
        // concatenation.
        if (!storageHome.endsWith(separator)) {
            storageHome = storageHome + separator;
        }
        directory = storageHome;
        filePrefix = prefix;
        // Numbering starts at 1; clearAll also tries file 0 and resets the number back to 1.
        fileNumber = 1; // 시작 파일번호.
        entries = new Hashtable();
    }

    /**
     * 이미지 데이터를 파일에 저장한다.
     *
     * @param key 이미지의 key
     * @param image 저장할 이미지 데이터
     * @param register 이미지의 type
     */
    public final synchronized void writeImage(int key, RoBinary image, int register) {
        try {
            // 파일 열기
            XFile raf = openFileForSize(image.getSize());

            Integer keyId = key;

            // 항상 최신의 것을 등록.
            if (entries.containsKey(keyId)) {
                entries.remove(keyId);
            }

            // The offset is the file length before this append; for example an empty file gives
            // offset 0 and the next image starts right after this one's bytes.
            Entry entry = new Entry(fileNumber, register, raf.getLength(), image.getSize());

            entries.put(keyId, entry);

            // The stream is opened in append mode so earlier images in the same file keep their
            // offsets.
            FileOutputStream fos = new FileOutputStream(raf.getAbsolutePath(), true);
            InputStream is = image.getInputStream();
            IOUtils.copy(is, fos);
            // If the copy throws, neither stream is closed and the entry already points at bytes
            // that were never fully written.
            is.close();
            fos.close();

        }
        catch (final FileNotFoundException e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        }
        catch (final IOException e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * 이미지의 key를 이용하여 이미지 데이터를 읽는다.
     *
     * @param key 이미지의 key
     * @return 읽은 이미지 데이터
     */
    @SuppressFBWarnings("SR_NOT_CHECKED")
    public final synchronized byte[] readImage(int key) {
        Integer keyId = key;
        // hashtable에서 해당 image의 entry를 구하고..
        // 파일을 열어서 해당 offset만큼 skip하고 읽는다.
        if (entries.containsKey(keyId)) {
            Entry entry = (Entry) entries.get(keyId);

            byte[] data = null;

            FileInputStream stream = null;
            try {
                stream = new FileInputStream(directory + (filePrefix + entry.fileNumber));
                // The length cast to int limits a single image to Integer.MAX_VALUE bytes.
                data = new byte[(int) entry.length];

                // The skip result is not checked, and one read may return fewer bytes than
                // requested; only end-of-stream is treated as an error.
                stream.skip(entry.offset);
                
                if (stream.read(data, 0, data.length) < 0) {
                    throw new IOException("End-of-stream");
                }
            } catch (final FileNotFoundException e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);

            } catch (final IOException e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);

            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (IOException ignore) {
                        TFLog.error(TFLog.Category.SHOW, ignore.getMessage(), ignore);
                    }
                }
            }

            // After a logged read failure this returns the partially filled array or null, not an
            // exception.
            return data;
        }
        return null;
    }

    /**
     * 모든 파일 지우기.
     */
    public final synchronized void clearAll() {
        // Files 0 to fileNumber are tried, so every numbered file created since the last reset is
        // removed.
        for (int i = 0; i <= fileNumber; i++) {
            final String name = filePrefix + i;
            File file = new File(directory + name);
            if (file.exists()) {
                TFLog.info(TFLog.Category.SHOW, "Delete Temp File : " + name + " / " + file.delete());
            }
        }
        fileNumber = 1;
        entries.clear();
    }

    /**
     * 이미지 데이터를 담을 파일을 open한다.
     * 현재 파일이 최대 크기를 넘게 되면 다음 번호의 파일을 사용한다.
     *
     * @param fileSize 저장할 이미지 데이터의 크기
     * @return 파일 accessor
     */
    private synchronized XFile openFileForSize(int fileSize) {
        String name = filePrefix + fileNumber;
        XFile raf = new XFile(directory + name);
        if (raf.exists()) {
            final long length = raf.getLength();
            // Each file is capped at 0x00400000 * 3 = 12582912 bytes (12 MB); an image larger than
            // that still goes into a single fresh file.
            final long max = 0x00400000 * 3L;
            // A missing file is used as is, so the first write into a new number never rolls over.
            if ((length + fileSize) > max) {
                fileNumber++;
                name = filePrefix + fileNumber;
                raf = new XFile(directory + name);
            }

        }

        return raf;
    }
}
