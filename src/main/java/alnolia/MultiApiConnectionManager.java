/*
 * Coordinates several ManagedApiClient instances as one connection. The constructor wraps each
 * supplied client and indexes it by its key. connect starts all of them through the shared
 * ApiConnectionManager, and a completion listener running on the given looper receives the
 * outcome. Calls that arrive while connectionResults is unset or failureResult is set wait in
 * queuedCalls: flushQueue later dispatches them in arrival order, and disconnect clears them.
 * connect, disconnect, isConnected and getResultForKey hold the lock, and disconnect signals its
 * condition after resetting state.
 */
package alnolia;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public final class MultiApiConnectionManager implements ApiConnectionDelegate {

    public final Lock lock;
    public final ClientConnectionHost callbacks;
    public final ApiClientSettings clientSettings;
    public final Map permittedApis;
    public final AvailabilityChecker availability;
    public final boolean useAutoResolve;
    public final Condition condition;
    public final boolean scopesRequired;
    /**
     * FIFO of calls held while not connected; enqueueOrExecute adds to it, flushQueue dispatches
     * from it and disconnect empties it.
     */
    public final Queue queuedCalls = new LinkedList<>();
    /**
     * True from connect until disconnect or clearConnecting; a second connect while it is true
     * returns without doing anything.
     */
    public boolean connecting;
    public final Map clientMap = new HashMap<>();
    /**
     * Subset of clientMap holding the same ManagedApiClient objects, for clients whose underlying
     * o() returned true.
     */
    public final Map callbackClientMap = new HashMap<>();
    public Map pendingResults;
    public ConnectionResult failureResult;
    public final ApiConnectionManager apiManager;
    /**
     * Stays null until set through setConnectionResults; keyed by each client's k() value, not by
     * the api key used in clientMap.
     */
    public Map connectionResults;
    public final Looper looper;

    public MultiApiConnectionManager(Context context, Lock lock, Looper looper, AvailabilityChecker availability, Map clients,
                                     ApiClientSettings clientSettings, Map permittedApis,
                                     com.google.android.gms.common.api.a.a_2 clientBuilder, ArrayList apiCallbacks,
                                     ClientConnectionHost callbacks, boolean useAutoResolve) {
        this.lock = lock;
        this.looper = looper;
        this.condition = lock.newCondition();
        this.availability = availability;
        this.callbacks = callbacks;
        this.permittedApis = permittedApis;
        this.clientSettings = clientSettings;
        this.useAutoResolve = useAutoResolve;
        // Maps each permitted api's a() value back to the api, so client entries keyed by that
        // value can find their api.
        Map apisByKey = new HashMap<>();
        for (com.google.android.gms.common.api.a api : (Set<com.google.android.gms.common.api.a>) permittedApis.keySet()) {
            apisByKey.put(api.a(), api);
        }

        Map callbacksByApi = new HashMap<>();
        int size = apiCallbacks.size();
        for (int i = 0; i < size; i++) {
            ApiCallbackHolder holder = (ApiCallbackHolder) apiCallbacks.get(i);
            callbacksByApi.put(holder.api, holder);
        }

        // Tally over the clients: hasSignIn is set if any has e() true, allSignIn is cleared by
        // any with e() false, and hasMandatorySignIn is set if an e() client's api maps to false
        // in permittedApis.
        boolean hasSignIn = false;
        boolean allSignIn = true;
        boolean hasMandatorySignIn = false;
        for (Map.Entry entry : (Set<Map.Entry>) clients.entrySet()) {
            com.google.android.gms.common.api.a api = (com.google.android.gms.common.api.a) apisByKey.get(entry.getKey());
            com.google.android.gms.common.api.a.f client = (com.google.android.gms.common.api.a.f) entry.getValue();
            if (client.e()) {
                hasSignIn = true;
                // The Boolean unboxing throws NullPointerException if the entry key matched no
                // permitted api, so every client with e() true needs one.
                if (!(Boolean) this.permittedApis.get(api)) {
                    hasMandatorySignIn = true;
                }
            } else {
                allSignIn = false;
            }
            ApiCallbackHolder holder = (ApiCallbackHolder) callbacksByApi.get(api);
            ManagedApiClient managedClient = new ManagedApiClient(context, api, looper, client, holder, clientSettings, clientBuilder);
            this.clientMap.put((com.google.android.gms.common.api.a.c) entry.getKey(), managedClient);
            if (client.o()) {
                this.callbackClientMap.put((com.google.android.gms.common.api.a.c) entry.getKey(), managedClient);
            }
        }

        // Example: client A with e() true and permitted true, plus client B with e() false, gives
        // true; if A mapped to false, or B were absent, it gives false.
        this.scopesRequired = hasSignIn && !allSignIn && !hasMandatorySignIn;
        this.apiManager = ApiConnectionManager.getInstance();
    }

    /**
     * The static methods from here on read or write instance fields for callers holding a manager
     * reference; none of them takes the lock.
     */
    public static ConnectionResult setFailureResult(MultiApiConnectionManager manager, ConnectionResult result) {
        manager.failureResult = result;
        return result;
    }

    public static Map setConnectionResults(MultiApiConnectionManager manager, Map results) {
        manager.connectionResults = results;
        return results;
    }

    public static Lock getLock(MultiApiConnectionManager manager) {
        return manager.lock;
    }

    public static boolean checkCompatible(MultiApiConnectionManager manager, ManagedApiClient client, ConnectionResult result) {
        return manager.isCompatible(client, result);
    }

    /**
     * Clears connecting and always returns false.
     */
    public static boolean clearConnecting(MultiApiConnectionManager manager, boolean value) {
        manager.connecting = false;
        return false;
    }

    public static boolean isConnecting(MultiApiConnectionManager manager) {
        return manager.connecting;
    }

    public static Map getClientMap(MultiApiConnectionManager manager) {
        return manager.clientMap;
    }

    public static Map getConnectionResults(MultiApiConnectionManager manager) {
        return manager.connectionResults;
    }

    public static boolean isScopesRequired(MultiApiConnectionManager manager) {
        return manager.scopesRequired;
    }

    public static ConnectionResult getBestFailure(MultiApiConnectionManager manager) {
        return manager.findBestFailure();
    }

    public static Map getPendingResults(MultiApiConnectionManager manager) {
        return manager.pendingResults;
    }

    public static ConnectionResult getFailureResult(MultiApiConnectionManager manager) {
        return manager.failureResult;
    }

    public static void updateScopes(MultiApiConnectionManager manager) {
        manager.resolveScopes();
    }

    public static void drainQueue(MultiApiConnectionManager manager) {
        manager.flushQueue();
    }

    public static ClientConnectionHost getCallbacks(MultiApiConnectionManager manager) {
        return manager.callbacks;
    }

    public static Condition getCondition(MultiApiConnectionManager manager) {
        return manager.condition;
    }

    /**
     * Sends a call straight to the client registered under call.v() without checking isConnected.
     * When useAutoResolve is set and that client's result has k0() equal to 4, the call is
     * returned unsent after failIfUnavailable has given it a Status.
     */
    @Override
    public final com.google.android.gms.common.api.internal.a dispatchRequest(com.google.android.gms.common.api.internal.a call) {
        com.google.android.gms.common.api.a.c key = call.v();
        if (this.useAutoResolve && this.failIfUnavailable(call)) {
            return call;
        }
        // The call is tracked before the lookup; an unknown key makes the lookup null, and the
        // next line then throws NullPointerException.
        this.callbacks.callTracker.track(call);
        return ((ManagedApiClient) this.clientMap.get(key)).d(call);
    }

    @Override
    public final void dump(String prefix, FileDescriptor descriptor, PrintWriter writer, String[] args) {
    }

    /**
     * Like dispatchRequest but deferring: while isConnected is false the call is queued and
     * returned as is, and once connected it goes to the client's c() rather than d().
     */
    @Override
    public final com.google.android.gms.common.api.internal.a enqueueOrExecute(com.google.android.gms.common.api.internal.a call) {
        if (this.useAutoResolve && this.failIfUnavailable(call)) {
            return call;
        }
        if (!this.isConnected()) {
            this.queuedCalls.add(call);
            return call;
        }
        this.callbacks.callTracker.track(call);
        return ((ManagedApiClient) this.clientMap.get(call.v())).c(call);
    }

    /**
     * Starts one connection attempt for all clients; the outcome arrives later through
     * ConnectionCompleteListener on the looper, after the lock has been released.
     */
    @Override
    public final void connect() {
        this.lock.lock();

        try {
            if (this.connecting) {
                return;
            }

            this.connecting = true;
            // Cleared first, so isConnected reads false and enqueueOrExecute queues calls until
            // new results are stored.
            this.connectionResults = null;
            this.pendingResults = null;
            this.failureResult = null;
            this.apiManager.prepareConnect();
            this.apiManager.connectClients(this.clientMap.values())
                    .addCompleteListener(new LooperExecutor(this.looper), new ConnectionCompleteListener(this, null));
        } finally {
            this.lock.unlock();
        }
    }

    public final ConnectionResult getResultFor(com.google.android.gms.common.api.a api) {
        return this.getResultForKey(api.a());
    }

    /**
     * Resets every connection field, including connecting, so a following connect starts afresh.
     */
    @Override
    public final void disconnect() {
        this.lock.lock();

        try {
            this.connecting = false;
            this.connectionResults = null;
            this.pendingResults = null;
            this.failureResult = null;

            // Each queued call receives o(null) and then e(), in queue order, before being
            // dropped; none of them reaches a client.
            while (!this.queuedCalls.isEmpty()) {
                com.google.android.gms.common.api.internal.a call = (com.google.android.gms.common.api.internal.a) this.queuedCalls.remove();
                call.o(null);
                call.e();
            }

            // Wakes every thread awaiting condition while the lock is still held; they resume once
            // unlock runs.
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns null before results exist or when no client is registered under key; otherwise
     * returns the result stored for that client's k().
     */
    public final ConnectionResult getResultForKey(com.google.android.gms.common.api.a.c key) {
        this.lock.lock();

        try {
            com.google.android.gms.common.api.b client = (ManagedApiClient) this.clientMap.get(key);
            Map results = this.connectionResults;
            if (results == null || client == null) {
                return null;
            }
            return (ConnectionResult) results.get(client.k());
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * True only when o0() and n0() are both false, the client's api maps to true in permittedApis,
     * client.l().e() is true and availability accepts k0() as resolvable; the checks short-circuit
     * in that order.
     */
    public final boolean isCompatible(ManagedApiClient client, ConnectionResult result) {
        return !result.o0() && !result.n0() && (Boolean) this.permittedApis.get(client.e()) && client.l().e()
                && this.availability.isResolvableError(result.k0());
    }

    /**
     * Connected means results are stored and no failure was recorded; during a connect, or after
     * disconnect, this is false.
     */
    @Override
    public final boolean isConnected() {
        this.lock.lock();

        try {
            return this.connectionResults != null && this.failureResult == null;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Publishes the scope set to callbacks.requiredScopes: empty without settings, otherwise the
     * required scopes plus those of each optional api whose stored result has o0() true.
     */
    public final void resolveScopes() {
        if (this.clientSettings == null) {
            this.callbacks.requiredScopes = Collections.emptySet();
            return;
        }
        HashSet resScopes = new HashSet<>(this.clientSettings.getRequiredScopes());
        Map optionalApis = this.clientSettings.getOptionalApiSettings();
        for (com.google.android.gms.common.api.a api : (Set<com.google.android.gms.common.api.a>) optionalApis.keySet()) {
            // getResultFor returns null before results exist, so optional apis then add nothing.
            ConnectionResult res = this.getResultFor(api);
            if (res != null && res.o0()) {
                ValueGuard.verify(optionalApis.get(api));
                resScopes.addAll(((ApiClientSettings.OptionalApiSettings) optionalApis.get(api)).scopes);
            }
        }
        this.callbacks.requiredScopes = resScopes;
    }

    /**
     * Runs without taking the lock. Each queued call goes through dispatchRequest in FIFO order,
     * so the auto-resolve check is applied again, and callbacks are notified only after the queue
     * is empty.
     */
    public final void flushQueue() {
        while (!this.queuedCalls.isEmpty()) {
            this.dispatchRequest((com.google.android.gms.common.api.internal.a) this.queuedCalls.remove());
        }

        this.callbacks.notifyConnected(null);
    }

    /**
     * Picks the failure to report from connectionResults, which must hold an entry for every
     * client, or res.o0() throws NullPointerException. A result qualifies when o0() is false and
     * either its api is not permitted, n0() is true, or it is resolvable. Qualifying results with
     * k0() equal to 4 under useAutoResolve compete in a separate group. In each group the lowest
     * api.c().b() wins, and ties keep the first result seen in the map's iteration order.
     */
    public final ConnectionResult findBestFailure() {
        Iterator iterator = this.clientMap.values().iterator();
        ConnectionResult best = null;
        ConnectionResult bestAutoResolvable = null;
        int bestPriority = 0;
        int bestAutoPriority = 0;

        while (iterator.hasNext()) {
            com.google.android.gms.common.api.b client = (ManagedApiClient) iterator.next();
            com.google.android.gms.common.api.a api = client.e();
            ApiIdentity key = client.k();
            ConnectionResult res = (ConnectionResult) this.connectionResults.get(key);
            if (!res.o0() && (!(Boolean) this.permittedApis.get(api) || res.n0() || this.availability.isResolvableError(res.k0()))) {
                if (res.k0() == 4 && this.useAutoResolve) {
                    int priority = api.c().b();
                    if (bestAutoResolvable != null && bestAutoPriority <= priority) {
                        continue;
                    }
                    bestAutoResolvable = res;
                    bestAutoPriority = priority;
                    continue;
                }
                int priority = api.c().b();
                if (best != null && bestPriority <= priority) {
                    continue;
                }
                best = res;
                bestPriority = priority;
            }
        }

        // Example: best priority 3 and auto priority 1 returns the auto result; best 1 and auto 3
        // returns best; with no best, null is returned even if an auto result exists.
        if (best != null && bestAutoResolvable != null && bestPriority > bestAutoPriority) {
            return bestAutoResolvable;
        }
        return best;
    }

    /**
     * When the stored result for the call's key has k0() equal to 4, the call gets a Status with
     * code 4 and a resolution intent built from the client's k() and the identity hash of
     * callbacks, and true tells the caller to stop. Before any results exist this returns false.
     */
    public final boolean failIfUnavailable(com.google.android.gms.common.api.internal.a call) {
        com.google.android.gms.common.api.a.c key = call.v();
        ConnectionResult res = this.getResultForKey(key);
        if (res != null && res.k0() == 4) {
            call.z(new Status(4, null, this.apiManager.createResolutionIntent(
                    ((ManagedApiClient) this.clientMap.get(key)).k(), System.identityHashCode(this.callbacks))));
            return true;
        }
        return false;
    }
}
