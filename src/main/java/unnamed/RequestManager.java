/*
 * Ties image-loading requests to a lifecycle. The constructor registers the manager and a
 * connectivity monitor as listeners on loaderFactory; onStart, onStop and onDestroy then resume,
 * pause and clear the requests in requestTracker. ConnectivityRequestHandler restarts requests
 * when the connection returns. Builders come from buildRequest for a known model class or from
 * ModelTypeBuilder for a given loader, and each one passes through TargetTracker so that
 * requestListener, when set, hears about it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Creates request builders for models and pauses, resumes and clears the requests it tracks.
 */
public class RequestManager implements LifecycleListener {
    private final ImageLoader lifecycle;
    private final ModelLoaderFactory loaderFactory;
    private final RequestTracker requestTracker;
    private final ConnectivityMonitorFactory connectivity;
    private final Context appContext;
    private final TargetTracker targetTracker;
    private RequestListener requestListener;

    public RequestManager(Context context, ModelLoaderFactory loaderFactory,
                          ConnectivityMonitorFactory connectivityFactory) {
        // Uses a new RequestTracker and builds the monitor with the given factory.
        this(context, loaderFactory, connectivityFactory, new RequestTracker(),
                connectivityFactory);
    }

    RequestManager(Context context, ModelLoaderFactory loaderFactory,
                   ConnectivityMonitorFactory connectivityFactory, RequestTracker requestTracker, ConnectivityMonitorFactory
                           connectivityMonitorFactory) {
        // The application context is kept instead of a shorter-lived context such as an Activity;
        // the other collaborators are stored as given.
        this.appContext = context.getApplicationContext();
        this.loaderFactory = loaderFactory;
        this.connectivity = connectivityFactory;
        this.requestTracker = requestTracker;
        this.lifecycle = ImageLoader.getInstance(context);
        this.targetTracker = new TargetTracker();

        // The monitor reports changes to a handler that shares this manager's requestTracker, so
        // reconnection restarts the same requests that the lifecycle pauses.
        ConnectivityMonitor connectivityMonitor = connectivityMonitorFactory.build(context,
                new ConnectivityRequestHandler(requestTracker));

        // Off the main thread the registration is posted to the main looper.
        if (ThreadUtils.isOnBackgroundThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loaderFactory.addListener(RequestManager.this);
                }
            });
        } else {
            loaderFactory.addListener(this);
        }
        // The monitor is registered right away on the calling thread, even when the manager's own
        // registration is posted to the main looper.
        loaderFactory.addListener(connectivityMonitor);
    }

    private <T> StreamAndDescriptorLoader<T> buildRequest(Class<T> modelClass) {
        // The model class is checked against both the stream and the file-descriptor loader. It
        // fails only when a non-null class has neither, and a null class skips the check.
        ModelLoader<T, InputStream> streamModelLoader = ImageLoader.getStreamModelLoader(modelClass, appContext);
        ModelLoader<T, ParcelFileDescriptor> fileDescriptorModelLoader = ImageLoader.getFileDescriptorModelLoader(modelClass, appContext);
        if (modelClass != null && streamModelLoader == null && fileDescriptorModelLoader == null) {
            throw new IllegalArgumentException("Unknown type " + modelClass
                    + ". You must provide a Model of a type for which there is a registered ModelLoader, if" +
                    " you are using a custom model, you must first call Glide#register with a ModelLoaderFactory" +
                    " for your custom model class");
        }

        // The new builder goes through targetTracker so that a set requestListener sees it before
        // the caller does.
        return targetTracker.trackRequest(new StreamAndDescriptorLoader<>(
                modelClass, streamModelLoader, fileDescriptorModelLoader, appContext,
                lifecycle, requestTracker, loaderFactory, targetTracker));
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(T model) {
        // A null model gives a null class, which ModelBuilder then passes on as its model class.
        return model != null ? (Class<T>) model.getClass()

                : null;
    }

    /**
     * Returns a request builder to load the given {@link String}.
     *
     * @see #asString()
     */

    public StreamAndDescriptorLoader<String> fromString(String string) {
        // asString builds a fresh builder on every call, and load's result is cast back to that
        // builder type.
        return (StreamAndDescriptorLoader<String>) asString().load(string);
    }

    /**
     * Returns a builder for requests that use the given model loader to produce the given resource type.
     *
     * @param modelLoader   The {@link ModelLoader} to use to generate a resource
     * @param resourceClass The type of resource that will be loaded
     */

    public <A, T> ModelTypeBuilder<A, T> using(ModelLoader<A, T> modelLoader, Class<T> resourceClass) {
        return new ModelTypeBuilder<>(modelLoader, resourceClass);
    }

    public void clearMemory() {
        // Memory calls are delegated to the ImageLoader instance obtained in the constructor.
        lifecycle.clearMemory();
    }

    public void trimMemory(int level) {
        lifecycle.trimMemory(level);
    }

    public void resumeRequests() {
        // Must run on the main thread; assertMainThread enforces this. pauseRequests has the same
        // rule.
        ThreadUtils.assertMainThread();
        requestTracker.resumeRequests();
    }

    public void pauseRequests() {
        ThreadUtils.assertMainThread();
        requestTracker.pauseRequests();
    }

    @Override
    public void onStop() {
        // Stopping pauses requests and starting resumes them, which keeps loading in step with the
        // registered lifecycle.
        pauseRequests();
    }

    @Override
    public void onStart() {
        resumeRequests();
    }

    @Override
    public void onDestroy() {
        // Clearing on destroy drops every tracked request, so none outlives the lifecycle.
        requestTracker.clearRequests();
    }

    /**
     * Returns a request builder for {@link String} models.
     *
     * @see #fromString(String)
     */
    public StreamAndDescriptorLoader<String> asString() {
        return buildRequest(String.class);
    }

    /**
     * A listener that is notified when a request is created.
     */
    public interface RequestListener {
        public <T> void onRequestCreated(Target<T, ?, ?, ?> target);
    }

    /**
     * Only reconnection matters here: a lost connection does nothing, and a regained one restarts
     * the tracked requests.
     */
    private static class ConnectivityRequestHandler implements ConnectivityMonitor.ConnectivityListener {
        private final RequestTracker requestTracker;

        public ConnectivityRequestHandler(RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                requestTracker.restartRequests();
            }
        }
    }

    /**
     * An inner class, so it reads the current requestListener on each call; a listener set later
     * sees only requests created after that.
     */
    class TargetTracker {
        public <A, X extends Target<A, ?, ?, ?>> X trackRequest(X target) {
            if (requestListener != null) {
                requestListener.onRequestCreated(target);
            }
            return target;
        }
    }

    /**
     * Holds a custom loader and the resource type T it produces; the stored modelClass is that
     * resource class, not the model's class.
     */
    public final class ModelTypeBuilder<A, T> {
        private final ModelLoader<A, T> modelLoader;
        private final Class<T> modelClass;

        ModelTypeBuilder(ModelLoader<A, T> loader, Class<T> modelClass) {
            this.modelLoader = loader;
            this.modelClass = modelClass;
        }

        @SuppressWarnings("unchecked")
        public ModelBuilder fromModel(A model) {
            return new ModelBuilder(model);
        }

        public final class ModelBuilder {
            private final boolean hasModel;
            private final A model;
            private final Class<A> modelClass;
            ModelBuilder(A model) {
                // The only constructor sets hasModel to true, so asType always loads the model
                // into the new builder.
                this.hasModel = true;
                this.model = model;
                this.modelClass = classOf(model);
            }

            /**
             * Creates a request builder that loads resources of the given class for this model.
             *
             * @param resourceClass The class of the resource that will be loaded.
             */
            public <Z> LoadProviderBuilder<A, T, Z> asType(Class<Z> resourceClass) {

                // this.modelClass is the model's own class from classOf, while
                // ModelTypeBuilder.this.modelClass is the resource class given to using.
                LoadProviderBuilder<A, T, Z> builder = targetTracker.trackRequest(new LoadProviderBuilder<>(appContext, lifecycle, this.modelClass,
                        modelLoader, ModelTypeBuilder.this.modelClass, resourceClass,
                        requestTracker, loaderFactory, targetTracker));
                if (hasModel) {
                    builder.load(model);
                }
                return builder;

            }
        }
    }
}
