/*
 * Implements SecurityInterface with direct java.io and Runtime calls and no privilege step;
 * SecurityMgr uses it for Sun and for unrecognized vendors. Failures to open a file or launch a
 * command are swallowed and returned as null.
 */
package com.zenvinor.install.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * This unified installer is used to support all SCM offline installations.
 */
public class SunSecurity implements SecurityInterface
{

    /**
     * Left empty: no privilege request is made before any operation.
     */
    public void getPrivs()
    {
    }


    public boolean fileExists(File f)
    {
	return f.exists();
    }


    public boolean mkdirs(File f)
    {
	return f.mkdirs();
    }


    public FileOutputStream getFileOutputStream(File f)
    {
	FileOutputStream tempfos = null;
	try
	{
	    // Stays null when the file cannot be opened for writing.
	    tempfos = new FileOutputStream(f);
	} catch ( IOException ie )
	{

	}
	return tempfos;
    }

    public Process execFile(String sCmd)
    {
	Process p = null;
	try
	{
	    // The command string is split on whitespace; a failed launch returns null.
	    p = Runtime.getRuntime().exec(sCmd);
	} catch ( IOException ie )
	{
	    //ignore
	}
	return p;
    }

    public RandomAccessFile getRandomAccessFile(String sFile)
    {
	RandomAccessFile raf = null;
	try
	{
	    // Mode "rw" creates the file if it is missing; failure returns null.
	    raf = new RandomAccessFile(sFile, "rw");
	} catch ( IOException ie )
	{
	    //ignore
	}
	return raf;
    }

    public String[] listDir(File dir)
    {
	// Null is returned when dir is not a readable directory.
	return dir.list();
    }

    public boolean isDirectory(File f)
    {
	return f.isDirectory();
    }

    public boolean fileDelete(File f)
    {
	return f.delete();
    }

    public String getAbsolutePath(File f)
    {
	return f.getAbsolutePath();
    }

    public FileInputStream getFileInputStream(String sFile)
    {
	FileInputStream tempfis = null;
	try
	{
	    tempfis = new FileInputStream(sFile);
	} catch ( IOException ie )
	{

	}
	return tempfis;
    }

}
