/*
 * Builds an image request whose data can come from an InputStream model loader or a
 * ParcelFileDescriptor model loader. The constructor passes the superclass a ResourceLoadProvider
 * assembled by buildLoadProvider and keeps both loaders and the target tracker in fields.
 * buildLoadProvider joins the two loaders in a DualModelDataFetcher and pairs it with a transcoder
 * and the ImageLoader's data provider for ImageSource.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamAndDescriptorLoader<ModelType> extends DrawableRequestBuilder<ModelType> {

    private final ModelLoader<ModelType, InputStream> streamLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> descriptorLoader;
    private final RequestManager.TargetTracker diskCacheFactory;

    StreamAndDescriptorLoader(Class<ModelType> modelClass, ModelLoader<ModelType, InputStream> streamLoader,
                              ModelLoader<ModelType, ParcelFileDescriptor> descriptorLoader, Context context, ImageLoader imageLoader,
                              RequestTracker requestTracker, ModelLoaderFactory modelLoaderFactory, RequestManager.TargetTracker diskCacheFactory) {
        // The transcoder argument is null, so the transcoder is always looked up for
        // DecodeResource to TranscodeResource.
        super(context, modelClass,
                buildLoadProvider(imageLoader, streamLoader, descriptorLoader, DecodeResource.class, TranscodeResource.class, null),
                imageLoader, requestTracker, modelLoaderFactory);
        this.streamLoader = streamLoader;
        this.descriptorLoader = descriptorLoader;
        this.diskCacheFactory = diskCacheFactory;
    }

    private static <A, Z, R> ResourceLoadProvider<A, ImageSource, Z, R> buildLoadProvider(ImageLoader imageLoader,
                                                                                          ModelLoader<A, InputStream> streamLoader,
                                                                                          ModelLoader<A, ParcelFileDescriptor> descriptorLoader,
                                                                                          Class<Z> resourceClass, Class<R> transcodedClass,
                                                                                          Transcoder<Z, R> transcoder) {
        // No provider is built only when both loaders are null; with just one loader present, the
        // dual fetcher is still created.
        if (streamLoader == null && descriptorLoader == null) {
            return null;
        }

        if (transcoder == null) {
            transcoder = imageLoader.getTranscoder(resourceClass, transcodedClass);
        }

        // The decoder side is chosen by ImageSource and the resource class, so both loaders' data
        // is decoded through the same provider.
        DataLoadProvider fromImage = imageLoader.getModelLoadProvider(ImageSource.class, resourceClass);
        DualModelDataFetcher resourceFetcher = new DualModelDataFetcher<>(streamLoader, descriptorLoader);
        return new ResourceLoadProvider<>(resourceFetcher, transcoder, fromImage);
    }
}
