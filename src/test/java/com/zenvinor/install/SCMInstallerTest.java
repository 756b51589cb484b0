/*
 * Each test builds the installer in this process from a medium folder, either the shared one or a
 * copy made by medium, whose appended lines override the medium's own settings. runAs changes
 * os.name and os.version for the rest of a test, and HostTestCase restores the real values
 * afterwards.
 */
package com.zenvinor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

/**
 * The controller's rules: disk space and the settings that force a choice.
 */
public class SCMInstallerTest extends AppletTestCase
{
    @Test
    public void spaceIsCheckedOnTheNamedDriveOnly( ) throws Exception
    {
	start( new File( MEDIUM, "client/en" ) );
	SCMInstaller installer = new SCMInstaller( applet, codeBase.toString( ) );
	// The root exists and has the medium's required room, while no drive named Q exists on this
	// host, so only the named location is checked.
	assertTrue( installer.checkForSpace( "/" ) );
	assertFalse( installer.checkForSpace( "Q" ) );

	// The appended REQUIRED_DISK_SPACE overrides the medium's value, so even the root now lacks
	// room.
	installer = new SCMInstaller( applet, medium( "REQUIRED_DISK_SPACE=999999999999" ).toURI( ).toString( ) );
	assertFalse( installer.checkForSpace( "/" ) );
    }

    @Test
    public void forcedSettingsHideTheirBoxesAndInstall( ) throws Exception
    {
	File drive = tmp.newFolder( "drive" );
	// Settings are joined with newlines; DRIVE_LETTER is the temporary drive folder plus "/", so
	// the forced location becomes drive/forced.
	start( medium( "FORCE_ALL_PLAYERS_INSTALL=true\nFORCE_HELP_FILES_INSTALL=true\nFORCE_AUTOPROXY_INSTALL=true\n"
		+ "FORCE_INSTALL_HIERARCHY=1\nFORCE_NON_508_SUPPORT_INSTALL=true\nFORCE_SERVER_ROOT=http://localhost/medium\n"
		+ "VENDOR_NAME=Course Vendor\nFORCE_DEFAULT_DIRECTORY=true\nDRIVE_LETTER=" + drive + "/\nDEFAULT_INSTALL_DIRECTORY=forced" ) );
	String boxes[ ] = { "fullPlayerInstall", "helpInstall", "autoproxyInstall", "installHierarchy", "installLocationTextField" };
	for ( int i = 0; i < boxes.length; i++ )
	    assertNull( boxes[ i ], find( applet, boxes[ i ] ) );
	agree( );
	press( "continueButton" );

	assertTrue( awaitPage( ).endsWith( "exitDownload.html _self" ) );
	File location = new File( drive, "forced" );
	File client = new File( location, "client" );
	assertTrue( new File( client, "players/player.txt" ).isFile( ) );
	assertTrue( new File( client, "help/index.htm" ).isFile( ) );
	assertTrue( new File( client, "ocm_ext.properties" ).isFile( ) );
	// The hierarchy file goes under jre/lib/ext beside the client folder, not inside it.
	assertTrue( new File( location, "jre/lib/ext/hierarchy.txt" ).isFile( ) );
	// The vendor's desktop folder drops the space: "Course Vendor" becomes CourseVendor.
	assertTrue( new File( home, "Desktop/CourseVendor/OCM.desktop" ).isFile( ) );
	Properties ini = load( new File( client, "OCM.ini" ) );
	assertEquals( "true", ini.getProperty( "nonSupport508Mode" ) );
	assertEquals( "http://localhost/medium", ini.getProperty( "Server_Root" ) );
    }

    @Test
    public void forcedLocationOnNewWindowsIsTheVendorFolder( ) throws Exception
    {
	File drive = tmp.newFolder( "drive" );
	File en = medium( "VENDOR_NAME=Course Vendor\nFORCE_DEFAULT_DIRECTORY=true\nDRIVE_LETTER=" + drive + File.separator );
	runAs( "Windows 7", "6.1" );
	start( en );
	// On Windows 7 (version 6.1) the forced location is the drive plus the vendor name with its
	// space kept, e.g. drive/Course Vendor, and DEFAULT_INSTALL_DIRECTORY is not given.
	assertEquals( drive + File.separator + "Course Vendor", ( ( InstallPanel ) applet.getComponent( 0 ) ).getInstallLocation( ) );
    }

    @Test
    public void registrationThatCannotStartRollsTheWindowsInstallBack( ) throws Exception
    {
	// the medium has no RegSet.exe, so starting it fails
	File drive = tmp.newFolder( "drive" );
	File en = medium( "FORCE_DEFAULT_DIRECTORY=true\nDRIVE_LETTER=" + drive + File.separator + "\nDEFAULT_INSTALL_DIRECTORY=inst\nInstallFileRegSetExe=RegSet.exe" );
	runAs( "Windows XP", "5.1" );
	start( en );
	new SCMInstaller( applet, codeBase.toString( ) ).doInstall( );
	// The failed registration removes the client folder the install had made.
	assertFalse( new File( drive, "inst" + File.separator + "client" ).exists( ) );
	// Even after the rollback the exit page is the last one shown.
	assertEquals( codeBase + "exitDownload.html _self", shown.lastElement( ) );
    }
}
