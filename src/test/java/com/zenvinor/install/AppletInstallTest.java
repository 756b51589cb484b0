package com.zenvinor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.io.File;
import java.util.Properties;
import java.util.Scanner;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The installer as an applet on Linux, installing from the stand-in medium.
 */
public class AppletInstallTest extends AppletTestCase
{
    static String read( File f ) throws Exception
    {
	Scanner s = new Scanner( f ).useDelimiter( "\\A" );
	String text = s.hasNext( ) ? s.next( ) : "";
	s.close( );
	return text;
    }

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
	params.put( "browser", "firefox" );
	start( new File( MEDIUM, "client/en" ) );
	File location = new File( tmp.getRoot( ), "inst" );
	agree( );
	chooseProxy( "localhost:3128" );
	continueTo( location.getPath( ) );

	assertEquals( codeBase + "exitDownload.html _self", awaitPage( ) );
	final File client = new File( location, "client" );
	assertTrue( new File( client, "Uninstall.sh" ).isFile( ) );
	assertTrue( new File( client, "Proxy.sh" ).isFile( ) );
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		return new File( client, "OCMStart.sh" ).canExecute( );
	    }
	}, 5000 );
	assertTrue( new File( client, "lib/ocmclient.txt" ).isFile( ) );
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
	assertEquals( MEDIUM.toURI( ).toString( ).replaceAll( "/$", "" ), ini.getProperty( "Server_Root" ) );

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
	params.put( "requires_relogin", "yes" );
	params.put( "Server_Root", MEDIUM.toURI( ).toString( ).replaceAll( "/$", "" ) );
	params.put( "SkinPath", new File( MEDIUM, "skins/blue.properties" ).toURI( ).toString( ) );
	start( new File( MEDIUM, "client/en" ) );
	File location = new File( tmp.getRoot( ), "inst" );
	agree( );
	chooseProxy( "http://localhost/proxy.pac" );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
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
}
