package com.beldetia.common.annotations;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RemovalDateTest {

    @Test
    public void listedDatesAreBehindUs() {
        // every listed date lies before this test was written, late in 2026
        for (RemovalDate date : RemovalDate.values()) {
            assertTrue(date.name(), date.isPassed());
        }
    }
}
