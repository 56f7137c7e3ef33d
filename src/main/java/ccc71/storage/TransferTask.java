package ccc71.storage;

import java.util.ArrayList;

/**
 * One zip job: the entries are written to destination, after the entries of the base archive
 * source when there is one; pending files are left out. The result is reported to callback.
 */
public class TransferTask {
	public ArrayList<TransferEntry> entries;
	public FileEntry source;
	public FileEntry destination;
	public boolean verifyBase;
	public boolean followLinks;
	public boolean fullPaths;
	public Callback callback;
	public ArrayList<FileEntry> pending;
	
	/**
	 * Argument order is source, verifyBase, destination, followLinks, fullPaths, callback.
	 */
	public TransferTask(FileEntry src, boolean r, FileEntry dst, boolean s, boolean d, Callback c) {
		entries = new ArrayList<TransferEntry>();
		verifyBase = r;
		source = src;
		destination = dst;
		followLinks = s;
		fullPaths = d;
		callback = c;
		pending = new ArrayList<FileEntry>();
	}
	
	/**
	 * Entries are added with a null path. Returning this lets calls be chained.
	 */
	public TransferTask addEntry(FileEntry file) {
		entries.add(new TransferEntry(null, file));
		return this;
	}
	public TransferTask addEntries(ArrayList<FileEntry> files) {
		int cnt = files.size();
		for (int i = 0; i < cnt; ++i)
			entries.add(new TransferEntry(null, files.get(i)));
		return this;
	}
	
	/*
	 * Callback on operation result
	 */
	public interface Callback {
		public void onComplete(boolean success, TransferTask task);
	}
}
