/*
 * Turns chat on or off either for the whole account or for one trip, choosing the call by whether
 * an itinerary id is set.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.conversations.SyncColleaguesManager;

/**
 * 
 * Sets global or Trip specific chat status
 * 
 */
public class SetChatStatusTask extends SingleUseCase<Void> {
    private String itineraryId;
    private Context context;
    private boolean status;
    
    public SetChatStatusTask(Context context, boolean status) {
        this.context = context;
        this.status = status;
    }
    
    public SetChatStatusTask(Context context, boolean status, String itineraryId) {
        this(context, status);
        this.itineraryId = itineraryId;
    }
    
    public void setStatus(boolean status) {
        this.status = status;
    }
    
    public void setItineraryId(String itineraryId) {
        this.itineraryId = itineraryId;
    }
    
    protected Void executeTask() throws Exception {
        // A null itinerary id, as left by the two-argument constructor, selects the global
        // setting; any non-null id goes to the trip call.
        boolean global = itineraryId == null;
        
        boolean result = global ? SyncColleaguesManager.setGlobalChatStatus(context, status) :
            SyncColleaguesManager.setTripChatStatus(context, status, itineraryId);
        
        // A false result becomes an exception naming the requested status; on success, the Void
        // result is null.
        if(!result) {
            throw new Exception("Failed to set chat status to: " + status);
        } 
        
        return null;
    }

}
