package com.zenvinor.install;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Shared set-up of the window tests: a temporary home folder, copies of the stand-in medium and
 * ways to reach the installer's components by name.
 */
public abstract class HostTestCase
{
    static final File MEDIUM = new File( "stubs/media" ).getAbsoluteFile( );

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder( );

    File home;
    private String savedHome, savedOs, savedVersion;

    @Before
    public void setUpHome( ) throws Exception
    {
	savedHome = System.getProperty( "user.home" );
	savedOs = System.getProperty( "os.name" );
	savedVersion = System.getProperty( "os.version" );
	home = tmp.newFolder( "home" );
	System.setProperty( "user.home", home.getPath( ) );
    }

    @After
    public void restoreHome( )
    {
	System.setProperty( "user.home", savedHome );
	System.setProperty( "os.name", savedOs );
	System.setProperty( "os.version", savedVersion );
    }

    /**
     * The rest of the test runs as on that system; the real one is restored after the test.
     */
    static void runAs( String osName, String osVersion )
    {
	System.setProperty( "os.name", osName );
	System.setProperty( "os.version", osVersion );
    }

    /**
     * A copy of the stand-in medium whose clientInstall.properties ends with the given lines,
     * which override the medium's own; returns its client/en folder.
     */
    File medium( String extraSettings ) throws Exception
    {
	File copy = new File( tmp.getRoot( ), "media" );
	copy( MEDIUM, copy );
	File en = new File( copy, "client/en" );
	FileWriter out = new FileWriter( new File( en, "clientInstall.properties" ), true );
	out.write( "\n" + extraSettings + "\n" );
	out.close( );
	return en;
    }

    private static void copy( File from, File to ) throws Exception
    {
	if ( from.isDirectory( ) )
	{
	    to.mkdirs( );
	    String names[ ] = from.list( );
	    for ( int i = 0; i < names.length; i++ )
		copy( new File( from, names[ i ] ), new File( to, names[ i ] ) );
	    return;
	}
	InputStream in = new FileInputStream( from );
	OutputStream out = new FileOutputStream( to );
	byte buffer[ ] = new byte[ 4096 ];
	int read;
	while ( ( read = in.read( buffer ) ) > 0 )
	    out.write( buffer, 0, read );
	in.close( );
	out.close( );
    }

    /**
     * The shown component of that name under c, or null.
     */
    static Component find( Container c, String name )
    {
	Component children[ ] = c.getComponents( );
	for ( int i = 0; i < children.length; i++ )
	{
	    if ( name.equals( children[ i ].getName( ) ) )
		return children[ i ];
	    if ( children[ i ] instanceof Container )
	    {
		Component found = find( ( Container ) children[ i ], name );
		if ( found != null )
		    return found;
	    }
	}
	return null;
    }

    /**
     * Runs r on the event thread and waits for it.
     */
    static void onEventThread( Runnable r ) throws Exception
    {
	EventQueue.invokeAndWait( r );
    }

    interface Condition
    {
	boolean holds( ) throws Exception;
    }

    static void waitFor( Condition condition, long millis ) throws Exception
    {
	long end = System.currentTimeMillis( ) + millis;
	while ( !condition.holds( ) )
	{
	    if ( System.currentTimeMillis( ) > end )
		throw new AssertionError( "timed out after " + millis + " ms" );
	    Thread.sleep( 50 );
	}
    }

    static Properties load( File f ) throws Exception
    {
	Properties p = new Properties( );
	InputStream in = new FileInputStream( f );
	p.load( in );
	in.close( );
	return p;
    }
}
