package com.jalbeza.tgjhealth.alert;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.io.IOException;

/**
 * Ringing and vibrating a alert plays and vibrates and animates the alarm
 * alert UI.
 */
public class AlertKlaxon extends Service {
    /**
     * Sound and vibration are killed this long after play starts. enableKiller waits 1000 × 3 =
     * 3000 ms.
     */
    private static final int ALARM_TIMEOUT_SECONDS = 3;

    private static final int KILLER = 1;

    private static final int FOCUSCHANGE = 2;

    private boolean mPlaying = false;

    private MediaPlayer mMediaPlayer;

    private Vibrator mVibrator;

    private int mInitialCallState;

    private TelephonyManager mTelephonyManager;

    private AudioManager mAudioManager = null;

    private AlertBean mCurrentAlert;

    private long mStartTime;

    /**
     * The first value is the delay before vibrating, the second is the vibration length: 500 ms
     * off, then 500 ms on.
     */
    private static final long[] sVibratePattern = new long[] { 500, 500 };

    private boolean mCurrentStates = true;// true-播放状态，false－暂停状态

    /**
     * Created on the service's main thread, so focus changes and the kill timer are handled there
     * one at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KILLER:
                    Log.v("wutl", "*********** Alert killer triggered ***********");
                    // The kill broadcast goes out before stopSelf. onDestroy then calls stop() to
                    // end sound and vibration.
                    sendKillBroadcast((AlertBean)msg.obj);
                    stopSelf();
                    break;
                case FOCUSCHANGE:
                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (!mPlaying && mMediaPlayer != null) {
                                stop();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            if (!mPlaying && mMediaPlayer != null) {
                                mMediaPlayer.pause();
                                mCurrentStates = false;
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (mPlaying && !mCurrentStates) {
                                play(mCurrentAlert);
                            }
                            break;
                        default:
                            // Do nothing
                    }
                    break;
                default:
                    // Nothing to do
            }
        }
    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            // The user might already be in a call when the alarm fires. When
            // we register onCallStateChanged, we get the initial in-call state
            // which kills the alarm. Check against the initial call state so
            // we don't kill the alarm during a call.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != mInitialCallState) {
                sendKillBroadcast(mCurrentAlert);
                stopSelf();
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus callbacks are forwarded to mHandler so they run on the same thread as the kill
            // timer.
            mHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
        }
    };

    @Override
    public void onCreate() {
        mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Listen for incoming calls to kill the alarm.
        mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The CPU wake lock is held from creation until onDestroy releases it, so the device stays
        // awake while the alert plays.
        AlertWakeLock.acquireCpuWakeLock(this);
    }

    @Override
    public void onDestroy() {
        // stop() runs first, so audio, vibration and the kill timer end before the call listener
        // and audio focus are released.
        stop();
        // Stop listening for incoming calls.
        mTelephonyManager.listen(mPhoneStateListener, 0);
        AlertWakeLock.releaseCpuLock();
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // getExtras() is null for an intent without extras, and this line would then throw.
        final AlertBean alarm = (AlertBean)intent.getExtras().getSerializable(AlertAction.ALARM_INTENT_EXTRA);

        if (alarm == null) {
            Log.v("wutl", "AlertKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        // A new alert replaces the one playing. The old one gets a kill broadcast first.
        if (mCurrentAlert != null) {
            sendKillBroadcast(mCurrentAlert);
        }

        play(alarm);
        mCurrentAlert = alarm;
        // Record the initial call state here so that the new alarm has the
        // newest state.
        mInitialCallState = mTelephonyManager.getCallState();

        // The system may restart a sticky service with a null intent, which the check at the top
        // handles.
        return START_STICKY;
    }
    
    /**
     * Broadcasts that the given alert was killed, with the minutes it played.
     */
    private void sendKillBroadcast(AlertBean alarm) {
        // Rounds to the nearest minute: 90 000 ms gives 1.5, rounded to 2, and 29 999 ms gives 0.
        // With the 3-second timeout the value is normally 0.
        long millis = System.currentTimeMillis() - mStartTime;
        int minutes = (int)Math.round(millis / 60000.0);
        Intent alarmKilled = new Intent(AlertAction.ALARM_KILLED);
        alarmKilled.setPackage(getPackageName());
        alarmKilled.putExtra(AlertAction.ALARM_INTENT_EXTRA, alarm);
        alarmKilled.putExtra(AlertAction.ALARM_KILLED_TIMEOUT, minutes);
        sendBroadcast(alarmKilled);
    }

