/*
 * A process-wide singleton that owns one network LocationListener and one GPS LocationListener and
 * answers coordinate requests from them. init creates the instance once, but the listeners are
 * built only when the main looper handles a posted message, so they are null for a short time
 * after init. getCurrentLatLng runs each lookup on a new thread, interrupting the thread it
 * recorded before. The lookup reads the cached listener state and reports on that worker thread
 * through CoordinatesListener. dispose unregisters both listeners and drops the instance, so a
 * later init starts over.
 */
package ru.beltanix.NavigatorDA;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

public class NavigatorDA
{
    private static NavigatorDA instance = null;
    private LocationManager locManager = null;
    private LocationListener locationListenerGPS;
    private LocationListener locationListenerNet;
    /**
     * True from the first successful init until dispose.
     */
    public static boolean isWorking = false;

    /**
     * Holds the most recent lookup thread; stopLastOperation clears it, and so does a finished
     * lookup that found both listeners present.
     */
    public Thread bufThread = null;

    private NavigatorDA(final Context context)
    {
        super();

        // Setup runs on the main thread, which has a looper for requestLocationUpdates to deliver
        // callbacks on; the constructor returns before this message is handled.
        Handler handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                locManager =  (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                locationListenerNet = new LocationListener(locManager, LocationManager.NETWORK_PROVIDER);
                locationListenerGPS = new LocationListener(locManager, LocationManager.GPS_PROVIDER);
            }
        };

        handler.sendEmptyMessage(1);
    }

    /**
     * Получение единственного экземпляра класса
     * @return - Возвращает экземпляр NavigatorDA или null, если init ещё не вызывался
     */
    public static NavigatorDA getInstance()
    {
        return instance;
    }

    /**
     * Получение координат в отдельном потоке (не блокирует текущий поток исполнения)
     */
    public void getCurrentLatLng(CoordinatesListener coordinatesListener)
    {
        // The lookup never waits for a fix and reports whatever the listeners hold when it runs.
        SearchCoordinatesRunnable coord = new SearchCoordinatesRunnable(coordinatesListener);

        if(bufThread == null)
        {
            Thread searchThread = new Thread(coord);
            searchThread.start();
            bufThread = searchThread;
        }
        else
        {
            // The runnable neither waits nor checks the interrupt flag, so an earlier lookup that
            // is already running can still call its own listener.
            bufThread.interrupt();
            Thread searchThread = new Thread(coord);
            searchThread.start();
            bufThread = searchThread;
        }
    }

    /**
     * Инициализация обьекта NavigatorDA
     */
    public static void init(Context context)
    {
        // Repeated calls keep the first instance and the context it was created with.
        if(getInstance() == null)
        {
            instance = new NavigatorDA(context);
            isWorking = true;
        }
    }

    /**
     * Both listeners are dereferenced, so this may be called only after the main-thread setup has
     * run.
     */
    public boolean isNavigatorSupported()
    {
        return (locationListenerNet.isEnabled() || locationListenerGPS.isEnabled());
    }

    /**
     * Выполнение команды прерывания потока запущеного на поиск координат
     */
    public void stopLastOperation() throws InterruptedException
    {
        if (bufThread != null)
        {
            bufThread.interrupt();
            bufThread = null;
        }
    }

    private void disposeListener()
    {
        // Does nothing if setup never ran; otherwise both listeners are unregistered so the
        // platform stops calling them.
        if(locManager != null)
        {
            locManager.removeUpdates(locationListenerNet);
            locationListenerNet = null;

            locManager.removeUpdates(locationListenerGPS);
            locationListenerGPS = null;

            locManager = null;

            System.gc();
        }
    }

    public static void dispose()
    {
        // Does nothing when init has not been called or dispose has already run.
        if(getInstance() != null)
        {
            NavigatorDA.getInstance().disposeListener();
            instance = null;
            isWorking =  false;
        }
    }

    public OnCoordinateGetter getLocationListener()
    {
        LocationListener tmpListener = locationListenerGPS;

        // GPS is preferred, and network is used only when GPS has no fix and network has one. When
        // neither has a fix, the GPS listener is returned and its coordinates are still 0.0.
        if(!locationListenerGPS.isCoordinatesDefined() && locationListenerNet.isCoordinatesDefined())
            tmpListener = locationListenerNet;

        return tmpListener;
    }

    private class SearchCoordinatesRunnable implements Runnable
    {
        private CoordinatesListener listener;

        public SearchCoordinatesRunnable(CoordinatesListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {
            // Covers the window before the listeners are created, including the moment when only
            // one of them exists.
            if (locationListenerNet == null || locationListenerGPS == null)
            {
                listener.onFailure("Cannot determine gps coordinates");
            }
            else
            {
                // The order is: GPS with a fix, then network with a fix if GPS is enabled but has
                // no fix, then network alone when GPS is disabled. For example, GPS enabled
                // without a fix and network disabled yields "Cannot determine gps coordinates".
                if (locationListenerGPS.isEnabled())
                {
                    if (locationListenerGPS.isCoordinatesDefined())
                    {
                        listener.onSuccess(locationListenerGPS.getLatitude(), locationListenerGPS.getLongitude());
                    }
                    else if (locationListenerNet.isEnabled())
                    {
                        if (locationListenerNet.isCoordinatesDefined())
                        {
                            listener.onSuccess(locationListenerNet.getLatitude(), locationListenerNet.getLongitude());
                        }
                        else
                        {
                            listener.onFailure("Cannot determine network coordinates");
                        }
                    }
                    else
                    {
                        listener.onFailure("Cannot determine gps coordinates");
                    }
                }
                else if (locationListenerNet.isEnabled())
                {
                    if (locationListenerNet.isCoordinatesDefined())
                    {
                        listener.onSuccess(locationListenerNet.getLatitude(), locationListenerNet.getLongitude());
                    }
                    else
                    {
                        listener.onFailure("Cannot determine network coordinates");
                    }
                }
                else
                {
                    listener.onFailure("No available providers");
                }

                // The early-failure branch above does not reach this line, so bufThread stays set
                // after that branch, and a later request interrupts an already finished thread
                // with no effect.
                NavigatorDA.this.bufThread = null;
            }
        }
    }
}
