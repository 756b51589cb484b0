package com.zenvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The mount points that the Mac location check reads from df, run in a process whose df is a
 * script of this test's that lists a short mount point and one with spaces, as a Mac's df may.
 */
public class MacUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder( );

    /**
     * Prints the mount points in their order, separated by "|", or "null".
     */
    public static void main( String args[ ] )
    {
	String mounts[ ] = MacUtils.getDiskMounts( );
	StringBuffer text = new StringBuffer( );
	for ( int i = 0; mounts != null && i < mounts.length; i++ )
	    text.append( i > 0 ? "|" : "" ).append( mounts[ i ] );
	System.out.print( mounts == null ? "null" : text.toString( ) );
    }

    @Test
    public void mountPointsWithSpacesAndShortOnesAreListedWhole( ) throws Exception
    {
	File bin = tmp.newFolder( "bin" );
	File df = new File( bin, "df" );
	FileWriter out = new FileWriter( df );
	out.write( "#!/bin/sh\nprintf 'Filesystem 1M-blocks Used Avail Capacity Mounted on\\n"
		+ "/dev/disk1 100 50 50 50%% /a\\n/dev/disk2 953 410 543 43%% /Volumes/My Course Disk\\n'\n" );
	out.close( );
	df.setExecutable( true );
	File output = new File( tmp.getRoot( ), "output.txt" );
	ProcessBuilder builder = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
		new File( "target/classes" ).getAbsolutePath( ) + File.pathSeparator + new File( "target/test-classes" ).getAbsolutePath( ), MacUtilsTest.class.getName( ) );
	builder.environment( ).put( "PATH", bin + File.pathSeparator + System.getenv( "PATH" ) );
	Process p = builder.redirectErrorStream( true ).redirectOutput( output ).start( );
	assertTrue( p.waitFor( 60, TimeUnit.SECONDS ) );
	assertEquals( "/Volumes/My Course Disk|/a", new String( Files.readAllBytes( output.toPath( ) ) ) );
    }
}
