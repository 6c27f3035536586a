/*
 * Flattens an ItemModel into plain public fields for sync, adding the caller's parent tag ids.
 */
package dk.alririo.bmp.bicatalog.models;

import java.util.List;

/**A sync version of ItemModel holding the data needed from items when syncing catalog 
 */
public class SyncItemModel {
	public long id;
	public List<Long> parentTagIds;
	public String name;
	public String description;
	public String keyValues;
	public long readerGroupId;
	public long writerGroupId;
	public long createdTimestamp;
	public String elementKey;

	/**
	 * model must be non-null. id takes the server id, keyValues takes the JSON data, and the id
	 * list is kept by reference.
	 */
	public SyncItemModel(ItemModel model, List<Long> _parentTagIds){
		id = model.getServerId();
		parentTagIds = _parentTagIds;
		name = model.getName();
		description = model.getDescription();
		keyValues = model.getJsonData();
		readerGroupId = model.getReaderGroupId();
		writerGroupId = model.getWriterGroupId();
		createdTimestamp = model.getCreatedTimestamp();
		elementKey = model.getElementKey();		
	}
}
