/*
 * Creates a single SecurityMgr on demand. Its constructor picks a SecurityInterface implementation
 * from the java.vendor property, and every instance method forwards to that implementation. Both
 * fields are static. The static getPrivs therefore does nothing until getInstance has built the
 * manager and set the implementation.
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

public class SecurityMgr
{

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static SecurityMgr mgr = null;
    private static SecurityInterface security = null;

    private SecurityMgr()
    {
	String vendor = System.getProperty("java.vendor");

	// Vendors are checked in order Sun, Microsoft, then Netscape; for example "Microsoft Corp."
	// selects MicrosoftSecurity, and an unrecognized vendor gets SunSecurity.
	if(vendor.indexOf("Sun") != -1)
	    security = new SunSecurity();
	else if(vendor.indexOf("Microsoft") != -1)
	    security = new MicrosoftSecurity();
	else if(vendor.indexOf("Netscape") != -1)
	    security = new NetscapeSecurity();
	else
	    security = new SunSecurity();

    }

    public static SecurityMgr getInstance()
    {
	if(mgr == null)
	    mgr = new SecurityMgr();

	return mgr;
    }

    /**
     * Static: before any getInstance call, security is still null and this call does nothing.
     */
    public static void getPrivs()
    {
	if(security != null)
	    security.getPrivs();
    }

    public boolean mkdirs(File f)
    {

	if(security != null)
	    return security.mkdirs(f);
	else
	    return f.mkdirs();
    }

    public boolean fileExists(File f)
    {

	if(security != null)
	    return security.fileExists(f);
	else
	    return f.exists();
    }

    public FileOutputStream getFileOutputStream(File f)
    {

	if(security != null)
	    return security.getFileOutputStream(f);

	// Failures come back as null here too, matching the implementations.
	FileOutputStream tempfos = null;
        try 
	{
            tempfos = new FileOutputStream(f);
        }
	catch (IOException ie) 
	{
	    
        }
	return tempfos;
    }

    public FileInputStream getFileInputStream(String sFile)
    {

	if(security != null)
	    return security.getFileInputStream(sFile);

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

    public Process execFile(String sCmd)
    {

	if(security != null)
	    return security.execFile(sCmd);

	Process p = null;
	 try 
	 {
            p = Runtime.getRuntime().exec(sCmd);
        }
	catch (IOException ie) 
	{
	    
        }
	return p;
    }


    public RandomAccessFile getRandomAccessFile(String sFile)
    {

	if(security != null)
	    return security.getRandomAccessFile(sFile);

	RandomAccessFile raf = null;
	try 
	{
            // Mode "rw" creates the file if it is missing; an IOException leaves raf null.
            raf = new RandomAccessFile(sFile, "rw");
        }
	catch (IOException ie) 
	{
	    
        }
	return raf;
    }

    public String[] listDir(File dir)
    {

	if(security != null)
	    return security.listDir(dir);
	else
	    return dir.list();
    }

    public boolean isDirectory(File f)
    {

	if(security != null)
	    return security.isDirectory(f);
	else
	    return f.isDirectory();

    }

    public boolean fileDelete(File f)
    {

	if(security != null)
	    return security.fileDelete(f);
	else
	    return f.delete();

    }

    public String getAbsolutePath(File f)
    {

	if(security != null)
	    return security.getAbsolutePath(f);
	else
	    return f.getAbsolutePath();
    }

}
