/*
 * Looks for a secondary storage mount beside the primary external storage and builds app folders
 * on it, falling back to the primary storage. findStorageDir lists the top-level directory of the
 * primary storage path and returns the first acceptable mount, optionally with a created
 * subfolder. getOrCreateAppDir builds on that result and makes sure the requested subpath exists.
 */
package com.jaldavio.android.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class StorageUtils {
	
	public static String getStorageDir() {
		return findStorageDir(null);
	}

	public static String findStorageDir(String folder) {

		String rootPattern;
		String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		// Keeps only the first non-empty path segment: /storage/emulated/0 splits into an empty
		// string, storage, emulated and 0, giving /storage, whose entries are the candidate
		// mounts.
		String[] array = externalDir.split("/");
		rootPattern = "/";
		for (String s:array) {
			if (s.trim().length() > 0) {
				rootPattern = rootPattern + s;
				break;
			}
		}
		
		File externalDirFile = new File(rootPattern);

		if (externalDirFile.exists()) {
			File[] files = externalDirFile.listFiles();
			// A root that can't be listed has no mounts to check
			if (files == null) files = new File[0];

			// Check mounts named like an sdcard first
			for (File f : files) {
				String path = f.getAbsolutePath();
				Log.d("MemoryStorage", path);
				
				// The primary storage path itself never counts as a candidate.
				if(path.equals(externalDir)) {
					continue;
				}
				
				// Before Lollipop the name test alone decides, since
				// Environment.isExternalStorageRemovable(File) needs API 21.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					if (path.toLowerCase().contains("sdcard")) {
						if (TextUtils.isEmpty(folder)) {				
							return path;
						} else {
							String sdDir = path + "/" + folder;
							File sdFolder = new File(sdDir);
							// A mount whose subfolder can't be created is skipped, and the search
							// moves on to the next entry.
							sdFolder.mkdirs();
							if (sdFolder.exists()) {
								return sdDir;
							}						
						}					
					}
				} else {
					try {
						if (path.toLowerCase().contains("sdcard") && Environment.isExternalStorageRemovable(f)) {
							if (TextUtils.isEmpty(folder)) {				
								return path;
							} else {
								String sdDir = path + "/" + folder;
								File sdFolder = new File(sdDir);
								sdFolder.mkdirs();
								if (sdFolder.exists()) {
									return sdDir;
								}						
							}
						}
					} catch (RuntimeException e) {
						Log.e("MemoryStorage", "RuntimeException: " + e);
					}
				}
				

			}

			// Fall back to any removable mount
			for (File f : files) {
				String path = f.getAbsolutePath();
				Log.d("MemoryStorage", path);
				
				if(path.equals(externalDir)) {
					continue;
				}
				
				// This second pass accepts any removable mount regardless of name, and it runs
				// only on Lollipop and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					try {
						if (Environment.isExternalStorageRemovable(f)) {
							if (TextUtils.isEmpty(folder)) {				
								return path;
							} else {
								String sdDir = path + "/" + folder;
								File sdFolder = new File(sdDir);
								sdFolder.mkdirs();
								if (sdFolder.exists()) {
									return sdDir;
								}						
							}	
						}
					} catch (RuntimeException e) {
						Log.e("MemoryStorage", "RuntimeException: " + e);
					}					
				}

			}
		}

		// Reached when the root is missing or no mount passed either pass.
		return null;
	}
    
	/**
	 * Tries the mount from getStorageDir, otherwise the primary storage, appends the subpath and
	 * creates it. If that folder still doesn't exist, it retries under the primary storage and
	 * returns null when neither attempt works.
	 */
	public static String getOrCreateAppDir(String appDirSubPath) {
	    String storageDir = StorageUtils.getStorageDir();
	    String externalPath = storageDir != null ? storageDir : Environment.getExternalStorageDirectory().toString();	    
	    externalPath = externalPath + File.separator + appDirSubPath;
	    File fileDir = new File(externalPath);
	    if (!fileDir.exists()) {
	        fileDir.mkdirs();
	    }
	    if (fileDir.exists()) {
	    	return externalPath;
	    }
	    externalPath = Environment.getExternalStorageDirectory().toString() + File.separator + appDirSubPath;
	    fileDir = new File(externalPath);
	    if (!fileDir.exists()) {
	        fileDir.mkdirs();
	    }
	    if (fileDir.exists()) {
	    	return externalPath;
	    }
	    return null;
	}
}
