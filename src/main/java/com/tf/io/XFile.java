/*
 * Wraps a FileObject picked from a path string or a parent folder plus a name, and forwards file
 * queries and operations to it. The constructors sort names by shape: a ".:" prefix, a drive
 * letter or a "file:" URL becomes a local file, other names containing a colon go through the
 * factory, and plain names are local. Unsupported names and most failures leave the shared invalid
 * instance in place of an object. The stream methods check existence and permissions first, and
 * prefer CustomFileStreams for custom objects. Equality and hashing both use the absolute path.
 */
package com.tf.io;

import com.tf.base.TFLog;
import com.tf.common.util.LocalizedResources;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.FileObjectFactory;
import com.tf.io.custom.provider.InvalidFileObject;
import com.tf.io.custom.provider.local.LocalFileObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a wrapper class of {@link com.tf.io.custom.FileObject}.<br>
 * Local paths are turned into local file objects, other paths are resolved through {@link com.tf.io.custom.FileObjectFactory}.<br>
 * If no file object can be created, an invalid file object is used instead of <code>null</code>.<br>
 */
public final class XFile {

	/** Enables verbose logging of the <code>XFile</code> class */
    private static boolean verbose = Boolean.getBoolean("tfo.common.xfile.verbose");

    /**
     * Invalid file object type. Returned to prevent null existence.
     */
    private static final FileObject invalidFileObject = InvalidFileObject.getInstance();
	// resolves localized error messages
    private static LocalizedResources stringResolver = FileObjectFactory.getResources();

	/** the wrapped {@link FileObject} */
	public FileObject fileObject;


	/**
	 * @param fileObject {@link FileObject} instance to associate with
	 */
	public XFile(FileObject fileObject) {
		 // The argument is dereferenced only when verbose logging is on, so a null FileObject is
		 // stored as is otherwise.
		 if (verbose) {
		 TFLog.debug(TFLog.Category.COMMON, "[XFile].XFile(FileObject) : + " + fileObject.getAbsolutePath());
		 }
		 this.fileObject = fileObject;
	}


	/**
	 * @param folder parent {@link XFile} instance
	 * @param name file name
	 */
    public XFile(XFile folder, String name) {

         // With verbose logging on, folder is dereferenced here; with it off, folder is only used
         // in the child-resolution branch below.
         if (verbose) {
         TFLog.debug(TFLog.Category.COMMON, "[XFile].XFile(XFile,String) : + "
         + folder.getAbsolutePath() + "," + name);
         }

        // A null name is rejected before any resolution or logging of the name.
        if (name == null) {
            throw new NullPointerException();
        }

        try {
            // Unlike XFile(String), unsupported names get no local fallback here and go straight
            // to the invalid object.
            if(FileObjectFactory.isSupported(name)) {
                // ".:" marks a local file path
                if (name.startsWith(".:")) {
					// Stripping the marker makes the rest a plain local path, e.g. ".:docs/a.txt"
					// becomes "docs/a.txt", relative to the working directory rather than to
					// folder.
					name = name.substring(2);
                    fileObject = FileObjectFactory.toFileObject(new File(name));
                } else if( (name.length() > 2 && name.charAt(1) == ':')) {
                    // drive letter path
                    fileObject = FileObjectFactory.toFileObject(new File(name));
                } else {
                    try {
                        // Any failure here is swallowed and leaves fileObject null, which the null
                        // check at the end replaces with the invalid object.
                        FileObject fo= FileObjectFactory.resolveChild(folder.fileObject, name);
                        fileObject= fo;
                    } catch ( Exception e) {
                        if (verbose) {
                            TFLog.error(TFLog.Category.COMMON, e.getMessage(), e);
                        }
                    }
                }

            } else {
                fileObject = invalidFileObject;
            }
        } catch (IOException e1) {
            if (verbose) {
               TFLog.error(TFLog.Category.COMMON, e1.getMessage(), e1);
            }

						fileObject = invalidFileObject;
        }

		// Every path through this constructor reaches this check, so it never leaves fileObject
		// null.
		if (fileObject == null) {

			if (verbose) {
				TFLog.debug(TFLog.Category.COMMON, "[XFile].XFile(XFile,String) : Can't create FileObject");
			}
			fileObject = invalidFileObject;
		}
	}


