package com.tf.show.common.image;

import com.tf.drawing.PictureDataManager;

import java.util.Iterator;

/**
 * 이미지 데이터 관리용 interface.
 */
public interface ImageDataContainer extends PictureDataManager {

    /**
     * 참조 횟수를 줄이고, 더 이상 사용되지 않으면 이미지를 해제한다.
     *
     * @param pictureIndex int
     * @return boolean
     */
    public boolean release(int pictureIndex);

    /**
     * Memory clean
     */
    public void clear();
    /**
     * iterator on storage.<br>
     *
     * @return Iterator
     */
    public Iterator pictureIndexIterator();

} // end interface ImageDataContainer
