/*
 * Provides the shared base for installers that fetch files and archives and lay them out on disk;
 * subclasses supply the download itself, abort and progress reporting. writeOCMIni reads the ini
 * file from the code base of appRef, merges in server root, CD root, browser, accessibility,
 * language and proxy settings, and writes the result through securityMgr. installFile copies one
 * URL to a file on a worker Installer thread, copyContent copies local trees recursively, and
 * unzip extracts a zip stream while skipping entries that resolve outside the destination. appRef
 * and securityMgr must be set before the helpers that use them are called.
 */
package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;
import com.zenvinor.util.MacUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

abstract class DownLoader {

    // proxy property definitions
    protected final String NoProxy = "No proxy";
    protected final String ProxyHost = "proxyHost";       // the name of the proxy host (name or IP)
    protected final String ProxyPort = "proxyPort";       // the port of the proxy host
    protected final String HttpProxyHost = "http.proxyHost";       // the name of the proxy host (name or IP)
    protected final String HttpProxyPort = "http.proxyPort";       // the port of the proxy host
    protected final String HttpsProxyHost = "https.proxyHost";       // the name of the proxy host (name or IP)
    protected final String HttpsProxyPort = "https.proxyPort";       // the port of the proxy host
    protected final String ProxySet = "proxySet";   // flag to detect if proxy should be used
    protected final String ProxyUsePac = "proxyUsePac";   // flag to detect if proxy autoconfigure should be used
    /**
     * Written only when the proxy string begins with http: or https:, and always together with
     * ProxyUsePac set to "true".
     */
    protected final String ProxyPAC = "proxyPacAddress";   // holds URL for PAC file that defines proxy
    /**
     * writeOCMIni reads "proxyString" from here; if this is still null, the resulting exception is
     * caught and treated as no proxy info.
     */
    protected Properties clientInstallProperties = null;
    protected boolean FORCE_DEFAULT_DIRECTORY;
    protected boolean CREATE_DESKTOP_ICON;
    protected boolean CREATE_STARTMENU_ICON;
    protected boolean CREATE_REGISTRY_ENTRIES;
    protected boolean DEBUG;
    /**
     * Defaults to true, and while true writeOCMIni adds no Enable508 key at all.
     */
    protected boolean isLocalizeInstall = true;
    protected boolean x508Install = false;
    protected boolean autoproxyInstall = false;

    /**
     * Copied into the ini as "playerLang" only when non-null and non-empty.
     */
    protected String playerLang = "";

    /**
     * Only the exact, case-sensitive values "mozilla" and "firefox" are copied into the ini as
     * Install_Browser.
     */
    protected String playerBrowser = "";

    private boolean installHierarchy = false;
    /**
     * Supplies the code base and the forced server root, vendor name and accessibility values; it
     * must be non-null before writeOCMIni or getCDContentDir runs.
     */
    protected SCMInstaller appRef = null;
    protected SecurityMgr securityMgr = null;


    public String getPlayerBrowser(){
        return playerBrowser;
    }


    public void setPlayerBrowser(String pBrowser){
        playerBrowser = pBrowser;
    }

    /**
     * Perform the download.
     */
    public abstract void downLoad();

    /**
     * terminate operation
     */
    public abstract void abort();
    /**
     * Backing value for subclasses; nothing in this class reads or writes it.
     */
    protected int percentComplete;

    /**
     * allow caller to set percentage complete.
     *
     * @param percent percentage complete (0-100).
     */
    public abstract void setProgress(long percent);

    /**
     * installFile calls this overload with 10 after every file, whatever the file's size and
     * whether the copy succeeded.
     */
    public abstract void setProgress(long percent, boolean debug);

    /**
     * allow caller to get percentage complete.
     *
     * @return percentage complete (0 - 100).
     */
    public abstract int getProgress();

    public void setInstallHierarchy(boolean installHierarchy) {
        this.installHierarchy = installHierarchy;
    }

    public boolean getInstallHierarchy() {
        return installHierarchy;
    }

    /**
     * Does nothing here; a subclass that needs the directory has to override it.
     */
    public void setInstallDir(String dir) {
    }

    public void setFullPlayerInstall(boolean fullPlayerInstall) {

    }

