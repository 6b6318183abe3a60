/*
 * Keeps pictures in memory in m_bag, keyed by integer index, beside referenceCountTable, which
 * counts the users of each index. putPicture stores a picture under an index chosen by the caller.
 * registerPicture first looks for a stored picture with identical bytes and otherwise takes a free
 * index. addPicture always takes a free index and also records it in indexTable. release lowers a
 * count and drops the picture at one or less, while releaseTrackedPictures drops every index
 * recorded by addPicture, whatever its count.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.common.collection.IntList;
import com.tf.common.imageutil.TFPicture;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 이미지 정보 관리용.
 */
public class DefaultImageDataManager implements ImageDataContainer, Serializable {
	
    private static final long serialVersionUID = 1680153718265055137L;
    
    /** 이미지 정보를 저장하는 map. */
    public Hashtable m_bag = null;
    
    /** 이미지 정보의 사용 횟수를 담는 table. <Integer, Integer> */
    public Hashtable referenceCountTable = null;
    
    /** addPicture로 추가된 이미지 index 목록. */
    public transient IntList indexTable = null;

    /**
     * 생성자.
     */
    public DefaultImageDataManager() {
        m_bag = new Hashtable();
        referenceCountTable = new Hashtable();
        indexTable = new IntList();
    }
    
    @Override
    public final int getPictureCount() {
        return m_bag.size();
    }
    
    @Override
    public final boolean release(int pictureIndex) {
        // The count is removed first and put back only when more than one user remains, so a
        // missing count is treated like a count of one. For example, a count of 3 becomes 2 and
        // false is returned, while a count of 1 removes the picture and returns true only if one
        // was stored.
        Integer ref = (Integer) referenceCountTable.remove(pictureIndex);
        if (ref == null || ref.intValue() <= 1) {
            TFPicture picture = (TFPicture) m_bag.remove(pictureIndex);
            if (picture != null) {
                picture.releaseBinary();
                return true;
            }
        } else {
            referenceCountTable.put(pictureIndex, ref.intValue() - 1);
        }
        return false;
    }
    
    @Override
    public final void clear() {
        Collection colls = m_bag.values();
        
        Iterator iter = colls.iterator();

        // Only file-backed binaries get releaseBinary here; other pictures are simply dropped with
        // the maps.
        while (iter.hasNext()) {
            TFPicture p = (TFPicture) iter.next();
            // FileRoBinary인 경우에만 해제한다.
            if (p.binary instanceof FileRoBinary) {
                p.releaseBinary();
            }
        }
        
        m_bag.clear();
        referenceCountTable.clear();
    }

