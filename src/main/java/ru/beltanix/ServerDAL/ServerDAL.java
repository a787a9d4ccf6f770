/*
 * Fetches transit data (the list of cities, a city's stations and arrival forecasts for one
 * station) from an HTTP JSON API on background threads and hands parsed domain objects to a
 * RequestListner. One shared instance is created by init and read through getInstance. Each public
 * request method checks connectivity, silences the previous request by marking its runnable
 * stopped, then starts a thread whose runnable builds the query with generateRequest, downloads
 * and parses it, and reports exactly one success or one failure code. The API base URL and a
 * random device id are persisted in LocalStorageDAL and reused across runs, and
 * changeMainServerUrl asks a separate endpoint for a new host to replace the base URL. setTestMode
 * forces a chosen failure after parsing so that listener error paths can be exercised.
 */
package ru.beltanix.ServerDAL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Forecast;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.GeoMath.GeoRuler;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;

public class ServerDAL {
    // Error codes:
    public static final int CONNECTION_TIMEOUT = 1;
    /**
     * Reported for JSONException and, in the city list only, for NumberFormatException from
     * coordinate parsing.
     */
    public static final int PARSING_JSON_ERROR = 2;
    public static final int SOCKET_TIMEOUT = 3;
    public static final int HOST_CONNECTION_ERROR = 4;
    /**
     * Only produced by the changeMainServerUrl worker, which maps every failure to this one code.
     */
    public static final int SERVER_CHANGE_IP_ERROR = 5;

    /**
     * Stays null until init runs and becomes null again after dispose, so getInstance can return
     * null.
     */
    private static ServerDAL sharedInstance=null;
    private final int CONNECTION_TIMEOUT_IN_MS=10000;
    private final int SOCKET_TIMEOUT_IN_MS=CONNECTION_TIMEOUT_IN_MS;
    private final String ENCODING = "utf-8";

    /**
     * Base URL that every query built by generateRequest starts with; the worker started by
     * changeMainServerUrl replaces it on a background thread.
     */
    private String server_url;
    private final String URL_MAIN_SERVER="http://203.0.113.10/api7/";
    private final String SERVER_URL_PARAMETER_NAME = "SERVER_URL_PARAMETER";
    private final String UNIQUE_ID_PARAMETER_NAME="UniqueId";
    private final String URL_CHANGE_IP_SERVER = "http://www.city-transit.example/getServerUrl.php";
    private final String CHANGE_IP_SERVER_URL_PARAMETER_NAME = "CHANGE_IP_SERVER_URL_PARAMETER";
    /**
     * Endpoint whose response body becomes the new API host in RequestUrlFromServer.
     */
    private String change_ip_server_url;
    private final String LOG_TAG = ServerDAL.class.getName();


    /**
     * Always assigned together with lastRunnable, so it is non-null whenever lastRunnable is
     * non-null.
     */
    private Thread runningThread = null;
    private ServerDALRunnable lastRunnable = null;
    private Context context;
    /**
     * Sent as devid with every query so the server sees the same value across app restarts.
     */
    private String uniqueId;
    /**
     * Set by every setServerUrl call, including the first-run default in the constructor; nothing
     * in this class clears it.
     */
    private boolean urlChanged=false;

    /**
     * Zero means normal operation; values 1 to 4 make throwError throw after parsing.
     */
    private int errorId = 0;

