/*
 * Robolectric tests for snwSound's AudioTrack output: a static ShadowAudioTrack listener collects
 * each written buffer together with its AudioFormat. tearDown removes the listener so that later
 * tests are not recorded. The private track field is read by reflection to check play state, usage
 * and release.
 */
package net.zaldetix.snwLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class snwSoundTest {
    private final List<byte[]> written = new ArrayList<>();
    private final List<AudioFormat> formats = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        written.add(data);
        formats.add(format);
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private static AudioTrack track(snwSound sound) throws Exception {
        // This lookup breaks if the private field is renamed.
        Field field = snwSound.class.getDeclaredField("track");
        field.setAccessible(true);
        return (AudioTrack) field.get(sound);
    }

    @Test
    public void pcmIsStreamedAsItIsWritten() throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        snwSound sound = new snwSound(22050, 2, 16);
        assertTrue(sound.getBufSize() > 0);
        AudioTrack track = track(sound);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(AudioAttributes.USAGE_MEDIA, track.getAudioAttributes().getUsage());
        sound.setVolume(0.2f, 0.6f);
        // Only 4 of the 8 bytes go out, because the count argument, not the array length, bounds
        // the write.
        sound.writeData(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 4);
        assertEquals(4, written.get(0).length);
        assertEquals(22050, formats.get(0).getSampleRate());
        assertEquals(AudioFormat.CHANNEL_OUT_STEREO, formats.get(0).getChannelMask());
        sound.stop();
        // AudioTrack reports STATE_UNINITIALIZED once it is released, so stop has released the
        // track.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void aZeroRateMakesASilentPlayer() throws Exception {
        // A rate of 0 builds no track: the buffer size is 0, and writes and stop pass without
        // error.
        snwSound sound = new snwSound(0, 1, 16);
        assertEquals(0, sound.getBufSize());
        sound.writeData(new byte[4], 4);
        sound.stop();
        assertNull(track(sound));
    }
}
