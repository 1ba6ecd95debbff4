/*
 * Builds and holds one process-wide image-loading setup: caches, pools, and registries. The
 * registries map model classes to data loaders, data classes to decoders, and decoded types to
 * drawable transcoders. getInstance creates the setup lazily from the application context. Each
 * parsed module adjusts the builder before build, then registers extra parts on the finished
 * instance. The static helpers look loaders up through that instance, and clearTarget detaches a
 * request from its target. clearTarget, clearMemory and trimMemory must run on the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Singleton that wires together the caches, load providers, model loader factories and
 * transcoders used for image loading.
 */
public class ImageLoader {
  /**
   * volatile makes the fully built instance visible to threads that read it outside the lock in
   * getInstance.
   */
  private static volatile ImageLoader instance;

  /**
   * Maps pairs of model class and data class to model loader factories. unregisterLoader writes to
   * it, and getModelLoader builds loaders from it.
   */
  private final LoaderFactoryRegistry engine;
  private final BitmapPool bitmapPool;
  private final MemoryCache memoryCache;
  private final Handler mainHandler;
  private final ViewTargetFactory viewTargetFactory = new ViewTargetFactory();
  private final DiskCache diskCache;

  private final ArrayPool arrayPool;
  private final BitmapWrapperPool bitmapWrapperPool;
  private final ResourceDrawableCache resourceDrawableCache;

  private final TranscoderRegistry transcoderRegistry = new TranscoderRegistry();
  /**
   * Maps pairs of data class and resource class to load providers, which getModelLoadProvider
   * reads.
   */
  private final LoadProviderRegistry modelLoaderRegistry;
  /**
   * Both file loaders share the bitmap pool. They differ only in the second pool or cache they are
   * given.
   */
  private final FileLoader bitmapFileLoader;
  private final FileLoader drawableFileLoader;

  private final BitmapPreFiller bitmapPreFiller;

