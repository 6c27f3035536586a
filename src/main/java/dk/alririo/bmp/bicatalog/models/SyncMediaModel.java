/*
 * Copies a MediaModel's fields, plus its parent tag and item id lists, into plain public fields
 * for sync.
 */
package dk.alririo.bmp.bicatalog.models;

import java.util.List;

/**Model used when uploading/downloading catalog information to/from server. Used for the same
 * reason as SyncTagModel.
 */
public class SyncMediaModel {
	public String name;
	public String description;
	public String binaryChecksum;
	public String mimeType;
	public long readerGroupId;
	public long writerGroupId;
	public long createdTimestamp;
	public String elementKey;
	public long size;
	public String type;
	public String filename;
	public int featureId;
	public long id;
	public String url;
	public List<Long> tagIds;
	public List<Long> itemIds;
	public String keyValues;

	
	
	/**
	 * A null mediaModel is accepted: every copied field keeps its Java default (null or 0), and
	 * only tagIds and itemIds are set. id comes from the server id and type from getMediaType.
	 * Both id lists are stored by reference, so later changes to them show here.
	 */
	public SyncMediaModel(MediaModel mediaModel, List<Long> parentTagIds, List<Long> parentItemIds){
		if(mediaModel != null){
			id = mediaModel.getServerId();
			name = mediaModel.getName();
			description = mediaModel.getDescription();		
			binaryChecksum = mediaModel.getBinarychecksum();
			mimeType = mediaModel.getMimeType();
			readerGroupId = mediaModel.getReaderGroupId();
			writerGroupId = mediaModel.getWriterGroupId();
			createdTimestamp = mediaModel.getCreatedTimestamp();
			elementKey = mediaModel.getElementKey();
			size = mediaModel.getSize();
			type = mediaModel.getMediaType();
			filename = mediaModel.getFilename();
			featureId = mediaModel.getFeatureId();
		}
		tagIds = parentTagIds;
		itemIds = parentItemIds;
	}
}