    public void setInstallHelp(boolean setInstallHelp) {
    }

    public void setInstall508(boolean set508) {
        x508Install = set508;
    }

    public void setInstallAutoproxy(boolean setAutoproxyInstall) {
        autoproxyInstall = setAutoproxyInstall;

    }

    /**
     * Returns true for the empty string, and uses Character.isSpaceChar, which accepts Unicode
     * space separators but not tab or newline, so "\t" returns false; a null argument throws.
     */
    protected boolean IsWhiteSpace(String sStringToCheck) {
        for (int i = 0; i < sStringToCheck.length(); i++) {
            if (!Character.isSpaceChar(sStringToCheck.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    protected void writeOCMIni(String serverDirTmp) {

        // The code base string is expected to end in "/" so the file name can be appended
        // directly.
        String ocmIniFile = appRef.getCodeBase().toString() + "OCM.ini";
        System.out.println("OCM.ini Server Location " + ocmIniFile);

        // load OCM.ini from the code base
        Properties ocmProps = new Properties();

        BufferedInputStream in = null;
        try {
            URL url = new URL(ocmIniFile);

            in = new BufferedInputStream(url.openStream());

            ocmProps.load(in);
            in.close();
        } catch (Exception e) {

            e.printStackTrace();
            closeQuietly(in);
        }

        String sRoot = appRef.getCodeBase().toString();
        int nIndex = sRoot.lastIndexOf("/client");
        if (nIndex < 0) {
            nIndex = sRoot.lastIndexOf("/Client");
        }
        if (nIndex > 0) {
            sRoot = sRoot.substring(0, nIndex);
        }
        // An existing Server_Root in the ini is kept; otherwise a non-empty forced value wins over
        // the derived root.
        if (!ocmProps.containsKey("Server_Root")) {
            if (!appRef.forceServerRootInstall().equals("")) {
                ocmProps.put("Server_Root", appRef.forceServerRootInstall());
            } else {
                ocmProps.put("Server_Root", sRoot);
            }
        }
        try {
            // CD_Root is copied only when the system property is set and non-empty; any exception
            // from reading it is ignored.
            String cdRoot = System.getProperty("CD_Root", "");
            if (!cdRoot.equals("")) {

                ocmProps.put("CD_Root", cdRoot);
            }
        } catch (Exception e) {
        }
        if (getPlayerBrowser().equals("mozilla") || getPlayerBrowser().equals("firefox")) {
            System.out.println("putting entry in ocm,ini");
            ocmProps.put("Install_Browser", getPlayerBrowser());
        }

        // A localized install leaves Enable508 untouched; otherwise a 508 install writes Enable508
        // true with LEVEL_DISPLAY 0, and a non-508 install writes Enable508 false.
        if (x508Install && !isLocalizeInstall)
        {
            ocmProps.put("Enable508", "true");
            ocmProps.put("LEVEL_DISPLAY", "0");
        } else if (!isLocalizeInstall) {
            ocmProps.put("Enable508", "false");
        }
        if (appRef.forceNonAccessibilitySupportInstall()) {
            ocmProps.put("nonSupport508Mode", "true");
        }
        // dirName is written only when the OS name contains "Windows".
        if (System.getProperty("os.name").indexOf("Windows") != -1) {
            ocmProps.put("dirName", appRef.forceVendorNameInstall());
        }
        if (playerLang != null && !playerLang.equals("")) {
            ocmProps.put("playerLang", playerLang);

        }

        // Strings that are empty or begin with "null" count as no proxy info and fall through to
        // the last branch.
        String proxyString = null;
        try {
            proxyString = clientInstallProperties.getProperty("proxyString");
        } catch (Exception exx) {
            System.out.println("No proxy info defined");
        }
        // proxy info from the install properties overrides what OCM.ini holds
        if (proxyString != null && (proxyString.length() != 0) && !proxyString.startsWith("null")) {

            //if proxyString is "No proxy", then set it to null
            if (proxyString.indexOf(NoProxy) >= 0) {
                // "No proxy" anywhere in the string clears all three host/port pairs to the text
                // "null" and sets proxySet false.
                ocmProps.put(ProxyHost, "null");
                ocmProps.put(ProxyPort, "null");
                ocmProps.put(HttpProxyHost, "null");
                ocmProps.put(HttpProxyPort, "null");
                ocmProps.put(HttpsProxyHost, "null");
                ocmProps.put(HttpsProxyPort, "null");
                ocmProps.put(ProxySet, "false");
            } //if proxyString is a PAC address
            else if (proxyString.toLowerCase().startsWith("http:") || proxyString.toLowerCase().startsWith("https:")) {
                ocmProps.put(ProxyPAC, proxyString);
                ocmProps.put(ProxyHost, "null");
                ocmProps.put(ProxyPort, "null");
                ocmProps.put(HttpProxyHost, "null");
                ocmProps.put(HttpProxyPort, "null");
                ocmProps.put(HttpsProxyHost, "null");
                ocmProps.put(HttpsProxyPort, "null");
                ocmProps.put(ProxySet, "false");
                ocmProps.put(ProxyUsePac, "true");
            } else {
                //if a colon is present, split host and port at it; otherwise default to port 8080
                if (proxyString.indexOf(":") >= 0) {
                    // Splits at the first colon, e.g. "proxy.local:3128" gives host "proxy.local"
                    // and port "3128" for all three pairs.
                    ocmProps.put(ProxyHost, proxyString.substring(0, proxyString.indexOf(":")));
                    ocmProps.put(ProxyPort, proxyString.substring(proxyString.indexOf(":") + 1));
                    ocmProps.put(HttpProxyHost, proxyString.substring(0, proxyString.indexOf(":")));
                    ocmProps.put(HttpProxyPort, proxyString.substring(proxyString.indexOf(":") + 1));
                    ocmProps.put(HttpsProxyHost, proxyString.substring(0, proxyString.indexOf(":")));
                    ocmProps.put(HttpsProxyPort, proxyString.substring(proxyString.indexOf(":") + 1));
                    ocmProps.put(ProxySet, "true");
                } else {
                    // With no colon the whole string is the host, e.g. "proxy.local" gives port
                    // "8080" in all three pairs.
                    ocmProps.put(ProxyHost, proxyString);
                    ocmProps.put(ProxyPort, "8080");
                    ocmProps.put(HttpProxyHost, proxyString);
                    ocmProps.put(HttpProxyPort, "8080");
                    ocmProps.put(HttpsProxyHost, proxyString);
                    ocmProps.put(HttpsProxyPort, "8080");
                    ocmProps.put(ProxySet, "true");
                }
            }
        } // if no proxy info was given
        else {
            // The ini's own proxy settings are kept only when proxySet is present and at least one
            // host/port pair is complete; otherwise every proxy key is reset to "null" and
            // proxySet to false.
            boolean foundProxy = false;
            if (ocmProps.getProperty("proxySet") != null) {
                if ((ocmProps.getProperty("proxyHost") != null && ocmProps.getProperty("proxyPort") != null) || (ocmProps.getProperty("http.proxyHost") != null && ocmProps.getProperty("http.proxyPort") != null) || (ocmProps.getProperty("https.proxyHost") != null && ocmProps.getProperty("https.proxyPort") != null)) {
                    foundProxy = true;
                }
            }
            if (!foundProxy) {
                ocmProps.put(ProxyHost, "null");
                ocmProps.put(ProxyPort, "null");
                ocmProps.put(HttpProxyHost, "null");
                ocmProps.put(HttpProxyPort, "null");
                ocmProps.put(HttpsProxyHost, "null");
                ocmProps.put(HttpsProxyPort, "null");
                ocmProps.put(ProxySet, "false");
            }
        }

        FileOutputStream out = null;
        try {
            // Dumps the merged values to the console before writing.
            ocmProps.list(System.out);
            out = securityMgr.getFileOutputStream(new File(serverDirTmp));
            // Writes one key=value line per entry with the platform default charset; line order
            // follows the key enumeration, not the order in the source file.
            Enumeration eEntries = ocmProps.keys();

            while (eEntries.hasMoreElements()) {
                String sCurrent = (String) eEntries.nextElement();
                out.write((sCurrent + "=" + ocmProps.getProperty(sCurrent) + "\n").getBytes());
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partly written file stays as it is and only the stack trace is
            // printed.
            closeQuietly(out);
        }
    }

    protected void removeLegacyComponent(String f) {
        // Every exception is caught and logged, so the caller never learns whether the delete
        // happened except through the console.
        System.out.println("Removing legacy component");
        File legacyComponent = null;
        try {
            legacyComponent = new File(f);
            if (securityMgr.fileExists(legacyComponent)) {
                if (securityMgr.fileDelete(legacyComponent)) {
                    System.out.println(securityMgr.getAbsolutePath(legacyComponent) + " was removed");
                } else {
                    System.out.println(securityMgr.getAbsolutePath(legacyComponent) + " was not removed");
                }
            } else {
                System.out.println(securityMgr.getAbsolutePath(legacyComponent) + " does not exist");
            }
        } catch (Exception e) {
            System.out.println("Exception removing legacy component: " + e);
        }
    }

    // used to install a single file with progress
    protected void installFile(String fileName, String sDestinationDir, String strFileInPackager, boolean debug) {
        // Copies the resource at the URL fileName into sDestinationDir under the name
        // strFileInPackager, blocking the caller until the copy thread ends.
        FileOutputStream out = null;
        InputStream in = null;
        File componentInstallDir = new File(sDestinationDir);

        // The directory is created before the URL is opened, so a URL that fails to open can still
        // leave an empty directory behind.
        securityMgr.mkdirs(componentInstallDir);

        if (DEBUG) {
            System.out.println("File path to be downloaded " + fileName);
        }
        try {
            in = new URL(fileName).openStream();
        } catch (Exception ex) {
            System.out.println("Problem creating URL from " + fileName);

            if (DEBUG) {
                ex.printStackTrace();
            }

            // Returning here means no target file is created and no progress is reported.
            return;
        }

        // A strFileInPackager such as "lib/a.jar" under "C:\inst" places the file in a subfolder
        // of the destination.
        File target = new File(componentInstallDir + File.separator + strFileInPackager);
        out = securityMgr.getFileOutputStream(target);
        Installer install = new Installer(out, in);
        // The copy runs on its own thread while this one polls every 500 ms; an interrupt is
        // printed and polling simply continues.
        Thread installThread = new Thread(install);
        installThread.start();
        // wait until thread finishes
        while (installThread.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }//while the thread is alive, sleep for half a second
        }// while thread is living we loop

        setProgress(10, debug);
        try {
            // The streams are closed here rather than by Installer, and only after its thread has
            // ended, so its reads and writes never see a closed stream.
            out.close();
            in.close();

        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }

        }
        // A copy that stopped on an error is not kept, as when the file cannot be fetched.
        if (install.error != null) {
            securityMgr.fileDelete(target);
            System.out.println("Problem copying " + fileName);
            return;
        }
        System.out.println("Finished copying " + strFileInPackager);

    }

    /**
     * Copies a local file or directory tree; empty sources are skipped and destination files that
     * already exist are left untouched.
     */
    protected void copyContent(final String fileName, final String sDestinationDir, final boolean debug) {

        OutputStream out = null;
        InputStream in = null;

        final int buffSize = 1024;
        byte[] buffer = new byte[buffSize];
        int read = 0;

        try {

            final File fin = new File(fileName);

            final File fout = new File(sDestinationDir);
            if (fin.isDirectory()) {
                // A directory whose total content is zero bytes is skipped entirely and its
                // destination is not even created.
                final long fileSize = getFileSize(fin);
                if (fileSize > 0) {
                    if (!fout.exists()) {
                        System.out.println("make dir");
                        securityMgr.mkdirs(fout);
                    }

                    final String[] list = fin.list();

                    for (int i = 0; i < list.length; i++) {
                        copyContent(new File(fin, list[i]).toString(), new File(fout, list[i]).toString(), debug);

                        // For destinations ending in "cca", each child's spcsf folder is also
                        // copied to a sibling metadata folder, e.g. ".../cca/x/spcsf" to
                        // ".../cca/x/metadata".
                        if (sDestinationDir.toLowerCase().endsWith("cca")) {
                            final File f_spcsf_file = new File(fout, list[i] + File.separator + "spcsf");
                            if (f_spcsf_file.isDirectory()) {
                                final File f_metadata_file = new File(fout, list[i] + File.separator + "metadata");
                                copyContent(f_spcsf_file.toString(), f_metadata_file.toString(), debug);
                            }
                        }

                    }
                }

            } else {
                final long fileSize = getFileSize(fin);
                final File mydir = new File(sDestinationDir);
                // A zero-byte or missing source gives size 0 and is not copied, and an existing
                // destination is never overwritten.
                if (fileSize > 0 && !mydir.exists()) {
                    in = new FileInputStream(fin);
                    out = new FileOutputStream(sDestinationDir);
                    // FileInputStream returns -1 at end of file, which ends this loop.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);

                    }
                    in.close();
                    out.close();

                }

            }

        } catch (Exception ex) {
            System.out.println("Problem creating URL from " + fileName);

            if (DEBUG) {
                ex.printStackTrace();

            }
            // Any failure in this call stops only this call; the streams it opened are closed, and
            // an enclosing recursive call carries on with its next child.
            closeQuietly(in);
            closeQuietly(out);

            return;

        }
    }

    /**
     * Closes a stream that a failed read or write left open. An error in closing is ignored.
     */
    private void closeQuietly(java.io.Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    protected String getCDContentDir(String javaFile) {

        // Derives a local path from the code base, e.g. "file:/D:/disk/content/" becomes
        // "D:/disk/" on Windows and "file:/mnt/cd/content/" becomes "/mnt/cd/" on macOS or Linux,
        // then appends javaFile.
        String sRoot = appRef.getCodeBase().toString();
        int nIndex = sRoot.lastIndexOf("/content");
        if (nIndex < 0) {
            nIndex = sRoot.lastIndexOf("/Content");
        }
        if (nIndex > 0) {
            sRoot = sRoot.substring(0, nIndex);
        }

        if (sRoot != null) {
            if (sRoot.startsWith("file:")) {
                if (MacUtils.runningOnMacOS || System.getProperty("os.name").indexOf("Linux") != -1) {
                    // macOS and Linux keep the leading "/" of the path; other systems drop it so
                    // the path starts with the drive letter.
                    sRoot = sRoot.substring(sRoot.indexOf("/"), sRoot.length());
                } else {
                    sRoot = sRoot.substring((sRoot.indexOf("/") + 1), sRoot.length());
                }
            }

            if (!sRoot.endsWith(File.separator)) {
                sRoot = sRoot + File.separator;
            }
            // Backslashes from File.separator become forward slashes, so the result always uses
            // "/".
            return (sRoot.replace('\\', '/') + javaFile);
        }
        return null;

    }

    /**
     * A plain file returns its length; a directory returns the recursive sum of its files; a
     * missing path or an unreadable directory gives 0.
     */
    public long getFileSize(java.io.File file) {
        long size = 0;

        if (file.isFile()) {
            size = file.length();
        } else {
            File[] files = file.listFiles();

            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getFileSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }

        return size;
    }

    // Used to install web archive files
    protected void installArchive(String nameArchive, String sDestinationDir) {
        try {
            // The archive is opened through securityMgr; any failure is only logged, and unzip
            // closes the stream.
            unzip(securityMgr.getFileInputStream(nameArchive), sDestinationDir);
            System.out.println("Finished extracting to " + sDestinationDir);
        } catch (Exception ex) {
            System.out.println("Problem installing archive " + nameArchive);
            if (DEBUG) {
                ex.printStackTrace();
            }
        }

    }//installArchive

    /**
     * unzip the contents of the given zip stream into given destination directory.
     * Manifest files and META-INF directories are skipped.
     *
     * @param in - source stream which is in zip format
     * @param sDestinationDir - destination directory name
     *
     */
    protected void unzip(final InputStream in, final String sDestinationDir) {

        // The buffer is reused for every entry; the destination is created up front so even an
        // empty archive leaves the directory in place.
        final String sep = System.getProperty("file.separator");
        ZipEntry entry = null;
        final ZipInputStream zipin = new ZipInputStream(in);

        final byte[] buffer = new byte[4096];
        int read = 0;
        final File d_dir = new File(sDestinationDir);
        securityMgr.mkdirs(d_dir);
        final File baseDir = new File(sDestinationDir + sep);
        try {
            while ((entry = zipin.getNextEntry()) != null) {
                FileOutputStream output = null;
                try {
                    String fName = entry.getName();
                    // Entry names are normalized to the local separator: '/' is replaced on
                    // Windows, and on macOS or Linux the raw name is re-read and '\' is replaced
                    // instead.
                    fName = fName.replace('/', File.separatorChar);
                    if (MacUtils.runningOnMacOS) {
                        fName = entry.getName();
                        fName = fName.replace('\\', File.separatorChar);
                    }
                    if (System.getProperty("os.name").indexOf("Linux") != -1) {
                        fName = entry.getName();
                        fName = fName.replace('\\', File.separatorChar);
                    }
                    final String path = sDestinationDir + sep + fName;
                    // Entries that resolve outside the destination, e.g. "../x", are reported and
                    // skipped without writing anything.
                    if (!isInsideDirectory(baseDir, new File(path))) {
                        System.err.println("DownLoader.unzip skipping entry " + entry.getName());
                        continue;
                    }
                    if (entry.isDirectory()) {
                        if (fName.indexOf("META-INF") < 0 && fName.indexOf("meta-inf") < 0) {
                            final File f = new File(path);

                            securityMgr.mkdirs(f);
                        }
                    } else {
                        // The parent folder is created even for manifest entries that are then not
                        // written.
                        final String dir = path.substring(0, path.lastIndexOf(File.separatorChar));
                        final File f_dir = new File(dir);
                        securityMgr.mkdirs(f_dir);
                        final File f = new File(path);
                        // Manifest files are matched in three spellings, anywhere in the entry's
                        // path.
                        if (fName.indexOf("MANIFEST.MF") < 0 && fName.indexOf("manifest.mf") < 0 && fName.indexOf("Manifest.mf") < 0) {
                            output = securityMgr.getFileOutputStream(f);

                            // ZipInputStream returns -1 at the end of the current entry, not the
                            // whole archive.
                            while ((read = zipin.read(buffer)) != -1) {
                                output.write(buffer, 0, read);
                            }
                        }

                    }
                } catch (IOException ioe) {
                    // A failure inside one entry is logged and extraction moves on to the next
                    // entry; a failure in getNextEntry ends the loop through the outer catch.
                    System.err.println("DownLoader.unzip " + ioe);
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } //try
        catch (IOException e) {
            System.err.println("Downloader.unzip " + e);
        }
        try {
            zipin.close();
        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();

            }
        }

    }//unzip( )

    private static boolean isInsideDirectory(final File base, final File f) throws IOException {
        // Compares canonical paths, which resolve "..", with a trailing separator on the base,
        // e.g. base "/opt/app" admits "/opt/app/lib/a" and "/opt/app" itself but not "/opt/apple".
        String basePath = base.getCanonicalPath();
        final String filePath = f.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return filePath.startsWith(basePath) || (filePath + File.separator).equals(basePath);
    }

    protected long getFileSize(final String fileName) {
        // Returns the Content-Length header value, which is -1 when the server sends none, and 0
        // when any exception occurs.
        long file_length = 0;
        try {
            URL remoteFile = new URL(fileName);
            URLConnection connection = remoteFile.openConnection();
            String vendor = System.getProperty("java.vendor");
            String os_name = System.getProperty("os.name");

            // In this branch the input stream is opened before the length is read and then closed;
            // the length itself comes from the same header in both branches.
            if (vendor.toLowerCase().indexOf("microsoft") != -1 || os_name.indexOf("Linux") != -1) {

                InputStream raw = connection.getInputStream();
                DataInputStream dis = new DataInputStream(raw);

                file_length = connection.getContentLength();
                dis.close();
            } else {

                file_length = connection.getContentLength();

            }
        } catch (Exception ex) {
            System.out.println("Error connecting to server side file: " + fileName);
        }
        return file_length;
    }//getFileSize

    public boolean isLocalizeInstall() {
        return isLocalizeInstall;
    }

    public void setLocalizeInstall(boolean isLocalizeInstall) {
        this.isLocalizeInstall = isLocalizeInstall;
    }
}