  ImageLoader(DiskCache diskCache, MemoryCache memCache, BitmapPool bitmapPool, Context context, ArrayPool arrayPool) {
    this.diskCache = diskCache;
    this.bitmapPool = bitmapPool;
    this.memoryCache = memCache;
    this.arrayPool = arrayPool;

    this.engine = new LoaderFactoryRegistry(context);
    // Bound to the main looper, so work posted to it runs on the UI thread.
    mainHandler = new Handler(Looper.getMainLooper());
    bitmapPreFiller = new BitmapPreFiller(memCache, bitmapPool, arrayPool);

    modelLoaderRegistry = new LoadProviderRegistry();

    // Default load providers
    StreamBitmapLoadProvider streamBitmapDecoder = new StreamBitmapLoadProvider(bitmapPool, arrayPool);
    // The stream and file-descriptor bitmap decoders are first registered on their own and then
    // combined into the wrapper decoder. The GIF-or-bitmap provider builds on that wrapper
    // together with the GIF decoder.
    modelLoaderRegistry.register(InputStream.class, Bitmap.class, streamBitmapDecoder);
    FileDescriptorBitmapLoadProvider fileDescriptorBitmapDecoder = new FileDescriptorBitmapLoadProvider(bitmapPool, arrayPool);
    modelLoaderRegistry.register(ParcelFileDescriptor.class, Bitmap.class, fileDescriptorBitmapDecoder);
    WrapperBitmapLoadProvider bitmapDecoder = new WrapperBitmapLoadProvider(streamBitmapDecoder, fileDescriptorBitmapDecoder);
    modelLoaderRegistry.register(StreamFileDescriptorWrapper.class, Bitmap.class, bitmapDecoder);
    GifLoadProvider gifDecoder = new GifLoadProvider(context, bitmapPool);
    modelLoaderRegistry.register(InputStream.class, GifDrawable.class, gifDecoder);
    modelLoaderRegistry.register(StreamFileDescriptorWrapper.class, GifBitmapWrapper.class,
        new GifBitmapLoadProvider(bitmapDecoder, gifDecoder, bitmapPool));
    modelLoaderRegistry.register(InputStream.class, File.class, new StreamFileLoadProvider());

    // Default model loader factories
    unregisterLoader(File.class, ParcelFileDescriptor.class, new FileDescriptorFileLoader.Factory());
    unregisterLoader(File.class, InputStream.class, new StreamFileLoader.Factory());
    // int.class and Integer.class are different keys, so resource ids get factories for both the
    // primitive and the boxed model class.
    unregisterLoader(int.class, ParcelFileDescriptor.class, new FileDescriptorResourceLoader.Factory());
    unregisterLoader(int.class, InputStream.class, new StreamResourceLoader.Factory());
    unregisterLoader(Integer.class, ParcelFileDescriptor.class, new FileDescriptorResourceLoader.Factory());
    unregisterLoader(Integer.class, InputStream.class, new StreamResourceLoader.Factory());
    unregisterLoader(String.class, ParcelFileDescriptor.class, new FileDescriptorStringLoader.Factory());
    unregisterLoader(String.class, InputStream.class, new StreamStringLoader.Factory());
    unregisterLoader(Uri.class, ParcelFileDescriptor.class, new FileDescriptorUriLoader.Factory());
    unregisterLoader(Uri.class, InputStream.class, new StreamUriLoader.Factory());
    unregisterLoader(URL.class, InputStream.class, new StreamUrlLoader.Factory());
    unregisterLoader(ImageUrl.class, InputStream.class, new StreamImageUrlLoader.Factory());
    unregisterLoader(byte[].class, InputStream.class, new StreamByteArrayLoader.Factory());

    // Transcoders turn decoded bitmaps, or the GIF-or-bitmap wrapper, into drawables. The wrapper
    // transcoder is built around its own bitmap transcoder.
    transcoderRegistry.register(
        Bitmap.class, ImageBitmapDrawable.class, new BitmapDrawableTranscoder(context.getResources(), bitmapPool));
    transcoderRegistry.register(
        GifBitmapWrapper.class, ImageDrawable.class, new GifBitmapDrawableTranscoder(new BitmapDrawableTranscoder(context.getResources(), bitmapPool)));

    bitmapWrapperPool = new BitmapWrapperPool(bitmapPool);
    bitmapFileLoader = new FileLoader(bitmapPool, bitmapWrapperPool);
    resourceDrawableCache = new ResourceDrawableCache(bitmapPool);
    drawableFileLoader = new FileLoader(bitmapPool, resourceDrawableCache);
  }

  /**
   * Get the singleton.
   *
   * @return the singleton
   */
  public static ImageLoader getInstance(Context context) {
      // Double-checked locking. The first check keeps the common path free of the lock, and the
      // second check stops two threads that both saw null from building the instance twice.
      if (instance == null) {
          synchronized (ImageLoader.class) {
              if (instance == null) {
                  // Only the application context is used, so an activity passed in is not kept
                  // alive by the singleton.
                  Context applicationContext = context.getApplicationContext();

                  List<ImageLoaderModule> modules = new ModuleParser(applicationContext).parse();
                  ImageLoaderBuilder builder = new ImageLoaderBuilder(applicationContext);
                  for (ImageLoaderModule module : modules) {
                      module.configure(applicationContext, builder);
                  }
                  // Every module configures the builder before build. Modules register on the
                  // instance only after it exists, so a factory registered there for a key the
                  // constructor already used replaces the default.
                  instance = builder.build();
                  for (ImageLoaderModule module : modules) {
                      module.register(applicationContext, instance);
                  }
              }
          }
      }
      return instance;
  }

  public static RequestManager getRequestManager(FragmentActivity activity) {
      return RequestManagerRetriever.getInstance().forActivity(activity);
  }

  public static RequestManager getRequestManagerForContext(Context context) {
      return RequestManagerRetriever.getInstance().forContext(context);
  }

