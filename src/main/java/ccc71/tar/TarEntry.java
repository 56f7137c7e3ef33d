package ccc71.tar;

import app.util.CommonUtils;

import java.io.File;

/**
 * This class represents an entry of a Tar archive. It consists of a
 * TarHeader, and can be reconstructed from an array of bytes.
 */

public class TarEntry
{

    /**
     * The header of this entry.
     */
    public TarHeader header;

    /**
     * The file that this entry represents.
     */
    public File        file = null;

    /**
     * Construct an entry from an archive's header bytes. File is set
     * to null.
     */
    public TarEntry(byte[] headerBuf)
    {
        // Offsets and widths follow the ustar header layout. Numeric fields are octal text, so
        // each is parsed rather than read as binary. For example, size takes 12 bytes from offset
        // 124.
        header = new TarHeader();
        header.name = TarHeader.readField(headerBuf,   0,  100);
	    header.mode = (int) CommonUtils.parseOctal(headerBuf,  100,  8);
	    header.uid = (int) CommonUtils.parseOctal(headerBuf,  108,  8);
	    header.gid = (int) CommonUtils.parseOctal(headerBuf,  116,  8);
        header.size = CommonUtils.parseOctal(headerBuf,  124, 12);
        header.mtime = CommonUtils.parseOctal(headerBuf,  136, 12);
	    header.checksum = (int) CommonUtils.parseOctal(headerBuf,  148,  8);
        // Kept as the raw byte and compared against ASCII codes such as '5' (53).
        header.typeFlag = headerBuf[156];
        header.linkName = TarHeader.readField(headerBuf,  157, 100);
        header.magic = TarHeader.readField(headerBuf,  257,   8);
        header.userName = TarHeader.readField(headerBuf,  265,  32);
        header.groupName = TarHeader.readField(headerBuf,  297,  32);
        header.devMajor = (int) CommonUtils.parseOctal(headerBuf,  329,  8);
        header.devMinor = (int) CommonUtils.parseOctal(headerBuf,  337,  8);
    }

    public String getPath() {
        return header.name.toString();
    }
    
	/**
	 * Indicate if this entry is a directory file.
	 * @return true if this file is a directory, false otherwise.
	 */

	public boolean isDirectory()
	{
	    // A file on disk, when set, decides ahead of anything in the header.
	    if (file != null)
	        return file.isDirectory();
	    
	    if (header != null)
	    {
	        // type flag '5' marks a directory entry
	        if (header.typeFlag == 53)
	            return true;
	        
	        // A trailing slash also counts as a directory, so entries whose type flag is not '5'
	        // can still qualify.
	        if (header.name.toString().endsWith("/"))
	            return true;

	    }
	        
		return false;
	}

}
