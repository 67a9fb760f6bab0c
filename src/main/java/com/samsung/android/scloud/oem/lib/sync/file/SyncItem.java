/*
 * Holds sync records in the order they are added: addSyncItem passes its five values through
 * SyncItemBuilder to make a SyncInnerItem, which exposes only getters, and appends it to a list
 * read back by iterator and count.
 */
package com.samsung.android.scloud.oem.lib.sync.file;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncItem {
	public static class SyncItemBuilder {
		private String localId;
		private String syncKey;
		private long timestamp;
		private boolean deleted;
		private String tag;
		
		/**
		 * Private, so only code inside SyncItem can start a builder; fields never set stay null, 0
		 * or false.
		 */
		private SyncItemBuilder() {
			this.localId = null;
			this.syncKey = null;
			this.timestamp = 0;
			this.deleted = false;
			this.tag = null;
		}
		
		/**
		 * Each call makes a new item from the builder's current values, so later setter calls
		 * don't alter items already built.
		 */
		public SyncInnerItem build() {
			return new SyncInnerItem(this);
		}

		public SyncItemBuilder deleted(boolean deleted) {
			this.deleted = deleted;
			return this;
		}

		public SyncItemBuilder localId(String localId) {
			this.localId = localId;
			return this;
		}

		public SyncItemBuilder syncKey(String syncKey) {
			this.syncKey = syncKey;
			return this;
		}

		public SyncItemBuilder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public SyncItemBuilder timestamp(long timestamp) {
			this.timestamp = timestamp;
			return this;
		}
	}
	
	public static class SyncInnerItem {
		private String localId;
		private String syncKey;
		private long timestamp;
		private boolean deleted;
		private String tag;
		
		public SyncInnerItem(SyncItemBuilder builder) {
			this.localId = builder.localId;
			this.syncKey = builder.syncKey;
			this.timestamp = builder.timestamp;
			this.deleted = builder.deleted;
			this.tag = builder.tag;
		}
		
		public String getLocalId() {
			return localId;
		}

		public String getSyncKey() {
			return syncKey;
		}
		
		public String getTag() {
	        return tag;
	    }
		
		public long getTimestamp() {
        	return timestamp;
        }
		
		public boolean isDeleted() {
        	return deleted;
        }
	}
	
	private List<SyncInnerItem> syncItemList;
	
	public SyncItem() {
		syncItemList = new ArrayList<SyncInnerItem>();
	}
	
	/**
	 * Values are not checked: nulls and repeated local ids are stored as given, one entry per
	 * call.
	 */
	public void addSyncItem(String localId, String syncKey, long timestamp, boolean deleted, String tag) {
    	SyncInnerItem syncItem = new SyncItemBuilder()
    	.localId(localId)
    	.syncKey(syncKey)
    	.timestamp(timestamp)
    	.deleted(deleted)
    	.tag(tag)
    	.build();
    	syncItemList.add(syncItem);
    }
    
    /**
     * Iterates in insertion order over the live list, so adding during iteration makes the next
     * step throw ConcurrentModificationException.
     */
    public Iterator<SyncInnerItem> getSyncItem() {
        return syncItemList.iterator();
    }
    
    public int getSyncItemCount() {
        return syncItemList.size();
    }

}
