/*
 * Serves device storage to the browser. The root comes from StorageRoots; getEntry turns a file
 * into a list row with icon, label, size and date; getChildren lists a directory's children.
 * Virtual storage roots get fixed labels and icons, and zero size and date.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DocumentTypeUtils;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.FileListing;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileProvider;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.io.File;
import java.util.ArrayList;

public final class LocalFileProvider implements FileProvider {

  private Context context;
  private boolean initialized = false;
  
  public LocalFileProvider(Context context) {
    this.context = context;
  }

  public final ManagedFile getRoot() {
    return StorageRoots.getRootFile(context);
  }
  

  public final FileEntry getEntry(ManagedFile file) {
    FileEntry entry = new FileEntry();
    entry.file = file;
    if(file.isDirectory()) {
      entry.flags = R.drawable.ic_folder;
      // A directory whose path is among the StorageRoots extra paths shows the SD card icon
      // instead.
      if(StorageRoots.getExtraPaths() != null && StorageRoots.getExtraPaths().contains(file.getPath())) {
        entry.flags = R.drawable.ic_sdcard;
      }
    } else {
      String fileName = entry.file.getName();
      // map the document type of the file to its icon
      int icon;
      // The document type code of the extension picks the icon; any code not listed gets the
      // generic icon.
      switch (DocumentTypeUtils.getDocumentType(FileNameUtils.getExtension(fileName))) {
        case 1:
          icon = R.drawable.ic_file_doc;
          break;
        case 2:
          icon = R.drawable.ic_file_xls;
          break;
        case 4:
          icon = R.drawable.ic_file_ppt;
          break;
        case 8:
          icon = R.drawable.ic_file_pdf;
          break;
        case 16:
          icon = R.drawable.ic_file_hwp;
          break;
        default:
          icon = R.drawable.ic_file_etc;
          break;
      }
      entry.flags = icon;
    }

    entry.label = file.getName();
    if(file instanceof VirtualLocalRootFile) {
      
      VirtualLocalRootFile vFile = (VirtualLocalRootFile)file;
      // Internal storage is labelled from a string resource whose id also goes into index, so
      // FileListAdapter shows it through that id.
      if("internal".equals(vFile.getVolumeType())) {
        int titItemID =  R.string.internal_storage;
        entry.label = context.getString(titItemID);
        entry.index = titItemID;
        entry.flags = R.drawable.ic_device_phone;
      } else if("extra".equals(vFile.getVolumeType())) {
        entry.flags = R.drawable.ic_sdcard;
      }

      // Virtual roots report zero size and date rather than values read from the file.
      entry.size = 0;
      entry.lastModified = 0;

    } else {
      entry.size = file.getSize();
      entry.lastModified = file.getLastModified();
    }
    return entry;
  }
  

  public final ArrayList getChildren(ManagedFile file) {
    ArrayList result = new ArrayList();
       
    // A FileListing's entries are added as they are, so each must also be a ManagedFile or the
    // cast fails.
    if(file instanceof FileListing) {
      File files[] = ((FileListing)file).listFiles();
      // listFiles returns null when a directory cannot be read; the result is then an empty list,
      // as it is for any other file type.
      if(files != null) {
        int index = 0;
        for(int length = files.length; index < length; index++) {
          result.add((ManagedFile)files[index]);
        }
      }
    } else if(file instanceof LocalFile) {
      File files[] = ((File)file).listFiles();
      if(files != null) {
        int index = 0;
        for(int length = files.length; index < length; index++) {
          File f = files[index];
          // Each child is wrapped in a new LocalFile built from its path.
          result.add(new LocalFile(f.getPath()));
        }
      }
    }
    return result;
  }

}
