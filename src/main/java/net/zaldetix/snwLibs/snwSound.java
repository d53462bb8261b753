package net.zaldetix.snwLibs;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

public class snwSound {

	private int bufSize;
    private AudioTrack track;

	public snwSound(int sampleRate, int ch, int bits){
    	// A zero rate or bit depth leaves track null and bufSize 0, making every other method a
    	// no-op.
    	if(sampleRate == 0 ||bits == 0)return;

		// Output is always 16-bit PCM whatever bits says; any ch other than 2 plays mono.
		bufSize = AudioTrack.getMinBufferSize(sampleRate,
				                              ch==2? AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO,
				                              AudioFormat.ENCODING_PCM_16BIT);

		// The stream-type constructor is used only on releases before O; newer ones take media
		// attributes, which route as the music stream does, through the builder.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			track = new AudioTrack(AudioManager.STREAM_MUSIC,
											  sampleRate,//サンプリング周波数
											  ch==2?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO,//出力(ステレオ or モノラル)
											  AudioFormat.ENCODING_PCM_16BIT,
											  bufSize, //データバッファサイズ
											  AudioTrack.MODE_STREAM);

		} else{
			track = new AudioTrack.Builder()
					.setAudioAttributes(new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_MEDIA)
								.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
								.build())
					.setAudioFormat(new AudioFormat.Builder()
							.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
							.setSampleRate(sampleRate)
							.setChannelMask(ch==2?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO)
							.build())
					.setBufferSizeInBytes(bufSize)
					.build()
			;

		}
		// Playback starts at once in streaming mode; sound is heard only as writeData fills the
		// buffer.
		track.play();      // 再生開始
    }

    public int getBufSize() {
		return bufSize;
	}

	public void setVolume(float rightVolume, float leftVolume) {
		if(track!=null) {
			// Before Lollipop each channel gets its own volume; from Lollipop one gain is used,
			// their average, e.g. 0.2 and 0.6 give 0.4.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				track.setStereoVolume(leftVolume, rightVolume);
			}else{
				track.setVolume((rightVolume+leftVolume)/2);

			}
		}
	}

	public void stop() {
		if(track!=null){
			// Only a playing track is stopped, but it is released in every case.
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                track.stop();
			}
			track.release();
		}
	}

	//データをアプリの音声データバッファに書き込む。
	public void writeData(byte[] buf, int size)
	{
		if(track!=null){
			// size counts bytes from offset 0; in streaming mode the write waits until the data
			// fits in the buffer.
			track.write(buf, 0, size);
		}
	}
}
