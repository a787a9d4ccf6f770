package alnolia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;

import java.util.List;

/**
 * Manages image load requests and ties them to lifecycle events.
 */
public class ImageRequestManager implements LifecycleAware {
  /**
   * Locked option sets are shared static constants used by every manager.
   */
  public static final LoadOptions DECODE_TYPE_BITMAP = LoadOptions.forDecodeType(Bitmap.class).lock();
  public static final LoadOptions DECODE_TYPE_GIF = LoadOptions.forDecodeType(GifImage.class).lock();
  /**
   * Download-only requests cache the source data, run at low priority and skip the memory cache.
   */
  public static final LoadOptions DOWNLOAD_ONLY_OPTIONS =
      LoadOptions.forCachePolicy(CachePolicy.DATA).withPriority(Priority.LOW).skipMemoryCache(true);

  public final ImageLoader glide;
  public final Context context;
  public final LifecycleSource lifecycle;

  public final RequestRegistry requestTracker;
  public final RequestManagerTree treeNode;
  public final TargetRegistry targetTracker = new TargetRegistry();

  /**
   * Kept as a field so onDestroy can remove it from mainHandler if it has not run yet.
   */
  public final Runnable addSelfToLifecycle =
      new Runnable() {
        @Override
        public void run() {
          lifecycle.addListener(ImageRequestManager.this);
        }
      };

  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final NetworkMonitor connectivityMonitor;

  public LoadOptions requestOptions;

  public static class ConnectivityListener implements NetworkMonitor.Listener {
    public final RequestRegistry requestTracker;

    public ConnectivityListener(RequestRegistry requestTracker) {
      this.requestTracker = requestTracker;
    }

    /**
     * Only regaining connectivity restarts requests; losing it changes nothing here.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
      if (isConnected) {
        requestTracker.restartRequests();
      }
    }
  }

  public ImageRequestManager(
      ImageLoader glide,
      LifecycleSource lifecycle,
      RequestManagerTree treeNode,
      Context context) {
    this(glide, lifecycle, treeNode, new RequestRegistry(), glide.getNetworkMonitorFactory(), context);
  }

  public ImageRequestManager(
      ImageLoader glide,
      LifecycleSource lifecycle,
      RequestManagerTree treeNode,
      RequestRegistry requestTracker,
      NetworkMonitorFactory connectivityMonitorFactory,
      Context context) {
    this.glide = glide;
    this.lifecycle = lifecycle;
    this.treeNode = treeNode;
    this.requestTracker = requestTracker;
    this.context = context;

    // The monitor receives the application context, not the context passed in.
    connectivityMonitor =
        connectivityMonitorFactory.create(
            context.getApplicationContext(), new ConnectivityListener(requestTracker));

    // Off the main thread the lifecycle registration is posted to the main handler.
    if (ThreadChecks.isOnBackgroundThread()) {
      mainHandler.post(addSelfToLifecycle);
    } else {
      lifecycle.addListener(this);
    }
    // The connectivity monitor is registered at once on any thread, unlike this manager itself.
    lifecycle.addListener(connectivityMonitor);

    // The defaults are set before the manager registers itself with glide.
    setRequestOptions(glide.getLoaderContext().getDefaultOptions());
    glide.registerRequestManager(this);
  }

  /**
   * Lifecycle callback to resume requests.
   */
  @Override
  public void onStart() {
    resumeRequests();
    targetTracker.onStart();
  }

  /**
   * Lifecycle callback to pause requests.
   */
  @Override
  public void onStop() {
    pauseRequests();
    targetTracker.onStop();
  }

  /**
   * Lifecycle callback to clear all targets and unregister this manager.
   */
  @Override
  public void onDestroy() {
    // Targets are notified and cleared first, then both trackers are emptied and listeners
    // removed. Removing the pending addSelfToLifecycle stops a late re-registration after destroy.
    targetTracker.onDestroy();
    for (LoadTarget target : (List<LoadTarget>) targetTracker.getAll()) {
      clear(target);
    }
    targetTracker.clear();
    requestTracker.clearRequests();
    lifecycle.removeListener(this);
    lifecycle.removeListener(connectivityMonitor);
    mainHandler.removeCallbacks(addSelfToLifecycle);
    glide.unregisterRequestManager(this);
  }

  public LoadRequestBuilder as(Class resourceClass) {
    return new LoadRequestBuilder(glide, this, resourceClass, context);
  }

  /** Equivalent to {@code as(}{@link Bitmap}{@code .class)} with the bitmap decode options applied. */
  public LoadRequestBuilder asBitmap() {
    return as(Bitmap.class).apply(DECODE_TYPE_BITMAP);
  }

  /** Equivalent to {@code as(}{@link Drawable}{@code .class)}. */
  public LoadRequestBuilder asDrawable() {
    return as(Drawable.class);
  }

  public LoadRequestBuilder load(String string) {
    return asDrawable().load(string);
  }

  /**
   * Clears the given target; off the main thread the work is posted to the main handler.
   * Does nothing for a null target.
   */
  public void clear(final LoadTarget target) {
    if (target == null) {
      return;
    }

    // clear re-posts itself until it runs on the main thread, so clearTarget only ever runs there.
    if (ThreadChecks.isOnMainThread()) {
      clearTarget(target);
    } else {
      mainHandler.post(
          new Runnable() {
            @Override
            public void run() {
              clear(target);
            }
          });
    }
  }

  /**
   * Returns the current default options. This is not a copy.
   */
  public LoadOptions getDefaultRequestOptions() {
    return requestOptions;
  }

  public LoadTransition getTransitionOptions(Class clazz) {
    return glide.getLoaderContext().getTransitionOptions(clazz);
  }

  public void setRequestOptions(LoadOptions requestOptions) {
    // A clone is stored, so later changes to the caller's object do not alter these defaults.
    this.requestOptions = requestOptions.clone().autoClone();
  }

  /** Temporarily stops loading any resources that have not yet started loading. */
  public void pauseRequests() {
    // Must be called on the main thread, as must resumeRequests.
    ThreadChecks.assertMainThread();
    requestTracker.pauseRequests();
  }

  /** Starts any not yet completed or failed requests. */
  public void resumeRequests() {
    ThreadChecks.assertMainThread();
    requestTracker.resumeRequests();
  }

  public void track(LoadTarget target, LoadRequest request) {
    targetTracker.track(target);
    requestTracker.runRequest(request);
  }

  /**
   * Returns true if the target had no request or this manager removed it. false means this
   * manager's tracker did not hold the request.
   */
  public boolean untrackRequest(LoadTarget target) {
    LoadRequest request = target.getRequest();
    // If the Target doesn't have a request, it's already been cleared.
    if (request == null) {
      return true;
    }

    if (requestTracker.clearAndRemove(request)) {
      targetTracker.untrack(target);
      target.setRequest(null);
      return true;
    } else {
      return false;
    }
  }

  public final void clearTarget(LoadTarget target) {
    // If neither this manager nor glide's managers released the request, it is detached from the
    // target and cleared here.
    if (!untrackRequest(target) && !glide.removeFromManagers(target) && target.getRequest() != null) {
      LoadRequest request = target.getRequest();
      target.setRequest(null);
      request.clear();
    }
  }

  @Override
  public String toString() {
    return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
  }
}
