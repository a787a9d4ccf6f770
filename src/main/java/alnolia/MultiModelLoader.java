package alnolia;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Combines several model loaders into one.
 */
public class MultiModelLoader implements ModelLoader {

    public final Pools.Pool pool;
    public final List loaders;

    public MultiModelLoader(List loaders, Pools.Pool pool) {
        this.loaders = loaders;
        this.pool = pool;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        // Returns null when no loader handles the model, or when every loader that does returns
        // null.
        int size = this.loaders.size();
        ArrayList fetchers = new ArrayList(size);
        LoadData result = null;
        Key sourceKey = null;

        for(int i = 0; i < size; ++i) {
            ModelLoader loader = (ModelLoader)this.loaders.get(i);
            if (loader.handles(model)) {
                LoadData loadData = loader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    // Overwritten on each hit, so the result carries the source key of the last
                    // loader that produced LoadData, e.g. B's key when loaders A and B both
                    // succeed.
                    sourceKey = loadData.sourceKey;
                    fetchers.add(loadData.fetcher);
                }
            }
        }

        if (!fetchers.isEmpty()) {
            result = new LoadData(sourceKey, new MultiFetcher(fetchers, this.pool));
        }

        return result;
    }


    @Override
    public boolean handles(Object model) {
        Iterator iterator = this.loaders.iterator();

        while(iterator.hasNext()) {
            if (((ModelLoader)iterator.next()).handles(model)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.loaders.toArray()) + '}';
    }


    /**
     * Tries the collected fetchers one at a time in list order, acting as their callback and
     * moving to the next fetcher on failure or null data.
     */
    public static class MultiFetcher implements DataFetcher, DataFetcher.DataCallback {
        public final Pools.Pool pool;
        public final List fetchers;
        public int currentIndex;
        public Priority priority;
        public DataFetcher.DataCallback callback;
        public List exceptions;

        public MultiFetcher(List fetchers, Pools.Pool pool) {
            this.pool = pool;
            // The fetcher list must not be empty, so fetchers.get(0) in getDataClass and
            // getDataSource always has an element.
            Preconditions.checkNotEmpty(fetchers);
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }

        @Override
        public Class getDataClass() {
            // The data class and, below, the data source are taken from the first fetcher only.
            return ((DataFetcher)this.fetchers.get(0)).getDataClass();
        }

        @Override
        public void cleanup() {
            if (this.exceptions != null) {
                // The exception list goes back to the pool, and the field is nulled so a second
                // cleanup does not release it again.
                this.pool.release(this.exceptions);
            }

            this.exceptions = null;
            Iterator iterator = this.fetchers.iterator();

            while(iterator.hasNext()) {
                ((DataFetcher)iterator.next()).cleanup();
            }

        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            this.priority = priority;
            this.callback = callback;
            // startNextOrFail calls loadData again for each later fetcher, so a new list is taken
            // from the pool on every attempt.
            this.exceptions =  (List) this.pool.acquire();
            ((DataFetcher)this.fetchers.get(this.currentIndex)).loadData(priority, this);

        }

        @Override
        public void cancel() {

            // Every fetcher is cancelled, not just the one currently running.
            Iterator iterator = this.fetchers.iterator();

            while(iterator.hasNext()) {
                ((DataFetcher)iterator.next()).cancel();
            }

        }

        @Override
        public void onLoadFailed(Exception exception) {
            ((List) Preconditions.checkNotNull(this.exceptions)).add(exception);
            this.startNextOrFail();
        }

        @Override
        public void onDataReady(Object data) {
            // Null data counts as a failure and moves on without adding an exception to the list.
            if (data != null) {
                this.callback.onDataReady(data);
            } else {
                this.startNextOrFail();
            }

        }

        @Override
        public DataSource getDataSource() {
            return ((DataFetcher)this.fetchers.get(0)).getDataSource();
        }

        public final void startNextOrFail() {
            // Example: with 3 fetchers, failures at index 0 and then 1 move to index 2; a failure
            // at index 2 is reported to the caller.
            if (this.currentIndex < this.fetchers.size() - 1) {
                ++this.currentIndex;
                this.loadData(this.priority, this.callback);
            } else {
                Preconditions.checkNotNull(this.exceptions);
                // The list is copied, so the reported exception keeps its causes after the pooled
                // list is released in cleanup.
                this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
            }

        }


    }
}