    /**
     * LocalStorageDAL.getInstance() must already be usable here, because all three stored
     * parameters are read during construction.
     */
    public ServerDAL(Context ncontext){
        context=ncontext;
        server_url = LocalStorageDAL.getInstance().getGlobalStringParameter(SERVER_URL_PARAMETER_NAME);
        // Saves the default and also marks the URL as changed, so isUrlChanged is already true
        // after the very first start.
        if (server_url==null)
            setServerUrl(URL_MAIN_SERVER);

        // Адрес getServerUrl.php можно задать параметром, иначе берется URL_CHANGE_IP_SERVER
        change_ip_server_url = LocalStorageDAL.getInstance().getGlobalStringParameter(CHANGE_IP_SERVER_URL_PARAMETER_NAME);
        if (change_ip_server_url==null)
            change_ip_server_url = URL_CHANGE_IP_SERVER;

        uniqueId = LocalStorageDAL.getInstance().getGlobalStringParameter(UNIQUE_ID_PARAMETER_NAME);
        if (uniqueId==null||uniqueId.isEmpty()){
            // Negative values have their sign flipped, so for example -42 is stored as "42".
            int rnd = new Random().nextInt();
            if (rnd<0)
                rnd*=-1;
            uniqueId=String.valueOf(rnd);
            // A failed save is ignored, so a new random id is generated on each construction until
            // saving succeeds.
            try {
                LocalStorageDAL.getInstance().addGlobalParameter(UNIQUE_ID_PARAMETER_NAME, uniqueId, null);
            } catch (Exception e) {}
        }
    }
    /**
     * The codes match the public error constants: 1 gives CONNECTION_TIMEOUT, 2
     * PARSING_JSON_ERROR, 3 SOCKET_TIMEOUT and 4 HOST_CONNECTION_ERROR; any other value leaves
     * requests unaffected.
     */
    public void setTestMode(int errorId){
        this.errorId=errorId;
    }
    /**
     * Called after a response has been fully parsed, so in test mode a real successful result is
     * replaced by the forced failure and onSuccess is skipped.
     */
    private void throwError() throws ConnectTimeoutException,ConnectException,JSONException,SocketTimeoutException{
        switch (errorId){
            case 1: throw new ConnectTimeoutException("Test exception.");
            case 2: throw new JSONException("Test exception.");
            case 3: throw new SocketTimeoutException("Test exception.");
            case 4: throw new ConnectException("Test exception.");
            default: return;
        }
    }
    /**
     * Later calls are ignored even with a different Context; call dispose first to rebuild with a
     * new one.
     */
    public static void init(Context ncontext){
        if (sharedInstance==null)
            sharedInstance=new ServerDAL(ncontext);
    }
    public static void dispose(){
        if (sharedInstance!=null)
            sharedInstance=null;
    }
    public static ServerDAL getInstance(){
        return sharedInstance;
    }

    /**
     * If the first save throws, the stored entry is removed and the save is tried once more; a
     * second failure is ignored, so the in-memory URL can differ from the stored one until the
     * next successful save.
     */
    private void setServerUrl(String str){
        server_url=str;
        try {
            LocalStorageDAL.getInstance().addGlobalParameter(SERVER_URL_PARAMETER_NAME, str, null);
        } catch (Exception e) {
            // Clears the existing entry in case the add failed because one was already stored.
            LocalStorageDAL.getInstance().removeGlobalParameter(SERVER_URL_PARAMETER_NAME);
            try {
                LocalStorageDAL.getInstance().addGlobalParameter(SERVER_URL_PARAMETER_NAME, str, null);
            } catch (Exception e1) {
            }
        }
        setUrlChanged();
    }
    /**
     * Only marks the last runnable and interrupts its thread; the work keeps running, but its
     * listener is never called afterwards because every callback is guarded by isStoped.
     */
    public void stopLastOperations(){
        if (lastRunnable!=null){
        lastRunnable.setStoped();
            if (runningThread.isAlive())
                runningThread.interrupt();
        }
    }
    /**
     * Goes through the same cancel-and-start path as the data requests, so it also silences any
     * pending data request, and vice versa.
     */
    public void changeMainServerUrl(RequestListner<Object, Object> requestListener,int timeout){
        if (requestListener==null)
            throw new IllegalArgumentException();
        // When offline, the failure is reported synchronously on the caller's thread; otherwise
        // callbacks arrive on the new worker thread.
        if (isOnline()){
            stopLastOperations();
            lastRunnable = new RequestUrlFromServer(requestListener,timeout);
            runningThread = new Thread(lastRunnable);
            runningThread.start();
        }else{
            requestListener.onFailure(HOST_CONNECTION_ERROR);
        }
    }
    /**
     * Uses the active network only, so this reports connectivity, not whether the server is
     * reachable.
     */
    public boolean isOnline() {
    // return true if the device is connected to the network
    ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo nInfo = cm.getActiveNetworkInfo();
    return nInfo != null && nInfo.isConnected();
  }

