package com.zenvinor.install;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;

/**
 * Runs the applet as a browser would: in a window, with its parameters, a code base and a
 * context that records the pages it is asked to show ("url target").
 */
public abstract class AppletTestCase extends HostTestCase
{
    UnifiedOfflineInstallerApplet applet;
    Frame browser;
    Hashtable params = new Hashtable( );
    Vector shown = new Vector( );
    URL codeBase;

    void start( File codeBaseDir ) throws Exception
    {
	start( codeBaseDir.toURI( ).toURL( ) );
    }

    void start( URL base ) throws Exception
    {
	codeBase = base;
	applet = new UnifiedOfflineInstallerApplet( );
	applet.setStub( new AppletStub( )
	{
	    public boolean isActive( ) { return true; }
	    public URL getDocumentBase( ) { return codeBase; }
	    public URL getCodeBase( ) { return codeBase; }
	    public String getParameter( String name ) { return ( String ) params.get( name ); }
	    public AppletContext getAppletContext( ) { return context; }
	    public void appletResize( int width, int height ) { }
	} );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		browser = new Frame( "browser" );
		browser.add( applet );
		applet.init( );
		browser.pack( );
		browser.setVisible( true );
	    }
	} );
    }

    @After
    public void closeBrowser( )
    {
	if ( browser != null )
	    browser.dispose( );
    }

    private AppletContext context = new AppletContext( )
    {
	public AudioClip getAudioClip( URL url ) { return null; }
	public Image getImage( URL url ) { return null; }
	public Applet getApplet( String name ) { return applet; }
	public Enumeration getApplets( ) { return null; }
	public void showDocument( URL url ) { showDocument( url, "_self" ); }
	public void showDocument( URL url, String target ) { shown.add( url + " " + target ); }
	public void showStatus( String status ) { }
	public void setStream( String key, InputStream stream ) { }
	public InputStream getStream( String key ) { return null; }
	public Iterator getStreamKeys( ) { return null; }
    };

    AbstractButton button( String name )
    {
	return ( AbstractButton ) find( applet, name );
    }

    /**
     * Clicks a button on the event thread without waiting, as a modal dialog may follow.
     */
    void press( final String name ) throws Exception
    {
	java.awt.EventQueue.invokeLater( new Runnable( )
	{
	    public void run( )
	    {
		button( name ).doClick( );
	    }
	} );
    }

    /**
     * Ticks the agreement box, when it is shown.
     */
    void agree( ) throws Exception
    {
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		if ( button( "agreeWithLicense" ) != null )
		    button( "agreeWithLicense" ).doClick( );
	    }
	} );
    }

    /**
     * Types the location and presses Continue.
     */
    void continueTo( final String location ) throws Exception
    {
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		( ( JTextField ) find( applet, "installLocationTextField" ) ).setText( location );
	    }
	} );
	press( "continueButton" );
    }

    /**
     * Waits until the applet asks for a page, and returns it.
     */
    String awaitPage( ) throws Exception
    {
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		return shown.size( ) > 0;
	    }
	}, 60000 );
	return ( String ) shown.lastElement( );
    }
}
