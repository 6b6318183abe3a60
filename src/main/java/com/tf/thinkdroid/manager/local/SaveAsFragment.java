package com.tf.thinkdroid.manager.local;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LocalFile;

/**
 * The folder list of the save-as screen: files and folders of the folder in "init_dir"; a tap on
 * a file chooses it (its name goes to the name field, and it is the file the rename dialog
 * renames).
 */
public class SaveAsFragment extends FileBrowseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance keeps its browser, so the folder shown before a configuration
		// change stays.
		if (browser.currentDir == null) {
			browse(new LocalFile(getArguments().getString("init_dir")));
		} else {
			browse(browser.currentDir);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileEntry e = (FileEntry) adapter.getItem(position);
		if (!(e instanceof EmptyFileEntry) && !e.file.isDirectory()) {
			((SaveAsActivity) getActivity()).onFileChosen(e.file);
		} else {
			super.onItemClick(parent, view, position, id);
		}
	}
}
