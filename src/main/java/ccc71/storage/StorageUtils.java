/*
 * Locates storage volumes, builds Uris and temporary paths for files, extracts ZIP archives, and
 * resolves Storage Access Framework DocumentFiles from persisted tree permissions.
 * listStorageVolumes is the base: getStorageRoots returns its mount paths, and getDocumentFile
 * calls it twice, relying on the path list and the UUID list being in the same order to build a
 * tree URI prefix. getTempFile uses those roots to redirect writes into the app's own folder.
 * extractZip falls back to getTempFile when an entry cannot be opened for writing, then copies the
 * result into place as super user. The static documentCache and selinuxEnforcing are shared by all
 * callers.
 */
package ccc71.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.storage.MountPoints;
import ccc71.shell.CommandRunner;
import app.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib3c.lib3c_root;

public class StorageUtils {
        
    /**
     * Maps absolute paths to resolved DocumentFiles, including intermediate folders met while
     * walking a tree. An entry that no longer exists is removed when it is next looked up.
     */
    public static HashMap<String, DocumentFile> documentCache = new HashMap<>();

    /*
     * From Android 6 on, use the FileProvider, falling back to SAF when it fails
     */
    public static Uri getFileUri(Context ctx, File fin)
    {
    	// A trailing slash is appended before conversion, so "/x/a.txt" becomes "/x/a.txt/". On M
    	// and later the FileProvider authority is the package name plus ".fileprovider". Any
    	// exception in either branch leads to the catch.
    	Uri uri = null;
    	try {
            if (!fin.getPath().endsWith("/"))
                fin = new File(fin.getPath() + "/");
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    			uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", fin);
    		}
    		else {
    			uri = Uri.fromFile(fin);
    		}
    	}
		catch (Exception e) {
            // falling back to use SAF to get Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            	// The SAF lookup needs the path as a FileEntry. When it also yields nothing, a
            	// file Uri is still returned.
            	DocumentFile df = getDocumentFile(ctx, CommonUtils.resolveFile(fin.getPath()));
            	if (df != null) return df.getUri();
            	Log.w("3c.lib", "Failed to get Uri using FileProvider or SAF for "+fin.getPath(), e);
            }
            
