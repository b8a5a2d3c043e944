package com.tibco.plugin.ae.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AEUtilsTest {

    /** A replacement that holds the search text is not searched again; an empty search text changes nothing. */
    @Test(timeout = 5000)
    public void replaceStringEndsWhenTheReplacementHoldsTheSearchText() {
        assertEquals("%%AppName%%-x", AEUtils.ReplaceString("%%AppName%%", "%%AppName%%", "%%AppName%%-x"));
        assertEquals("abc", AEUtils.ReplaceString("abc", "", "z"));
    }
}
