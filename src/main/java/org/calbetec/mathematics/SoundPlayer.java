/*
 * Wraps a SoundPool that exists only if sound was enabled in SettingsStore when initialize ran.
 * Without a pool every load returns 0 and every play does nothing, so callers need not check the
 * setting. release frees the pool and sets it to null, which returns later calls to that no-op
 * state.
 */
package org.calbetec.mathematics;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer
{
    private SoundPool soundPool;

    public void initialize(Context context)
    {
        SettingsStore settings = SettingsStore.getInstance(context);
        if (settings.isSoundEnabled())
        {
            // SoundPool.Builder exists from API 21, so older devices use the constructor, here
            // with one stream and the music stream type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                initLegacySoundPool();
            }
            else
            {
                initSoundPool21();
            }
        }
    }

    public int loadSound(Context appContext, int resId, int priority)
    {
        int soundId;
        if (soundPool != null)
        {
            soundId = soundPool.load(appContext, resId, priority);
        }
        else
        {
            soundId = 0;
        }
        return soundId;
    }

    public int playSound(int soundId)
    {
        int streamId = 0;
        // A sound id of 0, as loadSound returns when there is no pool, is never played and yields
        // stream id 0.
        if (soundId > 0 && soundPool != null)
        {
            // Plays at full volume on both channels, priority 1, no loop and normal rate.
            streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        return streamId;
    }

    public void release()
    {
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
    }

    @TargetApi(21)
    private void initSoundPool21()
    {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        soundPool = new SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .build();
    }

    private void initLegacySoundPool()
    {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }
}
