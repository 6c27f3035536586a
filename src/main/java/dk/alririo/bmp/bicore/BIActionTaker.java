package dk.alririo.bmp.bicore;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Receiver of actions broadcast by the activity's takeAction methods.
 */
public interface BIActionTaker {
    /**
     * Action codes passed to performAction, distinct from the activity's own operation and message
     * codes.
     */
    int PLAY_MEDIA = 0;
    int NEXT = 1;
    int PREVIOUS = 2;
    int RENDER_UI = 3;
    int ENABLE_UI = 4;

    /**
     * Bundle keys shared by activities and action takers.
     */
    String DATA_KEY = "data";
    String MODEL_KEY = "model_key";
    String PARENT_MODEL_KEY = "parent_model_key";
    String MODE_KEY = "mode_key";
    String INDEX_KEY = "index";

    /**
     * Method where the actions are parsed and the interface is modified.
     *
     * @param action action key
     */
    void performAction(int action);

    /**
     * Perform an action that will require additional information.
     *
     * @param action action key
     * @param data   information to customize interface
     */

    void performAction(int action, ArrayList<?> data);

    /**
     * Perform an action that will require additional information.
     *
     * @param action action key
     * @param bundle information to customize interface
     */
    void performAction(int action, Bundle bundle);

    /**
     * Perform an action that will require additional information.
     *
     * @param action action key
     * @param value  information to customize interface
     */
    void performAction(int action, Parcelable value);

}
