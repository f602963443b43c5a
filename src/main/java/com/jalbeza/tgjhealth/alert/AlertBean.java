/*
 * Holds one alert's settings: type, hour and minutes, a repeat-day mask wrapped in DaysOfWeek, a
 * trigger time, enabled and vibrate flags, title, message, alert sound and a run length in days.
 * It implements Serializable, and AlertKlaxon receives it as an intent extra and sends it in its
 * kill broadcast. A bean is built from explicit values, from the current row of a cursor read by
 * fixed column positions, or empty and then filled through setters. The nested Columns class keeps
 * the column names and positions.
 */
package com.jalbeza.tgjhealth.alert;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.Serializable;

public final class AlertBean implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized beans be read back across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1485571916011352200L;

    /**
     * Only the cursor constructor sets id; the other constructors leave it 0.
     */
    public int id;

    private int type;

    private int hour;

    public int minutes;

    /**
     * Not transient, so serializing the bean also serializes this object.
     */
    public DaysOfWeek days_of_week;

    public long alerttime;

    /**
     * Per the Columns docs, enable and vibrate use 0 for no and 1 for yes.
     */
    public int enable;

    public int vibrate;

    private String title;

    private String message;

    private String alert;

    private int length_of_days;

    /**
     * Wraps the daysofweek int in a new DaysOfWeek; id is not set here.
     */
    public AlertBean(int type, int hour, int minutes, int daysofweek, long alerttime, int enabled, int vibrate,
            String title, String message, String alert, int length_of_days) {
        super();
        this.type = type;
        this.hour = hour;
        this.minutes = minutes;
        this.days_of_week = new DaysOfWeek(daysofweek);
        this.alerttime = alerttime;
        this.enable = enabled;
        this.vibrate = vibrate;
        this.title = title;
        this.message = message;
        this.alert = alert;
        this.length_of_days = length_of_days;
    }

    /**
     * Reads the cursor's current row by position, so the cursor must already be on a row and carry
     * its columns in the order of the index constants in Columns. Otherwise fields get values from
     * the wrong columns, or a getter throws.
     */
    public AlertBean(Cursor c) {
        this.id = c.getInt(Columns.ALERT_ID_INDEX);
        this.type = c.getInt(Columns.ALERT_TYPE_INDEX);
        this.hour = c.getInt(Columns.ALERT_HOUR_INDEX);
        this.minutes = c.getInt(Columns.ALERT_MINUTES_INDEX);
        this.days_of_week = new DaysOfWeek(c.getInt(Columns.ALERT_DAYS_OF_WEEK_INDEX));
        this.alerttime = c.getLong(Columns.ALERT_TIME_INDEX);
        this.enable = c.getInt(Columns.ALERT_ENABLED_INDEX);
        this.vibrate = c.getInt(Columns.ALERT_VIBRATE_INDEX);
        this.title = c.getString(Columns.ALERT_TITLE_INDEX);
        this.message = c.getString(Columns.ALERT_MESSAGE_INDEX);
        this.alert = c.getString(Columns.ALERT_ALERT_INDEX);
        this.length_of_days = c.getInt(Columns.ALERT_LENGTH_OF_DAYS);
    }

    @Override
    public String toString() {
        return "AlertBean [id=" + id + ", type=" + type + ", hour=" + hour + ", minutes=" + minutes
                + ", days_of_week=" + days_of_week + ", alerttime=" + alerttime + ", enable=" + enable + ", vibrate="
                + vibrate + ", title=" + title + ", message=" + message + ", alert=" + alert + ", length_of_days="
                + length_of_days + "]";
    }

    /**
     * Leaves days_of_week null, so getDaysOfWeekCode throws a NullPointerException until
     * setDaysOfWeek is called.
     */
    public AlertBean() {
        super();
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public DaysOfWeek getDaysOfWeek() {
        return days_of_week;
    }

    /**
     * Returns the mask as an int through the wrapped DaysOfWeek.
     */
    public int getDaysOfWeekCode() {
        return days_of_week.getCoded();
    }

    /**
     * Replaces the wrapper with a new one, so a DaysOfWeek returned earlier by getDaysOfWeek no
     * longer reflects this bean.
     */
    public void setDaysOfWeek(int days_of_week) {
        this.days_of_week = new DaysOfWeek(days_of_week);
    }

    public long getAlertTime() {
        return this.alerttime;
    }

    public void setAlertTime(long time) {
        this.alerttime = time;
    }

    public int getEnable() {
        return this.enable;
    }

    public void setEnable(int enabled) {
        this.enable = enabled;
    }

    public int getVibrate() {
        return this.vibrate;
    }

    public void setVibrate(int v) {
        this.vibrate = v;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlert() {
        return this.alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getLengthOfDays() {
        return this.length_of_days;
    }

    public void setLengthOfDays(int len) {
        this.length_of_days = len;
    }

    /**
     * Private, so these names and positions are usable only inside AlertBean; BaseColumns is the
     * Android interface for row-id columns.
     */
    private static class Columns implements BaseColumns {
        private static final String _ID = "_id";

        private static final String TYPE = "type";

        private static final String HOUR = "hour";

        private static final String MINUTES = "minutes";

        /**
         * Days of week coded as integer.
         * <P>
         * Type: INTEGER
         * </P>
         */
        private static final String DAYS_OF_WEEK = "daysofweek";

        /**
         * Time to be posted
         */
        private static final String ALERT_TIME = "alerttime";

        /**
         * Is the alert set to trigger? (0 = no, 1= yes)
         * <P>
         * Type: INTEGER
         * </P>
         */
        private static final String ENABLED = "enabled";

        /**
         * Does the alert vibrate? (0 = no, 1 = yes)
         * <P>
         * Type: INTEGER
         * </P>
         */
        private static final String VIBRATE = "vibrate";

        /**
         * Title
         * <P>
         * Type: TEXT
         * </P>
         */
        private static final String TITLE = "title";

        /**
         * Message
         * <P>
         * Type: TEXT
         * </P>
         */
        private static final String MESSAGE = "message";

        /**
         * The KLAXON URI to use for the alert.
         * <P>
         * Type: TEXT
         * </P>
         */
        private static final String ALERT = "alert";

        /**
         * maxmum number of days to run
         */
        private static final String LENGTH_OF_DAYS = "lengthofdays";

        /**
         * Selection of enabled alerts
         */
        private static final String WHERE_ENABLED = ENABLED + "=1";

        /**
         * Sort order
         */
        private static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES + " ASC";

        private static final String[] ALERT_QUERY_COLUMNS = { _ID, TYPE, HOUR, MINUTES, DAYS_OF_WEEK, ALERT_TIME, ENABLED,
                VIBRATE, MESSAGE, ALERT, LENGTH_OF_DAYS };

        /**
         * Column indexes read by AlertBean(Cursor).
         */
        private static final int ALERT_ID_INDEX = 0;

        private static final int ALERT_TYPE_INDEX = 1;

        private static final int ALERT_HOUR_INDEX = 2;

        private static final int ALERT_MINUTES_INDEX = 3;

        private static final int ALERT_DAYS_OF_WEEK_INDEX = 4;

        private static final int ALERT_TIME_INDEX = 5;

        private static final int ALERT_ENABLED_INDEX = 6;

        private static final int ALERT_VIBRATE_INDEX = 7;

        private static final int ALERT_TITLE_INDEX = 8;

        private static final int ALERT_MESSAGE_INDEX = 9;

        private static final int ALERT_ALERT_INDEX = 10;

        /**
         * This is the highest position read, so the cursor needs at least twelve columns.
         */
        private static final int ALERT_LENGTH_OF_DAYS = 11;
    }

}
