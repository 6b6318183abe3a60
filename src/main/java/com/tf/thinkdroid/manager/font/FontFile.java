/*
 * Describes one font as a non-directory ManagedFile: the public constructor builds the path parent
 * + name + "/" + name, records whether that path is a regular file, and keeps its folder, from
 * which getPath rebuilds the full path. A FontInfo is parsed from source only when source is
 * non-empty; otherwise info stays null.
 */
package com.tf.thinkdroid.manager.font;

import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;

public final class FontFile implements ManagedFile {
  
  protected String id;
  protected String source;
  protected boolean regularFile;
  protected long size;
  private String name;
  private String tag;
  private String parentPath;
  public FontInfo info;
  
  public FontFile(String id, String name, long size, String source, String tag, String parent) {
    // parent is joined by plain concatenation, so it needs a trailing slash; with parent "/fonts/"
    // and name "A" the file is "/fonts/A/A".
    this(id, name, size, source, tag, new File(parent + name + "/" + name));
  }

  private FontFile(String id, String name, long size, String source, String tag, File file) {
    this.id = id;
    this.name = name;
    this.size = size;
    this.source = source;
    if (source != null && source.length() > 0) {
      this.info = new FontInfo(source);
    }
    this.tag = tag;
    this.regularFile = file.isFile();
    // For that example parentPath is "/fonts/A", so getFullPath gives "/fonts/A/A" back.
    this.parentPath = file.getParent();
  }
  
  public final String getFullPath() {
    return parentPath + "/" + getName();
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public String getVolumeType() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getPath() {
    return getFullPath();
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public long getLastModified() {
    return 0L;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public ManagedFile getParentNode() {
    return null;
  }
}
