/*
 * Loads five short game sounds into a SoundPool and plays them by name. Devices from Lollipop on
 * get a pool built with game audio attributes; older ones use the legacy constructor. Loading is
 * asynchronous: the load listener records each sample that loads with status 0, and playSound
 * skips any id not yet recorded. A sound requested before its sample is ready is therefore
 * dropped. The pool and the sample ids are static, so they are shared by all instances.
 */
package valdavia.game.calcfast;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SoundPlayer {
    private static SoundPool soundPool;
    /**
     * At most five sounds play at the same time.
     */
    private final int SOUND_POOL_MAX = 5;
    private AudioAttributes attributes;

    private ArrayList<Integer> loadedIds = new ArrayList<>();

    private static int beepId;
    private static int beepEndId;
    private static int correctId;
    private static int errorId;
    private static int timerTickId;

    public SoundPlayer(Activity activity){
        // Makes the hardware volume keys adjust the music stream that the sounds play on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(SOUND_POOL_MAX)
                    .build();
        } else {
            soundPool = new SoundPool(SOUND_POOL_MAX, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (status == 0) {
                loadedIds.add(sampleId);
            }
        });

        loadSounds(activity);
    }

    private void loadSounds(Activity activity){
        beepId = soundPool.load(activity, R.raw.beep, 1);
        beepEndId = soundPool.load(activity, R.raw.beep_end, 1);
        correctId = soundPool.load(activity, R.raw.correct_short, 1);
        errorId = soundPool.load(activity, R.raw.error_short, 1);
        timerTickId = soundPool.load(activity, R.raw.timer_5s, 1);
    }

    public void playBeep(){
        playSound(beepId);
    }

    public void playBeepEnd(){
        playSound(beepEndId);
    }

    public void playCorrect(){
        playSound(correctId);
    }

    public void playError(){
        playSound(errorId);
    }

    public void playTickingEnd(){
        playSound(timerTickId);
    }

    /**
     * Plays at full volume on both channels with priority 1, no loop and normal rate.
     */
    private void playSound(int id){
        if(loadedIds.contains(id)) {
            soundPool.play(id, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Frees the pool. The player cannot play after this, and MainActivity creates a new one when
     * needed.
     */
    public void release(){
        soundPool.release();
        soundPool = null;
    }
}
