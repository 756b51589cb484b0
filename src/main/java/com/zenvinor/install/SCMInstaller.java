package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;
import com.zenvinor.util.MacUtils;

import java.applet.Applet;
import java.awt.Panel;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The controller of the installer. Both starts, the desktop program and the applet, create one.
 * It reads the settings of the medium, picks the downloader for this system and the panel, and
 * runs the install that the panel asks for.
 */
public class SCMInstaller
{
    SecurityMgr securityMgr = SecurityMgr.getInstance( );

    private UnifiedOfflineInstallerInterface app;
    private URL codeBase;
    /**
     * clientInstall.properties from the code base. The downloader reads the same object, so the
     * chosen proxy reaches writeOCMIni through it as "proxyString".
     */
    private Properties clientInstallProperties = new Properties( );
    private PropertyResourceBundle resources;
    private DownLoader downLoader;
    private InstallPanel panel;
    /**
     * One entry per drive, read once at start for the disk list and checkForSpace.
     */
    private Vector drives = new Vector( );
    private boolean installRunning = false;
    private boolean userCancel = false;
    private boolean nonPrivilege = false;

    public SCMInstaller( UnifiedOfflineInstallerInterface app, String codeBase )
    {
	this.app = app;
	try
	{
	    this.codeBase = new URL( codeBase );
	    // As in writeOCMIni, a medium whose settings cannot be read is reported and the install
	    // goes on with empty settings.
	    InputStream in = new URL( this.codeBase, "clientInstall.properties" ).openStream( );
	    clientInstallProperties.load( in );
	    in.close( );
	} catch ( Exception e )
	{
	    e.printStackTrace( );
	}
	resources = ( PropertyResourceBundle ) ResourceBundle.getBundle( "com.zenvinor.install.InstallerResources", new Locale( getLocale( ) ) );

	// Server_Root and SkinPath ask for a skin install: applet parameters, or system properties
	// of the same names for the desktop program.
	Properties serverProps = new Properties( );
	String names[ ] = { "Server_Root", "SkinPath" };
	for ( int i = 0; i < names.length; i++ )
	{
	    String value = ( app instanceof Applet ) ? ( ( Applet ) app ).getParameter( names[ i ] ) : System.getProperty( names[ i ] );
	    if ( value != null )
		serverProps.put( names[ i ], value );
	}

	String os = System.getProperty( "os.name" );
	if ( os.indexOf( "Windows" ) != -1 )
	    downLoader = new Win32x86DownLoader( this, clientInstallProperties, serverProps );
	else if ( MacUtils.runningOnMacOS )
	    downLoader = new MacOSXDownLoader( this, clientInstallProperties, serverProps );
	else if ( os.startsWith( "Linux" ) )
	    downLoader = new LinuxSUSEDownLoader( this, clientInstallProperties, serverProps );
	else
	    downLoader = new UnsupportedDownLoader( this );

	if ( forceAccessibilitySupportInstall( ) )
	    panel = new InstallPanelAcc( this, resources );
	else
	    panel = new InstallPanel( this, resources );
	// The panel reads these once, in init().
	panel.setInstallLocation( defaultLocation( ) );
	panel.setDiskInfo( diskInfo( ) );
	String proxyList = clientInstallProperties.getProperty( "PROXY_LIST" );
	if ( proxyList != null )
	    panel.setProxyChoices( new StringTokenizer( proxyList, ";" ) );
	panel.init( );
	app.getPanel( ).add( panel );
    }

    /**
     * The folder the platform's downloader tries first when FORCE_DEFAULT_DIRECTORY is set, with
     * that downloader's defaults: DRIVE_LETTER + VENDOR_NAME on Windows Vista and later, else
     * DRIVE_LETTER + DEFAULT_INSTALL_DIRECTORY.
     */
    private String defaultLocation( )
    {
	String os = System.getProperty( "os.name" );
	if ( os.indexOf( "Windows" ) != -1 && isNewWindows( ) )
	    return clientInstallProperties.getProperty( "DRIVE_LETTER", System.getProperty( "user.home" ) + "\\" ) + forceVendorNameInstall( );
	if ( os.indexOf( "Windows" ) != -1 )
	    return clientInstallProperties.getProperty( "DRIVE_LETTER", defaultInstallDirectory( ) + "\\" ) + clientInstallProperties.getProperty( "DEFAULT_INSTALL_DIRECTORY", "Program Files\\ZenviNor" );
	if ( MacUtils.runningOnMacOS )
	{
	    // As in MacOSXDownLoader: the home folder without its leading "/", under DRIVE_LETTER.
	    String userHome = System.getProperty( "user.home" );
	    userHome = userHome.substring( userHome.indexOf( "/" ) + 1 );
	    String vendor = forceVendorNameInstall( ).startsWith( "ZenviNor" ) ? "ZenviNor" : trimSpaceInString( forceVendorNameInstall( ) );
	    return clientInstallProperties.getProperty( "DRIVE_LETTER", "/" ) + userHome + File.separator + clientInstallProperties.getProperty( "DEFAULT_INSTALL_DIRECTORY", "Applications" + File.separator + vendor + File.separator + vendor + "Content" );
	}
	if ( os.startsWith( "Linux" ) )
	    return clientInstallProperties.getProperty( "DRIVE_LETTER", "/" ) + clientInstallProperties.getProperty( "DEFAULT_INSTALL_DIRECTORY", "usr/local/ZenviNor" );
	return "";
    }

