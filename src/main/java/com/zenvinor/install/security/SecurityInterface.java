/*
 * Gathers the file and process operations the installer needs so that a VM-specific implementation
 * can gain permission before each one. SecurityMgr picks one implementation and forwards its calls
 * to it.
 */
package com.zenvinor.install.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/*
 * This unified installer is used to support all SCM offline installations.
 */

public interface SecurityInterface {

    /**
     * Requests all privileges up front; the Sun implementation leaves this empty.
     */
    public void getPrivs();
    public boolean mkdirs(File f);
    public boolean fileExists(File f);
    /**
     * Implementations return null rather than throwing when the file cannot be opened.
     */
    public FileOutputStream getFileOutputStream(File f);
    public FileInputStream getFileInputStream(String sFile);
    /**
     * Returns null when the command cannot be launched.
     */
    public Process execFile(String sCmd);
    public RandomAccessFile getRandomAccessFile(String sFile);
    public String[] listDir(File dir);
    public boolean isDirectory(File f);
    public boolean fileDelete(File f);
    public String getAbsolutePath(File f);

}
