/*
 * Checks that Utils.readPersistLicense returns only the first line of an existing file and an
 * empty string for a path that does not exist, using a JUnit temporary folder that is removed
 * after the test.
 */
package org.cyveria.mirror.support.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readPersistLicenseGivesTheFirstLineOrEmpty() throws Exception {
        File file = folder.newFile("license");
        // Two lines with a trailing newline, so only the text before the first newline,
        // "LINE-ONE", should come back.
        Files.write(file.toPath(), "LINE-ONE\nline two\n".getBytes(StandardCharsets.UTF_8));

        assertEquals("LINE-ONE", Utils.readPersistLicense(file));
        assertEquals("", Utils.readPersistLicense(new File(folder.getRoot(), "missing")));
    }
}
