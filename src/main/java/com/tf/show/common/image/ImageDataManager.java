package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.thinkfree.io.ByteArrayRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 전체 이미지 정보에 대한 data manager.
 * image cache와 file store를 가지고 있으면서 이미지를 로딩 및 저장하는데에 사용된다.
 */
public class ImageDataManager implements ImageDataContainer, Serializable {
    private static final long serialVersionUID = -139390789309466545L;

    /** StoreID별 사용 횟수 table. */
    private Hashtable referenceCountTable = null;

    /** 이미지 캐시 사용 여부. */
    private boolean isCaching = false;

    /** 이미지를 로딩시 사용되는 파일 store. */
    private transient FileImageStore fileStore;

    /** 이미지 캐시. */
    private Hashtable imageCache;

    /**
     * 생성자.
     *
     * @param storageHome 내부적으로 저장시 사용될 스토어의 위치
     */
    public ImageDataManager(String storageHome) {
        fileStore = new FileImageStore(storageHome, "BlipStore.st");
        imageCache = new Hashtable();
        referenceCountTable = new Hashtable();
    }

    @Override
    public final void putPicture(int index, int type, RoBinary data, int referenceCount) {
        // The image is written to the store before the count is set, and the write replaces any
        // previous entry for the same index.
        fileStore.writeImage(index, data, type);
        if (referenceCountTable.containsKey(index)) {
            referenceCountTable.remove(index);
        }
        referenceCountTable.put(index, referenceCount);
    }

    @Override
    public final int registerPicture(TFPicture info) {
        int index = -1;
        if (info != null) {
            // null이 아닌 data일 경우만 처리. null이면 -1.
            boolean isExist = false;

            // The loop is inclusive of size and starts at 0, so it covers keys 0 to size; missing
            // keys are skipped.
            for (int i = 0; i <= fileStore.entries.size(); i++) {

                // 동일한 이미지인지 검증작업..
                final TFPicture p1 = getPicture(i);
                if (p1 == null) {
                    continue; //index를 올려가면서 비교.
                }
                final RoBinary savedImage = p1.binary;
                final RoBinary sourceImage = info.binary;
                final RoBinary bin1 = savedImage;
                final RoBinary bin2 = sourceImage;

                // Binaries over 256 bytes are compared with contentEquals, smaller ones with
                // equals; isExist is only ever set true inside the loop.
                if (bin1.getSize() > 256) {
                    // 크기가 256보다 크면 내용 비교 메소드를 사용한다.
                    isExist = bin1.contentEquals(bin2);
                } else {
                    if (bin1.equals(bin2)) {
                        isExist = true;
                    }
                }

                if (isExist) {
                    // 동일한 Image가 있다.
                    index = i;
                    break;
                }
            } // end for

            // 이하, 검색에 의해서 결정된 경로별 코딩.
            if (isExist) {
                // 이미 등록된 Image를 활용하고, 카운트만 올린다.
                incrementReferenceCount(index);
            } else {
                // 신규.
                // size + 1부터 사용되지 않은 key값을 찾는다.
                for (int i = fileStore.entries.size() + 1; ; i++) {
                    if (getPicture(i) == null) {
                        index = i;
                        break;
                    }
                }
                // 현재 시점에서 index는 더 이상 등록된 것이 없는 index이다.
                fileStore.writeImage(index, info.binary, info.type);
                incrementReferenceCount(index);
            }
        } else {
            index = -1;
        }
        return index;
    }

    @Override
    public final TFPicture getPicture(int type) {
        // 이미 등록된 것인지 체크.
        final Integer key = type;
        TFPicture tfPicture = null;

        if (imageCache.containsKey(key)) {
            tfPicture = (TFPicture) imageCache.get(key);

        } else {

            // On a cache miss the bytes are read from disk each time, since isCaching stays false
            // in this class and nothing is cached.
            final byte[] data = fileStore.readImage(type);
            if (data != null) {
                try {
                    final ByteArrayRoBinary roBinary = RoBinary.wrap(data);
                    // image 타입 구하기.
                    final int imageType = fileStore.entries.containsKey(key)
                            ? ((Entry) fileStore.entries.get(key)).type : -1;
                    tfPicture = new TFPicture(roBinary, imageType);

                    // 캐시를 사용할 때만 캐시에 넣는다.
                    if (isCaching && !imageCache.containsKey(key)) {
                        imageCache.put(key, tfPicture);
                    }
                } catch (Throwable e) {
                    TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
                    tfPicture = null;
                }
            }
        }

        return tfPicture;
    }

    @Override
    public final int getPictureCount() {
        return fileStore.entries.size();
    }

    @Override
    public final void clear() {
        // 파일 삭제.
        fileStore.clearAll();
        // bag은 free.
        imageCache.clear();
        referenceCountTable.clear();
    }

    @Override
    public final boolean release(int pictureIndex) {
        boolean retval = false;
        final Integer count = (Integer) referenceCountTable.remove(pictureIndex);

        if (count == null || count.intValue() <= 1) {
            // Only the index entry is dropped; the bytes stay in the store file until clear
            // deletes all files.
            if (fileStore.entries.containsKey(pictureIndex)) {
                fileStore.entries.remove(pictureIndex);
            }
            retval = true;
        } else {
            retval = false;
            referenceCountTable.put(pictureIndex, count.intValue() - 1);
        }
        return retval;
    }

    @Override
    public final Iterator pictureIndexIterator() {
        final Set s = fileStore.entries.keySet();

        return s.iterator();
    }

    @Override
    public final int getReferenceCount(int number) {
        int retval = 0;
        if (number >= 0) {
            final Integer count = (Integer) referenceCountTable.get(number);
            // As in the in-memory manager, a non-negative index without a count throws
            // NullPointerException on unboxing.
            retval = count.intValue();
        } else {
            // 음수이면 0으로 처리.
            retval = 0;
        }

        return retval;
    }

    /**
     * referenceCount를 증가시킨다.
     *
     * @param number
     */
    private void incrementReferenceCount(Integer number) {
        Integer count;
        if (referenceCountTable.containsKey(number)) {
            count = (Integer) referenceCountTable.get(number);
        } else {
            count = 0;
        }
        referenceCountTable.remove(number);
        referenceCountTable.put(number, count.intValue() + 1);
    }
}
