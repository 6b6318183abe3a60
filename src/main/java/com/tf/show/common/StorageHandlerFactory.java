package com.tf.show.common;

import com.tf.show.DebugFlags;
import com.tf.show.common.image.DefaultImageDataManager;
import com.tf.show.common.image.ImageDataContainer;
import com.tf.show.common.image.ImageDataManager;
import com.thinkfree.io.RoBinary;

/**
 * 자료 저장용 Factory.
 * Image Manager를 생성한다.
 */
public final class StorageHandlerFactory {

    public enum WorkType {
        BlipStore, SlideImage
    };

    /**
     * These flags are static and shared by every caller, so the last update call decides the
     * storage type for the next container created anywhere.
     */
    private static boolean blipStoreLarge = false;
    private static boolean slideImageLarge = false;

    private static boolean checked = false;

    /**
     * BlipStore중 PictureData의 최대값.
     */
    private static final long blipStoreEntryMaxSize = 1024 * 1024 * 30; // 30M.

    /**
     * Slide 이미지의 Entry 최대값.
     */
    private static final long slideImageEntryMaxSize = 100; 

    /**
     * BlipStore의 Binary 크기에 따라 처리방식을 달리한다.
     *
     * @param picData RoBinary
     */
    public static void updateBlipStoreLarge(RoBinary picData) {
        // The limit is 30 * 1024 * 1024 = 31457280 bytes; a binary of exactly that size still
        // counts as not large.
        if (picData.getSize() > blipStoreEntryMaxSize) {
            blipStoreLarge = true;
        }
        else {
            blipStoreLarge = false;
        }
    } // end blip

    /**
     * Slide 이미지 수에 따라 처리방식을 달리한다.
     *
     * @param size int
     */
    public static void updateSlideImageLarge(int size) {
        // Unlike the blip check this is inclusive: 100 images or more counts as large.
        if (size >= slideImageEntryMaxSize) {
            slideImageLarge = true;
        }
        else {
            slideImageLarge = false;
        }
    } // end updateSlideImageLarge

    /**
     * BlipStore의 Binary 크기가 최대값의 2/3을 넘는지에 따라 처리방식을 달리한다.
     * null이면 메모리 방식으로 처리한다.
     */
    public static void updateBlipStoreMedium(RoBinary picData) {
    	if(picData == null){
    		blipStoreLarge = false;
    	}else{
	        // The threshold is 31457280 * 2 / 3 = 20971520 bytes, evaluated in long arithmetic, so
	        // a 25 MB binary counts as large here but not in updateBlipStoreLarge.
	        if (picData.getSize() > (blipStoreEntryMaxSize * 2 / 3)) {
	            blipStoreLarge = true;
	        }
	        else {
	            blipStoreLarge = false;
	        }
    	}
    } // end blip

    /**
     * ImageDataContainer를 생성한다. 조건에 따라서 자료 관리방식을 선택한다.
     *
     * @param storageHome String
     * @return ImageDataContainer
     */
    public static ImageDataContainer createImageDataManager(String storageHome) {

        boolean isFileSystem = false;

        // The type is fixed to BlipStore, so only blipStoreLarge affects the choice and
        // slideImageLarge is never read here.
        final WorkType type = WorkType.BlipStore;

        if (DebugFlags.debugStorage) {
            isFileSystem = true;
        }
        else {
            switch (type) {
                case BlipStore:
                    isFileSystem = blipStoreLarge;
                    break;
                case SlideImage:
                    isFileSystem = slideImageLarge;
                    break;
                default:
                    isFileSystem = false;
                    break;
            }
        }

        // storageHome이 null이면 메모리에서 관리한다.
        ImageDataContainer container = null;
        // File storage needs a directory; with a null storageHome the in-memory manager is used
        // even when the large flag or debugStorage is set.
        if (isFileSystem && storageHome != null) {
            container = new ImageDataManager(storageHome);
        }
        else {
            container = new DefaultImageDataManager();
        }

        return container;

    } // end createImageDataManager

    /**
     * 검사 여부를 설정한다.
     */
    public static void setChecked(boolean checked) {
        // The argument is ignored; any call sets checked to true and it is never reset to false.
        StorageHandlerFactory.checked = true;
    }

    /**
     * @return detect mode
     */
    public static boolean isChecked() {
        return checked;
    }
} // end class StorageHandlerFactory
