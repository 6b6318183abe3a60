/*
 * Narrows FileBrowseFragment to choosing directories, either locally or, when an onlineTag
 * argument is given, against the online service's root. Local mode starts in init_dir when it
 * exists and otherwise in the default storage directory; online mode starts at the browser root.
 * On KitKat and later, browse swaps storage-volume directories for the LocalFile instances in the
 * volume links map. A failed online load logs out and closes the activity.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.bridge.wrapper.StorageWrapper;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.FileProvider;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.online.LogoutCallback;
import com.tf.thinkdroid.manager.online.LogoutTask;
import com.tf.thinkdroid.manager.online.OnlineServiceFactory;
import com.tf.thinkdroid.manager.online.RootFileProvider;
import com.tf.thinkdroid.manager.util.VisibleDirectoryFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChooseDirectoryFragment extends FileBrowseFragment {
  
  private String onlineTag;
  private boolean needWritable = true;
  private Toast toast;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Bundle args = getArguments();
    if (args != null) {
      // Read here rather than in onActivityCreated because createModel, which depends on it, runs
      // inside super.onActivityCreated.
      this.onlineTag = args.getString("onlineTag");
    }
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
		Bundle args = getArguments();
		String rootPath = null;
		if(args != null) {
		  needWritable = args.getBoolean("needWritable", true);
		  rootPath = args.getString("init_dir");
		}

    if (onlineTag == null) {
      LocalFile firstDir = null;
      if (rootPath != null) {
        firstDir = new LocalFile(rootPath);
        if (!firstDir.exists()) {
          firstDir = new LocalFile(StorageWrapper.getDefaultDirectory());
        }
      } else {
        firstDir = new LocalFile(StorageWrapper.getDefaultDirectory()); 
      }

      // A retained instance still holds its last directory after recreation and reopens it instead
      // of the start directory.
      if (browser.currentDir == null) {
        browse(firstDir);
      } else {
        browse(browser.currentDir);
      }
      
    } else {
      browse(browser.root);
    }
  }

  @Override
  protected final FileProvider createModel() {
    return (onlineTag == null) ? super.createModel()
        : OnlineServiceFactory.getService().getRootFileProvider().getRoot();
  }

  @Override
  protected final FileAcceptor createListHelper() {
    // The base class reinstalls this filter through createListHelper on search and on folder
    // navigation, so it stays in force after either.
    return new VisibleDirectoryFilter(getActivity());
  }

  @Override
  public final void browse(ManagedFile dir) {
    // Applies only to local browsing on KitKat and later when a writable directory was requested;
    // otherwise dir passes through unchanged.
    if (onlineTag == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && needWritable) {
      if (toast != null) {
        toast.cancel();
        toast = null;
      }

      // Entering a virtual root of volume type "extra" from a directory outside it, while the
      // storage root is not writable, opens the LocalFile that the volume links map holds under
      // that root's path instead, and toasts the target path.
      if (dir instanceof VirtualLocalRootFile && !browser.currentDir.getPath().startsWith(dir.getPath())
          && !StorageWrapper.isRootWritable()) {
        VirtualLocalRootFile parent = (VirtualLocalRootFile) dir;
        if (parent.getVolumeType().equals("extra") && StorageRoots.getVolumeLinks() != null
            && StorageRoots.getVolumeLinks().size() > 0) {
          String rPath = parent.getPath();

          dir = (LocalFile) StorageRoots.getVolumeLinks().get(rPath);
          String text = getString(R.string.msg_save_to, ((LocalFile) dir).getPath());
          if (toast != null) {
            toast.setText(text);
          } else {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
          }
          toast.show();
        }
      } else if (StorageRoots.getVolumeLinks() != null && StorageRoots.getVolumeLinks().size() > 0) {
        // Otherwise, a directory whose path matches a link's path, ignoring case, is replaced by
        // that link's LocalFile.
        Set<Map.Entry<String, LocalFile>> vl = StorageRoots.getVolumeLinks().entrySet();
        for (Iterator<Map.Entry<String, LocalFile>> entries = vl.iterator(); entries.hasNext();) {
          Map.Entry<String, LocalFile> e = entries.next();
          if (e.getValue().getPath().equalsIgnoreCase(dir.getPath())) {
            dir = e.getValue();
            break;
          }
        }
      }
    }

    super.browse(dir);
  }

  @Override
  public final void onFilesLoaded(ManagedFile dir, ArrayList files, Exception e) {
    // A successful load fills the list as in the base class; a failed local load neither refreshes
    // the list nor notifies the host.
    if (e == null) {
      super.onFilesLoaded(dir, files, e);

    } else if (onlineTag != null) {
      // A failed online load logs out of the root provider in the background; after logout the
      // user is told the connection failed and the activity finishes with result code 127.
      RootFileProvider ep = OnlineServiceFactory.getService().getRootFileProvider();
      LogoutTask task = new LogoutTask(getActivity(), getFragmentManager());
      task.callback = new LogoutCallback() {

        @Override
        public void onLogout() {
          Toast.makeText(getActivity(), R.string.msg_uploader_connection_fail, Toast.LENGTH_SHORT).show();
          getActivity().setResult(127);
          getActivity().finish();
        }
      };

      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RootFileProvider[] { ep });
    }
  }
}
