/*
 * Holds the login and display settings of one custom filesystem and keeps a registry of them in
 * the FileObjectFactory maps, keyed by the URI scheme joined with the root path. register replaces
 * nulls with empty strings, stores a new entry under that key and records the protocol, unregister
 * removes an entry given as a URL, and findUsername scans the registry for the username whose key
 * matches a path. The methods that change the registry are synchronized on the class, while
 * findUsername locks the map itself while scanning it.
 */
package com.tf.io.custom;

import com.tf.base.TFLog;
import com.tf.io.UrlUtil;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;

/**
 * Data set of filesystem.
 * 
 */
public final class CustomFileSystemInfo {

    /** display debug log when registration */
    private static boolean debugEnabled = Boolean.getBoolean("tfo.common.filesystem.info");

    /** values given to {@link #register(String,String,String,String,String,String,boolean,String)} */
    public String uri;
    public String rootPath;
    public String username;
    public String password;
    public String realProtocol;
    /**
     * Package-private, unlike the public fields above.
     */
    String rootDisplayName;
    public boolean isShowFileDialog;
    String userAdditionalData;

    /**
     * @param uriScheme
     * @param rootPath
     * @param username
     * @param password
     * @param realProtocol 
     * @param rootDisplayName 
	 * @param isShowFileDialog 
	 * @param userAdditionalData 
     */
    private CustomFileSystemInfo(String uriScheme, String rootPath,
            String username, String password, String realProtocol, String rootDisplayName, boolean isShowFileDialog, String userAdditionalData) {
        this.uri = uriScheme;
        this.rootPath = rootPath;
        this.username = username;
        this.password = password;
        this.realProtocol = realProtocol;
        this.rootDisplayName = rootDisplayName;
        this.isShowFileDialog = isShowFileDialog;
        this.userAdditionalData = userAdditionalData;
    }

    /**
     * Return receiver custom filesystem information as readable string.
     * The password is masked.
     */
    @Override
    public final String toString() {
        
        StringBuffer sb = new StringBuffer();
        
     // A non-empty password prints as "****"; a null or empty one prints as is, so an empty value
     // stays visible.
     sb.append("uri : " + uri + "\n" + 
              "rootPath : " + rootPath + "\n" + 
              "username : " + username + "\n" + 
              "password : " + (password == null || password.length() == 0 ? password : "****") + "\n" +
              "realProtocol : " + realProtocol + "\n" +
              "rootDisplayName : " + rootDisplayName + "\n" +
              "isShowFileDialog : " + isShowFileDialog + "\n" +
              "userAdditionalData : "+userAdditionalData + "\n");
     
     
     return sb.toString(); 
               
    }
    
    
    /**
     * FIXME : add exception for duplicated uri
     * 
     * @param uriScheme FS URI scheme. it can be null.
     * @param rootPath prefix string in item id for get virtual file object
     * @param username login name
     * @param password login password
     * @param realProtocol real protocol on it. 'ftp' or 'samba' or 'dav'...
     * @param rootDisplayName 
     * @param isShowFileDialog 
     * @param userData 
     */
    public static synchronized CustomFileSystemInfo register(String uriScheme, String rootPath, String username, String password, String realProtocol, String rootDisplayName, boolean isShowFileDialog, String userData){
    	
    	// Nulls become "" so the key is built without the text "null", e.g. a null scheme with
    	// root "/a" gives the key "/a" rather than "null/a".
    	if( uriScheme == null){
    		uriScheme = "";
    	}
    	if( rootPath == null){
    		rootPath = "";
    	}
    	if( username == null){
    		username = "";
    	}
    	if( password == null){
    		password = "";
    	}
    	if( realProtocol == null){
    		realProtocol = "";
    	}
    	if( rootDisplayName == null){
    		rootDisplayName = ""; 
    	}
    	if( userData == null){
    		userData = "";
    	}
    	
    	FileObjectFactory.getFileSystemInfos().get(uriScheme + rootPath);

        CustomFileSystemInfo csfi = new CustomFileSystemInfo(
        		uriScheme, rootPath, username, password, realProtocol, rootDisplayName, isShowFileDialog, userData );

        // A second register with the same scheme and root path replaces the earlier entry.
        FileObjectFactory.getFileSystemInfos().put(uriScheme + rootPath, csfi);
        // The protocol is stored as both key and value, so registering it again leaves one entry;
        // an unset protocol is recorded as "".
        FileObjectFactory.getProtocols().put(realProtocol, realProtocol);
        
        if(debugEnabled) {
           TFLog.debug(TFLog.Category.COMMON, csfi.toString());
        }
        
        return csfi;
    }
    
    
    /**
     * Removes a CustomFilesystemInfo by it's rootPath
     * @param rootPath
     */
    public static synchronized void unregister(String rootPath){
    	// Only URLs are mapped to a registry key and removed; any other rootPath does nothing.
    	if (UrlUtil.isUrl(rootPath)) {
    		rootPath = UrlUtil.toRegistryKey(rootPath);
    		CustomFileSystemInfo rpCfsi = (CustomFileSystemInfo)FileObjectFactory.getFileSystemInfos().remove(rootPath);
    		if(debugEnabled) {
    			TFLog.debug(TFLog.Category.COMMON, "=== remove CustomFileSystemInfo :");
    			TFLog.debug(TFLog.Category.COMMON, rpCfsi.toString());
    		}
    	}
    }

    public static String findUsername(String absolutePath) {
        Map map = FileObjectFactory.getFileSystemInfos();
    	String user = "";
        // The map is locked for the whole scan so the key iteration and the lookups see one state.
        synchronized (map) {
        	for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
	        	CustomFileSystemInfo fi = (CustomFileSystemInfo) FileObjectFactory.getFileSystemInfos().get(iterator.next());
	        	String str = fi.uri + fi.rootPath;
	        	try {
	        		String k = UrlUtil.splitUrl(str)[0];
	        		// An exact match, or a match once a trailing "/" is added to the key, ends the
	        		// search at once; a mere prefix match records the username but keeps scanning,
	        		// so a later prefix match can replace it.
	        		if (absolutePath.equals(k)) {
	        			user = fi.username;
	        			break;
	        		} else if (absolutePath.equals(k+"/")) {
	        			user = fi.username;
	        			break;
	        		} else if (absolutePath.startsWith(k)) {
	        			user = fi.username;
	        			continue;
	        		} else if ((absolutePath+"/").startsWith(k)) {
	        			user = fi.username;
	        			continue;
	        		}
        		} catch (MalformedURLException e) {
        			if(debugEnabled) {
        				TFLog.error(TFLog.Category.COMMON, e.getMessage(), e);
        			}
        			// A key that cannot be split stops the whole search with "", discarding any
        			// username already found.
        			return "";
        		}
        	}
        }
        // "" when no registered key matched the path.
        return user;
    }
}