  /**
   * Returns the model loader that loads {@link InputStream InputStreams} for the given model class.
   *
   * @see #getModelLoader(Class, Class, Context)
   */
  public static <T> ModelLoader<T, InputStream> getStreamModelLoader(
      Class<T> modelClass, Context context) {
    return getModelLoader(modelClass, InputStream.class, context);
  }

  /**
   * Returns the model loader for the given model and resource classes, or null if the model
   * class is null.
   */
  public static <T, Y> ModelLoader<T, Y> getModelLoader(
      Class<T> modelClass, Class<Y> resourceClass, Context context) {
    // A null model class returns null instead of throwing, with a debug log entry when that level
    // is enabled. The stream and file-descriptor wrappers pass this null through to their callers.
    if (modelClass == null) {
      if (Log.isLoggable("Glide", Log.DEBUG)) {
        Log.d("Glide", "Unable to load null model, setting placeholder only");
      }
      return null;
    }
    // The first lookup may build the singleton through getInstance.
    return getInstance(context).getEngine().buildModelLoader(modelClass, resourceClass);
  }

  /**
   * Clears the request attached to the target and detaches it.
   *
   * @param target the {@link ImageTarget} whose request should be cleared.
   */
  public static void clearTarget(final ImageTarget<?> target) {
      ThreadUtils.assertMainThread();
      ImageRequest request = target.getRequest();

      if (request != null) {
          // The request is cleared only when one is attached and before it is detached, so calling
          // this on an idle target does nothing.
          request.clear();
          target.setRequest((ImageRequest) null);
      }
  }

  public static <T> ModelLoader<T, ParcelFileDescriptor> getFileDescriptorModelLoader(
      Class<T> modelClass, Context context) {
    return getModelLoader(modelClass, ParcelFileDescriptor.class, context);
  }

  private LoaderFactoryRegistry getEngine() {
    return engine;
  }

  public BitmapPool getBitmapPool() {
    return bitmapPool;
  }

  <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> transcodeClass, Class<R> decodeClass) {
    return transcoderRegistry.get(transcodeClass, decodeClass);
  }

  <R> ImageTarget<R> getViewTarget(ImageView imageView, Class<R> transcodeClass) {
    return viewTargetFactory.buildTarget(imageView, transcodeClass);
  }

  /**
   * Clears the memory cache and the bitmap pool.
   */
  public void clearMemory() {
      ThreadUtils.assertMainThread();
      memoryCache.clearMemory();
      bitmapPool.clearMemory();
  }

  /**
   * Trims the memory cache and the bitmap pool to the given level.
   */
  public void trimMemory(int level) {
    ThreadUtils.assertMainThread();
    memoryCache.trimMemory(level);
    bitmapPool.trimMemory(level);
  }

  /**
   * Registers the factory for the given model and data classes and tears down the factory it
   * replaces, if any.
   *
   * @param <T> The type of the model.
   * @param <Y> The type of the data that can be used to load a resource for the given model.
   * @param modelClass The model class.
   * @param dataClass The data class.
   * @param factory The factory to register.
   */
  @SuppressWarnings("unchecked")
  public <T, Y> void unregisterLoader(Class<T> modelClass, Class<Y> dataClass,
      ModelLoaderFactory<T, Y> factory) {
    // engine.register returns the factory that the pair held before, and that factory is torn
    // down. When it returns null, nothing is torn down.
    ModelLoaderFactory disabledFactory = engine.register(modelClass, dataClass, factory);
    if (disabledFactory != null) {
      disabledFactory.teardown();
    }
  }

  DiskCache getDiskCache() {
    return diskCache;
  }

  <T, Z> LoadProvider<T, Z> getModelLoadProvider(Class<T> modelClass,
      Class<Z> resourceClass) {
    return modelLoaderRegistry.get(modelClass, resourceClass);
  }

  FileLoader getBitmapFileLoader() {
    return bitmapFileLoader;
  }

  FileLoader getDrawableFileLoader() {
    return drawableFileLoader;
  }
}
