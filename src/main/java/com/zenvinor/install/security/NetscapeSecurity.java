/*
 * Implements SecurityInterface for Netscape's VM. Each method first asks
 * netscape.security.PrivilegeManager to enable a privilege: UniversalFileAccess for file
 * operations and UniversalExecAccess for launching processes. It then makes the plain java.io or
 * Runtime call. Because the privilege is enabled again inside every method, no method depends on
 * getPrivs having run first. Open and launch failures come back as null, and unlike
 * MicrosoftSecurity nothing is printed.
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

public class NetscapeSecurity implements SecurityInterface
{

    public void getPrivs() 
    {
	// Enables both privileges that the other methods request one at a time.
	netscape.security.PrivilegeManager.enablePrivilege("UniversalExecAccess");
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
    }


    public boolean fileExists(File f)
	{
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	return f.exists();
    }


    public boolean mkdirs(File f)
    {
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	
	return f.mkdirs();
    }


    public FileOutputStream getFileOutputStream(File f)
	{
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");

	
	FileOutputStream tempfos = null;
        try {
            // An IOException is swallowed silently, so callers see only a null stream.
            tempfos = new FileOutputStream(f);
        } 
	catch (IOException ie) 
	{

        }
	return tempfos;
    }

    public Process execFile(String sCmd)
    {
	netscape.security.PrivilegeManager.enablePrivilege("UniversalExecAccess");
	Process p = null;
	 try 
	 {
            // Exec needs UniversalExecAccess instead of file access; a failed launch returns null.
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
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	RandomAccessFile raf = null;
	try 
	{
            // Mode "rw" creates the file if it is missing; null is returned on failure.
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
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	// Null is returned when dir is not a readable directory.
	return dir.list();
    }

    public boolean isDirectory(File f)
    {
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	return f.isDirectory();
    }

    public boolean fileDelete(File f)
    {
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	return f.delete();
    }

    public String getAbsolutePath(File f)
    {
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	return f.getAbsolutePath();
    }

      public FileInputStream getFileInputStream(String sFile)
    {
	netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	FileInputStream tempfis = null;
	try 
	{
            tempfis = new FileInputStream(sFile);
        } 
	catch (IOException ie) 
	{
            
        }
	return tempfis;
    }
    
}
