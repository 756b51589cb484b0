/*
 * Each test starts the applet on a code base, ticks the agreement, sets options and a location
 * through the panel, then waits for the page the applet asks the browser to show, which marks the
 * end of the install. It then checks what landed in the install folder, in OCM.ini and in the
 * user's home folder. The first two tests differ only in the options they toggle. One test counts
 * the progress label, one breaks a download on a loopback server, and the last calls
 * installComplete directly as on an older Windows.
 */
package com.zenvinor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JLabel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/**
 * The installer as an applet on Linux, installing from the stand-in medium.
 */
public class AppletInstallTest extends AppletTestCase
{
    static String read( File f ) throws Exception
    {
	// The \A delimiter matches only at the start of input, so the single token is the whole file;
	// an empty file has no token and reads as "".
	Scanner s = new Scanner( f ).useDelimiter( "\\A" );
	String text = s.hasNext( ) ? s.next( ) : "";
	s.close( );
	return text;
    }

    /**
     * Selects by text in the proxy Choice, which SCMInstaller fills from the medium's PROXY_LIST
     * split on semicolons, so the text must be one of those entries.
     */
    void chooseProxy( final String proxy ) throws Exception
    {
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		( ( Choice ) find( applet, "proxyChoice" ) ).select( proxy );
	    }
	} );
    }

    @Test
    public void installsTheMediumAndOpensTheExitPage( ) throws Exception
    {
	// This parameter is expected back as Install_Browser in OCM.ini.
	params.put( "browser", "firefox" );
	start( new File( MEDIUM, "client/en" ) );
	File location = new File( tmp.getRoot( ), "inst" );
	agree( );
	// The chosen proxy travels through the installer's properties as proxyString and comes out
	// split into host and port in OCM.ini.
	chooseProxy( "localhost:3128" );
	continueTo( location.getPath( ) );

	// Without a requires_relogin parameter the exit page carries no query string.
	assertEquals( codeBase + "exitDownload.html _self", awaitPage( ) );
	final File client = new File( location, "client" );
	assertTrue( new File( client, "Uninstall.sh" ).isFile( ) );
	assertTrue( new File( client, "Proxy.sh" ).isFile( ) );
	// The start script's executable bit is polled for up to five seconds rather than asserted at
	// once.
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		return new File( client, "OCMStart.sh" ).canExecute( );
	    }
	}, 5000 );
	assertTrue( new File( client, "lib/ocmclient.txt" ).isFile( ) );
	// Help is installed although its box was never clicked, so that box starts ticked; the second
	// test clicks it off.
	assertTrue( new File( client, "help/index.htm" ).isFile( ) );
	assertFalse( new File( client, "META-INF/MANIFEST.MF" ).exists( ) );
	assertTrue( new File( location, "jre/lib/ext/ntlm.jar" ).isFile( ) );
	assertTrue( new File( client, "courses/sample/course.txt" ).isFile( ) );
	// options left off
	assertFalse( new File( client, "players" ).exists( ) );
	assertFalse( new File( client, "ocm_ext.properties" ).exists( ) );
	assertFalse( new File( location, "jre/lib/ext/hierarchy.txt" ).exists( ) );

	Properties ini = load( new File( client, "OCM.ini" ) );
	assertEquals( "ZenviNor Course Manager", ini.getProperty( "OCM_Title" ) );
	assertEquals( "localhost", ini.getProperty( "proxyHost" ) );
	assertEquals( "3128", ini.getProperty( "https.proxyPort" ) );
	assertEquals( "true", ini.getProperty( "proxySet" ) );
	assertEquals( "firefox", ini.getProperty( "Install_Browser" ) );
	// No Server_Root parameter is given here, yet the ini names the medium, as its file URI with
	// the trailing slash removed.
	assertEquals( MEDIUM.toURI( ).toString( ).replaceAll( "/$", "" ), ini.getProperty( "Server_Root" ) );

	// The MIME entry, the mailcap handler and the desktop launcher must all point at this
	// install's OCMStart.sh.
	assertTrue( read( new File( home, ".mime.types" ) ).indexOf( "type=application/zenvinor-ocm " ) != -1 );
	assertTrue( read( new File( home, ".mailcap" ) ).indexOf( "application/zenvinor-ocm;" + client + "/OCMStart.sh -DActionFile %s" ) != -1 );
	assertTrue( read( new File( home, "Desktop/ZenviNor/OCM.desktop" ) ).indexOf( "Exec='" + client + "/OCMStart.sh'" ) != -1 );
	assertTrue( new File( home, "Desktop/ZenviNor/Uninstall.desktop" ).isFile( ) );
	assertFalse( new File( home, "SSTemp" ).exists( ) );
	assertTrue( ( ( JLabel ) find( applet, "installProgress" ) ).getText( ).startsWith( "100%" ) );
	assertFalse( button( "continueButton" ).isEnabled( ) );
    }

    @Test
    public void optionsSkinsAndReloginReachTheInstall( ) throws Exception
    {
	// This value is expected as the query of the exit page.
	params.put( "requires_relogin", "yes" );
	// Server_Root and SkinPath reach SCMInstaller as applet parameters and ask for a skin install,
	// so the skin file should be copied into client/skins.
	params.put( "Server_Root", MEDIUM.toURI( ).toString( ).replaceAll( "/$", "" ) );
	params.put( "SkinPath", new File( MEDIUM, "skins/blue.properties" ).toURI( ).toString( ) );
	start( new File( MEDIUM, "client/en" ) );
	File location = new File( tmp.getRoot( ), "inst" );
	agree( );
	// A PAC address instead of host:port turns PAC use on and the plain proxy flag off in OCM.ini.
	chooseProxy( "http://localhost/proxy.pac" );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		// Each click toggles its box: players, autoproxy and hierarchy go on, while help, which
		// starts ticked, goes off.
		button( "fullPlayerInstall" ).doClick( );
		button( "autoproxyInstall" ).doClick( );
		button( "installHierarchy" ).doClick( );
		button( "helpInstall" ).doClick( );
	    }
	} );
	continueTo( location.getPath( ) );

	assertEquals( codeBase + "exitDownload.html?requires_relogin=yes _self", awaitPage( ) );
	File client = new File( location, "client" );
	assertTrue( new File( client, "players/player.txt" ).isFile( ) );
	assertTrue( new File( client, "ocm_ext.properties" ).isFile( ) );
	assertTrue( new File( location, "jre/lib/ext/hierarchy.txt" ).isFile( ) );
	assertFalse( new File( client, "help" ).exists( ) );
	assertTrue( new File( client, "skins/blue.properties" ).isFile( ) );
	Properties ini = load( new File( client, "OCM.ini" ) );
	assertEquals( "http://localhost/proxy.pac", ini.getProperty( "proxyPacAddress" ) );
	assertEquals( "true", ini.getProperty( "proxyUsePac" ) );
	assertEquals( "false", ini.getProperty( "proxySet" ) );
    }

    @Test
    public void everyPlayerEntryCountsOnceInTheProgress( ) throws Exception
    {
	// Four players' archives and files all point at the same jar and properties file, so each of
	// these entries adds to the progress total.
	start( medium( "KNETInstallArchiveBase=ntlm.jar\nKNETInstallFileLocaleVerProps=ocm_ext.properties\n"
		+ "NLSInstallArchiveBase=ntlm.jar\nNLSInstallFileLocaleVerProps=ocm_ext.properties\nBSInstallArchive=ntlm.jar\n"
		+ "BSInstallArchiveLocale=ntlm.jar\nBSInstallFileLocale=ocm_ext.properties\nRIAInstallArchive=ntlm.jar\nRIAInstallFile=ocm_ext.properties" ) );
	// The listener is added before the install starts, so every text the label takes is recorded
	// in order.
	final Vector progress = new Vector( );
	find( applet, "installProgress" ).addPropertyChangeListener( "text", new PropertyChangeListener( )
	{
	    public void propertyChange( PropertyChangeEvent e )
	    {
		// A text such as "91%" becomes 91.
		progress.add( Integer.valueOf( ( ( String ) e.getNewValue( ) ).trim( ).replace( "%", "" ) ) );
	    }
	} );
	agree( );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		button( "fullPlayerInstall" ).doClick( );
	    }
	} );
	File location = new File( tmp.getRoot( ), "inst" );
	continueTo( location.getPath( ) );

	assertTrue( awaitPage( ).endsWith( "exitDownload.html _self" ) );
	assertTrue( new File( location, "client/knetplayer/ocm_ext.properties" ).isFile( ) );
	// 23 entries of 10 and a tenth for unpacking: 230 of 253 once each entry is counted
	assertEquals( Integer.valueOf( 91 ), progress.elementAt( progress.size( ) - 2 ) );
	assertEquals( Integer.valueOf( 100 ), progress.lastElement( ) );
    }

    @Test
    public void aDownloadThatBreaksOffIsNotKept( ) throws Exception
    {
	// the medium served over loopback HTTP; the connection drops partway through OCMStart.sh
	HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
	// Files are served from the medium by request path; a path that names no file gets 404 with no
	// body.
	server.createContext( "/", new HttpHandler( )
	{
	    public void handle( HttpExchange exchange ) throws IOException
	    {
		File f = new File( MEDIUM, exchange.getRequestURI( ).getPath( ) );
		if ( !f.isFile( ) )
		{
		    exchange.sendResponseHeaders( 404, -1 );
		    exchange.close( );
		    return;
		}
		byte data[ ] = Files.readAllBytes( f.toPath( ) );
		boolean broken = f.getName( ).equals( "OCMStart.sh" );
		// Length 0 makes HttpServer use chunked encoding; after four bytes the handler throws, so
		// the closing chunk is never sent and the reader sees a broken stream.
		exchange.sendResponseHeaders( 200, broken ? 0 : data.length );
		exchange.getResponseBody( ).write( data, 0, broken ? 4 : data.length );
		if ( broken )
		    throw new IOException( "connection lost" );
		exchange.close( );
	    }
	} );
	server.start( );
	try
	{
	    start( new java.net.URL( "http://127.0.0.1:" + server.getAddress( ).getPort( ) + "/client/en/" ) );
	    File location = new File( tmp.getRoot( ), "inst" );
	    agree( );
	    continueTo( location.getPath( ) );
	    assertTrue( awaitPage( ).endsWith( "exitDownload.html _self" ) );
	    // The install still ends on the exit page; files fetched before the break are kept, the
	    // broken script is not.
	    assertTrue( new File( location, "client/Uninstall.sh" ).isFile( ) );
	    assertFalse( new File( location, "client/OCMStart.sh" ).exists( ) );
	} finally
	{
	    server.stop( 0 );
	}
    }

    @Test
    public void olderWindowsRunsTheUninstallFromAFolderWithASpace( ) throws Exception
    {
	start( new File( MEDIUM, "client/en" ) );
	// The folder name contains a space, the case the test name refers to.
	File client = new File( tmp.newFolder( "Program Files" ), "client" );
	client.mkdirs( );
	// a script stands for OCMStart.exe: it writes its arguments beside itself
	File exe = new File( client, "OCMStart.exe" );
	FileWriter out = new FileWriter( exe );
	// The quotes around dirname and its result keep the space in the path from splitting the
	// target.
	out.write( "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/ran.txt\"\n" );
	out.close( );
	exe.setExecutable( true );
	// Version 5.1 is below the 6 that isNewWindows requires, so the system counts as older than
	// Vista.
	runAs( "Windows XP", "5.1" );
	// Called directly with a successful outcome, and with the client folder ending in a separator.
	applet.installComplete( "done", false, "OK", "title", client + File.separator, false );
	final File ran = new File( client, "ran.txt" );
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		return ran.length( ) > 0;
	    }
	}, 5000 );
	// echo joins its arguments with single spaces, so this checks that exactly uninstall and
	// REINSTALL were passed.
	assertEquals( "uninstall REINSTALL", read( ran ).trim( ) );
    }
}
