/*
 * Immutable package-private record: all four fields are final and set once by the constructor.
 */
package com.tf.show.common.image;

/**
 * FileImageStore 의 이미지 한 장의 자리: 담긴 파일 번호, 이미지 type, 파일 안의 offset 과 길이.
 */
final class Entry {

    final int fileNumber;

    final int type;

    final long offset;

    final long length;

    Entry(int fileNumber, int type, long offset, long length) {
        this.fileNumber = fileNumber;
        this.type = type;
        this.offset = offset;
        this.length = length;
    }
}
