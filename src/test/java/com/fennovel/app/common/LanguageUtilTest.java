package com.fennovel.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    @Test
    public void loadingAnswersOnTheMainLoopAndTextsComeFromTheAppStrings() {
        List<String> answers = new ArrayList<>();
        LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFail() {
                answers.add("fail");
            }
        });
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success]", answers.toString());
        assertTrue(LanguageUtil.getInstance().isInit());

        assertEquals("Press back again to exit", LanguageUtil.getInstance().getString("common_tip_exit_app"));
        assertEquals("no_such_key", LanguageUtil.getInstance().getString("no_such_key"));
        // The first commit's TimeUtil words durations with these texts: 2 hours, 3 days.
        assertEquals("2h", TimeUtil.getLong2Time(2 * 3600000L));
        assertEquals("3d", TimeUtil.getLong2Time(3 * 86400000L));
    }
}
