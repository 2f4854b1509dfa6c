/*
 * Builds an app layout on disk and runs the loader twice against it. The layout has a cache
 * directory whose config file names a cached copy, and an APK zip holding the library under
 * lib/arm64-v8a. After the first run, the cached copy has been consumed and removed and marker
 * files have been written. The library has also been extracted from the APK into ExtractLib. The
 * second run shows that a deleted extracted copy is extracted again.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The loader's chain: the cached copy once, then the system loader, then the copy extracted from the APK. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibraryLoaderTest {
    @Test
    public void cachedCopyIsTriedOnceThenTheLibraryIsExtractedFromTheApk() throws Exception {
        Application app = app();
        // The arm64 suffix matches the HfFiles/arm64 cache directory and the arm64-v8a APK entry
        // set up below.
        app.getApplicationInfo().nativeLibraryDir = app.getDataDir() + "/lib/arm64";
        File cacheDir = new File(app.getFilesDir(), "HfFiles/arm64");
        assertTrue(cacheDir.mkdirs());
        // HfCfg.dat holds this string, and the cached file is named HfCache_ followed by it; the
        // loader removes that file.
        String key = "0123456789abcdef0123456789abcdef01234567";
        Files.write(new File(cacheDir, "HfCfg.dat").toPath(), key.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(cacheDir, "HfCache_" + key).toPath(), new byte[]{1});
        // The bytes only need to come back unchanged from the extraction; the test compares them,
        // not their contents.
        byte[] library = {0x7f, 'E', 'L', 'F', 2};
        File apk = new File(app.getDataDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/" + System.mapLibraryName("gp")));
            zip.write(library);
        }
        // Points sourceDir at the zip, so the loader extracts from it.
        app.getApplicationInfo().sourceDir = apk.getPath();

        NativeLibraryLoader loader = NativeLibraryLoader.getInstance();
        loader.setContext(app);
        loader.initNativeLibrary();

        // After one run, the library file sits in the cache directory, the HfCache_ file is gone
        // and HfClientGuard.dat exists.
        assertTrue(new File(cacheDir, System.mapLibraryName("gp")).exists());
        assertFalse(new File(cacheDir, "HfCache_" + key).exists());
        assertTrue(new File(cacheDir, "HfClientGuard.dat").exists());
        File extracted = new File(app.getFilesDir(), "ExtractLib/" + System.mapLibraryName("gp"));
        assertArrayEquals(library, Files.readAllBytes(extracted.toPath()));

        // Deleting the extracted copy and running again re-creates it, so each run extracts again
        // when the file is absent.
        assertTrue(extracted.delete());
        loader.initNativeLibrary();
        assertTrue(extracted.exists());
    }
}
