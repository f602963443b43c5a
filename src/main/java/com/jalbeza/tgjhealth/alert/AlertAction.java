package com.jalbeza.tgjhealth.alert;

/**
 * Intent actions and extra keys shared by the alert components. Senders and receivers must use
 * these exact strings for the broadcasts and extras to match.
 */
public class AlertAction {
    /**
     * Intent extra key carrying the AlertBean.
     */
    public final static String ALARM_INTENT_EXTRA = "intent.extra.alarm";
    /*
     * The intent action for AlertAlarm.
     */
    public final static String ALARM_ALERT_ACTION = "com.jalbeza.tgjhealth.ALARM_ALERT";
    /*
     * Intent extra key for the raw alert data.
     */
    public final static String ALERT_RAW_DATA = "intent.extra.alert_raw";

    /**
     * Broadcast by AlertKlaxon when an alert is killed.
     */
    public final static String ALARM_KILLED = "alarm_killed";

    /**
     * Broadcast by AlertKlaxon when a playing alert is stopped.
     */
    public final static String ALARM_DONE_ACTION = "com.jalbeza.tgjhealth.ALARM_DONE";
    /*
     * The intent action for dismissing an alert.
     */
    public final static String ALARM_DISMISS_ACTION = "com.jalbeza.tgjhealth.ALARM_DISMISS";
    /**
     * Intent extra key for the minutes the alert played before it was killed.
     */
    public final static String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";

    /*
     * The intent action for closing AlertAlarm.
     */
    public final static String ALERT_KILLED_ACTION = "com.jalbeza.tgjhealth.ALERT_KILLED";

    /*
     * The intent action for displaying AlertAlarm
     */
    public final static String ALERT_PULL_ACTION = "com.jalbeza.tgjhealth.ALERT_PULL";
}
