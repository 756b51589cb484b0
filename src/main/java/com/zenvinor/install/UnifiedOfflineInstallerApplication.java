/*
 * Runs the same installer as a standalone AWT window. The constructor stores a medium root in the
 * system property CD_Root, worked out per OS: the volume under /Volumes on macOS, the folder above
 * client/ on Linux, and the drive prefix elsewhere. It then builds a file: URL for the working
 * directory, creates the SCMInstaller with this frame as host, and centers and shows the window.
 * installComplete may run the uninstall command on Windows, shows a one-button message dialog, and
 * then exits the JVM. Closing the window exits only when checkExit agrees.
 */
package com.zenvinor.install;

import com.zenvinor.util.MacUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This unified installer is used to support all SCM offline installations.
 */
public class UnifiedOfflineInstallerApplication extends Frame implements UnifiedOfflineInstallerInterface
{
    /**
     * getPanel returns this panel rather than the frame itself.
     */
    private Panel topPanel;
    private SCMInstaller installer;

    public UnifiedOfflineInstallerApplication( )
    {
	super( "" );
	setLayout( new BorderLayout( ) );
	setBounds( 200, 300, 500, 500 );
	topPanel = new Panel();
	add( topPanel );

	File f = new File( "." );
	if ( MacUtils.runningOnMacOS ){
		String volumesRoot = "/Volumes" + File.separator;
		String path = f.getAbsolutePath();

		String volume = null;
		//path to first directory under /Volumes, corresponding to e.g. /Volumes/OCSKILL_2_2
		if ( path.startsWith(volumesRoot) )
			volume = path.substring(0, path.indexOf(File.separator, volumesRoot.length()));
		else
			volume = File.separator;
		System.getProperties( ).put( "CD_Root", volume);
	} else if (System.getProperty( "os.name" ).startsWith("Linux")) {
        // The medium's folder above client/, e.g. /media/cdrom when started from
        // /media/cdrom/client/en; that mount point when started elsewhere.
        String path = f.getAbsolutePath();
        int nIndex = path.lastIndexOf(File.separator + "client" + File.separator);
        // The index must be above zero, so a path that itself starts with /client/ also falls back
        // to /media/cdrom.
        System.getProperties().put("CD_Root", nIndex > 0 ? path.substring(0, nIndex) : "/media/cdrom");
	} else {
		String path = f.getAbsolutePath( );
		System.getProperties( ).put( "CD_Root",getInstallDrive( path ) );
	}
	// For example, a working directory of C:\inst has the absolute path C:\inst\. which becomes
	// file:/C:/inst/. and then file:/C:/inst/ once the trailing dot is cut. A Unix path such as
	// /home/u/inst/. already starts with "/", so it becomes file:/home/u/inst/.
	String path = ( f.getAbsolutePath( ).startsWith( "/" ) ? "file:" : "file:/" ) + f.getAbsolutePath( );
	path = path.replace('\\','/');
	path = path.substring(0,path.length( )-1);	    //Removes trailing . on path

	// The path passed here ends with "/", for example file:/C:/inst/.
	installer = new SCMInstaller( this, path );
	setTitle( installer.getTitle( ) );
	pack( );

	Dimension screenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
	Dimension frameSize = getSize( );
	// Centers the packed frame; a 1920-wide screen and a 400-wide frame give x = 960 - 200 = 760.
	setLocation( ( screenSize.width >> 1 ) - ( frameSize.width >> 1 ), ( screenSize.height >> 1 ) - ( frameSize.height >> 1 ) );
	show( );

	// Closing the window goes through exitForm, so the installer gets a say before the JVM stops.
	addWindowListener( new WindowAdapter( )
	{
	    public void windowClosing( WindowEvent evt )
	    {
		exitForm( evt );
	    }
	} );

    }

    /**
     * Returns the text before the first separator: C:\inst\. gives "C:". A path starting with the
     * separator gives "/", and a path with no separator gives "".
     */
    private String getInstallDrive( String sStartDir )
    {
	String sDrive = "";
	int pos = sStartDir.indexOf( File.separator );
	if ( pos > 0 )
	    sDrive = sStartDir.substring( 0, pos );
	else if (pos == 0)	//For Unix installations
	    sDrive = "/";
	return sDrive;
    }

    final void exitForm( WindowEvent evt )
    {
	// With no installer, a close always exits; if checkExit returns false, the window stays open.
	if ( installer == null )
	    System.exit( 0 );
	else if ( installer.checkExit( ) )
	    System.exit( 0 );
    }

    public static void main( String args[ ] )
    {
	new UnifiedOfflineInstallerApplication( );
    }

    public void installComplete( String message, boolean userCancel, String buttonLabel, String title, String sInstallDir, boolean skipUninstall )
    {
	// Unlike the applet, userCancel is not checked here, so the uninstall command can run after a
	// cancel too.
	if ( !skipUninstall && System.getProperty( "os.name" ).indexOf( "Windows" ) != -1 )
	{
            try
            {
            	// sInstallDir must end with a separator, because the file name is appended
            	// directly.
            	String sCmdFile = sInstallDir+"OCMStart.exe";
            	File f = new File( sCmdFile );

            	if ( installer.securityMgr.fileExists(f) )
		{
                    String sCmd = sCmdFile+" uninstall REINSTALL";
                    if ( installer.isNewWindows() )
                        installer.securityMgr.execFile("cmd.exe" + " /c " + "\"" + sCmd + "\"");
                    else
                        Runtime.getRuntime().exec(new String[] { sCmdFile, "uninstall", "REINSTALL" });
            	}
            } catch ( Exception e )
            {
            	//silently fail
            }
	}
	// Builds a single button labelled buttonLabel, which is also the preselected choice.
	String options[ ] = { buttonLabel };
	JOptionPane jOptionPane = new JOptionPane( message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[ 0 ] );
	jOptionPane.requestFocus( );
	JDialog dialog = jOptionPane.createDialog( this, title );
	dialog.requestFocus( );
	// The dialog from createDialog is modal, so show blocks until the user dismisses it, and only
	// then does the JVM exit.
	dialog.show( );

	System.exit( 0 );
    }

    public void run( )
    {
    }

    public String getLang( )
    {
	// Reads the LANG system property and falls back to "en" when it is unset.
	return System.getProperty( "LANG", "en" );
    }

    public String getBrowser( )
    {
	return "mozilla";
    }

    public Panel getPanel( )
    {
	return topPanel;
    }

}
