/*
 * Each test starts a fresh Java process with the test's temporary home as user.home and the
 * medium's client/en folder as working directory, then checks its exit code, its captured output
 * and the files the install left. DesktopDriver plays the user in that process and prints each
 * closing dialog as a "MESSAGE: ..." line, which the tests search for in the captured output.
 * Every run rewrites the same output file and the output field, so output checks refer to the most
 * recent run only.
 */
package com.zenvinor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The desktop program, started in its own process from the medium's client/en folder as a user
 * starts it, and the downloaders' own entry points.
 */
public class DesktopProgramTest extends HostTestCase
{
    /**
     * Set by every run call to the shared output.txt under the temporary root; read it before
     * starting another run, which overwrites it.
     */
    File output;

    /**
     * Runs the class with the arguments in the medium's client/en folder and returns its exit
     * code; 99 when it has not ended within a minute.
     */
    int run( String mainClass, String args[ ] ) throws Exception
    {
	// Hands this process's java.vendor to the child as driver.vendor, which DesktopDriver copies
	// into java.vendor, so the child reports the same vendor as the test.
	return run( "-Ddriver.vendor=" + System.getProperty( "java.vendor" ), mainClass, args );
    }

    /**
     * vendor is a whole JVM option placed third; the command has six fixed slots plus the
     * arguments, so ("install", path) gives eight entries.
     */
    int run( String vendor, String mainClass, String args[ ] ) throws Exception
    {
	File classes = new File( "target/classes" ).getAbsoluteFile( );
	File testClasses = new File( "target/test-classes" ).getAbsoluteFile( );
	String command[ ] = new String[ 6 + args.length ];
	command[ 0 ] = System.getProperty( "java.home" ) + "/bin/java";
	command[ 1 ] = "-Duser.home=" + home;
	command[ 2 ] = vendor;
	command[ 3 ] = "-cp";
	// Both class folders are needed: the child loads DesktopDriver from test classes and the
	// installer from main classes.
	command[ 4 ] = classes + File.pathSeparator + testClasses;
	command[ 5 ] = mainClass;
	System.arraycopy( args, 0, command, 6, args.length );
	output = new File( tmp.getRoot( ), "output.txt" );
	// Standard error joins standard output in one file, so stack traces from a failing driver land
	// beside the MESSAGE lines.
	Process p = new ProcessBuilder( command ).directory( new File( MEDIUM, "client/en" ) ).redirectErrorStream( true ).redirectOutput( output ).start( );
	if ( !p.waitFor( 60, TimeUnit.SECONDS ) )
	{
	    // The hung process is killed and its output printed so the failure shows how far it got
	    // before the 99 is returned.
	    p.destroy( );
	    System.out.println( AppletInstallTest.read( output ) );
	    return 99;
	}
	return p.exitValue( );
    }

    @Test
    public void installsFromItsFolderAndExitsAfterTheMessage( ) throws Exception
    {
	File location = new File( tmp.getRoot( ), "inst" );
	// An exception in DesktopDriver makes it exit with 3, so 0 here also means the driver found
	// and clicked every named component.
	assertEquals( 0, run( "com.zenvinor.install.DesktopDriver", new String[ ] { "install", location.getPath( ) } ) );
	assertTrue( AppletInstallTest.read( output ).indexOf( "MESSAGE: The ZenviNor Course Manager has been installed." ) != -1 );
	// read through the code base of the folder the program was started in
	assertTrue( new File( location, "client/OCMStart.sh" ).isFile( ) );
	assertTrue( new File( location, "client/lib/ocmclient.txt" ).isFile( ) );
	Properties ini = load( new File( location, "client/OCM.ini" ) );
	assertEquals( "null", ini.getProperty( "proxyHost" ) );
	// the medium the program was started from, above its client/ folder
	assertEquals( MEDIUM.getPath( ), ini.getProperty( "CD_Root" ) );
	// The shortcut lands under the temporary home because the child was given it as user.home.
	assertTrue( new File( home, "Desktop/ZenviNor/Proxy.desktop" ).isFile( ) );
    }

    @Test
    public void closingTheWindowExitsOrCancelsTheInstall( ) throws Exception
    {
	assertEquals( 0, run( "com.zenvinor.install.DesktopDriver", new String[ ] { "close" } ) );

	File location = new File( tmp.getRoot( ), "inst" );
	// In this run the driver waits until the client folder exists before closing, so the cancel
	// happens mid-install rather than before it.
	assertEquals( 0, run( "com.zenvinor.install.DesktopDriver", new String[ ] { "closeDuringInstall", location.getPath( ) } ) );
	assertTrue( AppletInstallTest.read( output ).indexOf( "MESSAGE: The installation was cancelled." ) != -1 );
	// A cancelled install must not have written its settings file.
	assertFalse( new File( location, "client/OCM.ini" ).exists( ) );
    }

    @Test
    public void microsoftAndNetscapeVendorsInstallThroughTheirSecurity( ) throws Exception
    {
	String vendors[ ] = { "Microsoft Corp.", "Netscape Communications Corporation" };
	for ( int i = 0; i < vendors.length; i++ )
	{
	    File location = new File( tmp.getRoot( ), "inst" + i );
	    // Each vendor name reaches java.vendor through driver.vendor; inst0 and inst1 keep the two
	    // installs apart.
	    assertEquals( 0, run( "-Ddriver.vendor=" + vendors[ i ], "com.zenvinor.install.DesktopDriver", new String[ ] { "install", location.getPath( ) } ) );
	    assertTrue( AppletInstallTest.read( output ).indexOf( "MESSAGE: The ZenviNor Course Manager has been installed." ) != -1 );
	    assertTrue( new File( location, "client/lib/ocmclient.txt" ).isFile( ) );
	}
    }

    @Test
    public void downloaderEntryPointsConstructAndExit( ) throws Exception
    {
	// Each downloader runs with no arguments and must exit normally.
	assertEquals( 0, run( "com.zenvinor.install.LinuxSUSEDownLoader", new String[ 0 ] ) );
	assertEquals( 0, run( "com.zenvinor.install.MacOSXDownLoader", new String[ 0 ] ) );
    }
}
