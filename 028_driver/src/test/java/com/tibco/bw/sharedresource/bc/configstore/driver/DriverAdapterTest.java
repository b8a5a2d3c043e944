package com.tibco.bw.sharedresource.bc.configstore.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

/** The adapter registers itself with DriverManager and forwards to the driver the manager holds. */
public class DriverAdapterTest {

    @Test
    public void forwardsToTheDriverSet() throws Exception {
        // Clears any driver left by other tests, so the first connect below sees none.
        DriverAdapterManager.setDriver(null);
        Driver adapter = null;
        // The adapter is found by type because DriverManager gives no fixed order. The last match
        // wins.
        for (Driver d : Collections.list(DriverManager.getDrivers())) {
            if (d instanceof DriverAdapter) {
                adapter = d;
            }
        }
        assertNotNull("registered", adapter);
        try {
            // with none set it declines the URL, so DriverManager goes on to the other drivers
            assertNull(adapter.connect("jdbc:h2:mem:bc", new Properties()));
            DriverAdapterManager.setDriver(new org.h2.Driver());
            try (Connection c = adapter.connect("jdbc:h2:mem:bc", new Properties());
                    ResultSet rs = c.createStatement().executeQuery("SELECT 41 + 1")) {
                rs.next();
                // 42 comes back only if the statement really ran on H2 through the adapter.
                assertEquals(42, rs.getInt(1));
            }
        } finally {
            // a registered adapter with no driver would fail other tests' DriverManager look-ups
            DriverManager.deregisterDriver(adapter);
            DriverAdapterManager.setDriver(null);
        }
    }
}
