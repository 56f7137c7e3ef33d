package ccc71.storage;

import java.util.ArrayList;

/**
 * One transfer of files from source to destination, with the result reported to callback.
 */
public class TransferTask {
	public ArrayList<TransferEntry> entries;
	public FileEntry source;
	public FileEntry destination;
	public boolean recursive;
	public boolean silent;
	public boolean deleteSource;
	public Callback callback;
	public ArrayList<FileEntry> pending;
	
	/**
	 * Argument order is source, recursive, destination, silent, deleteSource, callback.
	 */
	public TransferTask(FileEntry src, boolean r, FileEntry dst, boolean s, boolean d, Callback c) {
		entries = new ArrayList<TransferEntry>();
		recursive = r;
		source = src;
		destination = dst;
		silent = s;
		deleteSource = d;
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
