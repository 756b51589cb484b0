/*
 * Runs the installer as a browser applet. init reads the code base and the requires_relogin
 * parameter, then creates an SCMInstaller with this applet as its host. The host interface is how
 * installComplete gets called. installComplete picks an exit page relative to the code base. On
 * Windows it may first run OCMStart.exe from the install directory with the arguments "uninstall
 * REINSTALL", and then it sends the browser to that page. getFrame walks up the component tree and
 * caches the Frame it finds in a static field.
 */
package com.zenvinor.install;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This unified installer is used to support all SCM offline installations.
 */

public class UnifiedOfflineInstallerApplet extends Applet implements UnifiedOfflineInstallerInterface
{

    /**
     * Static, so one value is shared by every applet instance; getFrame recomputes it only while
     * it is still null.
     */
    private static Frame frame;
    private SCMInstaller installer;
    /**
     * Null or empty selects the plain exit page; any other value is appended to the exit page URL
     * as a query parameter.
     */
    private String requires_relogin;

    public void init( )
    {
	setBackground( Color.white );
	String path = getCodeBase( ).toString( );
	requires_relogin = getParameter( "requires_relogin" );
	// The base path is the code base URL as text; the application variant passes a file: URL built
	// from the working directory instead.
	installer = new SCMInstaller( this, path );
	requestFocus( );
    }

    public void start( )
    {
    }

    public void run( )
    {
    }

    public void installComplete( String message, boolean userCancel, String buttonLabel, String title, String installDir, boolean skipUninstall )
    {
        try
        {
	    URL exitPage = null;
	    // A cancel always leads to the cancel page, whatever requires_relogin holds.
	    if ( userCancel )
                exitPage = new URL( getCodeBase( ), "cancelDownload.html" );
	    else if (requires_relogin == null || requires_relogin.equals("")) {
                exitPage = new URL( getCodeBase( ), "exitDownload.html" );
	    } else {
                // For example, the value yes gives exitDownload.html?requires_relogin=yes; the
                // value is appended without encoding.
                exitPage = new URL(getCodeBase(), "exitDownload.html" + "?requires_relogin=" + requires_relogin);
	    }
	    // The uninstall step is skipped on cancel, when skipUninstall is set, or when os.name does
	    // not contain "Windows".
	    if ( !userCancel && !skipUninstall && System.getProperty( "os.name" ).indexOf( "Windows" ) != -1 )
	    {
		try
                {
    		    // installDir is joined without a separator, so it must already end with one;
    		    // C:\App\ gives C:\App\OCMStart.exe.
    		    String sCmdFile = installDir+"OCMStart.exe";
		    File f = new File( sCmdFile );

		    if ( installer.securityMgr.fileExists(f) ) {
		       String sCmd = sCmdFile+" uninstall REINSTALL";
                       // When isNewWindows is true, the quoted command goes through cmd.exe /c via
                       // the security manager; otherwise it runs with an argument array straight
                       // through Runtime.
                       if ( installer.isNewWindows() )
    	                   installer.securityMgr.execFile("cmd.exe" + " /c " + "\"" + sCmd + "\"");
		       else
			   Runtime.getRuntime().exec(new String[] { sCmdFile, "uninstall", "REINSTALL" });
		    }
		} catch ( Exception e1 )
		{
    		    //silently fail
    		}
	    }
            // This is reached even if the uninstall failed, because that failure is swallowed;
            // only a malformed URL skips navigation.
            getAppletContext( ).showDocument( exitPage, "_self" );
        } catch ( MalformedURLException e )
        {
            e.printStackTrace( );
        }
    }

    public Panel getPanel( )
    {
	return this;
    }

    public String getLang( )
    {
	return getParameter( "lang" );
    }

    public String getBrowser( )
    {
	return getParameter( "browser" );
    }

    public static Frame getFrame( Component ci )
    {
	//if we already found the frame, use it
	if ( frame == null )
        {
            Frame f = null;
            Component child = ci;
            // The loop keeps the last Frame it meets, so the outermost Frame ancestor wins; ci
            // itself is never tested.
            while ( ( child = child.getParent( ) ) != null )
                if ( child instanceof Frame )
                    f = ( Frame ) child;
            frame = f;
	}
	return frame;
    }

}
