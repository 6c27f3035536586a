/*
 * Sync post data type that adds nothing to its base class.
 */
package dk.alririo.bmp.bicatalog.models;

public class SyncServerPostDataModel extends AbstractSyncServerPostDataModel {
}
