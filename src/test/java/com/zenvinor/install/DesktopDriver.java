package com.zenvinor.install;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Plays the user of the desktop program in its own process, as DesktopProgramTest starts it:
 * "close" closes the window at once; "install LOCATION" agrees, installs there and answers the
 * closing message; "closeDuringInstall LOCATION" closes the window while the install runs and
 * answers the message that follows. The message is printed as "MESSAGE: ...". A driver.vendor
 * property stands for the Java vendor.
 */
public class DesktopDriver
{
    public static void main( String args[ ] ) throws Exception
    {
	try
	{
	    play( args );
	} catch ( Exception e )
	{
	    e.printStackTrace( );
	    System.exit( 3 );
	}
    }

    static void play( String args[ ] ) throws Exception
    {
	// java.vendor cannot be set on the command line; SecurityMgr reads it on first use
	if ( System.getProperty( "driver.vendor" ) != null )
	    System.setProperty( "java.vendor", System.getProperty( "driver.vendor" ) );
	UnifiedOfflineInstallerApplication.main( args );
	final Frame frame = Frame.getFrames( )[ 0 ];
	if ( args[ 0 ].equals( "close" ) )
	{
	    close( frame );
	    Thread.sleep( 10000 );
	    return;
	}
	final String location = args[ 1 ];
	EventQueue.invokeAndWait( new Runnable( )
	{
	    public void run( )
	    {
		( ( AbstractButton ) HostTestCase.find( frame, "agreeWithLicense" ) ).doClick( );
		( ( JTextField ) HostTestCase.find( frame, "installLocationTextField" ) ).setText( location );
		( ( AbstractButton ) HostTestCase.find( frame, "continueButton" ) ).doClick( );
	    }
	} );
	if ( args[ 0 ].equals( "closeDuringInstall" ) )
	{
	    // the install has begun once it has made the client folder
	    while ( !new java.io.File( location, "client" ).exists( ) )
		Thread.sleep( 20 );
	    close( frame );
	}
	for ( int i = 0; i < 600; i++ )
	{
	    Window windows[ ] = Window.getWindows( );
	    for ( int w = 0; w < windows.length; w++ )
		if ( windows[ w ] instanceof JDialog && windows[ w ].isShowing( ) )
		{
		    final JOptionPane pane = ( JOptionPane ) ( ( JDialog ) windows[ w ] ).getContentPane( ).getComponent( 0 );
		    System.out.println( "MESSAGE: " + pane.getMessage( ) );
		    // the dialog clears its value once its shown event arrives, so let it settle, then
		    // answer until it closes
		    Thread.sleep( 1000 );
		    while ( windows[ w ].isShowing( ) )
		    {
			EventQueue.invokeLater( new Runnable( )
			{
			    public void run( )
			    {
				pane.setValue( pane.getOptions( )[ 0 ] );
			    }
			} );
			Thread.sleep( 200 );
		    }
		    Thread.sleep( 10000 );
		    return;
		}
	    Thread.sleep( 100 );
	}
    }

    static void close( final Frame frame ) throws Exception
    {
	EventQueue.invokeAndWait( new Runnable( )
	{
	    public void run( )
	    {
		frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) );
	    }
	} );
    }
}
