package com.tf.common.drm;

import com.tf.common.util.PlatformUtil;

import java.io.File;

/**
 * {@link DrmManager} is a manager for DRM.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrmManager {
    /**
     * An instance of this class.
     */
    protected static volatile DrmManager instance;
    protected static boolean initFailed = false;
    private DrmProvider provider;
 

    public static DrmManager getInstance() {
        final String impl = System.getProperty("tfo.common.io.drm");
        // A missing or empty property selects the placeholder class name.
        return loadProvider(impl == null || impl.length() == 0 ? "${drmprovider}" : impl);
    }

    //DCL
    private synchronized static DrmManager loadProvider(String clazz) {
        // Once loading fails, initFailed stays true and every later call returns null without
        // retrying.
        if(instance == null && !initFailed) {
            synchronized(DrmManager.class) {
                if (instance == null) {
                    try {
                        // Any Throwable, including a missing class or native library load failure
                        // in the provider's static blocks, ends up as a null instance.
                        instance = new DrmManager((DrmProvider)Class.forName(clazz).newInstance());
                    } catch (Throwable e) {
                        initFailed = true;
                    }
                }
            }
        }

        return instance;
    }

    protected DrmManager(DrmProvider provider) {
        this.provider = provider;
    }

    private String resolvePath(File file) {
        String ret = null;

        try {
            // On platforms where PlatformUtil is enabled, the scheme or drive prefix is removed
            // before the path reaches the provider.
            ret = stripScheme(file.getCanonicalPath());

        } catch (Exception e) {
            // Falls back to the non-canonical path so encryption still receives some path.
            ret = file.toString();
        }

        return ret;
    }

    private static String stripScheme(String path) {
        if(PlatformUtil.isEnabled()) {
            try {
                int pos = path.indexOf("://");
                if(pos >= 0) {
                    path = path.substring(pos + 3);

                } else {
                    path = path.substring(path.indexOf(":") + 1);
                }
            } catch(Exception e) {}
        }

        return path;
    }

    public final DrmFile openDocument(String path) {
        return new DrmFile(getProvider().createHandler(stripScheme(path)));
    }

    /**
     * Initializes the {@link DrmProvider}.
     * 
     * @return true if initialization succeeded
     */
    public final boolean isInitialized() {
        // Each call runs the provider's initialize again; nothing here caches the result.
        return getProvider().initialize();
    }

    public DrmProvider getProvider() {
        return provider;
    }

    /**
     * Return whether the document is DRM file or not
     * 
     * @param path file path
     * @return true if it is DRM file, false otherwise
     */
    public final boolean isDRMFile(String path) {
        return getProvider().isDRMFile(stripScheme(path));
    }

    /**
     * Encryption
     * 
     * @param src Source file
     * @param dest Destination File
     */
    public final void applyDRM(File src, File dest) {
        DrmProvider p = getProvider();
        p.applyDRM(resolvePath(src), resolvePath(dest));
    }

    /**
     * Encrypts a file in place.
     * 
     * @param file file to encrypt
     */
    public final void encryptInPlace(File file) {
        getProvider().encryptInPlace(resolvePath(file));
    }
}
