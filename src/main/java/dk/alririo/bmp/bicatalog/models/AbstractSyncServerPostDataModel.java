/*
 * Body of a sync upload: the records inserted and edited since the last sync, each split into
 * tags, media infos and items, plus the ids of deleted records in the same three groups. All lists
 * start empty rather than null. userId is transient, so serializers that honour the modifier, such
 * as Gson, leave it out.
 */
package dk.alririo.bmp.bicatalog.models;

import java.util.ArrayList;

public class AbstractSyncServerPostDataModel {

    
	public class SyncObjectModel {
        public ArrayList<SyncTagModel> tags;
        public ArrayList<SyncMediaModel> mediainfos;
        public ArrayList<SyncItemModel> items;
        
        public SyncObjectModel(){
            tags = new ArrayList<SyncTagModel>();
            mediainfos = new ArrayList<SyncMediaModel>();
            items = new ArrayList<SyncItemModel>();
        }
    }

    public class SyncDeletedModel {
        public ArrayList<Long> tags;
        public ArrayList<Long> mediainfos;
        public ArrayList<Long> items;
        
        public SyncDeletedModel(){
            tags = new ArrayList<Long>();
            mediainfos = new ArrayList<Long>();
            items = new ArrayList<Long>();
        }
    }
    
    public transient long userId = 0;
    public long lastServerSyncDateAsLong = 0;
    
    public SyncObjectModel inserted = new SyncObjectModel();
    public SyncObjectModel edited = new SyncObjectModel();
    public SyncDeletedModel deleted = new SyncDeletedModel();
}
