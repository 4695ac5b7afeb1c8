/*
 * Plays short sounds through a SoundPool of up to ten streams. loadSound must register a resource
 * under a sound type before playSound can use that type, because playSound looks up the pool's
 * sound ID in the map.
 */
package app.decode;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundEffectPlayer {
    public final Context context;
    public SoundPool soundPool;
    public int loadedSoundId = -1;
    public int streamId;
    public boolean playing = false;
    public HashMap<Integer,Integer> soundIds;
    public SoundEffectPlayer(Context context){
        this.context = context;
        this.initSoundPool(this.context);
    }
    public final void initSoundPool(Context context){
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds = new HashMap<>();

    }
    public void loadSound(int soundType,int resourceId){    //加载音频文件
        // SoundPool loads asynchronously, so playing right after this call may produce no sound.
        loadedSoundId = soundPool.load(this.context, resourceId, 1);
        soundIds.put(soundType,loadedSoundId);
    }
    public void playSound(int soundType,int isInfinite){ //播放音频文件
        float streamVolume;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / streamVolume;
        // isInfinite is passed as SoundPool's loop count: -1 loops until stopped and 0 plays once.
        // An unregistered soundType returns null from the map, which throws when unboxed to int.
        streamId = soundPool.play(soundIds.get(soundType),streamVolume, streamVolume, 1, isInfinite, 1.0f);
        playing = true;
    }
}
