/*
 * Checks ZipExtractor.unzip against archives built on the fly in a JUnit temporary folder. Nested
 * entries are written under the destination, and existing files are overwritten in full. An entry
 * whose name climbs out of the destination makes unzip throw IOException, and no file may appear
 * outside the folder.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipExtractorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes entry names and texts in alternating pairs, so the argument count must be even. A null
     * text gives an entry with no data, as used for the directory entry "stickers/".
     */
    private File zip(String... namesAndTexts) throws IOException {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void packIsUnpackedWithFoldersAndReplacesOldFiles() throws Exception {
        File dest = tmp.newFolder("pack");
        File old = new File(dest, "stickers/1.png");
        old.getParentFile().mkdirs();
        // The old content is longer than the new text. Reading back exactly "one" shows the file
        // was truncated and replaced, not written over in place.
        Files.write(old.toPath(), "old content that is longer".getBytes(StandardCharsets.UTF_8));

        ZipExtractor.unzip(zip("stickers/", null, "stickers/1.png", "one", "icon.png", "icon").getPath(), dest.getPath());

        assertEquals("one", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        assertEquals("icon", new String(Files.readAllBytes(new File(dest, "icon.png").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void entryOutsideTheFolderIsRefused() throws Exception {
        File dest = tmp.newFolder("out");
        try {
            ZipExtractor.unzip(zip("../outside.txt", "x").getPath(), dest.getPath());
            fail("an entry outside the folder must be refused");
        } catch (IOException expected) {
            // Only the refusal is checked, and that nothing named outside.txt appeared one level
            // above dest.
            assertFalse(new File(dest.getParentFile(), "outside.txt").exists());
        }
    }
}
