package dk.alririo.bmp.bicatalog.models;

import java.util.List;

/**Model used when uploading/downloading catalog information to/from server. This model uses plain, primitive
 * types and collections.
 * 
 * This class does not have model methods and extends no super.
 *
 */
public class SyncTagModel {
	/**
	 * Plain field holder for sync. parentTagId defaults to 0, which the constructor always
	 * overwrites, and items is kept by reference to the caller's list.
	 */
	public long id;
	public long parentTagId = 0;
	public int sortOrder;
	public String name, description, keyValues;
	public long readerGroupId,writerGroupId, createdTimestamp;
	public String elementKey;
	public List<Long> items;
	
	public SyncTagModel(long _id,long _parentTagId,int _sortOrder,String _name,String _description,String _keyvalues,
			long readerGroupId,long writerGroupId, long createdTimestamp, String elementKey, List<Long> items){
		id = _id;
		parentTagId = _parentTagId;
		sortOrder = _sortOrder;
		name = _name;
		description = _description;
		keyValues = _keyvalues;
		this.items = items;
		this.readerGroupId = readerGroupId;
		this.writerGroupId = writerGroupId;
		this.createdTimestamp = createdTimestamp;
		this.elementKey = elementKey;
	}
}
