/*
 * Keeps gallery entries in a list in the order addItem receives them and shows each one as a row
 * inflated from sp_gallery_item. getCount reports the list size. getView binds the title, count
 * and thumbnail of the entry at a position, reusing a recycled row when one is passed in. The
 * inflater is created on first need from the context held by the base adapter.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryPickerItem;

import java.util.ArrayList;

final class GalleryListAdapter extends BaseGalleryAdapter
{
    ArrayList<GalleryEntry> items;

    public GalleryListAdapter(Context context)
    {
        super(context);
        this.items = new ArrayList<GalleryEntry>();
    }

    @Override
    public final void addItem(GalleryEntry entry)
    {
        // Duplicates are kept, so adding the same entry twice shows it in two rows.
        this.items.add(entry);
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            if (this.inflater == null)
                this.inflater = LayoutInflater.from(this.context);
            // With a null parent, the root layout params from the XML are not applied to the row.
            convertView = this.inflater.inflate(R.layout.sp_gallery_item, null);
        }
        TextView titleView = (TextView)convertView.findViewById(R.id.gallery_item_title);
        TextView countView = (TextView)convertView.findViewById(R.id.gallery_item_count);
        GalleryPickerItem thumbnailView = (GalleryPickerItem)convertView.findViewById(R.id.thumbnail);
        // position must lie in 0..getCount()-1; otherwise ArrayList.get throws.
        GalleryEntry entry = this.items.get(position);
        // Entries without a thumbnail show a transparent image and an empty count text.
        if (entry.thumbnail != null)
        {
            thumbnailView.setImageBitmap(entry.thumbnail);
            titleView.setText(entry.title);
            // The count is shown in plain decimal; for example, 12 becomes "12".
            countView.setText(Integer.toString(entry.count));
        }
        else
        {
            thumbnailView.setImageResource(android.R.color.transparent);
            titleView.setText(entry.title);
            countView.setText("");
        }
        // A recycled row may have held text of another length, so both text views are asked to lay
        // out again.
        titleView.requestLayout();
        countView.requestLayout();
        return convertView;
    }
}
