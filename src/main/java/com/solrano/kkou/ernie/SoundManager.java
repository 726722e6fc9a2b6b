/*
 * Wraps a SoundPool so callers play short sounds by their own index. Call order: initSounds first,
 * addSound for each index, then playSound or playLoopedSound. destroy releases the pool and nulls
 * every field, so any later call except initSounds throws NullPointerException.
 */
package com.solrano.kkou.ernie;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    private SoundPool mSoundPool;  
    private HashMap mSoundPoolMap;  
    private AudioManager  mAudioManager;  
    private Context mContext;

    public void initSounds(Context theContext) {   
    	
         mContext = theContext;
         // Up to 4 sounds play at once on the music stream.
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);  
         mSoundPoolMap = new HashMap();  
         mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addSound(int index,int SoundID) {
    	 // Maps the caller's index to the pool's sound id; reusing an index replaces the earlier
    	 // entry. SoundPool loads in the background, so playing right after adding may be silent.
    	 mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
    }

    public void playSound(int index) {
            
           float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
           float streamVolumeMax    = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
           // Scales playback to the current music volume, for example 5 of 15 gives 0.33 for both
           // channels.
           float streamVolume = streamVolumeCurrent / streamVolumeMax; 
           // Unboxing throws NullPointerException if the index was never added.
           mSoundPool.play((Integer)mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
    }
      
 public void playLoopedSound(int index) {  
            
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
        float streamVolumeMax    = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        float streamVolume = streamVolumeCurrent / streamVolumeMax;  
        // A loop count of -1 repeats the sound until its stream is stopped or the pool is
        // released.
        mSoundPool.play((Integer)mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);  
 }
     
	public void destroy(){
		mSoundPoolMap.clear();
		mSoundPoolMap = null;
		mSoundPool.release();
		mSoundPool = null;
		mAudioManager = null;
		       
	}
	
}