    /**
     * Fills the drive list and returns its text: a header line, then "name TAB available MB TAB
     * mounted on" for each drive, the form MacUtils.convertTabToSpace pads on Mac.
     */
    private String diskInfo( )
    {
	final long MB = 1024 * 1024;
	if ( MacUtils.runningOnMacOS )
	{
	    String rows[ ][ ] = MacUtils.getDiskInfo( );
	    // Rows with no matching volume stay null.
	    for ( int i = 0; rows != null && i < rows.length; i++ )
		if ( rows[ i ] != null )
		    drives.add( new DriveInfo( rows[ i ][ MacUtils.NAME ], rows[ i ][ MacUtils.BLOCKS ], rows[ i ][ MacUtils.AVAIL ], rows[ i ][ MacUtils.AVAIL ], rows[ i ][ MacUtils.MOUNTED_ON ] ) );
	} else
	{
	    File roots[ ] = File.listRoots( );
	    for ( int i = 0; i < roots.length; i++ )
		drives.add( new DriveInfo( roots[ i ].getPath( ), roots[ i ].getTotalSpace( ) / MB, roots[ i ].getFreeSpace( ) / MB, roots[ i ].getUsableSpace( ) / MB, roots[ i ].getPath( ) ) );
	}
	StringBuffer text = new StringBuffer( resources.getString( "M_DiskListHeader" ) );
	for ( int i = 0; i < drives.size( ); i++ )
	{
	    DriveInfo drive = ( DriveInfo ) drives.elementAt( i );
	    text.append( "\n" ).append( drive.Name ).append( "\t" ).append( drive.Available ).append( " MB\t" ).append( drive.MountedOn );
	}
	return text.toString( );
    }

    /**
     * True when the drive the panel names, a Windows drive letter such as "C" or a Mac mount
     * point, has REQUIRED_DISK_SPACE MB available. An unknown drive has no room.
     */
    public boolean checkForSpace( String drive )
    {
	DriveInfo required = new DriveInfo( "required", 0, 0, Long.parseLong( clientInstallProperties.getProperty( "REQUIRED_DISK_SPACE", "0" ).trim( ) ) );
	for ( int i = 0; i < drives.size( ); i++ )
	{
	    DriveInfo d = ( DriveInfo ) drives.elementAt( i );
	    if ( drive.equals( d.MountedOn ) || d.Name.equalsIgnoreCase( drive + ":" + File.separator ) )
		return d.compare( d, required ) == 0;
	}
	return false;
    }

    /**
     * Runs the install with the panel's choices on the calling thread, then hands the outcome to
     * the program or applet.
     */
    public void doInstall( )
    {
	installRunning = true;
	SecurityMgr.getPrivs( );
	downLoader.setInstallDir( panel.getInstallLocation( ) );
	downLoader.setFullPlayerInstall( forceAllPlayersInstall( ) || panel.getFullPlayerInstall( ) );
	downLoader.setInstallHelp( forceHelpFilesInstall( ) || panel.getInstallHelpFiles( ) );
	downLoader.setInstallAutoproxy( forceAutoproxyInstall( ) || panel.getInstallAutoproxyFiles( ) );
	if ( forceAccessibilitySupportInstall( ) )
	    downLoader.setInstall508( true );
	else if ( forceNonAccessibilitySupportInstall( ) )
	    downLoader.setInstall508( false );
	else
	    downLoader.setInstall508( panel.isEnable508Support( ) );
	// 0 leaves the choice to the user, 1 forces the hierarchy and 2 forces it off.
	if ( forceInstallHierarchy( ) == 0 )
	    downLoader.setInstallHierarchy( panel.getInstallHierarchyCheckbox( ) );
	else
	    downLoader.setInstallHierarchy( forceInstallHierarchy( ) == 1 );
	downLoader.setLocalizeInstall( isLocalizedInstall( ) );
	String browser = app.getBrowser( );
	downLoader.setPlayerBrowser( browser == null ? "" : browser );
	String proxy = panel.getProxyToUse( );
	if ( proxy != null )
	    clientInstallProperties.put( "proxyString", proxy );

	downLoader.downLoad( );
	// The last progress is shown once more: a downloader that does no work, such as
	// UnsupportedDownLoader, only reports it when asked.
	updateProgress( downLoader.getProgress( ) );

	installRunning = false;
	String message = "M_InstallFinished";
	if ( userCancel )
	    message = "M_InstallCancelled";
	else if ( nonPrivilege )
	    message = "M_NoRights";
	app.installComplete( resources.getString( message ), userCancel, resources.getString( "M_ErrorDialogOkButton" ), getTitle( ), panel.getInstallLocation( ) + File.separator + "client" + File.separator, nonPrivilege );
    }

