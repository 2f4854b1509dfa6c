/*
 * Loads the library named by System.mapLibraryName("gp") through a chain of fallbacks.
 * initNativeLibrary first looks under files/HfFiles/<abi dir> for a config file holding a 40-byte
 * key. It renames HfCache_<key> to the library name, creates a guard file and loads that path with
 * System.load. If any step fails, it tries System.loadLibrary. If that throws
 * UnsatisfiedLinkError, it copies the library out of the APK into files/ExtractLib and loads the
 * copy. All paths come from the context given to setContext, and the base path and ABI directory
 * name are cached in fields after their first computation.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native library loader.
 * <p>
 * Loads a cached copy of the native library from the app's files directory when available,
 * otherwise falls back to {@link System#loadLibrary(String)} and, if that fails, extracts
 * the library from the APK and loads it from there.
 */
public class NativeLibraryLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts as whatever the wrapper returns for a null context; getBaseDirPath treats a null
     * context as having no base directory.
     */
    private Context appContext = ZeusTransformUtils.wrapperContext((Context) null, "jaldalix.plugin.common");

    /**
     * Cached by getBaseDirPath; empty means not yet computed.
     */
    private String baseDirPath = "";
    private String extractDirName = "ExtractLib";
    private String libFileName = "";
    /**
     * Cached last segment of nativeLibraryDir, filled in by getNativeLibDirName; empty means not
     * yet computed or not found.
     */
    private String abiDirName = "";
    private String configFileName = "HfCfg.dat";
    private String guardFileName = "HfClientGuard.dat";

    /**
     * Maps the last segment of nativeLibraryDir to the ABI folder name used under lib/ inside the
     * APK, e.g. arm gives armeabi-v7a.
     */
    private Map<String, String> abiMap = new HashMap<>();

    private NativeLibraryLoader() {
        // On Android this yields libgp.so. The same name is used for the APK entry, the extracted
        // copy and the renamed cached file.
        libFileName = System.mapLibraryName("gp");
        abiMap.put("arm64", "arm64-v8a");
        abiMap.put("arm", "armeabi-v7a");
        abiMap.put("x86", "x86");
    }

    private ZipEntry findZipEntry(ZipFile apkFile, String entryName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apkFile, entryName}, this, changeQuickRedirect, false,
                "4291abe30eb522b6f41cd60099931e63");
        if (result != null) {
            return (ZipEntry) result.result;
        }

        // Any Throwable from the lookup is turned into null, so callers treat an error the same as
        // a missing entry.
        try {
            return apkFile.getEntry(entryName);
        } catch (Throwable e) {
            return null;
        }
    }

    private void extractAndLoadLib() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "229bc649c557bcbefabca91013d9163f")
                != null) {
            return;
        }

        // Each step stops silently on failure. No base directory, no directory or nothing
        // extracted leaves the library unloaded, and the boolean from loadLibraryFromPath is
        // ignored.
        String baseDir = getBaseDirPath();

        if (baseDir.isEmpty()) {
            return;
        }

        String extractDirPath = String.format("%s/%s", baseDir, extractDirName);

        if (!ensureDirectory(extractDirPath)) {
            return;
        }

        String extractLibPath = extractLibrary(extractDirPath);

        if (extractLibPath.isEmpty()) {
            return;
        }

        loadLibraryFromPath(extractLibPath);
    }

    private void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, this, changeQuickRedirect, false,
                "918e7fe920bdf33086257a10b82afb83") != null) {
            return;
        }

        // A null closeable is ignored, so a caller may pass a stream it never opened. Errors on
        // close are swallowed.
        Closeable zeusConverted = (Closeable) ZeusTransformUtils.wrapperContextForParams(closeable, Closeable.class, "jaldalix.plugin.common");

        if (zeusConverted == null) {
            return;
        }

        try {
            zeusConverted.close();
        } catch (IOException e) {
        }
    }

    private static void closeZipQuietly(ZipFile zipFile) {
        if (PatchProxy.proxy(new Object[]{zipFile}, null, changeQuickRedirect, true, "54c8b219c32d4c5346757fee47b6e694")
                != null) {
            return;
        }

        // A null zip is allowed because extractLibrary reaches this with apkFile still null when
        // opening the APK throws.
        if (zipFile == null) {
            return;
        }

        try {
            zipFile.close();
        } catch (IOException e) {
        }
    }

    /**
     * Returns true only when this call creates a guard file that did not exist before. A later run
     * finds it and takes the fallback instead. createNewFile throws when HfFiles/<abi> is missing,
     * which also yields false.
     */
    private boolean createGuardFile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "cc990cc1117ece75e9ded5e224c54880");
        if (result != null) {
            return (Boolean) result.result;
        }

        try {
            String guardFilePath = String.format("%s/HfFiles/%s/%s", getBaseDirPath(), getNativeLibDirName(), guardFileName);
            File guardFile = new File(guardFilePath);

            if (guardFile.exists()) {
                return false;
            }

            return guardFile.createNewFile();
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean loadLibraryFromPath(String libPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{libPath}, this, changeQuickRedirect, false,
                "bd07edb7f1a79c1c071fc34a71de1fc4");
        if (result != null) {
            return (Boolean) result.result;
        }

        try {
            // System.load needs an absolute path. Any Throwable, including UnsatisfiedLinkError,
            // becomes false.
            System.load(libPath);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the absolute path of the extracted file. Returns "" when no entry matches or the APK
     * cannot be opened.
     */
    private String extractLibrary(String targetDirPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{targetDirPath}, this, changeQuickRedirect, false,
                "e9f3046ea245d24bfb92af958839c611");
        if (result != null) {
            return (String) result.result;
        }

        String extractedLibPath = "";
        ZipFile apkFile = null;

        try {
            ApplicationInfo applicationInfo = this.appContext.getApplicationInfo();
            // sourceDir is the installed APK's path; opening it as a zip gives access to its
            // lib/<abi>/ entries.
            apkFile = new ZipFile(new File(applicationInfo.sourceDir), ZipFile.OPEN_READ);
            ZipEntry libEntry = findLibEntry(apkFile);

            if (libEntry != null) {
                File libFile = new File(targetDirPath, this.libFileName);
                // The result is ignored; the FileOutputStream below creates or truncates the file
                // either way.
                libFile.createNewFile();
                InputStream inputStream = apkFile.getInputStream(libEntry);
                FileOutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(libFile);
                    // Copies in chunks of 0x4000 = 16384 bytes until read returns 0 or -1.
                    byte[] buffer = new byte[0x4000];
                    int bytesRead = 0;

                    do {
                        bytesRead = inputStream.read(buffer);

                        if (bytesRead > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    } while (bytesRead > 0);

                    // The path is set only after the copy loop ends. The catch below therefore
                    // returns "" if the copy threw, and the path if a later permission call threw.
                    extractedLibPath = libFile.getAbsolutePath();
                    libFile.setExecutable(true);
                    libFile.setReadable(true);
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    closeZipQuietly(apkFile);
                    return extractedLibPath;
                } catch (Throwable e) {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    closeZipQuietly(apkFile);
                    return extractedLibPath;
                }
            } else {
                closeZipQuietly(apkFile);
                return "";
            }
        } catch (Throwable e) {
            closeZipQuietly(apkFile);
            return extractedLibPath;
        }
    }

    /**
     * Returns "" only when there is no context. Otherwise it returns the files directory, or
     * /data/data/<package>/files when getFilesDir returns null. The result is cached, so a later
     * setContext does not change it.
     */
    private String getBaseDirPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "0b77a7252d06545c6fc8d6c27ef29ac4");
        if (result != null) {
            return (String) result.result;
        }

        if (this.appContext == null) {
            return "";
        }

        if (!this.baseDirPath.isEmpty()) {
            return this.baseDirPath;
        }

        File filesDir = this.appContext.getFilesDir();
        String defaultPath = String.format("/data/data/%s/files", this.appContext.getApplicationInfo().packageName);

        if (filesDir != null) {
            this.baseDirPath = filesDir.getAbsolutePath();

            if (this.baseDirPath != null) {
                return this.baseDirPath;
            }
        }

        this.baseDirPath = defaultPath;
        return this.baseDirPath;
    }

    /**
     * First tries the ABI implied by nativeLibraryDir, e.g. arm64 gives lib/arm64-v8a/libgp.so. A
     * mapped ABI whose entry is absent returns null at once. Only an unmapped name falls through
     * to the comma-separated device ABI list, which is tried in order until the first existing
     * entry.
     */
    private ZipEntry findLibEntry(ZipFile apkFile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apkFile}, this, changeQuickRedirect, false,
                "64542abc6c897d7e890bb660d2893109");
        if (result != null) {
            return (ZipEntry) result.result;
        }

        String dirName = getNativeLibDirName();

        if (this.abiMap.containsKey(dirName)) {
            return findZipEntry(apkFile, String.format("lib/%s/%s", this.abiMap.get(dirName), this.libFileName));
        }

        String[] deviceAbis = DeviceInfoUtils.getSupportedAbis().split(",");

        for (String abiEntryName : deviceAbis) {
            ZipEntry zipEntry = findZipEntry(apkFile, String.format("lib/%s/%s", abiEntryName, this.libFileName));

            if (zipEntry != null) {
                return zipEntry;
            }
        }

        return null;
    }

    private String getNativeLibDirName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e932dbb52afe4303f62d61a8cd582179");
        if (result != null) {
            return (String) result.result;
        }

        if (!this.abiDirName.isEmpty()) {
            return this.abiDirName;
        }

        // For example, a nativeLibraryDir ending in /lib/arm gives arm.
        String[] nativeLibPathParts = this.appContext.getApplicationInfo().nativeLibraryDir.split("/");

        // A path made only of slashes splits to an empty array. The empty cache is then returned,
        // and a later call computes it again.
        if (nativeLibPathParts.length == 0) {
            return this.abiDirName;
        }

        this.abiDirName = nativeLibPathParts[nativeLibPathParts.length - 1];
        return this.abiDirName;
    }

    private void loadNativeLibrary() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ccb6883d966e8259b8690cc07c32ac28")
                != null) {
            return;
        }

        // Only UnsatisfiedLinkError triggers extraction from the APK; other errors propagate to
        // the caller.
        try {
            System.loadLibrary("gp");
        } catch (UnsatisfiedLinkError e) {
            extractAndLoadLib();
        }
    }

    private boolean moveFile(String sourcePath, String targetPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sourcePath, targetPath}, this, changeQuickRedirect, false,
                "bb5d29b83b6873b824e6d9cf69c76fa0");
        if (result != null) {
            return (Boolean) result.result;
        }

        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(targetPath);

            // When the source is gone, success means the target already exists, so a rename done
            // on an earlier run still counts.
            if (!sourceFile.exists()) {
                return targetFile.exists();
            } else {
                return sourceFile.renameTo(targetFile);
            }
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean ensureDirectory(String directoryPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{directoryPath}, this, changeQuickRedirect, false,
                "dfc43292f63ce4a1436af92e56e17cdf");
        if (result != null) {
            return (Boolean) result.result;
        }

        try {
            File file = new File(directoryPath);

            if (!file.exists()) {
                file.mkdirs();
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private String readCacheKey(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false,
                "1e0c58ef59b9b2da9956d6a2877f6ff1");
        if (result != null) {
            return (String) result.result;
        }

        FileInputStream fileInputStream = null;

        try {
            File file = new File(path);

            if (!file.exists()) {
                return "";
            }

            // Only a file of exactly 40 bytes is accepted, and a single read must return all 40.
            // The bytes are decoded with the platform default charset.
            if (file.length() != 40) {
                return "";
            }

            fileInputStream = new FileInputStream(path);

            byte[] buffer = new byte[40];

            if (fileInputStream.read(buffer, 0, 40) != 40) {
                closeQuietly(fileInputStream);
                return "";
            }

            String cacheKey = new String(buffer);
            closeQuietly(fileInputStream);
            return cacheKey;
        } catch (Throwable e) {
            closeQuietly(fileInputStream);
            return "";
        }
    }

    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created when InstanceHolder is first touched, i.e. on the first getInstance call, under
         * the class-initialization lock.
         */
        private static final NativeLibraryLoader instance = new NativeLibraryLoader();
    }

    public static NativeLibraryLoader getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "c28a0ca62f3adaefdd33a46b784b49c7");
        if (result != null) {
            return (NativeLibraryLoader) result.result;
        }

        return InstanceHolder.instance;
    }

    /**
     * For example, with base <files> and ABI dir arm64, this reads <files>/HfFiles/arm64/HfCfg.dat
     * for the key. It then renames <files>/HfFiles/arm64/HfCache_<key> to
     * <files>/HfFiles/arm64/libgp.so and returns that path. Any step that fails gives "".
     */
    private String resolveLibraryPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "576242698dd955fb0d697bf04b6ad2cc");
        if (result != null) {
            return (String) result.result;
        }

        String baseDir = getBaseDirPath();

        if (baseDir.isEmpty()) {
            return "";
        }

        String nativeLibDirName = getNativeLibDirName();
        if (nativeLibDirName.isEmpty()) {
            return "";
        }

        String hfFilesDirPath = String.format("%s/HfFiles/%s", baseDir, nativeLibDirName);

        // The config file holds the 40-byte key that names the cached library file.
        String cacheKey = readCacheKey(String.format("%s/%s", hfFilesDirPath, this.configFileName));
        if (cacheKey.isEmpty()) {
            return "";
        }

        String processedLibPath = String.format("%s/%s", hfFilesDirPath, this.libFileName);
        String legacyLibPath = String.format("%s/HfCache_%s", hfFilesDirPath, cacheKey);
        if (!moveFile(legacyLibPath, processedLibPath)) {
            return "";
        }

        return processedLibPath;
    }

    public void initNativeLibrary() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "abd86b5f9e3ce47cce6a8142414b0124")
                != null) {
            return;
        }

        String libPath = resolveLibraryPath();

        // Short-circuit order matters. The guard file is created only when a path was found, and
        // loading is attempted only when the guard was newly created. If the load then fails, the
        // guard stays and later runs skip the cached library.
        if (libPath.isEmpty() || !createGuardFile() || !loadLibraryFromPath(libPath)) {
            loadNativeLibrary();
        }
    }

    public void setContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "2ac8a4d751395e51a35c8c3d51c6d6ab") != null) {
            return;
        }

        // Every later path lookup uses this context, except a base path that getBaseDirPath has
        // already cached.
        this.appContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
    }
}
