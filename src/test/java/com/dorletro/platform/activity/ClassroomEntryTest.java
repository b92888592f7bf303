package com.dorletro.platform.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's quickStart enters each kind of class and reaches the joined classroom. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomEntryTest extends ClassroomTestBase {

    private void enter(String code, int platformType) throws Exception {
        android.content.Intent intent = quickStart(code);
        assertPlatform(intent, platformType);
        join(intent);
    }

    @Test
    public void tencentClass() throws Exception {
        enter("tx-lily", 108);
    }

    @Test
    public void bokeCCClass() throws Exception {
        enter("cc-lily", 106);
    }

    @Test
    public void genseeTrainingClass() throws Exception {
        enter("gensee-lily", 101);
    }

    @Test
    public void genseeWebcastClass() throws Exception {
        enter("webcast-lily", 104);
    }
}