	/**
	 * @param name file name
	 */
	public XFile(String name) {

        if(name == null) {
            throw new NullPointerException();
        }

        try {
			// The branch order matters: ".:" marker, then drive letter (at least three characters
			// with ':' second), then any other colon, then plain local names.
			boolean isCustom= FileObjectFactory.isSupported(name);

			if (isCustom) {
                // ".:" marks a local file path
                if (name.startsWith(".:")) {
					name = name.substring(2);
                    fileObject = FileObjectFactory.toFileObject(new File(name));
                } else if( (name.length() > 2 && name.charAt(1) == ':')) {
                    // drive letter path
                    fileObject = FileObjectFactory.toFileObject(new File(name));
                } else if(name.indexOf(':') != -1) {

                    if(name.toLowerCase().startsWith("file://")) {
                        fileObject = FileObjectFactory.toFileObject(
                                new File(name.substring(7)));
                    } else if(name.toLowerCase().startsWith("file:")) {
                        fileObject = FileObjectFactory.toFileObject(
                                new File(name.substring(5)));
                    } else {
                        // Reached by names with a colon that fit none of the above, including a
                        // bare "C:", whose length of 2 fails the drive-letter test.
                        FileObject fo = FileObjectFactory.resolveFile(name);
                        fileObject = fo;
                    }

                } else {
                    fileObject = FileObjectFactory.toFileObject(new File(name));
                }
            } else {
				fileObject = invalidFileObject;
			}
        } catch (Exception e) {
            // Any failure above, including from resolveFile, is retried as a local File; if the
            // ".:" marker was already stripped, the retry uses the stripped name.
            if(verbose) {
              TFLog.debug(TFLog.Category.COMMON, "[XFile].XFile(String) : throw Excetpion at resolveFile, try make local file object.");
            }

            try {
				fileObject = FileObjectFactory.toFileObject(new File(name));
            } catch(IOException e1) {
                if(verbose) {
                    TFLog.debug(TFLog.Category.COMMON, "[XFile].XFile(String) : throw IOException at toFileObject, peer set DUMMY");
                }
                if (verbose) {
                   TFLog.error(TFLog.Category.COMMON, e1.getMessage(), e1);
                }
                fileObject = invalidFileObject;
            }
        }
    }

	/**
	 * @return boolean, the name could be turned into a file (it is not the invalid file)
	 */
	public final boolean isValidPath() {
		// An identity check against the shared instance.
		return fileObject != invalidFileObject;
	}


	/**
	 * @return boolean, check file readable or not
	 */
	public final boolean isReadable() {
		return fileObject.canRead();
	}


	/**
	 * @return boolean, check file writable or not
	 */
	public final boolean isWritable() {
		return fileObject.canWrite();
	}


	/**
	 * @return boolean, file delete or not
	 */
	public final boolean delete() {
		return fileObject.delete();
	}


	/**
	 * @return boolean, check file existence
	 */
	public final boolean exists() {
		return fileObject.exists();
	}

	/**
	 * @return String ,return absolute path
	 */
	public final String getAbsolutePath() {

		return fileObject.getAbsolutePath();
	}


	/**
	 * @return String ,canonical path
	 * @throws IOException
	 */
	public final String getCanonicalPath() throws IOException {
		return fileObject.getCanonicalPath();
	}


	/**
	 * @return String ,file's name
	 */
	public final String getName() {
		return fileObject.getName();
	}


	/**
	 * @return String ,parent
	 */
	public final String getParent() {

		return fileObject.getParent();
	}


	/**
	 * @return long ,length of file, 0 if it does not exist
	 */
	public final long getLength() {
		// A missing file reports 0 without calling length() on the file object.
		if (fileObject.exists()) {
			return fileObject.length();
		} else {
			return 0;
		}
	}


	/**
	 * @return boolean ,make directory or not
	 */
	public final boolean mkdir() {
		return fileObject.mkdir();
	}


	/**
	 * @return URL ,return file's url
	 */
	public final URL toURL() throws MalformedURLException {
		return fileObject.toURL();
	}

	/**
	 * @return String[] , file list, you can browser directory
	 */
	public final String[] list() {
	    return fileObject.list();
	}


	/**
	 * @return InputStream , returns InputStream object for read binary file
	 * @throws java.io.IOException <br>
	 */
	synchronized final InputStream openInputStream() throws IOException {

		// Existence is checked before readability, so a missing file always gives
		// FileNotFoundException rather than a permission error.
		if (!this.exists()) {
			StringBuffer error = new StringBuffer( stringResolver == null? "no such file or directory" + this.getAbsolutePath() : stringResolver.getString("IDS_NO_SUCH_FILE") + " " + this.getAbsolutePath());
			throw new FileNotFoundException(error.toString());
		}
		if (this.isReadable() == false) {
			StringBuffer error = new StringBuffer( (stringResolver == null ? "no read permission" : stringResolver.getString("IDS_NO_READ_PERMISSION")));
			throw new IOException(error.toString());
		}

		InputStream inputStream;

			// Any exception from CustomFileStreams is logged only when verbose and then hidden by
			// falling back to the object's own stream.
			if (fileObject instanceof CustomFileObject){
      	try {
      		inputStream = CustomFileStreams.openInputStream((CustomFileObject) fileObject);
        	} catch (Exception e) {
            if (verbose) {
               TFLog.error(TFLog.Category.COMMON, e.getMessage(), e);
            }
            // fall back to the file object's own stream
 inputStream = fileObject.openInputStream();
        	}
         } else {

		inputStream = fileObject.openInputStream();
		}

		return inputStream;
	}


