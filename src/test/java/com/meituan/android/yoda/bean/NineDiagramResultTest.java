package com.meituan.android.yoda.bean;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class NineDiagramResultTest {

    @Test
    public void hintKeepsEveryDigit() {
        // Layout type 1, three strips, then the slot of each strip.
        assertArrayEquals(new int[]{1, 3, 2, 3, 1}, NineDiagramResult.getHintArray("1_3_2_3_1"));
    }
}
