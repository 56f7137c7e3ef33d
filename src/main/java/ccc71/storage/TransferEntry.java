package ccc71.storage;

/**
 * path may be null, and TransferTask always sets it to null.
 */
public class TransferEntry {
	public String path;
	public FileEntry file;

	public TransferEntry(String path, FileEntry f) {
		this.path = path;
		file = f;
	}

}
