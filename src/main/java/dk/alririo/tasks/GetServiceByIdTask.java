/*
 * Resolves one catalog tag by server id and converts its element-key data into the requested
 * ServiceModel subtype. The tag's name, description and server id are then copied onto that model.
 * When an element key is set, the lookup goes through AppCatalogManager and also matches the key.
 * Otherwise it matches the server id alone through CatalogManager. A missing tag or a failed
 * conversion ends in NoSuchElementException, so the Single fails instead of emitting null.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.database.AppCatalogManager;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;
import java.util.NoSuchElementException;

/**
 * A SingleUseCase that gets a service model by id
 *
 * @param <T> the type of ServiceModel
 */
public class GetServiceByIdTask <T extends ServiceModel> extends SingleUseCase<T> {

    private Context context;
    /**
     * The target class passed to getElementKeyModel; it is final, so the model type is fixed for
     * the life of the task.
     */
    private final Class<T> clazz;
    private long serviceId;
    /**
     * Null selects the plain server-id lookup; a non-null value narrows the match by element key.
     */
    @Nullable
    private String elementKey;

    public GetServiceByIdTask(Context context, Class<T> clazz, long serviceId,
                              @Nullable String elementKey) {
        this.context = context;
        this.clazz = clazz;
        this.serviceId = serviceId;
        this.elementKey = elementKey;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setElementKey(@Nullable String elementKey) {
        this.elementKey = elementKey;
    }

    @Override
    protected T executeTask() throws SQLException {
        return getService(serviceId);
    }

    private T getService(long serviceId) throws SQLException {
        T result = null;

        TagModel tag;
        if (elementKey != null) {
            tag = AppCatalogManager.getTagByIdAndElementKey(serviceId, elementKey);
        } else {
            tag = CatalogManager.getTagByServerId(serviceId);
        }

        if (tag == null) {
            throw new NoSuchElementException("Service not found");
        }
        // Any exception from conversion or the setters is printed and swallowed. If
        // getElementKeyModel itself fails, result stays null and the check below throws.
        try {
            result = tag.getElementKeyModel(clazz);
            result.setName(tag.getName());
            result.setDescription(tag.getDescription());
            result.setIdentifier(tag.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers both a thrown conversion and getElementKeyModel returning null, so callers get
        // the same error as for a missing tag.
        if (result == null) {
            throw new NoSuchElementException("Service not found");
        }
        return result;
    }
}