    /**
     * Chooses one of three query shapes by which arguments are non-null: city and station ask for
     * forecasts, city alone asks for its stations, and no city asks for the city list.
     */
    private String generateRequest(City city,Station station){
        String result;
        // Values are concatenated without encoding, so the city code and the id must already be
        // safe to place in a query string.
        if (city!=null&&station!=null){
            result=server_url+
                    "?cm="+"gsf"+
                    "&cd="+city.getCode()+
                    "&sr="+"mob"+
                    "&f="+"json"+
                    "&sid="+Integer.toString(station.getId())+
                    "&type="+Integer.toString(station.getType())+
                    "&lim="+"80"+
                    "&deep="+"4"+
                    "&devid="+uniqueId;
        }else
            if (city!=null){
            // A non-null station with a null city falls through to this branch; the station is
            // ignored.
            result=server_url+
                    "?cm="+"gas"+
                    "&cd="+city.getCode()+
                    "&sr="+"mob"+
                    "&f="+"json"+
                    "&devid="+uniqueId;
        }
            else
        {
            // No city is involved, so a fixed cd value is sent.
            result = server_url +
                    "?cm=" + "gac" +
                    "&cd=" + "default" +
                    "&sr=" + "mob" +
                    "&f=" + "json" +
                    "&devid=" + uniqueId;
        }
        return result;
    }
    /**
     * A new client is built for every call, with both connect and read limits set to the caller's
     * timeout in milliseconds.
     */
    private String getStringFromUrl(String request,int timeout) throws URISyntaxException, ProtocolException, IOException, ConnectTimeoutException {
        OkHttpClient httpclient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        // A malformed request string fails here with URISyntaxException, before any network
        // traffic.
        Request get = new Request.Builder().url(new URI(request).toURL()).build();

        Response response = httpclient.newCall(get).execute();
        // Any non-2xx status becomes an IOException, which the runnables report as
        // HOST_CONNECTION_ERROR.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected HTTP status " + response.code());
        }
        InputStream is = response.body().byteStream();

        // The body is decoded as UTF-8 regardless of what the response declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,ENCODING), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            // Newlines are inserted only between lines, so a body "a\nb\n" comes back as "a\nb"
            // without the trailing newline.
            if (sb.length()>0){
                sb.append("\n");
            }
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * The body must be a JSON object at the top level, otherwise a JSONException is thrown.
     */
    private JSONObject getJsonFromUrl(String request,int timeout) throws URISyntaxException, ProtocolException, IOException, JSONException {
        return new JSONObject(getStringFromUrl(request,timeout));
    }

    /**
     * Rejects a null listener with IllegalArgumentException; results arrive with whatSearch set to
     * null.
     */
    public void requestAllCities(RequestListner<City, City> listner,int timeout) {
        if (listner==null)
            throw new IllegalArgumentException();
        if (isOnline()){
            stopLastOperations();
            lastRunnable = new RequestAllCitiesRunnable(listner,timeout);
            runningThread = new Thread(lastRunnable);
            runningThread.start();
        }else{
            listner.onFailure(HOST_CONNECTION_ERROR);
        }
    }

    /**
     * Both the city and the listener are required; the same city is passed back as whatSearch on
     * success.
     */
    public void requestAllStation(City city,RequestListner<Station, City> listner,int timeout) {
        if (listner==null||city==null)
            throw new IllegalArgumentException();
        if (isOnline()){
            stopLastOperations();
            lastRunnable = new RequestAllStationRunnable(city, listner,timeout);
            runningThread = new Thread(lastRunnable);
            runningThread.start();
        }else{
            listner.onFailure(HOST_CONNECTION_ERROR);
        }
    }
    /**
     * The station is passed back as whatSearch on success and supplies every forecast's stationId.
     */
    public void requestForecastsForStation(City city,Station station, RequestListner<Forecast, Station> listner,int timeout) {
        if (listner==null||city==null||station==null)
            throw new IllegalArgumentException();
        if (isOnline()){
            stopLastOperations();
            lastRunnable = new RequestForecastsForStationRunnable(city, station,listner,timeout);
            runningThread = new Thread(lastRunnable);
            runningThread.start();
        }else{
            listner.onFailure(HOST_CONNECTION_ERROR);
        }
    }

    /**
     * Reads the first two characters as the integer part and the rest as decimals: "5512" gives 5,
     * then 55, then 55.1 and finally 55.12.
     */
    private double convertStrToDouble(String str){
        char [] arr=str.toCharArray();
        double res=0;
        double mult=10;
        for (int i = 0; i < arr.length; i++) {
            if (i<2){
                res*=10;
                res+=Character.digit(arr[i],10);
            }
            else{
                res+=Character.digit(arr[i],10)/mult;
                mult*=10;
            }
        }
        return res;
    }

    public boolean isUrlChanged() {
        return urlChanged;
    }

    public void setUrlChanged() {
        this.urlChanged = true;
    }

    /**
     * The stopped flag lets stopLastOperations silence a superseded request without waiting for it
     * to finish.
     */
    private abstract class ServerDALRunnable implements Runnable{
        /**
         * Set once and never reset; a runnable is not reused after being stopped.
         */
        private boolean stoped=false;
        public boolean isStoped() {
            return stoped;
        }
        public void setStoped() {
            this.stoped = true;
        }
    }
    /**
     * One bad city entry aborts the whole list, because no per-item catch is present.
     */
    private class RequestAllCitiesRunnable extends ServerDALRunnable{
        private RequestListner<City,City> listner;
        int timeout=0;

