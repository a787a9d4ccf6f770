/*
 * Records app sessions, each a start date and a duration, together with the time of the last
 * statistics upload. All of it is stored as one JSON string in the DBVariable row named
 * "sessions", found by an ORM Select query. Every read parses that row with Gson and every write
 * replaces it whole, so callers such as addSession work by read, modify, write.
 * needToSendStatistics and getSessionsJson serve an upload step, after which
 * onSessionsSuccessFullySent empties the list and stamps the upload time. The remaining methods
 * group sessions by local calendar day to compute averages.
 */
package ru.beltanix.SmartTransport.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionHistoryService {
    private static final String SESSION_PREFERENCES = "session_history";
    private static final String SESSIONS = "sessions";
    /**
     * 604,800,000 ms, which is seven days; the product fits in int, so the int arithmetic does not
     * overflow.
     */
    private static final long EXPIRED_TIME_MS = 7 * 24 * 60 * 60 * 1000;

    /**
     * duration is compared with millisecond constants in isUnscrupulousUser, so it is treated as
     * milliseconds.
     */
    public static class Session{
        public Date date;
        public long duration;
    }

    /**
     * A lastUploadDate of 0 means never uploaded, which makes the 24-hour check in
     * needToSendStatistics pass as soon as any session exists.
     */
    public static class SessionsInfo{
        public List<Session> sessions = new ArrayList<>();
        public long lastUploadDate = 0;
    }


    /**
     * Reads the per-device ANDROID_ID setting; the annotation silences the lint warning about
     * hardware identifiers.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Returns the first row whose name matches, or null when none exists.
     */
    private static DBVariable getDbVarWithName(String name){
        return Select.from(DBVariable.class)
                .where(Condition.prop("name").eq(name))
                .first();
    }

    /**
     * Upsert by name: updates the matching row's value or builds a new row, and save writes the
     * row in either case.
     */
    private static void createOrUpdateDbVar(String name, String value){
        DBVariable var = Select.from(DBVariable.class)
                .where(Condition.prop("name").eq(name))
                .first();
        if (var != null){
            var.setValue(value);
        }
        else {
            var = new DBVariable(name, value);
        }
        var.save();
    }

    /**
     * Serializes only the sessions list; lastUploadDate is not included.
     */
    public static String getSessionsJson(){
        return new Gson().toJson(getSessionsInfo().sessions);
    }

    /**
     * Empties the list and sets lastUploadDate to now, so needToSendStatistics stays false for the
     * next 24 hours.
     */
    public static void onSessionsSuccessFullySent(){
        updateSessions(new ArrayList<>(), new Date().getTime());
    }

    /**
     * Collects sessions older than seven days first and removes them after the loop, because
     * removing inside a for-each over the same list throws ConcurrentModificationException.
     */
    private static void normalizeSessions(List<Session> sessions){
        List<Session> invalidSessions = new ArrayList<>();

        for (Session session : sessions){
            long current = new Date().getTime();
            long sessionTime = session.date.getTime();
            long delta = current - sessionTime;
            if (delta > EXPIRED_TIME_MS)
                invalidSessions.add(session);
        }

        sessions.removeAll(invalidSessions);
    }

    public static SessionsInfo getSessionsInfo(){
        DBVariable sessionsVar = getDbVarWithName(SESSIONS);
        SessionsInfo sessionsInfo;
        if (sessionsVar == null){
            sessionsInfo = new SessionsInfo();
        }
        else {
            // On unparseable JSON the stored row is overwritten with an empty list and the current
            // time as upload date, so the bad value is not parsed again.
            try {
                sessionsInfo = new Gson().fromJson(sessionsVar.getValue(), SessionsInfo.class);
            }
            catch (Exception ex){
                sessionsInfo = new SessionsInfo();
                updateSessions(new ArrayList<Session>(), new Date().getTime());
            }
        }

        return sessionsInfo;
    }

    public static boolean needToSendStatistics(){
        SessionsInfo sessionsInfo = getSessionsInfo();

        long current = new Date().getTime();

        // Both conditions must hold: more than 86,400,000 ms since the last upload, and at least
        // one session. An upload 25 hours ago with 3 sessions gives true; an upload 23 hours ago
        // gives false.
        boolean needSend = current - sessionsInfo.lastUploadDate > 24 * 60 * 60 * 1000 && !sessionsInfo.sessions.isEmpty();

        return needSend;
    }

    public static List<Session> getSessions(){
        return getSessionsInfo().sessions;
    }

    public static void updateSessions(List<Session> sessions, long lastUploadDate){
        DBVariable sessionsVar = getDbVarWithName(SESSIONS);
        SessionsInfo sessionsInfo;
        // Existing contents are parsed only to obtain an object; both fields are overwritten next,
        // so nothing old survives.
        if (sessionsVar == null){
            sessionsVar = new DBVariable(SESSIONS, null);
            sessionsInfo = new SessionsInfo();
        }
        else {
            try {
                sessionsInfo = new Gson().fromJson(sessionsVar.getValue(), SessionsInfo.class);
            }
            catch (Exception ex){
                sessionsInfo = new SessionsInfo();
            }
        }
        sessionsInfo.sessions = sessions;
        sessionsInfo.lastUploadDate = lastUploadDate;

        sessionsVar.setValue(new Gson().toJson(sessionsInfo));
        sessionsVar.save();
    }

    /**
     * Read, append, write. lastUploadDate is re-read, so it stays unchanged. Any exception is
     * swallowed, so a failed write loses the session without notice.
     */
    public static void addSession(Session session){
        try{
            List<Session> sessions = getSessions();
            sessions.add(session);

            updateSessions(sessions, getSessionsInfo().lastUploadDate);
        }
        catch (Exception ex){

        }
    }

    public static long getAvgSessionsCountPerDay(){
        List<SessionHistoryService.Session> sessions = SessionHistoryService.getSessions();

        if (sessions == null || sessions.isEmpty())
            return 0;

        // The key is the millisecond time of local midnight for the session date in the default
        // time zone, so sessions on the same calendar day share a list.
        Map<Long, ArrayList<Session>> sessionsPerDay = new HashMap<>();

        for (SessionHistoryService.Session session : sessions){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(session.date);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);

            ArrayList<Session> nextSessions = new ArrayList<>();

            if (sessionsPerDay.containsKey(calendar.getTimeInMillis())){
                nextSessions = sessionsPerDay.get(calendar.getTimeInMillis());
            }

            nextSessions.add(session);

            sessionsPerDay.put(calendar.getTimeInMillis(), nextSessions);
        }

        long sum = 0;

        for (Map.Entry<Long, ArrayList<Session>> entry : sessionsPerDay.entrySet()){
            sum += entry.getValue().size();
        }

        // Integer division truncates: 7 sessions over 2 days gives 3.
        return sum / sessionsPerDay.size();
    }

    /**
     * Sum of all stored durations; 0 for an empty list.
     */
    public static long getTotalTimeOfSessions(){
        List<SessionHistoryService.Session> sessions = SessionHistoryService.getSessionsInfo().sessions;

        long duration = 0;

        for (SessionHistoryService.Session session : sessions)
            duration += session.duration;

        return duration;
    }

    /**
     * Averaged over the days that have sessions, returns true when the total duration is at least
     * one hour and the count exceeds 5, meaning at least 6. For example, 2 days with 14 sessions
     * and 8,000,000 ms in total average 4,000,000 ms and 7, so the result is true.
     */
    public static boolean isUnscrupulousUser(){
        List<SessionHistoryService.Session> sessions = getSessions();

        if (sessions == null || sessions.isEmpty())
            return false;

        Map<Long, ArrayList<Session>> sessionsPerDay = new HashMap<>();

        for (SessionHistoryService.Session session : sessions){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(session.date);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);

            ArrayList<Session> nextSessions = new ArrayList<>();

            if (sessionsPerDay.containsKey(calendar.getTimeInMillis())){
                nextSessions = sessionsPerDay.get(calendar.getTimeInMillis());
            }

            nextSessions.add(session);

            sessionsPerDay.put(calendar.getTimeInMillis(), nextSessions);
        }

        long sumDuration = 0;
        long sumSessionsPerDay = 0;

        for (Map.Entry<Long, ArrayList<Session>> entry : sessionsPerDay.entrySet()){
            long perDay = 0;

            for (Session session : entry.getValue())
                perDay += session.duration;

            sumDuration += perDay;
            sumSessionsPerDay += entry.getValue().size();
        }

        // Days without sessions are absent from the map, so they do not lower the averages; both
        // divisions truncate.
        long avgDuration = sumDuration / sessionsPerDay.size();
        long avgSessionsPerDay = sumSessionsPerDay / sessionsPerDay.size();

        return avgDuration >= 60 * 60 * 1000 && avgSessionsPerDay > 5;
    }




}
