/*
 * Configures a request builder over a model loader and data and resource classes. The constructor
 * creates a gu from three parts: the loader, the transcoder fz.b() returns, and the provider
 * glide.b returns for the data and resource classes. It passes that gu to the superclass together
 * with the remaining arguments.
 */
package unnamed;

import android.content.Context;

public class LoadProviderBuilder<ModelType, DataType, ResourceType> extends ai<ModelType, DataType, ResourceType, ResourceType> {
    private final Class<DataType> dataClass;
    private final Class<ResourceType> resourceClass;
    private final dh<ModelType, DataType> modelLoader;
    private final an.c requestFactory;

    LoadProviderBuilder(Context context, ak glide, Class<ModelType> modelClass,
                        dh<ModelType, DataType> modelLoader, Class<DataType> dataClass, Class<ResourceType> resourceClass,
                        gm requestTracker, gg prevFactory, an.c requestFactory) {
        // buildRequest must be static because it runs inside the super call, before any field of
        // this object is assigned.
        super(context, modelClass, buildRequest(glide, modelLoader, dataClass, resourceClass, fz.b()), resourceClass, glide,
                requestTracker, prevFactory);
        this.modelLoader = modelLoader;
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.requestFactory = requestFactory;
    }

    private static <A, T, Z, R> gv<A, T, Z, R> buildRequest(ak glide, dh<A, T> modelLoader, Class<T> dataClass,
                                                            Class<Z> resourceClass, fx<Z, R> transcoder) {
        gr loadProvider = glide.b(dataClass, resourceClass);
        return new gu<>(modelLoader, transcoder, loadProvider);
    }
}
