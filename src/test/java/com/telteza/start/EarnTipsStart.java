/*
 * Robolectric test that opens the earning tips list as a phone launcher would, on a 360x640 dp
 * screen with native graphics, printing its texts and saving earn-tips.png through Screen.start.
 */
package com.telteza.start;

import com.telteza.easytoapplypancard.Activities.EarnTipsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the earning tips: mvn -q test -Dtest=EarnTipsStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EarnTipsStart {

    @Test
    public void start() throws Exception {
        Screen.start(EarnTipsListActivity.class, "earn-tips.png");
    }
}
