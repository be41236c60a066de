package com.ls.realtimetranslation.util.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBCountHelperTest {

    @Test
    public void countersAreKeptPerPhoneAndStartAtZero() {
        DBCountHelper counts = new DBCountHelper(RuntimeEnvironment.getApplication());
        assertFalse(counts.isExists("13800000001"));
        assertEquals("0", counts.getTextCount("13800000001"));

        counts.insert("13800000001");
        counts.insert("13800000002");
        assertTrue(counts.isExists("13800000001"));
        counts.updateTextCount("13800000001", "4");
        counts.updateWordFileCount("13800000001", "1");
        counts.updatePdfFileCount("13800000002", "2");

        assertEquals("4", counts.getTextCount("13800000001"));
        assertEquals("0", counts.getTextCount("13800000002"));
        assertEquals("1", counts.getWordFileCount("13800000001"));
        assertEquals("0", counts.getPdfFileCount("13800000001"));
        assertEquals("2", counts.getPdfFileCount("13800000002"));
        assertEquals("0", counts.getAudioCount("13800000001"));
    }
}