        public RequestAllCitiesRunnable(RequestListner<City, City> listner, int ntimeout) {
            this.listner = listner;
            timeout=ntimeout;
        }
        @Override
        public void run() {
            try {
                // Requires a top-level "city" array; if it is missing, a JSONException becomes
                // PARSING_JSON_ERROR.
                JSONArray jsonArr = getJsonFromUrl(generateRequest(null,null),timeout).getJSONArray("city");

                ArrayList<City> ls = new ArrayList<City>();

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject city = jsonArr.getJSONObject(i);
                    String cityCode = city.getString("code");
                    String title = city.getString("title");
                    String name = city.getString("name");
                    int versionId = city.getInt("versionId");
                    // Coordinates arrive as numeric strings scaled by 1000000, so "55750000"
                    // becomes 55.75.
                    double lat0 = Double.parseDouble(city.getString("lat0")) / 1000000;
                    double lng0 = Double.parseDouble(city.getString("lon0")) / 1000000;
                    double lat1 = Double.parseDouble(city.getString("lat1")) / 1000000;
                    double lng1 = Double.parseDouble(city.getString("lon1")) / 1000000;
                    double lat = Double.parseDouble(city.getString("lat")) / 1000000;
                    double lng = Double.parseDouble(city.getString("lon")) / 1000000;
                    City tempC = new City(title, cityCode, name,versionId, lat0, lng0, lat1, lng1, lat, lng);

                    ls.add(tempC);
                }
                // Placed after parsing and before the stopped check, so a forced test error
                // replaces a real result.
                throwError();
                if (!isStoped())
                    listner.onSuccess(ls,null);
            } catch (NumberFormatException e) {
                // Comes from Double.parseDouble on a non-numeric coordinate string.
                if (!isStoped())
                    listner.onFailure(PARSING_JSON_ERROR);
            } catch (ConnectException e) {
                // ConnectException, SocketTimeoutException and ProtocolException are all
                // subclasses of IOException, so they must be caught before the final IOException
                // clause to get their own codes; the reverse order would not compile.
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (JSONException e) {
                if (!isStoped())
                    listner.onFailure(PARSING_JSON_ERROR);
            } catch (SocketTimeoutException e) {
                // Read timeouts from the HTTP client arrive here as SocketTimeoutException.
                if (!isStoped())
                    listner.onFailure(SOCKET_TIMEOUT);
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                // Reached from throwError when errorId is 1.
                if (!isStoped())
                    listner.onFailure(CONNECTION_TIMEOUT);
            } catch (ProtocolException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (URISyntaxException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (IOException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            }
        }
    }
    /**
     * Unlike the city list, a malformed station is skipped silently instead of failing the
     * request.
     */
    private class RequestAllStationRunnable extends ServerDALRunnable{
        private RequestListner<Station,City> listner;
        private City city;
        int timeout=0;

        public RequestAllStationRunnable(City city,RequestListner<Station, City> listner, int ntimeout) {
            this.listner = listner;
            this.city = city;
            timeout=ntimeout;
        }
        @Override
        public void run() {
            try {
                // A missing "station" array still fails the whole request with PARSING_JSON_ERROR.
                JSONArray jsonArr = getJsonFromUrl(generateRequest(city,null),timeout).getJSONArray("station");

                ArrayList<Station> ls = new ArrayList<Station>();

                for (int i = 0; i < jsonArr.length(); i++) {
                    // Catches everything for a single entry, including a missing field or a bad
                    // number, so the caller may receive fewer stations than the server listed, or
                    // an empty list.
                    try {
                        JSONObject station = jsonArr.getJSONObject(i);
                        int id = station.getInt("id");
                        String name = station.getString("name");
                        String description = station.getString("description");
                        int type = station.getInt("type");
                        double lat0 = Double.parseDouble(station.getString("lat0")) / 1000000;
                        double lng0 = Double.parseDouble(station.getString("lon0")) / 1000000;
                        double lat1 = Double.parseDouble(station.getString("lat1")) / 1000000;
                        double lng1 = Double.parseDouble(station.getString("lon1")) / 1000000;
                        // Direction is computed from the first point toward the second, but only
                        // the first point is stored as the station's position.
                        int direction = GeoRuler.getDirection(new GeoPosition(lat0, lng0), new GeoPosition(lat1, lng1));
                        Station tempSt = new Station(id, name, description, type, lat0, lng0, direction);

                        ls.add(tempSt);
                    } catch (Exception e) {
                    }
                }
                throwError();
                // The city is passed back as whatSearch so the caller can match the response to
                // its request.
                if (!isStoped())
                    listner.onSuccess(ls, city);
            } catch (ConnectException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (JSONException e) {
                if (!isStoped())
                    listner.onFailure(PARSING_JSON_ERROR);
            } catch (SocketTimeoutException e) {
                if (!isStoped())
                    listner.onFailure(SOCKET_TIMEOUT);
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                if (!isStoped())
                    listner.onFailure(CONNECTION_TIMEOUT);
            } catch (ProtocolException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (URISyntaxException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (IOException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            }
        }
    }
    /**
     * Every forecast field except lastStation is required; one bad entry fails the whole request
     * with PARSING_JSON_ERROR.
     */
    private class RequestForecastsForStationRunnable extends ServerDALRunnable{
        private City city;
        private Station station;
        private RequestListner<Forecast,Station> listner;
        int timeout = 0;
        public RequestForecastsForStationRunnable(City city,Station station, RequestListner<Forecast, Station> listner,int ntimeout) {
            this.listner = listner;
            this.city =city;
            this.station=station;
            timeout=ntimeout;
        }
        @Override
        public void run() {
            try {
                JSONArray jsonArr = getJsonFromUrl(generateRequest(city,station),timeout).getJSONArray("forecast");

                ArrayList<Forecast> ls = new ArrayList<Forecast>();

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject forecast = jsonArr.getJSONObject(i);
                    // Identity comes from the requested station, not from the response; vehicleId
                    // is fixed at 0 and the plate number at null.
                    int stationId = station.getId();
                    int vehicleId = 0;
                    String vehicleGosNum = null;
                    long arrTime = forecast.getLong("arrTime");
                    String routeNum = forecast.getString("num");
                    String routeType = forecast.getString("type");
                    String whereGo = forecast.getString("whereGo");
                    String lastStationName ="";
                    // lastStation is optional; when it is absent or unreadable, the forecast keeps
                    // an empty string.
                    try {
                        lastStationName = forecast.getString("lastStation");
                    }
                    catch (Exception e){}
                    Forecast tempF = new Forecast(stationId, vehicleId, vehicleGosNum, arrTime, routeNum, routeType, whereGo,lastStationName);

                    ls.add(tempF);
                }
                // Same test hook as in the other runnables; a forced failure discards the parsed
                // forecasts.
                throwError();
                if (!isStoped())
                    listner.onSuccess(ls, station);
            } catch (ConnectException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (JSONException e) {
                if (!isStoped())
                    listner.onFailure(PARSING_JSON_ERROR);
            } catch (SocketTimeoutException e) {
                if (!isStoped())
                listner.onFailure(SOCKET_TIMEOUT);
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                if (!isStoped())
                    listner.onFailure(CONNECTION_TIMEOUT);
            } catch (ProtocolException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (URISyntaxException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            } catch (IOException e) {
                if (!isStoped())
                    listner.onFailure(HOST_CONNECTION_ERROR);
            }
        }
    }
    /**
     * Sends no query parameters; the whole response body is taken as the new host.
     */
    private class RequestUrlFromServer extends ServerDALRunnable{
        private RequestListner<Object, Object> requestListener;
        int timeout =0;

        public RequestUrlFromServer(RequestListner<Object, Object> requestListener,int ntimeout) {
            this.requestListener = requestListener;
            timeout=ntimeout;
        }
        @Override
        public void run() {
            try {
                // The body is wrapped between the scheme prefix and the "/api7/" path and saved
                // before the stopped check, so even a superseded request still replaces and
                // persists the base URL.
                setServerUrl("http://"+getStringFromUrl(change_ip_server_url,timeout)+"/api7/");
                // On success, both list and context are null; the listener only learns that the
                // switch happened.
                if (!isStoped())
                    requestListener.onSuccess(null,null);
            }catch (ProtocolException e){
                if (!isStoped())
                    requestListener.onFailure(SERVER_CHANGE_IP_ERROR);
            } catch (URISyntaxException e) {
                if (!isStoped())
                requestListener.onFailure(SERVER_CHANGE_IP_ERROR);
            } catch (IOException e) {
                if (!isStoped())
                    requestListener.onFailure(SERVER_CHANGE_IP_ERROR);
            }catch (Exception e){
                // Also catches runtime errors such as a null response body, so every failure
                // reaches the listener with the same code.
                if (!isStoped())
                    requestListener.onFailure(SERVER_CHANGE_IP_ERROR);
            }
        }
    }
}
