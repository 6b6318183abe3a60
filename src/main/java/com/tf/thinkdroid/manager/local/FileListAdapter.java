/*
 * Binds FileEntry rows to the file list item layout for FileBrowseFragment and reuses recycled
 * views; the zero layout id is unused because getView inflates the layout itself.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.util.ManagerUtils;

final class FileListAdapter extends ArrayAdapter {

  final FileBrowseFragment fragment;

  public FileListAdapter(FileBrowseFragment fragment, Context context) {
    super(context, 0);
      this.fragment = fragment;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    FileEntry entry = (FileEntry)getItem(position);

    View view;
    if(convertView != null) {
        view = convertView;
    } else {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.default_filelist_item, null);
        view = v;
    }

    // Icon
    ImageView iconView = (ImageView)view.findViewById(R.id.default_filelist_item_icon);
    // flags carries an icon resource id; -1 leaves the icon untouched.
    if(entry.flags != -1) iconView.setImageResource(entry.flags);

    // Name
    TextView nameView = (TextView)view.findViewById(R.id.default_filelist_item_name);
    // A non-zero index is a string resource id, such as the one LocalFileProvider sets for
    // internal storage, and takes precedence over the plain label.
    if (entry.index == 0) {
      nameView.setText(entry.label); // default entry.
    } else {
      nameView.setText(entry.index); // text id.
    }

    // Description
    TextView descView = (TextView)view.findViewById(R.id.default_filelist_item_desc);
    // The up entry keeps the fixed up-directory text; every other row gets a description built
    // from its entry.
    String description = fragment.getResources().getString(R.string.up_directory_des);
    if(!(entry instanceof EmptyFileEntry)) {
        description = ManagerUtils.getFileDescription(fragment.getActivity(), entry);
    }
    descView.setText(description);
    // An empty description hides its view rather than leaving a blank line.
    if(TextUtils.isEmpty(description)) {
        descView.setVisibility(View.GONE);
    } else {
        descView.setVisibility(View.VISIBLE);
    }

    return view;
  }
}
