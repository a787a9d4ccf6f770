/*
 * Serves map tiles from an in-memory cache and, on a miss, sends the request down a chain of
 * module providers asynchronously. getMapTile snapshots the providers into a TileRequest, records
 * it in pendingTiles and hands it to the first eligible provider. The callbacks then either pass
 * the request on to the next eligible provider or drop it from pendingTiles, and onTileRetrieved
 * caches the result. Each collection is guarded by synchronizing on itself.
 */
package alnolia;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public class TileProviderArray extends TileProviderBase {
    /**
     * Released and set to null on detach, so a second detach skips it.
     */
    public ReceiverRegistry receiverRegistrar = null;
    public final List tileProviders;
    /**
     * Maps each Tile to its in-flight TileRequest, so the same tile is not requested twice at
     * once.
     */
    public final HashMap pendingTiles;

    /**
     * After the base handling, the request continues to the next eligible provider. It leaves
     * pendingTiles only once no eligible provider remains.
     */
    @Override
    public void onTileLoaded(TileRequest tileFormed, Drawable drawable) {
	    super.onTileLoaded(tileFormed, drawable);
	    MapTileModuleProviderBase asyncProvider = this.selectProvider(tileFormed);
	    if (asyncProvider != null) {
		    asyncProvider.loadMapTileAsync(tileFormed);
	    } else {
            synchronized (this.pendingTiles) {
                this.pendingTiles.remove(tileFormed.getTile());
            }
        }

    }

    /**
     * Tries the next eligible provider first. The base class hears of the failure only after the
     * tile has left pendingTiles, so a getMapTile call made during that handling can start a fresh
     * request.
     */
    @Override
    public void onTileFailed(TileRequest tileFormed) {
	    MapTileModuleProviderBase asyncProvider = this.selectProvider(tileFormed);
	    if (asyncProvider != null) {
		    asyncProvider.loadMapTileAsync(tileFormed);
	    } else {
            synchronized (this.pendingTiles) {
                this.pendingTiles.remove(tileFormed.getTile());
            }
            super.onTileFailed(tileFormed);
	    }

    }

    @Override
    public void onTileRetrieved(TileRequest tileFormed, Drawable drawable) {
        // The tile is removed from pendingTiles and cached under a single lock before the base
        // class is notified.
        synchronized (this.pendingTiles) {
            this.pendingTiles.remove(tileFormed.getTile());
            tileCache.putTile(tileFormed.getTile(), drawable);
        }

        super.onTileRetrieved(tileFormed, drawable);
    }

    public TileProviderArray(ITileSource tileSource, ReceiverRegistry aRegisterReceiver) {
	    this(tileSource, aRegisterReceiver, new MapTileModuleProviderBase[0]);
    }

    public TileProviderArray(ITileSource tileSource, ReceiverRegistry aRegisterReceiver, MapTileModuleProviderBase[] tIleProviderArray) {
	    super(tileSource);
	    this.pendingTiles = new HashMap();
	    this.receiverRegistrar = aRegisterReceiver;
	    this.tileProviders = new ArrayList();
	    // Copies the array's elements into a new list, so later writes to the array do not change
	    // the chain.
	    Collections.addAll(this.tileProviders, tIleProviderArray);
    }

    /**
     * Detaches every provider, empties both caches and the pending map, and releases the receiver
     * registry, then lets the base class detach.
     */
    @Override
    public void detach() {
        synchronized (this.tileProviders) {
            Iterator iterator = this.tileProviders.iterator();

            while (iterator.hasNext()) {
                MapTileModuleProviderBase mapTileModuleProviderBase = (MapTileModuleProviderBase) iterator.next();
                mapTileModuleProviderBase.detach();
            }
        }

        tileCache.clear();
        synchronized (this.pendingTiles) {
            this.pendingTiles.clear();
        }

        this.clearTileCache();
	    if (this.receiverRegistrar != null) {
		    this.receiverRegistrar.release();
		    this.receiverRegistrar = null;
	    }

	    super.detach();
    }

    @Override
    public Drawable getMapTile(Tile aTile) {
        // A cached tile is returned directly only when it has not expired. An expired one is still
        // returned below while a reload starts.
        Drawable tile = tileCache.getTile(aTile);
        if (tile != null && !ExpirableDrawables.isExpired(tile)) {
            return tile;
        } else {
	        boolean alreadyInProgress;
            synchronized (this.pendingTiles) {
                // This first check only avoids building a request; the check that decides is
                // repeated below under the same lock as the put.
                alreadyInProgress = this.pendingTiles.containsKey(aTile);
            }

	        if (!alreadyInProgress) {
		        if (TileConfiguration.getInstance().isDebugTileProviders()) {
			        Log.d("OsmDroid", "MapTileProviderArray.getMapTile() requested but not in cache, trying from async providers: "
					        + aTile);
		        }

		        TileRequest tileFormed;
                synchronized (this.tileProviders) {
                    MapTileModuleProviderBase[] mapTileModuleProviderBase = new MapTileModuleProviderBase[this.tileProviders.size()];
                    // Snapshots the providers in list order, so later changes to the list do not
                    // alter this request's chain.
                    tileFormed = new TileRequest(aTile, (MapTileModuleProviderBase[]) this.tileProviders.toArray(mapTileModuleProviderBase), this);
                }

                synchronized (this.pendingTiles) {
                    // Another thread may have queued the tile since the first check. Checking and
                    // putting under one lock means only one request is recorded.
                    if (this.pendingTiles.containsKey(aTile)) {
                        return tile;
                    }

                    this.pendingTiles.put(aTile, tileFormed);
                }

                MapTileModuleProviderBase firstAvailableProvider = this.selectProvider(tileFormed);
                if (firstAvailableProvider != null) {
                    firstAvailableProvider.loadMapTileAsync(tileFormed);
                } else {
                    // With no eligible provider, the request fails at once through onTileFailed,
                    // which drops it from pendingTiles.
                    this.onTileFailed(tileFormed);
                }
            }

            // Returns null or the expired drawable; the new tile arrives later through the
            // callbacks.
            return tile;
        }
    }

    /**
     * Pulls providers from the request until one passes every check or the request yields null. A
     * provider is skipped if it has left this list, if it uses a data connection while
     * useDataConnection() is false, or if the tile's zoom is outside its range (for example, zoom
     * 18 against a provider covering 0 to 17). The loop relies on nextProvider advancing on each
     * call.
     */
    public MapTileModuleProviderBase selectProvider(TileRequest tile) {
	    int zoom;
	    boolean outOfZoomRange;
	    boolean cacheWriteWhenReceivedFromLowerProvider;
	    boolean providerNotInList;
	    MapTileModuleProviderBase tileProvider;
        do {
            tileProvider = tile.nextProvider();
            providerNotInList = false;
            cacheWriteWhenReceivedFromLowerProvider = false;
            outOfZoomRange = false;
            if (tileProvider != null) {
                providerNotInList = !this.containsProvider(tileProvider);
                cacheWriteWhenReceivedFromLowerProvider = !this.useDataConnection() && tileProvider.getUsesDataConnection();
                zoom = tile.getTile().getZoomLevel();
                if (zoom > tileProvider.getMaximumZoomLevel() || zoom < tileProvider.getMinimumZoomLevel()) {
                    outOfZoomRange = true;
                }
            }
        } while(tileProvider != null && (providerNotInList || cacheWriteWhenReceivedFromLowerProvider || outOfZoomRange));

        return tileProvider;
    }

    @Override
    public int getMaximumZoomLevel() {
        // With no providers the result is 0.
        int mnMaximumZoomLevel = 0;
        synchronized (this.tileProviders) {
            Iterator iterator = this.tileProviders.iterator();

            while (iterator.hasNext()) {
                MapTileModuleProviderBase provider = (MapTileModuleProviderBase) iterator.next();
	            if (provider.getMaximumZoomLevel() > mnMaximumZoomLevel) {
		            mnMaximumZoomLevel = provider.getMaximumZoomLevel();
	            }
            }

            return mnMaximumZoomLevel;
        }
    }

    @Override
    public int getMinimumZoomLevel() {
        // Starts at TileMath's maxZoom, 22 by default, which is also the result when there are no
        // providers. For example, minimums of 3 and 5 give 3.
        int mnMinimumZoomLevel = TileMath.getMaxZoom();
        synchronized (this.tileProviders) {
            Iterator iterator = this.tileProviders.iterator();

            while (iterator.hasNext()) {
                MapTileModuleProviderBase provider = (MapTileModuleProviderBase) iterator.next();
	            if (provider.getMinimumZoomLevel() < mnMinimumZoomLevel) {
		            mnMinimumZoomLevel = provider.getMinimumZoomLevel();
	            }
            }

            return mnMinimumZoomLevel;
        }
    }

    @Override
    public void setTileSource(ITileSource tileSource) {
        super.setTileSource(tileSource);
        synchronized (this.tileProviders) {
            Iterator iterator = this.tileProviders.iterator();

            while (iterator.hasNext()) {
                MapTileModuleProviderBase provider = (MapTileModuleProviderBase) iterator.next();
                provider.setTileSource(tileSource);
	            // The tile cache is cleared once per provider, inside the loop.
	            this.clearTileCache();
            }

        }
    }

    public boolean containsProvider(MapTileModuleProviderBase pTileProvider) {
        synchronized (this.tileProviders) {
            return this.tileProviders.contains(pTileProvider);
        }
    }
}
