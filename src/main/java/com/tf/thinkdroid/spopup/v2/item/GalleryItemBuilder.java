/*
 * Gathers gallery popup settings into one GalleryItemData and hands it to a new GalleryItem on
 * build. Each setter writes one int into a field of that data and returns the builder, so calls
 * can be chained. Go by the field each setter fills, not its name: setThumbnailResource stores
 * singleActionId, setExtraOne stores multiActionId and setExtraFour stores bucketTypes.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

public final class GalleryItemBuilder
{
    private Context context;
    private GalleryItemData data;

    public GalleryItemBuilder(Context context)
    {
        this.context = context;
        this.data = new GalleryItemData();
    }

    /**
     * The builder's own data object is passed, and setters called after build keep writing to that
     * same object.
     */
    public final GalleryItem build()
    {
        return new GalleryItem(this.context, this.data);
    }

    /**
     * Only the count, title, extraTwo and extraThree setters (the picker buttons) add to the
     * button count, so calling one twice counts it twice.
     */
    public final GalleryItemBuilder setCountResource(int value)
    {
        GalleryItemData itemData = this.data;
        // Example: chaining setTitleResource, setExtraTwo and setCountResource raises
        // tabButtonCount by 3 over its starting value, while setExtraOne, setExtraFour and
        // setThumbnailResource leave it unchanged.
        itemData.tabButtonCount = (1 + itemData.tabButtonCount);
        this.data.galleryVideoActionId = value;
        return this;
    }

    public final GalleryItemBuilder setExtraFour(int value)
    {
        this.data.bucketTypes = value;
        return this;
    }

    public final GalleryItemBuilder setExtraOne(int value)
    {
        this.data.multiActionId = value;
        return this;
    }

    public final GalleryItemBuilder setExtraThree(int value)
    {
        GalleryItemData itemData = this.data;
        itemData.tabButtonCount = (1 + itemData.tabButtonCount);
        this.data.cameraVideoActionId = value;
        return this;
    }

    public final GalleryItemBuilder setExtraTwo(int value)
    {
        GalleryItemData itemData = this.data;
        itemData.tabButtonCount = (1 + itemData.tabButtonCount);
        this.data.cameraImageActionId = value;
        return this;
    }

    public final GalleryItemBuilder setThumbnailResource(int value)
    {
        this.data.singleActionId = value;
        return this;
    }

    public final GalleryItemBuilder setTitleResource(int value)
    {
        GalleryItemData itemData = this.data;
        itemData.tabButtonCount = (1 + itemData.tabButtonCount);
        this.data.galleryImageActionId = value;
        return this;
    }
}
