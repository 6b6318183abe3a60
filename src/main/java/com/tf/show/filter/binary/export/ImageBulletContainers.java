/*
 * Builds the binary records used for image bullets. The two static methods work as a pair:
 * createTagContainer makes a tag container whose 5002 child holds a string atom and a 5003
 * tag-data record, and addTagRecord later appends records to that tag data, so it needs a
 * container of exactly that shape. createImageBulletContainer turns each picture of an
 * ImageDataContainer into one data atom. Each atom carries a blip from the given BlipBuilder, win
 * and mac type codes chosen from the picture type, a length, and a header instance derived from
 * the picture's position.
 */
package com.tf.show.filter.binary.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.show.common.image.ImageDataContainer;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.thinkfree.io.RoBinary;

/**
 * Builds the records used for image bullets.
 */
public final class ImageBulletContainers {

    /**
     * create master image bullet tag container.
     * @return the new tag container
     */
    public static MContainer createTagContainer() {
        MContainer tagContainer = (MContainer) BinaryRecordFactory.create(5000);
        MContainer programTag = (MContainer) BinaryRecordFactory.create(5002);

        CString binaryTagExtension = (CString) BinaryRecordFactory.create(4026);
        binaryTagExtension.text = "___PPT9";
        // The length 14 is twice the seven characters of the text and is set by hand, so a change
        // to the text needs a matching change here.
        binaryTagExtension.setLength(14L);

        BinaryTagData tagData = (BinaryTagData) BinaryRecordFactory.create(5003);

        programTag.addChild(binaryTagExtension);
        programTag.addChild(tagData);
        tagContainer.addChild(programTag);

        return tagContainer;
    }

    /**
     * add a record to tag
     * @param tagContainer container created by createTagContainer()
     * @param record record to add
     */
    public static void addTagRecord(MContainer tagContainer, MRecord record) {
        // Walks the fixed path built by createTagContainer, first 5002 and then 5003, so it
        // assumes a container of that shape.
        MContainer progTag = (MContainer) tagContainer.getChild(5002);
        BinaryTagData tagData = (BinaryTagData) progTag.getChild(5003);
        tagData.addRecord(record);
    }

    /**
     * Creates the container holding one data atom per bullet image.
     * @param dataContainer bullet images, indexed from 1
     * @param exporter used to create the blips
     * @return the new container, or null if there are no images
     */
    public final MContainer createImageBulletContainer(
            ImageDataContainer dataContainer, BlipBuilder exporter) {

           MContainer imageContainer = null;

           if (dataContainer != null && dataContainer.getPictureCount() != 0) {
               imageContainer = (MContainer) BinaryRecordFactory.create(2040);

               // Pictures are indexed from 1 to getPictureCount() inclusive. A null picture is
               // skipped, but its index is still used up, because the instance below is derived
               // from i.
               for (int i = 1; i < dataContainer.getPictureCount() + 1; i++) {
                   TFPicture image = dataContainer.getPicture(i);
                   if (image == null) {
                       continue;
                   }

                   int imageType = image.type;
                   RoBinary imageBinary = image.binary;

                   ImageBulletDataAtom dataAtom = (ImageBulletDataAtom) BinaryRecordFactory.create(2041);
                   MsofbtBlip blip = dataAtom._blip = exporter.createBlipDirect(imageType, imageBinary);

                   // Several picture types share one pair of codes. An unlisted type leaves
                   // winType and macType as the factory created them.
                   switch (imageType) {
                   case 0:
                   case 3:
                   case 4:
                   case 9:
                       dataAtom.winType = 6;
                       dataAtom.macType = 6;
                       break;
                   case 1:
                       dataAtom.winType = 5;
                       dataAtom.macType = 5;
                       break;
                   case 2:
                       dataAtom.winType = 3;
                       dataAtom.macType = 4;
                       break;
                   case 6:
                       dataAtom.winType = 7;
                       dataAtom.macType = 7;
                       break;
                   case 7:
                       dataAtom.winType = 2;
                       dataAtom.macType = 4;
                       break;
                   case 8:
                   case 10:
                       dataAtom.winType = 3;
                       dataAtom.macType = 4;
                       break;

                   default:
                       break;
                   }

                   // The atom length is the blip length plus 10, so a blip length of 100 gives
                   // 110.
                   long dataLength = blip.getLength() + 2L + 8L;
                   dataAtom.setLength(dataLength);

                   // Shift binds more loosely than minus, so this is (i - 1) << 4, and the third
                   // picture gets instance 32.
                   dataAtom.getHeader().setInstance(i - 1 << 4);

                   imageContainer.addChild(dataAtom);
               }
           }
           return imageContainer;
       }

}
