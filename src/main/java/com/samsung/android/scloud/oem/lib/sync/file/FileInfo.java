/*
 * Records one timestamp per attachment file name and lets callers count, iterate and look up those
 * names.
 */
package com.samsung.android.scloud.oem.lib.sync.file;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileInfo {
	private Map<String, Long> attachmentFileInfo;
	
	public FileInfo() {
		attachmentFileInfo = new HashMap<String, Long>();
	}
	
	/**
	 * A repeated name replaces its earlier timestamp without raising the count.
	 */
	public void addFileInfo(String fileName, long timeStamp) {
    	attachmentFileInfo.put(fileName, timeStamp);
    }
    
    public int getFileInfoCount() {
        return attachmentFileInfo.size();
    }
    
    public Iterator<String> getFileName() {
        return attachmentFileInfo.keySet().iterator();
    }

    public long getTimeStamp(String fileName) {
        // A name never added gives null here, and unboxing it throws NullPointerException.
        return attachmentFileInfo.get(fileName).longValue();
    }
}
