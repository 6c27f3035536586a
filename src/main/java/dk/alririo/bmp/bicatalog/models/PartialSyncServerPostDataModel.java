/*
 * Adds a PartialSyncModel field to the shared sync post data base class.
 */
package dk.alririo.bmp.bicatalog.models;

public class PartialSyncServerPostDataModel extends AbstractSyncServerPostDataModel {
	public PartialSyncModel partialSync;

}
