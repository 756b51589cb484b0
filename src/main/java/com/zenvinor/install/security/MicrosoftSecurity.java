/*
 * Implements SecurityInterface for Microsoft's VM. On a VM whose java.version starts with "1.1",
 * each method first asserts the matching com.ms.security permission: SYSTEM for launching
 * processes and FILEIO for file access. It then makes the plain java.io or Runtime call. getPrivs
 * asserts both permissions at once. A file that cannot be opened or a command that cannot be
 * launched is reported as a null return rather than an exception.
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
public class MicrosoftSecurity implements SecurityInterface
{

    private boolean JVM1_1 = false;
    
    public MicrosoftSecurity()
    {
	// Compares the first three characters only: "1.1.8" gives true and "1.4.2" gives false.
	JVM1_1 = System.getProperty("java.version").regionMatches(0, "1.1", 0, 3);
    }

    public void getPrivs() 
    {
	if(JVM1_1)
	{
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.SYSTEM);
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}

    }

    public boolean fileExists(File f)
	{
	if(JVM1_1)
	{
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	return f.exists();
    }

    public boolean mkdirs(File f)
    {
	if(JVM1_1)
	{
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	return f.mkdirs();
    }

    public FileOutputStream getFileOutputStream(File f)
	{
	if(JVM1_1)
	{
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}

	// Stays null when opening fails; the failure is printed to standard output and not thrown.
	FileOutputStream tempfos = null;
        try 
	{
            tempfos = new FileOutputStream(f);
        }
	catch (IOException ie) 
	{
            System.out.println("Unable to create file: " + f);
        }
	return tempfos;
    }

    public Process execFile(String sCmd)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.SYSTEM);
	}
	Process p = null;
	 try 
	 {
            // The single-string form of exec splits the command on whitespace; a launch failure
            // leaves p null.
            p = Runtime.getRuntime().exec(sCmd);
        }
	catch (IOException ie) 
	{ 
		//ignore
	}
	return p;
    }

    public RandomAccessFile getRandomAccessFile(String sFile)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	RandomAccessFile raf = null;
	try 
	{
            // Mode "rw" opens for reading and writing and creates the file if it is absent; on
            // failure null is returned.
            raf = new RandomAccessFile(sFile, "rw");
        }
	catch (IOException ie) 
	{ 
		//ignore
	}
	return raf;
    }

    public String[] listDir(File dir)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	// File.list returns null when dir is not a directory or cannot be read.
	return dir.list();
    }

    public boolean isDirectory(File f)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	return f.isDirectory();
    }

    public boolean fileDelete(File f)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	// A failed delete returns false rather than throwing.
	return f.delete();
    }

    public String getAbsolutePath(File f)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	return f.getAbsolutePath();
    }
    
      public FileInputStream getFileInputStream(String sFile)
    {
	if(JVM1_1)
	{
	   com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
	}
	// Null is returned if the file cannot be opened, after the message is printed.
	FileInputStream tempfis = null;
	try 
	{
            tempfis = new FileInputStream(sFile);
        }
	catch (IOException ie) 
	{
            System.out.println("Unable to create file: " + sFile);
        }
	return tempfis;
    }
    
}
