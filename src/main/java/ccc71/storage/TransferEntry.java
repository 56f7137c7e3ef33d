package ccc71.storage;

/**
 * One file to zip and its name in the archive. name may be null, and TransferTask always sets it
 * to null: the name is then taken from the file's path.
 */
public class TransferEntry {
	public String name;
	public FileEntry file;

	public TransferEntry(String name, FileEntry f) {
		this.name = name;
		file = f;
	}

}
