/*
 * Each test starts the applet on a medium, drives the panel on the event thread and then inspects
 * components, dialogs, files or the pages the applet asked the browser to show. Settings given to
 * medium switch forced behaviour, such as FORCE_508_SUPPORT_INSTALL, which makes SCMInstaller
 * build InstallPanelAcc instead of InstallPanel. Tests covering both panels start the applet once
 * per setting and close its window before the next start.
 */
package com.zenvinor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The rules of the installer panel, the cancel and the other systems, through the applet.
 */
public class AppletPanelTest extends AppletTestCase
{
    @Test
    public void cancelBeforeAnyArchiveReachesTheCancelPage( ) throws Exception
    {
	start( new File( MEDIUM, "client/en" ) );
	File location = new File( tmp.getRoot( ), "inst" );
	agree( );
	continueTo( location.getPath( ) );
	// Continue reads Cancel only while the install runs, so the press that follows aborts it and
	// SCMInstaller reports the cancel.
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		return button( "continueButton" ).getText( ).equals( "Cancel" );
	    }
	}, 5000 );
	press( "continueButton" );

	// No ini, lib folder or SSTemp may remain after a cancel this early.
	assertEquals( codeBase + "cancelDownload.html _self", awaitPage( ) );
	assertFalse( new File( location, "client/OCM.ini" ).exists( ) );
	assertFalse( new File( location, "client/lib" ).exists( ) );
	assertFalse( new File( home, "SSTemp" ).exists( ) );
    }

    @Test
    public void cancelIsNotHeldUpByTheLocationCheckInBothPanels( ) throws Exception
    {
	String settings[ ] = { "", "FORCE_508_SUPPORT_INSTALL=true" };
	final File file = tmp.newFile( "plain" );
	for ( int i = 0; i < settings.length; i++ )
	{
	    // shown still holds the previous pass's page, and awaitPage returns at once while it is
	    // not empty, so it is cleared first.
	    shown.clear( );
	    start( medium( settings[ i ] ) );
	    agree( );
	    continueTo( new File( tmp.getRoot( ), "inst" + i ).getPath( ) );
	    waitFor( new Condition( )
	    {
		public boolean holds( )
		{
		    return button( "continueButton" ).getText( ).equals( "Cancel" );
		}
	    }, 5000 );
	    // the location no longer passes the check, as when the install has used up the drive
	    onEventThread( new Runnable( )
	    {
		public void run( )
		{
		    ( ( JTextField ) find( applet, "installLocationTextField" ) ).setText( new File( file, "inst" ).getPath( ) );
		}
	    } );
	    // The cancel must still reach the cancel page although the text field now names a path
	    // under a plain file.
	    press( "continueButton" );
	    assertEquals( settings[ i ], codeBase + "cancelDownload.html _self", awaitPage( ) );
	    // The @After hook closes only the last window, so each pass closes its own before the next
	    // start.
	    closeBrowser( );
	}
    }

    @Test
    public void licenseOpensInANewWindowOnClickAndOnEnter( ) throws Exception
    {
	start( new File( MEDIUM, "client/en" ) );
	// press does not wait; the Enter key below must open the license as well, giving two recorded
	// pages.
	press( "showLicense" );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		JButton license = ( JButton ) button( "showLicense" );
		license.dispatchEvent( new KeyEvent( license, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n' ) );
	    }
	} );
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		return shown.size( ) == 2;
	    }
	}, 5000 );
	assertEquals( codeBase + "license.htm _blank", shown.elementAt( 0 ) );
	assertEquals( codeBase + "license.htm _blank", shown.elementAt( 1 ) );
    }

    @Test
    public void agreementTurnsTheOptionsOnAndOff( ) throws Exception
    {
	start( new File( MEDIUM, "client/en" ) );
	String names[ ] = { "continueButton", "installLocationTextField", "fullPlayerInstall", "helpInstall", "autoproxyInstall", "installHierarchy", "proxyChoice" };
	// Each agree toggles the box: options are off before it, on after the first and off again
	// after the second, hence pass == 1.
	for ( int pass = 0; pass < 3; pass++ )
	{
	    for ( int i = 0; i < names.length; i++ )
		assertEquals( names[ i ], pass == 1, find( applet, names[ i ] ).isEnabled( ) );
	    agree( );
	}
    }

    @Test
    public void forcedCloseOfTheLicenseLeavesOutItsRows( ) throws Exception
    {
	start( medium( "FORCE_CLOSE_EULA=true" ) );
	// With FORCE_CLOSE_EULA the license rows are not built, so find returns null and the options
	// are enabled without agreeing.
	assertNull( find( applet, "showLicense" ) );
	assertNull( find( applet, "agreeWithLicense" ) );
	assertTrue( button( "continueButton" ).isEnabled( ) );
	assertTrue( button( "fullPlayerInstall" ).isEnabled( ) );
    }

    @Test
    public void locationThatCannotBeAFolderIsRejected( ) throws Exception
    {
	start( new File( MEDIUM, "client/en" ) );
	File file = tmp.newFile( "plain" );
	agree( );
	// A path under a plain file can never become a folder.
	continueTo( new File( file, "inst" ).getPath( ) );
	final Vector dialogs = new Vector( );
	waitFor( new Condition( )
	{
	    public boolean holds( )
	    {
		// Because press returned without waiting, the test thread can poll the open windows for
		// the showing dialog.
		Window windows[ ] = Window.getWindows( );
		for ( int i = 0; i < windows.length; i++ )
		    if ( windows[ i ] instanceof DownLoaderDialog && windows[ i ].isShowing( ) )
			dialogs.add( windows[ i ] );
		return dialogs.size( ) > 0;
	    }
	}, 5000 );
	final DownLoaderDialog dialog = ( DownLoaderDialog ) dialogs.elementAt( 0 );
	assertEquals( "The install folder cannot be created", dialog.getTitle( ) );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		// the OK button, in the button row of the dialog's bottom panel
		( ( JButton ) ( ( Container ) ( ( Container ) dialog.getComponent( 1 ) ).getComponent( 0 ) ).getComponent( 0 ) ).doClick( );
	    }
	} );
	// After OK the install has not started: Continue keeps its text and no page was asked for.
	assertFalse( dialog.isShowing( ) );
	assertEquals( "Continue", button( "continueButton" ).getText( ) );
	assertTrue( shown.isEmpty( ) );
    }

    @Test
    public void accessibleInstallerAnnouncesAndInstalls( ) throws Exception
    {
	start( medium( "FORCE_508_SUPPORT_INSTALL=true" ) );
	Component panel = applet.getComponent( 0 );
	assertTrue( panel instanceof InstallPanelAcc );
	// The forced accessible panel reports itself as a window and leaves out its own 508 box.
	assertEquals( AccessibleRole.WINDOW, panel.getAccessibleContext( ).getAccessibleRole( ) );
	assertNull( find( applet, "enable508Support" ) );

	final Vector said = new Vector( );
	// The panel speaks through the accessible description of the applet's frame, so each new
	// description is recorded.
	UnifiedOfflineInstallerApplet.getFrame( applet ).getAccessibleContext( ).addPropertyChangeListener( new PropertyChangeListener( )
	{
	    public void propertyChange( PropertyChangeEvent e )
	    {
		if ( AccessibleContext.ACCESSIBLE_DESCRIPTION_PROPERTY.equals( e.getPropertyName( ) ) )
		    said.add( e.getNewValue( ) );
	    }
	} );
	agree( );
	onEventThread( new Runnable( )
	{
	    public void run( )
	    {
		Component players = find( applet, "fullPlayerInstall" );
		// Space on the players box must announce the box's new state.
		players.dispatchEvent( new KeyEvent( players, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ' ) );
	    }
	} );
	assertEquals( "checkbox checked", said.lastElement( ) );

	File location = new File( tmp.getRoot( ), "inst" );
	continueTo( location.getPath( ) );
	assertTrue( awaitPage( ).endsWith( "exitDownload.html _self" ) );
	// The forced setting makes doInstall turn 508 support on, which OCM.ini records as Enable508.
	assertEquals( "true", load( new File( location, "client/OCM.ini" ) ).getProperty( "Enable508" ) );
    }

    @Test
    public void otherSystemsCompleteAtOnce( ) throws Exception
    {
	String os = System.getProperty( "os.name" );
	// SCMInstaller reads os.name in its constructor, so it is set before start; the unknown name
	// picks UnsupportedDownLoader, and no client folder is made.
	System.setProperty( "os.name", "Plan 9" );
	try
	{
	    start( new File( MEDIUM, "client/en" ) );
	    File location = new File( tmp.getRoot( ), "inst" );
	    agree( );
	    continueTo( location.getPath( ) );
	    assertEquals( codeBase + "exitDownload.html _self", awaitPage( ) );
	    assertFalse( new File( location, "client" ).exists( ) );
	} finally
	{
	    System.setProperty( "os.name", os );
	}
	// The label was already set during the install, so restoring os.name first does not change it.
	assertTrue( ( ( JLabel ) find( applet, "installProgress" ) ).getText( ).startsWith( "100%" ) );
    }

    @Test
    public void hierarchyBoxLiesBelowTheProxyChoiceInBothPanels( ) throws Exception
    {
	String settings[ ] = { "", "FORCE_508_SUPPORT_INSTALL=true" };
	for ( int i = 0; i < settings.length; i++ )
	{
	    start( medium( settings[ i ] ) );
	    // In each panel the hierarchy box's bounds must not overlap those of the proxy choice
	    // panel.
	    assertFalse( settings[ i ], find( applet, "installHierarchy" ).getBounds( ).intersects( find( applet, "proxyChoicePanel" ).getBounds( ) ) );
	    closeBrowser( );
	}
    }
}
