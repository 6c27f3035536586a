/*
 * Holds an id, a main description text and a mutable list of help items.
 */
package dk.alririo.tripadvisor.models;

import java.util.ArrayList;
import java.util.List;

public class HelpModelRoot {

    private long id;
    private String mainDescription;
    private List<HelpModelItem> items;

    public HelpModelRoot(long id, String mainDescription) {
        this.id = id;
        this.mainDescription = mainDescription;
        // Starts as an empty list, so callers can add to the list from getItems until setItems
        // replaces it.
        this.items = new ArrayList<>();
    }

    public String getMainDescription() {
        return mainDescription;
    }

    public void setMainDescription(String mainDescription) {
        this.mainDescription = mainDescription;
    }

    public List<HelpModelItem> getItems() {
        return items;
    }

    public void setItems(List<HelpModelItem> items) {
        this.items = items;
    }
}
