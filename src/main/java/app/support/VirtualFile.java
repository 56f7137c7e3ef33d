package app.support;

import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

public interface VirtualFile {

	boolean exists();
	boolean isFile();
	boolean isDirectory();
	boolean delete();
	VirtualFile getParentFile();
	String getCanonicalPath();
	String getPath();
	String getName();
	String getParent();
	Uri toUri();
	VirtualFile[] listFiles();
	VirtualFile[] listEntries();
	InputStream openInputStream();
	OutputStream openOutputStream();
	boolean moveTo(VirtualFile outputDir);
	boolean copyTo(VirtualFile outputDir);
	boolean setWritable(boolean b);
	boolean canWrite();
	boolean canRead();
	long length();

	/**
	 * Return the extension of the file
	 * @return the extension
	 */
	String getExtension();

	/**
	 * Get the MIME type
	 * @return the MIME type
	 */
	String getMimeType();

	/**
	 * Test if the file is hidden
	 * @return true if it is hidden
	 */
	boolean isHidden();

	/**
	 * Get the root for this file
	 * @return the root
	 */
	VirtualFile getRoot();

	/**
	 * Count the number of files
	 * @param onlyFiles count only files
	 * @return the number of found files
	 */
	int  countFiles(boolean onlyFiles);

	/**
	 * If the file is on external storage
	 * @return true if it is external
	 */
	boolean isExternal();

	/**
	 * If the file is a symbolic link
	 */
	boolean isSymlink();

	void getType();
	FileVolume getVolume();

}