    @Override
    public final void putPicture(int index, int type, RoBinary data, int referenceCount) {
        Integer key = index;
        // For an index that is already present, type, data and referenceCount are ignored and the
        // count only rises by one, for example from 2 to 3.
        if (m_bag.containsKey(key)) {
            // 이미 등록된 것을 활용하고, 카운트만 올린다.
            incrementReferenceCount(key);
        } else {
            // If building the TFPicture throws, the error is logged and neither map changes.
            try {
                // 없으면 넣는다.
                TFPicture info = new TFPicture(data, type);
                m_bag.put(key, info);
                putReferenceCount(index, referenceCount);
            } catch (Throwable e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
    }
    
    @Override
    public final int registerPicture(TFPicture info) {
        int index = -1;
        if (info != null) {
            // null이 아닌 data일 경우만 처리. null이면 -1.
            boolean isExist = false;
            info.binary.getBytes();
            // 이미 동일한 이미지가 있는지 조회하기 위해서 loop
            final Enumeration enumeration = m_bag.keys();
            // Stops at the first stored picture whose bytes match; isExist is set again for each
            // candidate, so only the last comparison decides.
            while (enumeration.hasMoreElements()) {

                // 하나 가져오기..
                final Integer key = (Integer) enumeration.nextElement();
                // 동일한 이미지인지 검증작업..
                final RoBinary savedImage = ((TFPicture) m_bag.get(key)).binary;
                final RoBinary sourceImage = info.binary;
                
                RoBinary bin1 = savedImage;
                RoBinary bin2 = sourceImage;
                
                if (bin1 == null || bin2 == null) {
                    isExist = false;
                } else {
                    // Equal sizes lead to a byte-by-byte comparison; a difference in size rules
                    // out a match without reading any bytes.
                    if (bin1.getSize() == bin2.getSize()) {
                        isExist = true;
                        byte[] bs1 = bin1.getBytes();
                        byte[] bs2 = bin2.getBytes();
                        int len = bs1.length;
                        for (int i = 0; i < len; i++) {
                            if (bs1[i] != bs2[i]) {
                                isExist = false;
                                break;
                            }
                        }
                        // The incoming FileRoBinary is disposed only when the contents turned out
                        // equal, since the stored picture is then used instead.
                        if(isExist && bin2 instanceof FileRoBinary){
                        	bin2.dispose();
                        }
                    } else {
                        // 길이가 같지 않으면 다른 데이터.
                        isExist = false;
                    }
                }

                if (isExist) {
                    // 동일한 Image가 있다.
                    index = key;
                    break;
                }
            } // end while

            // 이하, 검색에 의해서 결정된 경로별 코딩.
            if (isExist) {
                // 이미 등록된 Image를 활용하고, 카운트만 올린다.
                incrementReferenceCount(index);
            } else {
                // 신규.
                // size + 1부터 사용되지 않은 key값을 찾는다.
                for (int i = m_bag.size() + 1; ; i++) {
                    // The free-key search starts at size + 1 and walks upward. For example, keys
                    // {1, 2, 5} give a size of 3, so 4 is tried first and taken.
                    if (getPicture(i) == null) {
                        index = i;
                        break;
                    }
                }
                m_bag.put(index, info);
                // Raises the count to 1 when the new index had no count yet.
                incrementReferenceCount(index);
            }
        } else {
            index = -1;
        }
        return index;
    }
    
    @Override
    public final TFPicture getPicture(int index) {
        // Returns null for an index with no stored picture, which both free-key searches rely on.
        return (TFPicture) m_bag.get(index);
    }
    
    @Override
    public final Iterator pictureIndexIterator() {
        Set s = m_bag.keySet();

        return s.iterator();
    }

    /**
     * 이미지의 참조 횟수를 반환한다.
     *
     * @return int
     */
    @Override
    public final int getReferenceCount(int number) {
        int retval = 0;
        // A non-negative index must have a count entry, or unboxing the null result throws
        // NullPointerException. Negative indexes, such as the -1 that registerPicture returns,
        // give 0.
        if (number >= 0) {
            Integer count = (Integer) referenceCountTable.get(number);
            retval = count.intValue();
        } else {
            // 음수이면 0으로 처리.
            retval = 0;
        }

        return retval;
    }

    /**
     * Sets the count outright, replacing any earlier value instead of adding to it.
     */
    private void putReferenceCount(int pictureIndex, int referenceCount) {
        if (referenceCountTable.containsKey(pictureIndex)) {
            referenceCountTable.remove(pictureIndex);
        }
        referenceCountTable.put(pictureIndex, referenceCount);
    } // end putReferenceCount

    /**
     * referenceCount를 증가시킨다.
     *
     * @param index Integer
     */
    private void incrementReferenceCount(Integer index) {
        // An index with no count starts from 0, so its first increment stores 1.
        Integer count;
        if (referenceCountTable.containsKey(index)) {
            count = (Integer) referenceCountTable.get(index);
        } else {
            count = 0;
        }
        referenceCountTable.remove(index);
        referenceCountTable.put(index, count.intValue() + 1);

    }
    
    /**
     * Makes no duplicate check: the picture always gets a fresh key found by the same upward
     * search, and the key is tracked for releaseTrackedPictures.
     */
    public final int addPicture(TFPicture picture, int referenceCount) {
        int index = -1;
        for (int i = m_bag.size() + 1; ; i++) {
            // size + 1부터 사용되지 않은 key값을 찾는다.
            if (getPicture(i) == null) {
                index = i;
                break;
            }
        }
        m_bag.put(index, picture);
        putReferenceCount(index, referenceCount);
        indexTable.add(index);
        
        return index;
    }
    
    public final void releaseTrackedPictures() {
        // Removes each tracked index and its count whatever that count is; indexTable itself is
        // not emptied here.
        int length = this.indexTable.size;
        for (int i=0; i<length; i++) {
            int pIndex = this.indexTable.get(i);
            TFPicture p = (TFPicture) m_bag.remove(pIndex);
            if (p != null) {
                p.releaseBinary();
            }
            referenceCountTable.remove(pIndex);
        }
    }
}
