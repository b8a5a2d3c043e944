/*
 * Checks the GSON and LinkedIn plugin loggers over ActivityLogger instances bound to a
 * java.util.logging logger named palette009. A handler records the level and message of each
 * record, the logger is set to INFO, and the test logs once each at debug, warn, trace and error.
 * Only the warning and the error reach the handler, with the bundle texts filled with their
 * arguments. The test also checks one design-time message constant from each palette.
 */
package com.tibco.bw.palette;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.palette.gson.runtime.RuntimeMessageBundle;
import com.tibco.bw.palette.gson.runtime.util.GSONPluginLogger;
import com.tibco.bw.palette.linkedin.model.utils.Messages;
import com.tibco.bw.palette.linkedin.runtime.util.LinkedInPluginLogger;
import com.tibco.bw.runtime.ActivityLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * Logs through the palettes' loggers on the activity logger the engine hands out, with the
 * messages of their bundles.
 */
public class GsonLinkedInLoggersTest {

    @Test
    public void loggersLogOnlyEnabledLevelsWithBundleTexts() {
        final List<String> logged = new ArrayList<String>();
        Logger log = Logger.getLogger("palette009");
        // Turning off parent handlers sends records only to the collecting handler and nothing to
        // the console.
        log.setUseParentHandlers(false);
        // With the level at INFO, the expected list holds only a WARNING and a SEVERE record; the
        // debug and trace calls add nothing.
        log.setLevel(Level.INFO);
        log.addHandler(new Handler() {
            public void publish(LogRecord record) {
                // Only the level and the message are recorded, and the expected strings show the
                // bundle arguments already substituted.
                logged.add(record.getLevel() + " " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // Both palette loggers wrap an ActivityLogger of the same name, so both write to the
        // logger configured above.
        GSONPluginLogger gson = new GSONPluginLogger(new ActivityLogger("palette009"));
        LinkedInPluginLogger linkedin = new LinkedInPluginLogger(new ActivityLogger("palette009"));

        gson.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_INPUT, "JavaToJson", "<in/>");
        // The warning renders as "Error while reading the result of activity JavaToJson: no
        // result", with the activity name in {0} and the detail in {1}.
        gson.warn(RuntimeMessageBundle.ERROR_OCCURED_RETRIEVE_RESULT, "JavaToJson", "no result");
        linkedin.trace(com.tibco.bw.palette.linkedin.runtime.RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_OUTPUT, "Update", "<out/>");
        linkedin.error(com.tibco.bw.palette.linkedin.runtime.RuntimeMessageBundle.ERROR_OCCURED_INVOKE_EXECUTE_METHOD, "Update", "refused");

        assertEquals("[WARNING Error while reading the result of activity JavaToJson: no result, "
                + "SEVERE Error while running activity Update: refused]", logged.toString());
        assertEquals("Token Secret", Messages.UPDATE_TOKENSECRET);
        assertEquals("Java Class Resource", com.tibco.bw.palette.gson.model.utils.Messages.JAVATOJSON_JAVACLASSRESOURCE);
    }
}