	/**
	 * @return OutputStream , returns OutputStream object for writing binary file
	 * @throws java.io.IOException <br>
	 */
	final OutputStream openOutputStream() throws IOException {

		// The type and permission checks only apply to an existing target; a missing one goes
		// straight to opening the stream.
		if (exists()) {
			if (fileObject.isFile() == false) {
				StringBuffer error = new StringBuffer((stringResolver == null? "not a file" : stringResolver.getString("IDS_NOT_A_FILE")));
				throw new IOException(error.toString());
			}

			if (this.isWritable() == false) {
				StringBuffer error = new StringBuffer((stringResolver == null) ? "no write permission" :  stringResolver.getString("IDS_NO_WRITE_PERMISSION"));
				throw new IOException(error.toString());
			}
		}

		OutputStream oS;

      try {
			if (fileObject instanceof CustomFileObject){
         	try {
          		oS = CustomFileStreams.openOutputStream((CustomFileObject) fileObject);
            	} catch (Exception e) {
               if (verbose) {
                  TFLog.error(TFLog.Category.COMMON, e.getMessage(), e);
               }

               // fall back to the file object's own stream
               oS = fileObject.openOutputStream();
            	}
     	} else {
			oS = fileObject.openOutputStream();
		}

        return oS;

        } catch (IOException e) {
            // Logged whatever the verbose setting, then rethrown, including failures of the
            // fallback stream inside the custom branch.
            TFLog.error(TFLog.Category.COMMON, e.getMessage(), e);
            throw e;
        }
	}


	/**
	 * @return XFile[] ,the children of this file, or null if they can't be listed
	 */
	public final XFile[] listFiles() {

		// Local children are rebuilt by resolving each listed name through the factory; names that
		// fail to resolve are skipped, so the result can be shorter than list().
		if (fileObject instanceof LocalFileObject){
       List list = new ArrayList();
		 String[] strs = this.fileObject.list();
			if( strs == null){ 
			 // A null from list() gives null, not an empty array.
			 return null;
			} else{
				for( int j = 0; j < strs.length; j++){
			 	 String s = strs[j];
					try {
						list.add( FileObjectFactory.resolveChild(fileObject,	s ));
					} catch (Throwable e) {
						// entries that can't be resolved are skipped
					}
				}
			 	} 

			FileObject[] obs=(FileObject[])list.toArray(new FileObject[0]);
 			if( obs == null){ 
			 return null;
			} else{
				XFile[] files_ = new XFile[obs.length];
				for(int i =0; i < obs.length; i++){
					files_[i] = new XFile(obs[i]);
				}
				return files_;
			}
		} else{
			// Other file objects list their own children, and each File is cast to FileObject
			// before wrapping.
			File[] fs = fileObject.listFiles();
			if (fs == null) { 
				return null;
			} else { 
				XFile[] files_ = new XFile[fs.length];
				// the listed files are expected to implement FileObject
				for(int i =0; i < fs.length; i++){
					files_[i] = new XFile((FileObject)fs[i]);
				 }
				return files_;
			}
		}
	}

	/**
	 * Returns true if and only if the argument is an <code>XFile</code> with the same absolute path.
	 */
	@Override
	public final boolean equals(Object obj) {
     boolean isEqual = false;
     if((obj != null) && (obj instanceof XFile)) {
        
        XFile other = (XFile)obj;
        
        // The path strings are compared as returned, without getCanonicalPath, so two spellings of
        // one file are not equal.
        isEqual = this.getAbsolutePath()
                      .equals(other.getAbsolutePath());
     }
     
     return isEqual;
	}


	/**
	 * Computes a hash code as the exclusive or of the hash code of the absolute path and the decimal value 1234321.
	 */
	@Override
	public final int hashCode() {
		 int hashcode = 1234321;
		 // Uses the same path string as equals, so equal XFiles always hash equally.
		 hashcode = hashcode ^ this.fileObject.getAbsolutePath().hashCode();

		 return hashcode;
	}


	/**
	 * Returns the string of the wrapped file object.
	 */
	@Override
	public final String toString() {
		return fileObject.toString();

	}
}
