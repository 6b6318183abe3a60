/*
 * Lists one directory at a time through a FileBrowser and lets subclasses choose its data source
 * and filter. onCreate builds the browser and adapter and keeps the instance across activity
 * recreation. onActivityCreated takes the provider, filter and root from createModel and
 * createListHelper and registers a media mount receiver, which onDestroyView removes. Navigation
 * goes through browser.navigateTo, which reports back through the FileLoadListener methods.
 * onNavigated clears the list and schedules a progress indicator; onFilesLoaded adds an up entry
 * and the loaded rows, sorts them and restores the saved scroll position.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.manager.dialog.SearchDismissListener;
import com.tf.thinkdroid.manager.dialog.SortByCallback;
import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.FileBrowser;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileListing;
import com.tf.thinkdroid.manager.file.FileLoadListener;
import com.tf.thinkdroid.manager.file.FileProvider;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.MountListener;
import com.tf.thinkdroid.manager.util.FileComparators;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.util.VisibleFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class FileBrowseFragment extends Fragment implements AdapterView.OnItemClickListener, FileLoadListener, SortByCallback, SearchDismissListener {

	/** Request codes of the new-folder and rename dialogs opened with this fragment as their target. */
	public static final int REQUEST_NEW_FOLDER = 1;
	public static final int REQUEST_RENAME = 2;

	/**
	 * Shared by all instances. It is cleared on each navigation and set when a load ends empty, so
	 * the delayed progress runnable does not show the indicator over the empty message.
	 */
	static boolean showingEmpty = false;
	protected FileBrowser browser;
	protected int sortMode = 0;
	/** 0 ascending, 1 descending */
	protected int sortOrder = 0;
	/**
	 * Set by the hosting activity; onLoadStart calls it without a null check, so it must be set
	 * before any load starts.
	 */
	BrowseListener listener;
	protected ArrayAdapter adapter;
	protected ListView listView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		browser = new FileBrowser(this);
		browser.listener = this;
		adapter = new FileListAdapter(this, getActivity());
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate so subclasses can use state they read in their own
		// onCreate; the model is rebuilt for each new activity.
		FileProvider model = createModel();
		browser.provider = model;
		browser.filter = createListHelper();
		browser.root = model.getRoot();
		
		//Register media mount and un-mounted receiver.
		IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount broadcasts carry a file: URI, and an IntentFilter with no data scheme would not
        // match intents that carry data.
        mediaFilter.addDataScheme("file");
		browser.mountReceiver = new MediaMountReceiver(new MountListener(browser));
		browser.fragment.getActivity().registerReceiver(browser.mountReceiver, mediaFilter);
	}

	protected FileProvider createModel() {
		return new LocalFileProvider(getActivity());
	}

	protected FileAcceptor createListHelper() {
		return new VisibleFileFilter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_filelist, null);
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.content_filelist_list);
		ListView lv = new ListView(getActivity());
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		listView = lv;
		listView.setEmptyView(view.findViewById(R.id.content_filelist_empty));
		frameLayout.addView(listView);
		return view;
	}

	public void onDestroyView() {
		// Pairs with the registration in onActivityCreated; because the instance is retained, each
		// recreated activity registers again.
		super.onDestroyView();
		//Unregister media mount and un-mounted receiver.
		browser.fragment.getActivity().unregisterReceiver(browser.mountReceiver);
	}

	public void onResume() {
		super.onResume();
		ManagerUtils.resetMultiTap();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ManagerUtils.resetMultiTap();
		// Both dialogs act on java.io.File paths under the current directory, then reload it so
		// the change shows.
		if (resultCode == Activity.RESULT_OK && data != null) {
			File dir = new File(browser.currentDir.getPath());
			if (requestCode == REQUEST_NEW_FOLDER) {
				new File(dir, data.getStringExtra("name")).mkdir();
				browser.navigateTo(browser.currentDir);
			} else if (requestCode == REQUEST_RENAME) {
				// filename holds the old name and name the new one, e.g. a.doc becomes b.doc in
				// the current directory.
				new File(dir, data.getStringExtra("filename")).renameTo(new File(dir, data.getStringExtra("name")));
				browser.navigateTo(browser.currentDir);
			}
		}
	}

	public void onSortBy(int sortBy, int sortOrder) {
		this.sortMode = sortBy;
		this.sortOrder = sortOrder;
		adapter.sort(sortComparator());
	}

	/**
	 * Lists only the files of the current folder whose names hold the query, until another
	 * folder is opened.
	 */
	public void onDismissSearchDialog(String query) {
		if (query == null) {
			return;
		}
		final String text = query.toLowerCase(Locale.getDefault());
		// A fresh visible-file filter is combined with a case-insensitive substring test; e.g. the
		// query "Rep" becomes "rep" and matches "Q3_Report.doc".
		final FileAcceptor visible = createListHelper();
		browser.filter = new FileAcceptor() {
			public boolean accept(ManagedFile file) {
				return visible.accept(file) && file.getName().toLowerCase(Locale.getDefault()).contains(text);
			}
		};
		browser.navigateTo(browser.currentDir);
	}

	/** The comparator of sortMode, reversed for a descending order; the up entry stays first. */
	final Comparator sortComparator() {
		final Comparator comparator = FileComparators.getComparator(sortMode);
		if (sortOrder == 0) {
			return comparator;
		}
		return new Comparator() {
			public int compare(Object a, Object b) {
				if (a instanceof EmptyFileEntry) return -1;
				if (b instanceof EmptyFileEntry) return 1;
				return comparator.compare(b, a);
			}
		};
	}

	public void browse(ManagedFile dir) {
		browser.navigateTo(dir);
	}

	public final ManagedFile getCurrent() {
		return browser.currentDir;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileEntry e = (FileEntry) adapter.getItem(position);
		// The up entry opens the parent of the current directory and a plain file does nothing;
		// both navigations put back the unfiltered helper.
		if(e instanceof EmptyFileEntry) {
			browser.filter = createListHelper();
			browser.navigateTo(browser.currentDir.getParentNode());
		} else if(e.file.isDirectory()) {
			// opening a folder ends a search
			browser.filter = createListHelper();
			browser.navigateTo(e.file);
		}
	}

	public final void onLoadStart() {
		listener.onNoSelection();
	}

	public final void onNavigated(ManagedFile newDir, boolean newHierarchy) {
		String key;
		// The history maps getPathOrRoot keys to list positions. For a new hierarchy, the current
		// first visible row is stored under the new directory's key; otherwise any entry for that
		// key is dropped. onFilesLoaded restores the stored row, or row 0 when none is stored.
		if(newHierarchy == true) {
			int pos = listView.getFirstVisiblePosition();
			key = FileBrowser.getPathOrRoot(newDir);
			browser.history.put(key, Integer.valueOf(pos));
		} else {
			key = FileBrowser.getPathOrRoot(newDir);
			if(browser.history.containsKey(key)) {
				browser.history.remove(key);
			}
		}
		showingEmpty = false;
		final View emptyView = listView.getEmptyView();
		emptyView.findViewById(R.id.manager_empty_progress).setVisibility(View.GONE);
		// If the fragment is still attached after 300 ms and the load has not ended empty, the
		// progress indicator appears.
		emptyView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isAdded() && showingEmpty == false)
					emptyView.findViewById(R.id.manager_empty_progress).setVisibility(View.VISIBLE);
			}
		}, 300);
		emptyView.findViewById(R.id.manager_empty_message).setVisibility(View.GONE);
		// Notifications are paused so that clear triggers a single refresh;
		// ArrayAdapter.notifyDataSetChanged turns them back on, which is why onFilesLoaded pauses
		// them again before adding rows.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	public void onFilesLoaded(ManagedFile dir, ArrayList files, Exception e) {
		adapter.clear();
		// A detached fragment only clears its rows and skips everything that needs resources or
		// the host.
		if(isAdded()) {
			adapter.setNotifyOnChange(false);
			boolean isSubDir = false;
			// With a root, any current path other than the root's counts as a subdirectory;
			// without a root, any current directory does. E.g. root "/storage" with current
			// "/storage/Docs" gets an up entry.
			if(browser.root != null) {
				if(!browser.currentDir.getPath().equals(browser.root.getPath())) {
					isSubDir = true;
				}
			} else {
				if(browser.currentDir != null) {
					isSubDir = true;
				}
			}

			boolean isRoot = !isSubDir;
			if(isRoot == false) {
				ManagedFile parent = dir.getParentNode();
				EmptyFileEntry entry = new EmptyFileEntry();
				entry.file = parent;
				entry.flags = R.drawable.ic_folder_up;
				entry.label = getResources().getString(R.string.up_directory);
				adapter.add(entry);
			}
			
			if(files != null) {
				ManagedFile entry = null;
				FileEntry row = null;
				for(Iterator iterator = files.iterator(); iterator.hasNext();) {
					entry = (ManagedFile) iterator.next();
					// The provider turns each loaded file into its row, choosing its icon and
					// label.
					row = browser.provider.getEntry(entry);
					adapter.add(row);
				}
			}
			
			// Only an empty result sets showingEmpty, which stops the delayed progress indicator
			// from covering the no-files message.
			if(adapter.isEmpty()) {
				showingEmpty = true;
				View emptyView = listView.getEmptyView();
				emptyView.findViewById(R.id.manager_empty_progress).setVisibility(View.GONE);
				emptyView.findViewById(R.id.manager_empty_message).setVisibility(View.VISIBLE);
				TextView label = (TextView) emptyView.findViewById(R.id.manager_empty_label);
				label.setText(R.string.msg_no_files);
			}
			
			if(listener != null)
				listener.onDirectoryChanged(dir);
			
			// Subdirectories are always sorted; the root is sorted unless it is a FileListing,
			// whose own order is kept.
			if(isRoot == false) {
				adapter.sort(sortComparator());
			} else {
				if(!(browser.root instanceof FileListing)) {
					adapter.sort(sortComparator());
				}
			}
			
			adapter.notifyDataSetChanged();
			String key = FileBrowser.getPathOrRoot(dir);
			int pos = 0;
			if(browser.history.containsKey(key)) {
				pos = ((Integer) browser.history.get(key)).intValue();
			}
			listView.setSelection(pos);
		}
	}
}
