/*
 * Robolectric test that opens the music player's home screen as a launcher would, on a 360x640 dp
 * screen with native graphics, printing its texts and saving music-player.png.
 */
package com.telteza.start;

import com.telteza.ntmp.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the music player: mvn -q test -Dtest=MusicPlayerStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MusicPlayerStart {

    @Test
    public void start() throws Exception {
        Screen.start(HomeActivity.class, "music-player.png");
    }
}