			return Uri.fromFile(fin);
		}

    	return uri;
    	
    }

    /*
     * Returns a temporary file to use instead of the given file
     */

    public static FileEntry getTempFile(Context context, FileEntry file) {
    	// Uses the file itself as the destination whose location picks the temporary folder.
    	return getTempFile(context, file, file);
    }

    public static FileEntry getTempFile(Context context, FileEntry file, FileEntry destination) {
    	// if the destination is on a storage root, use a file in our application folder on that root instead
    	String filename = file.getName();
    	String [] storageRoots = StorageUtils.getStorageRoots(context);
    	for (String root : storageRoots) {
    		// The first root that prefixes the destination wins, except for paths containing
    		// "0000-0000", which go on to the cache branches. For example, root
    		// "/storage/emulated/0", a destination under it and file "a.zip" give
    		// "/storage/emulated/0/Android/data/<package>/a.zip".
    		if (destination.getPath().startsWith(root) && !destination.getPath().contains("0000-0000")) {
    			// we want to save as a cache file
    			String tfile = root + "/Android/data/" + context.getPackageName() + "/" + filename;
    			Log.w("3c.lib", "Using temporary file " + tfile + " instead of " + file.getPath());
    			return CommonUtils.resolveFile(tfile);
    		}
    		// From API 17 up to before 23, a destination under the root with "/0" replaced by
    		// "/legacy" gets the same app folder on that legacy path.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && destination.getPath().startsWith(root.replace("/0", "/legacy"))) {
    			// we want to save as a cache file
    			String tfile = root.replace("/0", "/legacy") + "/Android/data/" + context.getPackageName() + "/" + filename;
    			Log.w("3c.lib", "Using temporary file " + tfile + " instead of " + file.getPath());
    			return CommonUtils.resolveFile(tfile);
    		}
    	}

    	// Below API 23 the internal cache is used. From 23 the external cache is preferred,
    	// falling back to the internal one when it is null.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    		String cache = context.getCacheDir() + "/" + filename;
    		Log.w("3c.lib", "Using temporary cache file " + cache + " instead of " + file.getPath());
    		return CommonUtils.resolveFile(cache);
    	}
    	File cache = context.getExternalCacheDir();
    	if (cache == null)
    		cache = context.getCacheDir();
    	String cfile = cache.getPath() + "/" + filename;
    	Log.w("3c.lib", "Using temporary external cache file " + cfile + " instead of " + file.getPath());
    	return CommonUtils.resolveFile(cfile);
    }

    /**
     * Null until the first isSelinuxEnforcing call fills it; later calls return the cached answer.
     */
    public static Boolean selinuxEnforcing = null;
    
    public static boolean isSelinuxEnforcing() {
        if (selinuxEnforcing == null) {
            FileEntry enforcing = CommonUtils.resolveFile("/sys/fs/selinux/enforce");
            // A missing enforce node counts as not enforcing.
            if (enforcing.exists()) {
                selinuxEnforcing =
                        CommonUtils.parseIntOrZero(enforcing.getPath()) != 0;
            }
            else selinuxEnforcing = false;
        }
        return selinuxEnforcing;
    }
    

    /*
     * extractZip will extract the ZIP file from filename to directory. If prefix is specified, only entries in the ZIP file starting with prefix will be extracted.
     */
    public static int extractZip(Context context, String filename, String prefix, String user, String permissions, String secontext, String directory, FilenameFilter filter) {
        // Returns the number of regular files written, 0 when the archive does not exist, and -1
        // when any exception stops extraction, even after some files were written. A trailing
        // slash on the directory is removed so names join with exactly one slash.
        if (prefix == null) prefix="";
        int prefix_len = prefix.length();
        if (directory.endsWith("/")) directory = directory.substring(0, directory.length()-1);

        MountPoints fileRoots = new MountPoints(context);
        boolean mounted = false;
        // When the target lies under a mounted storage path, directory entries are skipped and
        // only file contents are written. No ownership, mode or SELinux context changes are made
        // there.
        String [] mps = fileRoots.getMountedPaths();
        for (String mp : mps) {
        	if (directory.startsWith(mp)) {
        		mounted = true;
        		break;
        	}
        }
        
        int ret = 0;
        FileEntry fileZipEntry = CommonUtils.resolveFile(filename);
        if (fileZipEntry.exists()) {
        	ZipInputStream zin = null;
        	BufferedOutputStream stream = null;
        	try {
        		zin = new ZipInputStream(new BufferedInputStream(fileZipEntry.getInputStream(), 65536));

                while(true) {
                    ZipEntry ze = zin.getNextEntry();
                    if (ze == null) break; // no more entries

                    String zen = ze.getName();
                    // Entries are kept only when they begin with the prefix, which is then
                    // stripped. For example, prefix "lib/" and entry "lib/arm/x.so" extracted to
                    // "/d" give "/d/arm/x.so".
                    if (prefix_len == 0 || zen.startsWith(prefix)) {
                        String relName = zen.substring(prefix_len);
                        // A ".." segment would let the joined name climb above the directory, so
                        // such entries are skipped before a path is built.
                        if (!staysInsideDirectory(relName)) {
                            Log.w("3c.files", "Skipping ZIP entry " + zen + " outside of " + directory);
                            continue;
                        }
                        String name = directory + "/" + relName;
                        if (filter != null) {
                            // The filter sees a null directory and the full entry name, prefix
                            // included, not the stripped name.
                            if (!filter.accept(null, zen)) {
                                continue;
                            }
                        }
                        FileEntry fileI = CommonUtils.resolveFile(name);
                        FileEntry dir = fileI.getParent();
                        if (dir.exists() == false) {
                        	FileEntry parent = dir;
                        	// When normal creation fails, the parent is made as super user.
                        	// Outside mounted storage it is then set to mode 777 and, when SELinux
                        	// enforces, given the context.
                        	if (!parent.mkdirs()) {
                        		// fall back to creating the missing directory as super user
                        		lib3c_root.mkdir2(dir.getPath());
                        		if (!mounted) {
                        			lib3c_root.chmod(true, false, "777", dir.getPath());
                        			if (isSelinuxEnforcing() && secontext != null) 
                        				lib3c_root.chcon(false, secontext, dir.getPath());
                        		}
                        	}
                        }
                        // Directory entries do nothing when mounted. Otherwise a missing directory
                        // is created, or an existing non-directory is deleted and replaced, and
                        // the result gets mode 777 and the context.
                        if (ze.isDirectory()) {
                        	// this is a directory
                        	if (!mounted) {
                        		if (fileI.exists() == false) {
	                        		lib3c_root.mkdir2(name);
	                            	if (!mounted) {
	                            		lib3c_root.chmod(CommandRunner.suAvailable, false, "777", name);
	                                	if (secontext != null && isSelinuxEnforcing()) 
	                                		lib3c_root.chcon(false, secontext, name);
	                            	}
                        		}
                        		else {
                        			// replace an existing non-directory with a directory
                        			FileEntry folder = fileI;
                        			if (!folder.isDirectory()) {
                        				fileI.delete();
                        				folder.mkdirs();
                        			}
                        			lib3c_root.chmod(CommandRunner.suAvailable, false, "777", name);
                        			if (secontext != null && isSelinuxEnforcing()) 
                        				lib3c_root.chcon(false, secontext, name);
                        		}
                        	}
                        }
                        else {
                        	OutputStream os = null;
                        	try {
								// Failure to open the destination is not fatal: the entry is
								// written to a temporary file from getTempFile and copied over
								// afterwards.
								os = CommonUtils.resolveFile(name).getOutputStream();
							} catch (Exception e) {
								// will get a temp file
								os = null;
							}

                        	FileEntry temp2 = null;
                        	if (os != null) {
                        		stream = new BufferedOutputStream(os, 65536);
                        	}
                        	else {
                        		temp2 = StorageUtils.getTempFile(context, fileI, fileI);
                    			stream = new BufferedOutputStream(new FileOutputStream(temp2.getPath()), 65536);
                        	}

                        	int count;
                        	byte data[] = new byte[65536];

                        	// add entry
                        	while ((count = zin.read(data, 0, 65536)) > 0) {
                        		stream.write(data, 0, count);
                        	}
                        	// Reads until the current entry ends, then closes the stream before
                        	// the copy so the temporary file is complete.
                        	zin.closeEntry();
                        	stream.close();

                        	if (temp2 != null && temp2.exists()) {
                    			lib3c_root.cp(false, temp2.getPath(), name);
                    			temp2.delete();
                        	}
                        	// Cleared so the catch block does not close an already closed stream.
                        	stream = null;
                            if (!mounted) {
                                if (user != null)
                                    lib3c_root.chown(true,false, user, "", name);
                                if (permissions != null)
                                    lib3c_root.chmod(true, false, permissions, name);
                                // The context is applied when SELinux enforces, and also on KitKat
                                // and later even where enforcement is off.
                                if (secontext != null && (isSelinuxEnforcing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
                            		lib3c_root.chcon(false, secontext, name);
                            }
                            ++ret;
                        }
                    }
                }
                zin.close();
            } 
        	catch(Exception e) {
                Log.e("3c.files", "Failed to extract content", e);
                if (zin != null) {
                    try{zin.close();} catch (IOException e1) {}
                }
            	if (stream != null) {
                    try{stream.close();} catch (IOException e1) {}
                }
                ret = -1;
            } 
        }
        else {
        	Log.w("3c.files", "Skipping ZIP file " + filename + " which do not exists!?");
        }

        return ret;
    }

    private static boolean staysInsideDirectory(String relName) {
        // Splits on both slash and backslash, so "a\..\b" is rejected like "a/../b". ".." counts
        // only as a whole segment, so "a..b" passes.
        for (String segment : relName.split("[/\\\\]")) {
            if (segment.equals("..")) return false;
        }
        return true;
    }

    public static boolean extractZipTo(Context context, String aapt_path, String directory) {
        // Extracts every entry with no prefix, filter or ownership changes. A missing archive
        // gives 0 and still counts as success.
        return extractZip(context, aapt_path, "", null, null, null, directory, null) != -1;
    }
    
    



    ///////////////////////////////////////////
    // Storage management
    ///////////////////////////////////////////

    public static String[] getStorageRoots(Context context) {
        // Mount paths of mounted volumes, in the order listStorageVolumes reports them.
        return listStorageVolumes(context, false);
    }

    /**
     * Returns mount paths, or with names set their UUIDs, for volumes in state "mounted" or
     * "mounted_ro". Both forms apply the same filter in the same order, so index i refers to the
     * same volume in each. An exception ends the loop and returns whatever was collected before
     * it.
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static String[] listStorageVolumes(Context context, boolean names) {
        ArrayList<String> ret = new ArrayList<>();
        try {
        	StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        	if (mStorageManager != null) {
        		Class<?> mStorageVolumeClass = mStorageManager.getClass();
        		StorageVolume[] list;
                // From API 28 the public getStorageVolumes list is used; earlier releases call the
                // hidden getVolumeList by reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    List<StorageVolume> l = mStorageManager.getStorageVolumes();
                    list = l.toArray(new StorageVolume[0]);
                }
                else {
                    Method getVolumeList = mStorageVolumeClass.getDeclaredMethod("getVolumeList");
        		    getVolumeList.setAccessible(true);
        		    list = (StorageVolume[]) getVolumeList.invoke(mStorageManager);
        		}

        		Method getPath = null;
        		Method getState = null;
        		Method getVolumeState = null;
        		Method getUuid = null;
        		
                String path = null;
                for (StorageVolume sv : list) {
        			// what is returned is an array of StorageVolume: it has getPath() to get the path
                	if (getPath == null) {
        				getPath = sv.getClass().getDeclaredMethod("getPath");
        				getPath.setAccessible(true);
                	}
    				path = (String) getPath.invoke(sv);

    				String state = null;
    				String uuid = null;
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    	if (getState == null) {
                    		getState = sv.getClass().getDeclaredMethod("getState");
                    		getState.setAccessible(true);
                    	}
                    	
                        if (getUuid == null) {
                    		getUuid = sv.getClass().getDeclaredMethod("getUuid");
                    		getUuid.setAccessible(true);
                    	}
                    	state = (String) getState.invoke(sv);
                    	uuid = (String) getUuid.invoke(sv);
    				}
    				else {
    					if (getVolumeState == null) {
                    		getVolumeState = mStorageVolumeClass.getDeclaredMethod("getVolumeState", String.class);
                    		getVolumeState.setAccessible(true);
                    	}
    					state = (String) getVolumeState.invoke(mStorageManager, path);
    				}

    				boolean mounted = "mounted".equals(state);
    				boolean roMounted = "mounted_ro".equals(state);

    				// A volume without a UUID is "primary" when no volume has been added yet and
    				// "secondary" otherwise. The count covers accepted volumes only.
    				if (uuid == null) {
    					if (ret.size() == 0)
        					uuid = "primary";
	    				else
	        				uuid = "secondary";
    				}

    				// before Android 6, prefer /storage/emulated/legacy over /storage/emulated/0 when it exists
    				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    					// Every "/0" in the path is replaced, so "/storage/emulated/0" becomes
    					// "/storage/emulated/legacy" when that directory exists.
    					File file2 = new File(path.replace("/0", "/legacy"));
    					if (file2.exists() && file2.isDirectory()) {
    						path = file2.getPath();
    					}
    				}
    				
    				if (mounted || roMounted) {
	    				if (names)
	    					ret.add(uuid);
	    				else
	    					ret.add(path);
    				}
        		}
        	}
        }
        catch (Exception e) {
            Log.e("3c.lib", "Error retrieving storage list", e);
        }

        return ret.toArray(new String[0]);
    }

    
    /*
     * DocumentFile management
     */
    @TargetApi(21)
    public static DocumentFile getDocumentFile(Context ctx, FileEntry pathObj) {
    	
    	// Returns null below Lollipop, for a null path, when the app holds no persisted URI
    	// permissions, and for paths under /data/, /system/ or /vendor/.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
    		return null;
    	}
    	
		if (pathObj == null) {
			return null;
		}
		
		String path = pathObj.getPath();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && path != null) {
			List<UriPermission> list = ctx.getContentResolver().getPersistedUriPermissions();
    		if (list.size() == 0)
    			return null;
    		
			// data or system files are skipped
    		if (path.startsWith("/data/") || (path.startsWith("/system/")) || (path.startsWith("/vendor/")))
    			return null;

			// A cached path is used only while it still exists. A stale hit is removed and null is
			// returned without a fresh lookup.
			if (documentCache.containsKey(path)) {
				DocumentFile mDocumentFile = documentCache.get(path);
				// extra check, check the file still exists on disk
				if (mDocumentFile != null && mDocumentFile.exists())
					return mDocumentFile;
				documentCache.remove(path);
				return null;
			}
			
			// use the first storage root the path starts with
			String [] refs = getStorageRoots(ctx);
			String [] tree = listStorageVolumes(ctx, true);
			
			// Builds the tree URI prefix "/tree/<uuid>%3A", where %3A is the encoded colon, for
			// the first root the path starts with. Roots at index 6 or beyond give null.
			String tubby = "/tree/";
			
			String rel = "";
			String base = "";
			for (int i = 0; i < refs.length; ++i) {
				if (path.startsWith(refs[i])) {
					if (i >= 6) return null;

					tubby += tree[i] + "%3A";
					
					// For example, root "/storage/emulated/0" with UUID "primary" and path
					// "/storage/emulated/0/Music/a.mp3" give rel "Music/a.mp3" and base
					// "/storage/emulated/0/".
					rel = path.substring(refs[i].length());
					base = path.substring(0, refs[i].length());
					if (rel.startsWith("/")) {
						rel = rel.substring(1);
						base += "/";
					}
	            	break;
            	}
            }
			
			for (UriPermission ip : list) {
				Uri uri = ip.getUri();
				String stringUri = uri.toString();

				// extract the base directory
				int pos = stringUri.indexOf(tubby);
				if (pos == -1) continue;
				// In that example, a permission ending "/tree/primary%3AMusic" decodes to basedir
				// "Music". rel starts with it, so the walk begins at that tree with cur "a.mp3"
				// and curBase "/storage/emulated/0/Music/".
				String basedir = Uri.decode(stringUri.substring(pos + tubby.length()));
				if (rel.startsWith(basedir)) {
                    DocumentFile mDocumentFile = DocumentFile.fromTreeUri(ctx, uri);
                    String cur = rel.substring(basedir.length());
                    String curBase = base + basedir;
                    if (cur.startsWith("/")) {
                        cur = cur.substring(1);
                        curBase += "/";
                    }
                    if (mDocumentFile != null) {
                        // walk down the remaining path, caching intermediate folders
                        while (mDocumentFile != null && cur.length() > 0) {
                            // Folders before the last slash are taken from the cache, or found
                            // with findFile and then cached under their absolute path. An empty
                            // segment from a doubled slash keeps the current folder.
                            int pos2 = cur.indexOf("/");
                            if (pos2 != -1) {
                                String part = cur.substring(0, pos2);
                                if (documentCache.containsKey(curBase + part)) {
                                    mDocumentFile = documentCache.get(curBase + part);
                                    if (mDocumentFile == null || !mDocumentFile.exists()) {
                                        documentCache.remove(curBase + part);
                                        mDocumentFile = null;
                                    }
                                } else if (pos2 != 0) {
                                    mDocumentFile = mDocumentFile.findFile(part);
                                    if (mDocumentFile != null) {
                                        documentCache.put(curBase + part, mDocumentFile);
                                    }
                                }
                                curBase += part + "/";
                                cur = cur.substring(pos2 + 1);
                            } else {
                                // The last segment is looked up without caching; only the full
                                // path is cached once the walk succeeds.
                                mDocumentFile = mDocumentFile.findFile(cur);
                                cur = "";
                            }
                        }
                        if (mDocumentFile != null) {
                            documentCache.put(path, mDocumentFile);
                            return mDocumentFile;
                        }
                    }
				}
			}
		}
		
		// Null results when no permission's tree covers the path or when a segment is missing.
		return null;
    }

}