    public void updateProgress( int progress )
    {
	panel.setProgress( progress );
    }

    public void setDownloadCompleted( )
    {
	panel.disableCancelButton( );
    }

    /**
     * Stops the running install. The downloader stops at its next entry, and doInstall then
     * reports the cancel.
     */
    public void abort( )
    {
	userCancel = true;
	downLoader.abort( );
    }

    /**
     * True when the window may close now. A running install is cancelled instead, and its
     * completion ends the program.
     */
    public boolean checkExit( )
    {
	if ( !installRunning )
	    return true;
	abort( );
	return false;
    }

    /**
     * The downloader rolled the install back for lack of rights.
     */
    public void nonPrivilege( )
    {
	nonPrivilege = true;
    }

    public Panel getPanel( )
    {
	return app.getPanel( );
    }

    public URL getCodeBase( )
    {
	return codeBase;
    }

    public String getTitle( )
    {
	return resources.getString( "M_SCMInstallTitle" );
    }

    public String getLocale( )
    {
	String lang = app.getLang( );
	if ( lang == null || lang.equals( "" ) )
	    return "en";
	return lang;
    }

    public boolean isLocalizedInstall( )
    {
	return !getLocale( ).equals( "en" );
    }

    /**
     * Windows Vista (os.version 6.0) or later.
     */
    public boolean isNewWindows( )
    {
	if ( System.getProperty( "os.name" ).indexOf( "Windows" ) == -1 )
	    return false;
	return Integer.parseInt( new StringTokenizer( System.getProperty( "os.version" ), "." ).nextToken( ) ) >= 6;
    }

    /**
     * The Windows system drive, such as "C:".
     */
    public String defaultInstallDirectory( )
    {
	String drive = System.getenv( "SystemDrive" );
	return drive == null ? "C:" : drive;
    }

    /**
     * Returns s with every space removed.
     */
    public String trimSpaceInString( String s )
    {
	StringBuffer result = new StringBuffer( );
	for ( int i = 0; i < s.length( ); i++ )
	    if ( s.charAt( i ) != ' ' )
		result.append( s.charAt( i ) );
	return result.toString( );
    }

    private boolean isSet( String key )
    {
	return clientInstallProperties.getProperty( key, "false" ).equalsIgnoreCase( "true" );
    }

    public boolean forceCloseEULA( )
    {
	return isSet( "FORCE_CLOSE_EULA" );
    }

    public boolean forceDefaultLocation( )
    {
	return isSet( "FORCE_DEFAULT_DIRECTORY" );
    }

    public boolean forceAllPlayersInstall( )
    {
	return isSet( "FORCE_ALL_PLAYERS_INSTALL" );
    }

    public boolean forceHelpFilesInstall( )
    {
	return isSet( "FORCE_HELP_FILES_INSTALL" );
    }

    public boolean forceAccessibilitySupportInstall( )
    {
	return isSet( "FORCE_508_SUPPORT_INSTALL" );
    }

    public boolean forceNonAccessibilitySupportInstall( )
    {
	return isSet( "FORCE_NON_508_SUPPORT_INSTALL" );
    }

    public boolean forceAutoproxyInstall( )
    {
	return isSet( "FORCE_AUTOPROXY_INSTALL" );
    }

    public boolean forceContentInstall( )
    {
	return isSet( "FORCE_CONTENT_INSTALL" );
    }

    /**
     * 0 asks the user (the default), 1 installs the curriculum hierarchy, 2 does not.
     */
    public int forceInstallHierarchy( )
    {
	return Integer.parseInt( clientInstallProperties.getProperty( "FORCE_INSTALL_HIERARCHY", "0" ).trim( ) );
    }

    public String forceServerRootInstall( )
    {
	return clientInstallProperties.getProperty( "FORCE_SERVER_ROOT", "" );
    }

    public String forceVendorNameInstall( )
    {
	return clientInstallProperties.getProperty( "VENDOR_NAME", "ZenviNor" );
    }
}
