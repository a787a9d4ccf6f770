/*
 * Holds the app's city, route, station and route-node data in static fields shared by every
 * caller, filling them from the server through Retrofit or from JSON strings kept in
 * SettingsStorage. Each server load writes a non-empty reply back to storage and falls back to the
 * stored JSON when the reply is null or empty or the call fails, then reports through a
 * LoadCallback. Every list is then indexed into its by-id or by-code map and its coordinates
 * divided by one million. loadRoutes creates the maps that loadStations and loadRouteNodes write
 * into, so it must run first unless the *FromCache methods already did. The *Lazy getters rebuild
 * a field from storage only while it is still null.
 */
package ru.beltanix.SmartTransport.server;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteNode;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public abstract class DataCache {
    /**
     * Keyed by ServerCity.code and filled only by indexCities; loadCities and loadCitiesFromCache
     * recreate it empty before indexing.
     */
    public static Map<String, ServerCity> citiesByCode;
    public static List<ServerCity> cities;
    /**
     * One entry per distinct route type code seen in routes, built by fillRouteTypes; an existing
     * entry is not replaced during a pass.
     */
    public static Map<String, ServerRouteType> routeTypes;
    public static List<ServerRoute> routes;
    public static Map<Integer, ServerRoute> routesById;
    public static List<ServerStation> stations;
    public static Map<Integer, ServerStation> stationsById;
    /**
     * Nodes per route id, added by loadRouteNodes; loadRoutes and loadRoutesFromCache reset it to
     * empty, dropping the previous city's nodes.
     */
    public static Map<Integer, List<ServerRouteNode>> routeNodesCache;

    /**
     * On onSuccess the static fields are already filled and indexed; onFailure means no usable
     * server reply and no stored copy.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Divides each city's coordinates by one million, maps it by code and sorts the list by name.
     * citiesByCode must already exist. Running it twice on the same objects divides again, so it
     * runs once per freshly parsed list.
     */
    public static void indexCities() {
        // Coordinates arrive scaled by 10^6
        for (ServerCity city : cities) {
            city.lat = city.lat / 1000000;
            city.lon = city.lon / 1000000;
            citiesByCode.put(city.code, city);
        }

        // String.compareTo orders by UTF-16 code unit, not by locale collation, and it throws on a
        // null name.
        Collections.sort(cities, new Comparator<ServerCity>() {
            @Override
            public int compare(ServerCity o1, ServerCity o2) {
                return o1.name.compareTo(o2.name);
            }
        });
    }

    /**
     * Maps every route by id and creates a ServerRouteType the first time each type code appears,
     * choosing display names from the code and, for some codes, the city code stored in
     * SettingsStorage. A code that matches no case still gets an entry with only type set, leaving
     * name and pluralName null. Needs routes non-null and routeTypes and routesById already
     * created.
     */
    public static void fillRouteTypes() {
        String cityCode = SettingsStorage.getCityCode();
        for (ServerRoute serverRoute : routes) {
            routesById.put(serverRoute.id, serverRoute);

            if (!routeTypes.containsKey(serverRoute.type)) {
                ServerRouteType serverRouteType = new ServerRouteType();
                serverRouteType.type = serverRoute.type;

                // Codes are matched exactly; paired cases share one body, so either spelling from
                // the server gives the same names.
                switch (serverRoute.type) {
                    case "А":
                    case "Ав":
                        serverRouteType.name = "Автобус";
                        serverRouteType.pluralName = "Автобусы";
                        break;

                    case "Тм":
                        serverRouteType.name = "Трамвай";

                        // For the city code cheboksari this type takes a different, single name
                        // pair; equals throws if no city code is stored.
                        if (cityCode.equals("cheboksari")) {
                            serverRouteType.name = "Речной транспорт";
                            serverRouteType.pluralName = "Речной транспорт";
                        } else {
                            serverRouteType.pluralName = "Трамваи";
                        }

                        break;

                    case "Мор":
                        serverRouteType.name = "Водный транспорт";
                        serverRouteType.pluralName = "Водный транспорт";
                        break;

                    case "М":
                    case "Мт":
                        serverRouteType.name = "Маршрутное такси";
                        serverRouteType.pluralName = "Маршрутные такси";
                        break;

                    case "Тб":
                    case "Т":
                        serverRouteType.name = "Троллейбус";
                        serverRouteType.pluralName = "Троллейбусы";

                        // For the city code mirny the defaults set just above are overwritten.
                        if (cityCode.equals("mirny")) {
                            serverRouteType.name = "Автобус АЛРОСА";
                            serverRouteType.pluralName = "Автобусы АЛРОСА";
                        }
                        break;

                    // Same handling as the "Тм" case, including the cheboksari override.
                    case "Тр":
                        serverRouteType.name = "Трамвай";

                        if (cityCode.equals("cheboksari")) {
                            serverRouteType.name = "Речной транспорт";
                            serverRouteType.pluralName = "Речной транспорт";
                        } else {
                            serverRouteType.pluralName = "Трамваи";
                        }
                        break;
                }

                routeTypes.put(serverRoute.type, serverRouteType);
            }
        }
    }

    /**
     * Maps each station by id and divides both coordinate pairs by one million; stationsById must
     * exist first, and a repeated id keeps the last station.
     */
    public static void indexStations() {
        for (ServerStation station : stations) {
            stationsById.put(station.id, station);
            station.lat0 = station.lat0 / 1000000;
            station.lon0 = station.lon0 / 1000000;
            station.lat1 = station.lat1 / 1000000;
            station.lon1 = station.lon1 / 1000000;
        }
    }

    /**
     * With fromCache true it parses the stored JSON synchronously and calls back before returning;
     * otherwise it requests the city's stations and calls back later through Retrofit's callback
     * executor. A null parse reports onFailure and leaves stations null.
     */
    public static void loadStations(String cityCode, LoadCallback callback, boolean fromCache) {
        if (fromCache == true) {
            String data = SettingsStorage.getStationsCache();
            stations = new Gson().fromJson(data, new TypeToken<ArrayList<ServerStation>>() {
            }.getType());
            if (stations == null) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            indexStations();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // With the raw Callback, response.body() reaches the List cast without a generic type
        // check.
        Server.getApi().getStations(cityCode).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit gives a null body for a non-2xx reply, so that case takes the fallback
                // branch just like an empty list.
                DataCache.setStations((List) response.body());
                if (DataCache.getStations() != null && DataCache.getStations().size() > 0) {
                    // Only a non-empty reply overwrites the stored copy, so an empty answer never
                    // replaces good cached data.
                    SettingsStorage.setStationsCache(new Gson().toJson(DataCache.getStations()));
                } else {
                    String cachedStations = SettingsStorage.getStationsCache();
                    DataCache.setStations(new Gson().fromJson(cachedStations, new TypeToken<ArrayList<ServerStation>>() {
                    }.getType()));
                    if (DataCache.getStations() == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                }

                // Fresh and cached lists both hold raw server values, so both get the same scaling
                // here.
                DataCache.reindexStations();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network or conversion failure falls back to the stored JSON exactly as an
                // empty reply does.
                String cachedStations = SettingsStorage.getStationsCache();
                DataCache.setStations(new Gson().fromJson(cachedStations, new TypeToken<ArrayList<ServerStation>>() {
                }.getType()));
                if (DataCache.getStations() == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                DataCache.reindexStations();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static List<ServerCity> getCities() {
        return cities;
    }

    /**
     * Returns its argument; it does not index, so prepareCities must follow.
     */
    public static List<ServerCity> setCities(List<ServerCity> cities) {
        DataCache.cities = cities;
        return cities;
    }

    public static void prepareCities() {
        indexCities();
    }

    public static List<ServerRoute> getRoutes() {
        return routes;
    }

    public static List<ServerRoute> setRoutes(List<ServerRoute> routes) {
        DataCache.routes = routes;
        return routes;
    }

    public static void buildRouteTypes() {
        fillRouteTypes();
    }

    public static void loadStationsFrom(String cityCode, LoadCallback callback, boolean fromCache) {
        loadStations(cityCode, callback, fromCache);
    }

    public static List<ServerStation> getStations() {
        return stations;
    }

    public static List<ServerStation> setStations(List<ServerStation> stations) {
        DataCache.stations = stations;
        return stations;
    }

    public static void reindexStations() {
        indexStations();
    }

    public interface NodesCallback {
        void onSuccess(Object nodes);

        void onFailure();
    }

    public static Map<Integer, List<ServerRouteNode>> getRouteNodesCache() {
        return routeNodesCache;
    }

    /**
     * Linear scan for routes whose number and type both match exactly; several can match, and an
     * empty list means none. It reads routes directly, so routes must be loaded, and a route with
     * a null number throws.
     */
    public static List<ServerRoute> findRoutes(String type, String number) {
        List routes = new ArrayList();
        for (ServerRoute route : getRoutes()) {
            if (route.number.equals(number) && route.type.equals(type))
                routes.add(route);
        }
        return routes;
    }

    /**
     * Loads from storage only when cities is null; an already loaded empty list is returned as it
     * is.
     */
    public static List<ServerCity> getCitiesLazy() {
        if (cities == null) {
            loadCitiesFromCache();
        }

        return cities;
    }

    public static Map<String, ServerCity> getCitiesByCodeLazy() {
        if (citiesByCode == null) {
            loadCitiesFromCache();
        }

        return citiesByCode;
    }

    /**
     * Compares each city's code with the one stored in settings; returns null when none matches.
     */
    public static ServerCity getCurrentCity() {
        List cityList = getCitiesLazy();
        String cityCode = SettingsStorage.getCityCode();
        for (ServerCity city : (List<ServerCity>) cityList) {
            if (city.code.equals(cityCode))
                return city;
        }

        return null;
    }

    /**
     * Answers synchronously from routeNodesCache when the route is present; otherwise fetches the
     * nodes for the current city, scales them, caches them and calls back asynchronously.
     * routeNodesCache must already exist.
     */
    public static void loadRouteNodes(int routeId, final NodesCallback callback) {
        if (routeNodesCache.containsKey(routeId)) {
            if (callback != null) {
                callback.onSuccess(routeNodesCache.get(routeId));
            }
            return;
        }

        Server.getApi().routeNodes(SettingsStorage.getCityCode(), routeId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                List<ServerRouteNode> nodes = (List<ServerRouteNode>) response.body();
                // Nothing is cached on a null body, so a later call for the same route retries the
                // request.
                if (nodes == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                // Example: a lat of 55750000 becomes 55.75 when the field is floating-point.
                for (int i = 0; i < nodes.size(); i++) {
                    nodes.get(i).lat = nodes.get(i).lat / 1000000;
                    nodes.get(i).lon = nodes.get(i).lon / 1000000;
                }
                // Two overlapping requests for one route can both get here; the first list stored
                // is kept and both callers receive it, so cached coordinates are never scaled
                // twice.
                if (!getRouteNodesCache().containsKey(routeId)) {
                    getRouteNodesCache().put(routeId, nodes);
                }
                if (callback != null) {
                    callback.onSuccess(getRouteNodesCache().get(routeId));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Any of the three route getters runs loadRoutesFromCache, which rebuilds routes, routeTypes,
     * routesById and routeNodesCache together.
     */
    public static Map<String, ServerRouteType> getRouteTypesLazy() {
        if (routeTypes == null) {
            loadRoutesFromCache();
        }

        return routeTypes;
    }

    public static List<ServerRoute> getRoutesLazy() {
        if (routes == null) {
            loadRoutesFromCache();
        }

        return routes;
    }

    public static Map<Integer, ServerRoute> getRoutesByIdLazy() {
        if (routesById == null) {
            loadRoutesFromCache();
        }

        return routesById;
    }

    /**
     * Either station getter runs loadStationsFromCache, which rebuilds both stations and
     * stationsById.
     */
    public static List<ServerStation> getStationsLazy() {
        if (stations == null) {
            loadStationsFromCache();
        }

        return stations;
    }

    public static Map<Integer, ServerStation> getStationsByIdLazy() {
        if (stationsById == null) {
            loadStationsFromCache();
        }

        return stationsById;
    }

    /**
     * Recreates citiesByCode before indexCities fills it; cities becomes whatever the stored JSON
     * parses to.
     */
    public static void loadCitiesFromCache() {
        citiesByCode = new HashMap<String, ServerCity>();

        String data = SettingsStorage.getCitiesCache();
        cities = new Gson().fromJson(data, new TypeToken<ArrayList<ServerCity>>() {
        }.getType());
        indexCities();
    }

    /**
     * Both city fields are reset first, so readers see an empty list and map while the server
     * request is in flight.
     */
    public static void loadCities(LoadCallback callback, boolean fromCache) {
        cities = new ArrayList();
        citiesByCode = new HashMap<String, ServerCity>();

        if (fromCache == true) {
            Log.d("", "load cities from CACHE");
            String cachedCities = SettingsStorage.getCitiesCache();
            cities = new Gson().fromJson(cachedCities, new TypeToken<ArrayList<ServerCity>>() {
            }.getType());
            if (cities == null) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            indexCities();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        Log.d("", "load cities from SERVER");
        Server.getApi().cities().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // setCities replaces the list, while the empty map created above is filled by
                // prepareCities.
                DataCache.setCities((List) response.body());

                if (DataCache.getCities() != null && DataCache.getCities().size() > 0) {
                    SettingsStorage.setCitiesCache(new Gson().toJson(DataCache.getCities()));
                } else {
                    String cachedCities = SettingsStorage.getCitiesCache();
                    DataCache.setCities(new Gson().fromJson(cachedCities, new TypeToken<ArrayList<ServerCity>>() {
                    }.getType()));
                    if (DataCache.getCities() == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                }

                DataCache.prepareCities();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                String cachedCities = SettingsStorage.getCitiesCache();
                DataCache.setCities(new Gson().fromJson(cachedCities, new TypeToken<ArrayList<ServerCity>>() {
                }.getType()));
                if (DataCache.getCities() == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }

                    return;
                }
                DataCache.prepareCities();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Clears all route and station fields and the node cache, then loads routes and chains into
     * loadStations with the same callback, so onSuccess fires only once both are in place, while
     * onFailure can come from either step. The city code is read once so both requests use the
     * same city.
     */
    public static void loadRoutes(LoadCallback callback, boolean fromCache) {
        stations = new ArrayList();
        stationsById = new HashMap<Integer, ServerStation>();
        routeTypes = new HashMap<String, ServerRouteType>();
        routes = new ArrayList();
        routesById = new HashMap<Integer, ServerRoute>();
        routeNodesCache = new HashMap<Integer, List<ServerRouteNode>>();
        final String cityCode = SettingsStorage.getCityCode();

        if (fromCache == true) {
            Log.d("", "load data from CACHE");
            String data = SettingsStorage.getRoutesCache();
            routes = new Gson().fromJson(data, new TypeToken<ArrayList<ServerRoute>>() {
            }.getType());
            if (routes == null) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            fillRouteTypes();
            // fromCache true is passed on, so a cache-only load never touches the network.
            loadStations(cityCode, callback, true);
            return;
        }
        Log.d("", "load data from SERVER");
        Server.getApi().routes(cityCode).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                DataCache.setRoutes((List) response.body());

                if (DataCache.getRoutes() != null && DataCache.getRoutes().size() > 0) {
                    SettingsStorage.setRoutesCache(new Gson().toJson(DataCache.getRoutes()));
                } else {
                    String cachedRoutes = SettingsStorage.getRoutesCache();
                    DataCache.setRoutes(new Gson().fromJson(cachedRoutes, new TypeToken<ArrayList<ServerRoute>>() {
                    }.getType()));
                    if (DataCache.getRoutes() == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                }

                DataCache.buildRouteTypes();
                // Stations are requested from the server even when routes came from storage;
                // loadStations falls back to storage by itself.
                DataCache.loadStationsFrom(cityCode, callback, false);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                String cachedRoutes = SettingsStorage.getRoutesCache();
                DataCache.setRoutes(new Gson().fromJson(cachedRoutes, new TypeToken<ArrayList<ServerRoute>>() {
                }.getType()));
                if (DataCache.getRoutes() == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                DataCache.buildRouteTypes();
                DataCache.loadStationsFrom(cityCode, callback, false);
            }
        });
    }

    /**
     * Synchronous rebuild for the lazy getters; unlike loadRoutes it leaves stations and
     * stationsById as they are.
     */
    public static void loadRoutesFromCache() {
        routeTypes = new HashMap<String, ServerRouteType>();
        routesById = new HashMap<Integer, ServerRoute>();
        routeNodesCache = new HashMap<Integer, List<ServerRouteNode>>();

        String data = SettingsStorage.getRoutesCache();
        routes = new Gson().fromJson(data, new TypeToken<ArrayList<ServerRoute>>() {
        }.getType());
        fillRouteTypes();
    }

    /**
     * Recreates stationsById itself, so it works before loadRoutes has run.
     */
    public static void loadStationsFromCache() {
        stationsById = new HashMap<Integer, ServerStation>();

        String data = SettingsStorage.getStationsCache();
        stations = new Gson().fromJson(data, new TypeToken<ArrayList<ServerStation>>() {
        }.getType());
        indexStations();
    }
}
