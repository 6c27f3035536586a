/*
 * Converts catalog models into the Sync* models used for upload, attaching the related id lists
 * the caller supplies. Tag models are rebuilt field by field, while item and media models are
 * handed whole to their Sync constructors. One shared instance is created lazily through
 * getInstance.
 */
package dk.alririo.bmp.bicatalog.utils;

import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.SyncItemModel;
import dk.alririo.bmp.bicatalog.models.SyncMediaModel;
import dk.alririo.bmp.bicatalog.models.SyncTagModel;
import dk.alririo.bmp.bicatalog.models.TagModel;

import java.util.List;

/**
 * Parses model objects from the DAO format to objects that are ready to upload.
 *
 */
public class SyncModelParser {

	private static SyncModelParser instance;

	/**
	 * Copies each tag field into a new SyncTagModel, with the ids of the items attached to the
	 * tag.
	 */
	public SyncTagModel toSyncTagModel(TagModel model, List<Long> attachedItemsIds){
		return new SyncTagModel(model.getServerId(), model.getParentTagId(), model.getSortOrder(), model.getName(), model.getDescription(), model.getJsonData(), model.getReaderGroupId(), model.getWriterGroupId(), model.getCreatedTimestamp(), model.getElementKey(), attachedItemsIds);
	}

	public SyncItemModel toSyncItemModel(ItemModel model, List<Long> parentTagIds){
		return new SyncItemModel(model, parentTagIds);
	}

	public SyncMediaModel toSyncMediaModel(MediaModel model, List<Long> parentTagIds, List<Long> parentItemIds){
		return new SyncMediaModel(model, parentTagIds, parentItemIds);
	}

	public static SyncModelParser getInstance() {
		if(instance == null){
			instance = new SyncModelParser();
		}
		return instance;
	}

}