    /**
     * Audio focus is requested before stop(), and a new MediaPlayer is built on every call. The
     * sound and vibration switches come from the "alert_share" preferences and default to on.
     */
    private void play(AlertBean alarm) {
        // Request transient audio focus on the alarm stream.
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_ALARM,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // stop() checks to see if we are already playing.
        stop();

        if (SpUtil.getSPValue(this, "alert_share", 0, "alert_sound_enable", true)) {
            String ringUri = SpUtil.getSPValue(HApplication.context, "alert_share", 0,
                    "alert_ring_uri", "");
            // A missing or empty preference falls through to the system default alarm ringtone.
            Uri alert = TextUtils.isEmpty(ringUri) ? null : Uri.parse(ringUri);

            // Fall back on the default alert if a value is not assigned
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                Log.v("wutl", "Using default alarm: " + alert.toString());
            }

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.v("wangxianming", "Error occurred while playing audio.");
                    mp.stop();
                    mp.release();
                    // The player is released and cleared on error, so stop() never touches a
                    // released player.
                    mMediaPlayer = null;
                    return true;
                }
            });

            try {
                // Only set the ringtone when no call is active.
                if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    // During a call no data source is set and nothing is played; only vibration
                    // runs.
                    mMediaPlayer.setDataSource(this, alert);
                    startAlarm(mMediaPlayer);
                }
            } catch (Exception ex) {
                // A playback failure switches to the default alarm ringtone. Vibration and the
                // kill timer are still set up below.
                Log.v("wutl", "Using the fallback ringtone");
                try {
                    // Reset to clear the error state before setting the fallback source.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    startAlarm(mMediaPlayer);
                } catch (Exception ex2) {
                    Log.v("wutl", "Failed to play fallback ringtone");
                }
            }
        }

        if (SpUtil.getSPValue(this, "alert_share", 0, "alert_vibrate_reminder", true)) {
            // Repeat index 0 loops the pattern until cancel() in stop().
            mVibrator.vibrate(sVibratePattern, 0);
        } else {
            mVibrator.cancel();
        }

        // mPlaying is set only after setup, so the stop() earlier in this method acts on the
        // previous alert's state.
        enableKiller(alarm);
        mPlaying = true;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Starts the alarm sound.
     * 
     * @param mp MediaPlayer, dedicated for Alarm
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    private void startAlarm(MediaPlayer mp) throws IOException, IllegalArgumentException, IllegalStateException {
        // do not play alert if stream volume is 0
        final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // With the alarm volume at 0 the player is neither prepared nor started, but vibration
        // still runs.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            // Looping keeps the sound going until stop(), which the kill timer triggers after
            // ALARM_TIMEOUT_SECONDS.
            mp.setLooping(true);
            mp.prepare();
            mp.start();
        }
    }

    private void setDataSourceFromResource(Resources resources, MediaPlayer player, int res) throws IOException {
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }

    /**
     * Stops alarm audio and vibration.
     */
    public void stop() {
        Log.v("wutl", "AlertKlaxon.stop()");

        // Only the first stop() after a play broadcasts ALARM_DONE_ACTION. Later calls only clear
        // the timer.
        if (mPlaying) {
            mPlaying = false;
            Intent alarmDone = new Intent(AlertAction.ALARM_DONE_ACTION);
            sendBroadcast(alarmDone);

            // Stop audio playing
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();                
                mMediaPlayer = null;
            }

            mVibrator.cancel();
        }
        // The timer is removed even when nothing is playing, so a kill pending from an earlier
        // alert cannot fire after play() schedules a new one.
        disableKiller();
    }

    /**
     * Kills the alarm after ALARM_TIMEOUT_SECONDS.
     */
    private void enableKiller(AlertBean alarm) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(KILLER, alarm), 1000 * ALARM_TIMEOUT_SECONDS);
    }

    private void disableKiller() {
        // Removes every pending KILLER message, whatever alert it carries.
        mHandler.removeMessages(KILLER);
    }

}
