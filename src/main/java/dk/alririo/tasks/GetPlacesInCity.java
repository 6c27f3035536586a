/*
 * Combines four per-city lookups (hotels, dining, offices and car rentals) into one observable
 * stream of map places. setCityId must be called before subscribing, because it forwards the city
 * id to every inner task. Each inner task's Single is merged into one observable, and each list it
 * emits is mapped from ServiceModel to MapPlaceModel.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.UseCase;
import dk.alririo.tripadvisor.models.MapPlaceModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GetPlacesInCity extends UseCase<List<MapPlaceModel>> {

    private Context context;

    private GetCityHotelsTask getCityHotelsTask;

    private GetCityDiningsTask getCityDiningsTask;

    private GetCityOfficesTask getCityOfficesTask;

    private GetCityCarRentalsTask getCityCarRentalsTask;

    /**
     * All four inner tasks are created once here and reused, so later setCityId calls reconfigure
     * the same instances.
     */
    public GetPlacesInCity(Context context) {
        this.context = context;
        this.getCityHotelsTask = new GetCityHotelsTask(context);
        this.getCityDiningsTask = new GetCityDiningsTask(context);
        this.getCityOfficesTask = new GetCityOfficesTask(context);
        this.getCityCarRentalsTask = new GetCityCarRentalsTask(context);
    }

    public void setCityId(long cityId) {
        getCityHotelsTask.setCityId(cityId);
        getCityDiningsTask.setCityId(cityId);
        getCityOfficesTask.setCityId(cityId);
        getCityCarRentalsTask.setCityId(cityId);
    }

    @Override
    protected Observable<List<MapPlaceModel>> buildUseCaseObservable() {
        // mergeWith emits each task's list as soon as it is ready, in completion order. The map
        // step therefore runs once per task, and subscribers receive one list per task rather than
        // one combined list. An error from any of the four ends the merged stream.
        return getCityHotelsTask.getSingleToExecute()
                .mergeWith(getCityDiningsTask.getSingleToExecute())
                .mergeWith(getCityCarRentalsTask.getSingleToExecute().toObservable())
                .mergeWith(getCityOfficesTask.getSingleToExecute().toObservable())
                .map(new Func1<List<ServiceModel>, List<MapPlaceModel>>() {
                    @Override
                    public List<MapPlaceModel> call(List<ServiceModel> serviceModels) {
                        List<MapPlaceModel> result = new ArrayList<>();
                        for (ServiceModel serviceModel : serviceModels) {
                            result.add(new MapPlaceModel(serviceModel));
                        }
                        return result;
                    }
                });
    }
}
