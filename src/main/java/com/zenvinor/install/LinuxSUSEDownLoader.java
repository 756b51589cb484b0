/*
 * Downloads and installs the client into a Linux user's install directory, then registers it with
 * the desktop. downLoad runs installClient. installClient asks calcTotalSize to turn prefixed
 * configuration keys into tables that map each URL to a size. installClientFiles then fetches
 * every entry, either straight into a target folder or into tempDir, where archives are unpacked
 * into player-specific folders. After that come OCM.ini, chmod of the scripts, .desktop shortcuts
 * and temp cleanup. Progress is counted in units of 10 per entry and reported through
 * appRef.updateProgress. Call setInstallDir before downLoad, or every path is built from an empty
 * directory, such as "/client".
 */
package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * LinuxSUSEDownLoader extends DownLoader to serve Linux specific Download 
 * requirements.
 * @see DownLoader
 */
class LinuxSUSEDownLoader extends DownLoader {
	
    /**
     * Root of every installed path. It stays empty until setInstallDir runs.
     */
    private String installDirectory = "" ;
    /**
     * Staging folder under the user's home where archives are downloaded before unpacking. cleanUp
     * removes it recursively at the end of installClient.
     */
    private String tempDir = "" ;
    /**
     * Progress denominator in abstract units, not bytes: 10 per queued entry, plus 10% for
     * unpacking. Simulated content copies can also add to it through setProgress(n, true).
     */
    private long totalSize = 0;
    /**
     * Progress numerator, advanced by setProgress. installClient sets it equal to totalSize at the
     * end, so getProgress returns exactly 100.
     */
    private long totalComplete = 0;
    /**
     * Each table maps a download URL (String) to a Long size, and each is rebuilt by
     * calcTotalSize. An entry whose size is null or below 1 is installed with simulate set to
     * true.
     */
    private Hashtable installFiles, installLocaleFiles, installExtFiles ;
    /**
     * Archives here are downloaded to tempDir and unpacked. Base-locale archives go into the scp
     * folder and locale archives into scp/<locale>.
     */
    private Hashtable installArchives, installLocaleArchives, installBaseLocaleArchives ;
    /**
     * Skin URLs taken from the semicolon-separated SkinPath applet property. They are installed
     * into clientDir/skins.
     */
    private Hashtable installSkins;
    /**
     * Local content source folders. They are filled only when content is forced and the codebase
     * is a file URL.
     */
    private Hashtable installContent ;
    /**
     * Set through setFullPlayerInstall. Every FullInstallArchive, BSInstall, RIAInstall,
     * KNETInstall and NLSInstall key is ignored unless this is true.
     */
    private boolean fullInstall = false;
    /**
     * Set through setInstallHelp. Without it, the ocmhelp.jar and ocmhelp_sp_v8_0.jar archives are
     * skipped entirely and add nothing to totalSize.
     */
    private boolean helpInstall = false;
	/**
	 * Set by abort. Every install loop checks it before each entry, and installClient checks it
	 * before writing OCM.ini, running chmod and reporting the final progress.
	 */
	private boolean installAborted = false ;
    /**
     * True exactly when the Server_Root applet property was present. It then redirects the
     * download root to baseRoot and enables skin installation.
     */
    private boolean isSkin ;
    private String skinPath ;
    /**
     * Server root taken from the applet properties. In installClient it is combined with "client"
     * and the locale to form the skin download root.
     */
    private String baseRoot ;
    /**
     * The NLS and KNET tables are filled only for full installs. Their archives unpack into
     * nlsplayer and knetplayer, and their files are copied there directly.
     */
    private Hashtable installNLSFiles;
    private Hashtable installNLSArchives;		
    private Hashtable installKNETFiles;
    private Hashtable installKNETArchives;

	/**
	 * The RIA tables are created once here, not in calcTotalSize like the other tables. They are
	 * filled by RIAInstall keys and installed into clientDir/ria.
	 */
	private Hashtable installRIAFiles = new Hashtable();
	private Hashtable installRIAArchives = new Hashtable();

	/**
	 * Constructor 
	 */ 
    public LinuxSUSEDownLoader() {
	}
	
	/**
	 * Constructor 
	 * @param appRef  SCMInstaller object
	 * @param clientInstallProperties  Properties from config file
	 * @param properties  Properties from the applet
	 */ 
    LinuxSUSEDownLoader(SCMInstaller appRef, Properties clientInstallProperties, Properties properties) {
	    // Reads install switches from the config properties. Desktop icon creation through the
	    // CREATE_DESKTOP_ICON flag is always turned off here, yet installClient still writes
	    // .desktop entries itself.
	    this.clientInstallProperties = clientInstallProperties ;
	    this.appRef = appRef;
        // Any value other than "true" (ignoring case), or a missing key, leaves the flag false.
        FORCE_DEFAULT_DIRECTORY = this.clientInstallProperties.getProperty("FORCE_DEFAULT_DIRECTORY", "false").equalsIgnoreCase("true") ? true : false;
        CREATE_DESKTOP_ICON = false;
        // The default is "true", so debug output is on unless the config sets DEBUG to something
        // else.
        DEBUG = this.clientInstallProperties.getProperty("DEBUG", "true").equalsIgnoreCase("true") ? true : false;
        // Example: home "/home/u" with no TEMP_DIRECTORY key gives "/home/u/SSTemp".
        tempDir = System.getProperty("user.home")+"/"+this.clientInstallProperties.getProperty("TEMP_DIRECTORY", "SSTemp") ;
	    securityMgr = SecurityMgr.getInstance();
	    
	    // A missing Server_Root means a plain install. Its presence marks a skinned install and
	    // brings in the optional SkinPath list.
	    baseRoot = properties.getProperty("Server_Root") ;
	    if ( baseRoot != null ){
	        isSkin = true ;
	        skinPath = properties.getProperty("SkinPath");
	    } else{
	        isSkin = false ;
	        skinPath = null ;
	    }
	}
	
	/**
	 * setInstallDir - Sets the install directory, or the configured default
	 * directory when FORCE_DEFAULT_DIRECTORY is set
	 * @param installDir the requested install directory
	 */ 
    public void setInstallDir(String installDir) {
        // The forced default directory overrides whatever the caller requested.
        if (this.FORCE_DEFAULT_DIRECTORY) {
            // The two values are joined with no separator, so DRIVE_LETTER must end with "/". The
            // defaults give "/usr/local/ZenviNor".
            this.installDirectory = clientInstallProperties.getProperty("DRIVE_LETTER", "/") + clientInstallProperties.getProperty("DEFAULT_INSTALL_DIRECTORY", "usr/local/ZenviNor");
        } else {
            this.installDirectory = installDir;
        }
        // Applied to both branches, so the configured default and the caller's path pass through
        // the same trimming.
        this.installDirectory = appRef.trimSpaceInString(this.installDirectory);
    }

    public void setFullPlayerInstall(boolean ins){
        // Gates every full-player key group in calcTotalSize, so set it before downLoad.
        fullInstall = ins;
    }

    public void setInstallHelp(boolean ins){
        // Only read by calcTotalSize when choosing whether to queue the help archives.
        helpInstall = ins;
    }    
 	
	/**
	 * cleanDir - Recursively removes the specified dir and its contents
	 */ 
    void cleanDir(String dirPath) {
        File dir = new File(dirPath);
        // Plain files are deleted first and subdirectories are emptied recursively. The directory
        // itself is removed last, because a directory must be empty before it can be deleted. A
        // path that lists as null (missing, as before the first archive is fetched) is left alone.
        String [] files = securityMgr.listDir(dir);
        if ( files == null ) return;
        if ( files.length > 0 ) {
            for (int i = 0; i < files.length; i++) {
            	// Children are addressed by dirPath plus the entry name. When dirPath is not
            	// absolute, recursion continues from the absolute path of each subdirectory.
            	File f = new File(dirPath + File.separator + files[i]);
            	if ( securityMgr.fileExists(f) && !securityMgr.isDirectory(f)) {
            		if (!securityMgr.fileDelete(f) )
            			System.out.println("cleanDir() failed to delete "+f);
            	} else{
                    if ( securityMgr.isDirectory(f) ) {
                        System.out.println("cleanDir() iterating on "+f);
                        cleanDir(securityMgr.getAbsolutePath(f));
                    }
            	}
            }
        }
        // Reached after the children are handled. If any child could not be deleted, this delete
        // fails and only a message is printed.
        if ( !securityMgr.fileDelete(dir) )
        	System.out.println("cleanDir() failed to delete "+dir);
    }
	/**
	 * cleanUp - Removes the temp directory
	 */ 
	private void cleanUp (){
    	// Runs at the end of installClient whether or not the install was aborted, so downloaded
    	// archives never outlive the run.
    	cleanDir(tempDir);
	}

	private void UpdateMIMEandMailCap(String userHome, String installDirectory){
        // Both files live directly in the user's home. They register two MIME types, with the
        // extensions sso and be, and map both to the installed OCMStart.sh launcher.
        File mimeFile = new File( userHome + File.separator + ".mime.types" );
        File mailcapFile = new File( userHome + File.separator + ".mailcap" );

        System.out.println("Updating MIME and mailcap files");
		try{
            RandomAccessFile outputMIME;
			// An existing file is appended to. A missing one is created with the header lines
			// first and then the same entries.
			if ( mimeFile.exists() ){
                // Mode "rw" creates the file if it is missing. It never truncates it, which is why
                // the existing-file branch must first move the pointer to the end.
                outputMIME = new RandomAccessFile(mimeFile, "rw");
                String line;
                // skip to the end of the file before appending
				while( (line = outputMIME.readLine()) != null ){
				}
                // Each readLine call advances the file pointer, so once the loop returns null the
                // writes land after the last byte. writeBytes writes only the low byte of each
                // char.
                outputMIME.writeBytes("type=application/zenvinor-ocm ");
                outputMIME.writeBytes("desc=\"SCM course manager\" ");
                outputMIME.writeBytes("exts=\"sso\"\n");
                outputMIME.writeBytes("type=application/zenvinor-ocm-be ");
                outputMIME.writeBytes("desc=\"SCM course manager\" ");
                outputMIME.writeBytes("exts=\"be\"\n");
            }else{
                outputMIME = new RandomAccessFile(mimeFile, "rw");
                outputMIME.writeBytes("#--Netscape Communications Corporation MIME Information\n");
                outputMIME.writeBytes("#Do not delete the above line. It is used to identify the file type.\n");
                outputMIME.writeBytes("#\n");
                outputMIME.writeBytes("#mime types added by Netscape Helper\n");
                outputMIME.writeBytes("type=application/zenvinor-ocm ");
                outputMIME.writeBytes("desc=\"SCM course manager\" ");
                outputMIME.writeBytes("exts=\"sso\"\n");
                outputMIME.writeBytes("type=application/zenvinor-ocm-be ");
                outputMIME.writeBytes("desc=\"SCM course manager\" ");
                outputMIME.writeBytes("exts=\"be\"\n");
            }
            RandomAccessFile outputmailcap;
			if ( mailcapFile.exists() ){
                outputmailcap = new RandomAccessFile(mailcapFile, "rw");
                String line;
                // skip to the end of the file before appending
				while( (line = outputmailcap.readLine()) != null ){
				}
                // The launcher path comes from the parameter, not the field. Example:
                // "/usr/local/ZenviNor" gives
                // "application/zenvinor-ocm;/usr/local/ZenviNor/client/OCMStart.sh -DActionFile
                // %s".
                outputmailcap.writeBytes("application/zenvinor-ocm;"+installDirectory + File.separator + "client" + File.separator + "OCMStart.sh -DActionFile %s\n");
                outputmailcap.writeBytes("application/zenvinor-ocm-be;"+installDirectory + File.separator + "client" + File.separator + "OCMStart.sh -DActionFile %s\n");

            }else{
                outputmailcap = new RandomAccessFile(mailcapFile, "rw");
                outputmailcap.writeBytes("#mailcap entry added by Netscape Helper\n");
                outputmailcap.writeBytes("application/zenvinor-ocm;"+installDirectory + File.separator + "client" + File.separator + "OCMStart.sh -DActionFile %s\n");
                outputmailcap.writeBytes("application/zenvinor-ocm-be;"+installDirectory + File.separator + "client" + File.separator + "OCMStart.sh -DActionFile %s\n");
            }
            // The closes run only when no IOException occurred. Any failure just prints a stack
            // trace, and the install carries on without the MIME registration.
            outputMIME.close();
            outputmailcap.close();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        
    }
	
	/**
	 * installClient - Download and install files for core client
	 */ 
	protected void installClient() {
	    // Every install path hangs off installDirectory: client files in client, the bundled
	    // runtime in jre, and OCM.ini inside client.
	    String clientDir = installDirectory + File.separator + "client" ;
	    String userHome = System.getProperty("user.home");
	    // Runs before any download, so the MIME and mailcap entries are written even if the
	    // install is later aborted.
	    UpdateMIMEandMailCap(userHome, installDirectory);
	    String jreDir = installDirectory + File.separator + "jre" ;
	    String root = appRef.getCodeBase().toString() ;
	    
	    String installIni ;
	    File f = new File(clientDir) ;
	    // Creates the client folder up front so OCM.ini and the direct file downloads have a
	    // target.
	    securityMgr.mkdirs(f);
	            
        installIni = f + File.separator + "OCM.ini" ;
	    
	    if ( isSkin ){  
	        root =  baseRoot + "/" + "client" + "/" + appRef.getLocale() + "/";
	    } 
    	
	    // Must run before installClientFiles. It creates the tables that installClientFiles
	    // enumerates, so without it installFiles would be null.
	    calcTotalSize(root) ;
    	installClientFiles(clientDir, jreDir);
		try {
			File bsbaseFile = new File(clientDir + File.separator + "bsbase");
			File scpFile = new File(clientDir + File.separator + "scp");
			// The presence of bsbase or scp after installation triggers removal of the older
			// playapp.jar. Any failure there is printed and ignored.
			if (securityMgr.fileExists(bsbaseFile) ||
				securityMgr.fileExists(scpFile)) {
				String playapp = clientDir + File.separator + "playapp.jar";
				removeLegacyComponent(playapp);
			}
		} catch (Exception e) {
			System.out.println("Exception attempting to remove playapp.jar:" + e);
		}
    	
    	// The settings file is written only for a completed install.
    	if (!installAborted) writeOCMIni(installIni) ;
            
        // Set attributes (chmod)
        if (!installAborted) {
            // Each script gets its own exec call and its own catch, so a failure on one never
            // stops the others. exec only starts chmod and does not wait for it.
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/OCMStart.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/Uninstall.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/Proxy.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/proxygrep.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/chromeproxygrep32.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/chromeproxygrep64.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/chromeproxygrepgnome.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
            try{Runtime.getRuntime().exec("chmod +x "+clientDir+"/chromeproxygrepgnomehttp.sh");}
            catch(IOException e){System.out.println("Exception : "+e);}
        }
   
 		// The same InstallFileIco value is also queued for download by calcTotalSize, because the
 		// key begins with "InstallFile". The icon therefore lands in clientDir, which is where
 		// these shortcuts point.
 		String iconFile = clientInstallProperties.getProperty("InstallFileIco", "icon.ico");
  		// The shortcuts are written even after an abort. Only the chmod step, OCM.ini and the
  		// final progress depend on installAborted.
  		createDesktopShortCut(clientDir, "OCM", "OCMStart.sh", "false", iconFile);
  		createDesktopShortCut(clientDir, "Proxy", "Proxy.sh", "false", iconFile);
		createDesktopShortCut(clientDir, "Uninstall", "Uninstall.sh", "false", iconFile);
    
    	// remove temp directory and its contents
    	cleanUp() ;
    
    	if (!installAborted) {
        	// Forces the report to exactly 100%, whatever unit rounding or simulated progress left
        	// behind.
        	totalComplete = totalSize;
        	appRef.updateProgress(getProgress());
    	}
	}
	
	/**
	 * makeDirs - Creates the parent directories of the given path
	 */ 
    public void makeDirs(String dir) {
        System.out.println("make dir: "+dir);
        // Only the part before the last separator is created. A path ending in "/" therefore
        // creates the folder itself: "/home/u/Desktop/Acme/" becomes "/home/u/Desktop/Acme".
        int ndx = dir.lastIndexOf(File.separator);
        // An index of 0 means the only separator is the leading root slash. A path like "/x" then
        // creates nothing.
        if ( ndx > 0 ) {
            dir = dir.substring(0, ndx);
            File f = new File(dir) ;
            if ( !f.exists() ){
                f.mkdirs();
            }
        }
    }
	/**
	 * createDesktopShortCut - Creating a shortcut
	 */ 
    private void createDesktopShortCut(String clientDir, String name, String script, String terminal, String icon){
        OutputStreamWriter out = null;
        String tmpDir = "";
        FileOutputStream fOut = null;
        String userHome = System.getProperty("user.home");
        // Shortcuts go into a vendor-named subfolder of ~/Desktop, one .desktop file per name. An
        // existing file with the same name is overwritten.
        String dtDir = "/Desktop";
        tmpDir = userHome + dtDir;
       	// The trailing "/" makes makeDirs create the vendor folder itself rather than stopping at
       	// its parent.
       	makeDirs(tmpDir+"/"+appRef.trimSpaceInString(appRef.forceVendorNameInstall()) +"/");
        try {
        	fOut = new FileOutputStream( tmpDir+"/"+appRef.trimSpaceInString(appRef.forceVendorNameInstall())+"/"+name+".desktop" );
            out = new OutputStreamWriter(fOut);
            out.write("[Desktop Entry]\n");
            out.write("Comment="+"\n");
            out.write("Comment[en_GB]="+"\n");
            out.write("Encoding=UTF-8\n");
            // Exec wraps the script path in single quotes, so the launcher treats it as a single
            // argument.
            out.write("Exec='"+clientDir+File.separator+script+"'\n");
            out.write("GenericName="+"\n");
            out.write("GenericName[en_GB]="+"\n");
            out.write("Icon="+clientDir+File.separator+icon+"\n");
            out.write("MimeType="+"\n");
            out.write("Name="+name+"\n");
            out.write("Name[en_GB]="+name+"\n");
            out.write("Path="+"\n");
            out.write("StartupNotify=true"+"\n");
            // The caller passes the string "false" for every shortcut, so none opens a terminal.
            out.write("Terminal="+terminal+"\n");
            out.write("TerminalOptions="+"\n");
            out.write("Type=Application"+"\n");
            out.write("X-DCOP-ServiceType="+"\n");
            out.write("X-KDE-SubstituteUID=false"+"\n");
            out.write("X-KDE-Username="+"\n");
            out.flush();
            // The stream is closed only on success. On an IOException the message is printed and
            // the shortcut is skipped.
            out.close();
        }
        catch (IOException ioe) {
            System.out.println ("Problem creating Desktop Short cut @ : "+ioe.getMessage());
        }     
    }

	
	/**
	 * installClientFiles - Checks for files to download/archive
	 */ 
    private void installClientFiles(String clientDir, String jreDir) {
        // Destination folders for each group. Archives are unpacked into these folders, and plain
        // files are written straight into them.
        String jreExtDir = jreDir + File.separator + "lib"+ File.separator + "ext" ;
        String scpDir = clientDir + File.separator + "scp" ;
        // Locale archives unpack into scp/<locale>, while locale files are written into scp
        // itself.
        String scpLocaleDir = clientDir + File.separator + "scp" + File.separator + appRef.getLocale() ;
        
	    String riaDir = clientDir + File.separator + "ria" ;
    
        String nlsDir = clientDir + File.separator + "nlsplayer" ;
        String knetDir = clientDir + File.separator + "knetplayer" ;
        // Passes run in a fixed order: client files, main archives, KNET, NLS, scp archives, scp
        // locale, RIA, JRE extension files, skins and local content. Within a pass, the Hashtable
        // enumeration order is not defined.
        Enumeration e = installFiles.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            // The substring keeps the leading "/", as the JRE extension pass also does. The
            // archive passes drop it with +1.
            String filename = url.substring(url.lastIndexOf("/"));
            Long lsize = (Long)installFiles.get(url);
            boolean simulate = false ;
            if ( lsize != null ) {
                // Every entry queued by calcTotalSize has size 10, so these entries are normally
                // fetched for real. Simulation applies only to a null or non-positive size.
                simulate = (lsize.longValue() < 1) ? true: false ;
            } else {
                simulate = true ;
            }
            
            installFile(url, clientDir, filename, simulate);  
        }
        
        if (DEBUG) System.out.println("Installing archives");
        // Main archives are always staged in tempDir. Their file name then decides the unpack
        // target.
        e = installArchives.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installArchives.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            installFile(url, tempDir, filename, simulate);                            
            // Stops before unpacking when the download loop is aborted, so a partly fetched
            // archive is never expanded.
            if (installAborted) break ;
            
            if(filename.equalsIgnoreCase("core.zip")){
                // core.zip is downloaded in any case, but it is unpacked into jre/lib/ext only
                // when getInstallHierarchy() is true.
                if(getInstallHierarchy() == true)
                    installArchive(tempDir + File.separator + filename, jreExtDir);
            } else if(filename.equalsIgnoreCase("classicplayer.zip")){
                System.out.println("its classicplayer.zip " +clientDir );
                installArchive(tempDir + File.separator + filename, clientDir);
            } else if(filename.equalsIgnoreCase("linuxjre2.zip")){
                installArchive(tempDir + File.separator + filename, jreDir);
            } else if(filename.equalsIgnoreCase("access-bridge.zip")){
                installArchive(tempDir + File.separator + filename, jreDir);
            } else if(filename.equalsIgnoreCase("simplayer.zip")){
                // The simulation player gets its own SimContent folder inside the client.
                installArchive(tempDir + File.separator + filename,clientDir +File.separator + "SimContent");
            } else{
                // Any archive name not matched above, including the help jars and full-install
                // archives, unpacks directly into the client folder.
                installArchive(tempDir + File.separator + filename, clientDir);
            }     
        }
        // Base and locale KNET archives share one table and one target folder.
        e = installKNETArchives.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installKNETArchives.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            installFile(url, tempDir, filename, simulate);                            
            if (installAborted) break ;
            installArchive(tempDir + File.separator + filename, knetDir);

        }
        // KNET property files are copied straight into knetplayer with no staging.
        e = installKNETFiles.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installKNETFiles.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            installFile(url, knetDir, filename, simulate);

        }

        // The NLS passes follow the same pattern as KNET: archives are staged and unpacked into
        // nlsplayer, and files are written there directly.
        e = installNLSArchives.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installNLSArchives.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            installFile(url, tempDir, filename, simulate);              
            if (installAborted) break ;
            installArchive(tempDir + File.separator + filename, nlsDir);

        }
        e = installNLSFiles.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installNLSFiles.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            installFile(url, nlsDir, filename, simulate);
        }

        // Base-locale archives unpack into scp. They run before the locale archives, so
        // locale-specific files land in the subfolder afterwards.
        e = installBaseLocaleArchives.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installBaseLocaleArchives.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            installFile(url, tempDir, filename, simulate);              
            if (installAborted) break ;
            installArchive(tempDir + File.separator + filename, scpDir);

        }   
        
        if ( installLocaleArchives.size() > 0 ) {
            // Records the locale as the player language whenever at least one locale archive was
            // queued, even if the install is aborted before any are fetched.
            playerLang = appRef.getLocale() ;
        }
        e = installLocaleArchives.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installLocaleArchives.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
                installFile(url, tempDir, filename, simulate);              
            
            if (installAborted) break ;
            installArchive(tempDir + File.separator + filename, scpLocaleDir);

        } 
        // Locale files are written into scp directly, not into scp/<locale>.
        e = installLocaleFiles.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installLocaleFiles.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
                installFile(url, scpDir, filename, simulate);              
        }        
		
		//RIA PLAYER
        if (DEBUG) System.out.println("Installing RIA Player...");
        // RIA archives are staged in tempDir and unpacked into client/ria. RIA files are written
        // there directly.
        e = installRIAArchives.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installRIAArchives.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
           
            installFile(url, tempDir, filename, simulate);              
             
            if (installAborted) break ;
            installArchive(tempDir + File.separator + filename, riaDir);
        } 
        e = installRIAFiles.keys();

        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installRIAFiles.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
                 
			installFile(url, riaDir, filename, simulate);              
        }  
		
		
		//END RIA INSTALL 


        if (DEBUG) System.out.println("Installing " + installArchives.size() + " JRE Extension libraries");
        e = installExtFiles.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            // The leading "/" is kept here because the comparison below matches
            // "/ocm_ext.properties" including the slash.
            String filename = url.substring(url.lastIndexOf("/"));
            Long lsize = (Long)installExtFiles.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            // This one properties file belongs to the client folder. Every other extension file
            // goes into jre/lib/ext.
            if(filename.equalsIgnoreCase("/ocm_ext.properties")){
                installFile(url, clientDir, filename, simulate);
            } else{
                installFile(url, jreExtDir, filename, simulate); 
            }
        }
        
        // install skins if neccessary 
        if (DEBUG) System.out.println("Installing " + installSkins.size() + " skins");
        e = installSkins.keys();
        while ( e.hasMoreElements() && !installAborted) {
            String url = (String)e.nextElement();
            String filename = url.substring(url.lastIndexOf("/")+1);
            Long lsize = (Long)installSkins.get(url);
            boolean simulate = false ;
            
            if ( lsize != null ) {
                simulate = (lsize.longValue() < 1 ) ? true: false ;
            } else {
                simulate = true ;
            }
            // Each skin URL becomes a file in client/skins. In skin mode, skinPath entries are
            // used as given.
            installFile(url, clientDir + File.separator + "skins", filename, simulate);
        }
        
        // install content when installing from a local codebase
        if ( appRef.forceContentInstall() && appRef.getCodeBase().toString().startsWith("file")) {
            // The source is a local folder, so content is copied rather than downloaded. Each
            // branch below reports 10 units of progress.
            e = installContent.keys();
            while ( e.hasMoreElements() && !installAborted) {
                String url = (String)e.nextElement();
                Long lsize = (Long)installContent.get(url);
                boolean simulate = false ;
                
                if ( lsize != null ) {
                    simulate = (lsize.longValue() < 1 ) ? true: false ;
                } else {
                    simulate = true ;
                }
                // Matching is a substring test in this order, so a path containing "cca" anywhere
                // takes the first branch even if it also contains a later keyword.
                if ( url.indexOf("cca") != -1 ) {
                    copyContent(url, clientDir + File.separator + "Content" + File.separator + "cca", simulate);
                    setProgress(10, simulate);               
                } else if ( url.indexOf("KNet_Content") != -1 ) {
                    copyContent(url, clientDir + File.separator + "Content" + File.separator + "KNet_Content", simulate);
                    setProgress(10, simulate);               
                } else if ( url.indexOf("NLS_Content") != -1 ) {
                    copyContent(url, clientDir + File.separator + "Content" + File.separator + "NLS_Content", simulate);
                    setProgress(10, simulate);               
                }else if ( url.indexOf("cbtlib") != -1 ) {
                    // A null listing, such as from a missing folder, skips the loop. Progress is
                    // still reported below.
                    File cbtlibFiles []= (new File(url)).listFiles();
                    for (int i = 0; cbtlibFiles != null&& i< cbtlibFiles.length; i++) {
                        if(cbtlibFiles[i].isDirectory()) {
                            // Only subfolders are copied, and those whose path ends in elearn1 or
                            // jcb are left out.
                            if(!cbtlibFiles[i].toString().endsWith("elearn1")&&
							   !cbtlibFiles[i].toString().endsWith("jcb")) {
                                // The name taken from the last "/" keeps its slash. Example:
                                // ".../cbtlib/abc" is copied to clientDir + "/cbtlib/abc".
                                // Backslashes in the source are turned into forward slashes first.
                                copyContent(cbtlibFiles[i].toString().replace('\\','/'), clientDir + File.separator + "cbtlib"+cbtlibFiles[i].toString().substring(cbtlibFiles[i].toString().lastIndexOf("/"),cbtlibFiles[i].toString().length()), simulate);
                            }
                        }
                    }
                    setProgress(10, simulate);
				}else if ( url.indexOf("Courses") != -1 ) {
                    copyContent(url, clientDir + File.separator + "courses", simulate);
					setProgress(10, simulate);
                } else if ( url.indexOf("scorm") != -1 ) {
                    // For SCORM, the excluded subfolders are those ending in S12SPLW and
                    // scorm24rte.
                    File scormFiles [] = (new File(url)).listFiles();
                    for (int i = 0; scormFiles != null&& i< scormFiles.length; i++) {
                        if(scormFiles[i].isDirectory()) {
                            if(!scormFiles[i].toString().endsWith("S12SPLW") &&
                               !scormFiles[i].toString().endsWith("scorm24rte")) {
                                copyContent(scormFiles[i].toString().replace('\\','/'), clientDir + File.separator + "scorm"+scormFiles[i].toString().substring(scormFiles[i].toString().lastIndexOf("/"),scormFiles[i].toString().length()), simulate);
                            }
                        }
                    }
                    setProgress(10, simulate);
                } else if ( url.indexOf("SimContent") != -1 ) {
                    File simFiles [] = (new File(url)).listFiles();
                    for (int i = 0; simFiles != null&& i< simFiles.length; i++) {
                        if(simFiles[i].isDirectory()) {
                            if(!simFiles[i].toString().endsWith("assets") &&
                               !simFiles[i].toString().endsWith("com")
							  ) {
                                // Simulation subfolders go under SimContent/player, keeping the
                                // same last path segment as their source. Folders ending in assets
                                // or com are skipped.
                                copyContent(simFiles[i].toString().replace('\\','/'), clientDir + File.separator + "SimContent"+File.separator+"player"+simFiles[i].toString().substring(simFiles[i].toString().lastIndexOf("/"),simFiles[i].toString().length()), simulate);
                            }
                        }
                    }
                    setProgress(10, simulate);
                } else if ( url.indexOf("passive") != -1 ) {
                    // Passive content lands in client/passive/content.
                    copyContent(url, clientDir + File.separator + "passive" + File.separator + "content", simulate);
					setProgress(10, simulate);
				}
            }
        }
	}

	/**
	 * calcTotalSize - Calculates the file/archive to download/archive and hashes 
	 * for specified files.  Loads the results on to Hashtables for download.
	 */ 
    private void calcTotalSize(String root) {
        // The tables are recreated on every call, but totalSize is not reset, so repeated calls
        // keep adding to it.
        installFiles = new Hashtable() ;
        installExtFiles = new Hashtable() ;
        installArchives = new Hashtable() ;
        installSkins = new Hashtable() ;

        installLocaleFiles = new Hashtable() ;
        installLocaleArchives = new Hashtable() ;
        installBaseLocaleArchives = new Hashtable() ;
        installNLSFiles = new Hashtable() ;
        installNLSArchives = new Hashtable() ;
        installKNETFiles = new Hashtable() ;
        installKNETArchives = new Hashtable() ;
        installContent = new Hashtable() ;
        String filename="";
        // The fixed per-entry weight used for progress. The actual file length is never measured.
        int size = 10;
        Enumeration e = clientInstallProperties.keys();
        while ( e.hasMoreElements() ) {
            String key = (String)e.nextElement();
            String value = clientInstallProperties.getProperty(key);
            // The "InstallFile" prefix also matches keys such as InstallFileIco, so their values
            // are queued like any other client file.
            if (key.startsWith("InstallFile")) {
                // i18n.jar is fetched only for localized installs, and it comes from the folder
                // above root.
                if (value.equalsIgnoreCase("i18n.jar")) {
                    if (appRef.isLocalizedInstall()) {
                        int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
                        String par = root.substring(0, index);
                        filename = par + value;
                        totalSize = totalSize + size;
                        installFiles.put(filename, new Long( size ));
                        if (DEBUG) System.out.println("Adding " + filename + " to download list.");
                    }
                } else {
                    // Every other file name is resolved against root itself.
                    filename = root + value;
                    totalSize = totalSize + size;
                    installFiles.put(filename, new Long( size ));
                    if (DEBUG) System.out.println("Adding " + filename + " to download list.");
                }
            } 
            else if (key.startsWith("InstallArchive")) {
                // core.zip, jre2.zip and access-bridge.zip are shared across locales, so they are
                // taken from the parent of root.
                if(value.equalsIgnoreCase("core.zip")){
                    int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
                    String par = root.substring(0, index);
                    filename = par + value;
                } else if(value.equalsIgnoreCase("jre2.zip")){
                    int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
                    String par = root.substring(0, index);
                    filename = par + value;
                } else if (value.equalsIgnoreCase("ocmhelp.jar")) {
					// `continue` skips both the table entry and the size increment for help jars
					// when help is not requested.
					if(!helpInstall) {
						continue;
                    } else {
                        filename = root + value;
                    }
                } else if (value.equalsIgnoreCase("ocmhelp_sp_v8_0.jar")) {
					if(!helpInstall) {
						continue;
                    } else {
                        filename = root + value;
                    }

				} else if (value.equalsIgnoreCase("access-bridge.zip")){
					// access-bridge.zip is left out entirely for localized installs.
					if (isLocalizeInstall()){
						continue;
                    }else{
                        int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
                        String par = root.substring(0, index);
                        filename = par + value;
                    }
				} else{
					filename = root + value ;
				}
                // Every archive reaching here is queued once. A duplicate URL replaces the earlier
                // entry but still adds another 10 to totalSize.
                installArchives.put(filename, new Long( size ) );
                totalSize = totalSize + size;
                if (DEBUG) System.out.println("Adding " + filename + " to download list.");
            } 
    		else if(key.startsWith("FullInstallArchive")) {
    		    // Full-install archives come from a folder named after the value. Example:
    		    // "SimPlayer.zip" becomes par + "SimPlayer/simplayer.zip", while the two SCORM
    		    // keys use par + "scorm/" with the lower-cased name.
    		    if(fullInstall ) {
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1;
					String par = root.substring(0, index); 
					if(key.equalsIgnoreCase("FullInstallArchiveScorm")) {
                        filename = par + "scorm/" + value.toLowerCase();
					} else if(key.equalsIgnoreCase("FullInstallArchiveScorm24rte")) {
                        filename = par + "scorm/" + value.toLowerCase();
                    } else {
                        // A value with no "." makes indexOf return -1, and substring then throws
                        // StringIndexOutOfBoundsException.
                        filename = par + value.substring(0,value.indexOf(".")) + "/" + value.toLowerCase();
                    }
                   installArchives.put(filename, new Long( size ));
		           totalSize = totalSize + size;
		           if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
				
			}
			
			//CBT Player
    		else if(key.startsWith("BSInstall")) {
    		    if(fullInstall ) {
    		        // Only the first "*" is replaced with the locale. Example: "bs_*.zip" with
    		        // locale "en" becomes "bs_en.zip".
    		        int n = value.indexOf("*");
    		        if(n > -1) {
    		            value = value.substring(0, n) + appRef.getLocale() + value.substring(n+1);
                    }
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);  
					filename = par + value;            
				    // BSInstallArchiveLocale is tested before BSInstallArchive because the latter
				    // is a prefix of the former. The reverse order would route locale archives
				    // into the base table.
				    if(key.startsWith("BSInstallArchiveLocale")) {
					    installLocaleArchives.put(filename, new Long( size ) );
                    } else if(key.startsWith("BSInstallArchive")) {
					    installBaseLocaleArchives.put(filename, new Long( size ) );
                    } else if(key.startsWith("BSInstallFileLocale")) {
					    installLocaleFiles.put(filename, new Long( size ) );
					}
				    // The size is added even when the key matches none of the three table
				    // prefixes, so such a key counts toward the total without queuing anything.
				    totalSize = totalSize + size;
				    if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
			}
			
			//RIA Player
			else if(key.startsWith("RIAInstall")) {
    		    if (fullInstall ) {
    		        //Value may have a multiple *, so need to substitute all of them
    		        int n = value.indexOf("*");
					while ( n != -1 ){
    		        	value = value.substring(0, n) + appRef.getLocale() + value.substring(n+1);
						n = value.indexOf("*");
					}
					
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1;
					String par = root.substring(0, index);  
					filename = par + value;            
				    
					// Keys starting with RIAInstallArchive are archives. Other RIA keys become
					// files only if they end with "File".
					if (key.startsWith("RIAInstallArchive")){
					    installRIAArchives.put(filename, new Long( size ) );
                    }else if (key.endsWith("File")){
					    installRIAFiles.put(filename, new Long( size ) );
					}

				    totalSize = totalSize + size;
				    if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
			}			
			//KNET Player
    		else if(key.startsWith("KNETInstall")) {
    		    // KNET keys replace a single "*" like the BS group. Base and locale archive keys
    		    // both go to the one KNET archive table.
    		    if(fullInstall ) {
				    int n = value.indexOf("*");
				    if(n > -1) {
				        value = value.substring(0, n) + appRef.getLocale() + value.substring(n+1);
				    }
				    
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);  
					filename = par + value; 

				    if(key.startsWith("KNETInstallArchiveBase")) {
					        installKNETArchives.put(filename, new Long( size ) );
				    } else if(key.startsWith("KNETInstallArchiveLocale")) {
					        installKNETArchives.put(filename, new Long( size ) );
				    }else if(key.startsWith("KNETInstallFileLocaleVerProps")) {
					        installKNETFiles.put(filename, new Long( size ) );
				    }
					
				    totalSize = totalSize + size;
				    if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
			}
			//NLS  Player
    		else if(key.startsWith("NLSInstall")) {
    		    // NLS keys follow the same rules as KNET, targeting the NLS tables.
    		    if(fullInstall ) {
				    int n = value.indexOf("*");
				    if(n > -1) {
				        value = value.substring(0, n) + appRef.getLocale() + value.substring(n+1);
				    }
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);  
					filename = par + value; 

				    if(key.startsWith("NLSInstallArchiveBase")) {
					        installNLSArchives.put(filename, new Long( size ) );
				    } else if(key.startsWith("NLSInstallArchiveLocale")) {
					        installNLSArchives.put(filename, new Long( size ));
				    }else if(key.startsWith("NLSInstallFileLocaleVerProps")) {
					        installNLSFiles.put(filename, new Long( size ) );
				    }
					
				    totalSize = totalSize + size;
				    if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
			}
			//JRE extension files
			else if(key.startsWith("OptionInstallExtFile")) {
				// The NTLM extension file is always queued. The three checks below are separate
				// ifs gated by autoproxyInstall.
				if(key.startsWith("OptionInstallExtFileNTLM")) {
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);            
					filename = par + value;            
					installExtFiles.put(filename, new Long( size ));
					totalSize = totalSize + size;
					if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
				if(autoproxyInstall && key.startsWith("OptionInstallExtFileAP")) {
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);            
					filename = par + value;            
					installExtFiles.put(filename, new Long( size ));
					totalSize = totalSize + size;
					if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
				if(autoproxyInstall && key.startsWith("OptionInstallExtFileProps")) {
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);            
					filename = par + value;            
					installExtFiles.put(filename, new Long( size ));
					totalSize = totalSize + size;
					if (DEBUG) System.out.println("Adding " + filename + " to download list.");
				}
                                if(autoproxyInstall && key.startsWith("OptionInstallExtFileSCORM24Data")) {
					int index = root.lastIndexOf("/", root.lastIndexOf("/")-1) + 1 ;
					String par = root.substring(0, index);            
					filename = par + value;            
					installExtFiles.put(filename, new Long( size ));
					totalSize = totalSize + size;
					if (DEBUG) System.out.println("Adding " + filename + " to download list.");
                                }
			}
		}	
		
		//Put in Skins here 
           
        /*
         * Check to see if skin paramater is provided
         */
        if(isSkin && skinPath != null) { // its a skin
            // Each non-empty segment of SkinPath becomes one skin entry of size 10.
            String path[] = parseStringPath();
            
            for(int i=0;i<path.length;i++) {
                installSkins.put(path[i], new Long( size ));
                totalSize = totalSize + size;
            }
        }
            
        // Local content is queued only when content install is forced and the codebase is a file
        // URL, the same test installClientFiles applies.
        if(appRef.forceContentInstall() && appRef.getCodeBase().toString().startsWith("file")) {
            int len = 10;
            // Seven fixed content folders are added, each weighted 10, so this block adds 70 units
            // before the 10% uplift.
            String url = getCDContentDir("/Content/cca");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;
			
            url = getCDContentDir("/Content/KNet_Content");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;

            url = getCDContentDir("/Content/NLS_Content");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;
			
			url = getCDContentDir("/Courses");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;
            
            url = getCDContentDir("/scorm");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;
            
            url = getCDContentDir("/SimContent/player");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;
			
            url = getCDContentDir("/passive/content");
            installContent.put(url, new Long( len ));
            totalSize = totalSize + len;
            
        }

		// Adds 10% for unpacking time using integer division. Example: 20 entries give 200, plus
		// 20, for 220. A total of 25 gains only 2.
		totalSize += totalSize/10 ;

    	if (DEBUG) {
	    	System.out.println("Adding 10% to total size for unpacking time.  Total size: " + totalSize);
    	}
	}
	
	/**
	 * parseStringPath - Helper function to get separate skin paths
	 * @return the skin paths
	 */ 
    private String[] parseStringPath() {
        StringTokenizer st;
        String sep = ";";
        int i=0;

        // StringTokenizer skips empty tokens, so "a;;b" yields two paths. countTokens sizes the
        // array to exactly the number of paths the loop fills.
        st = new StringTokenizer( skinPath,sep);
        String path[] = new String[st.countTokens()];

        while ( st.hasMoreTokens() ) {
            path[i] = st.nextToken();
            i++;
        }
        
        return path;
    } 	
	
	/** 
	 * getProgress - An accessor method
	 * @return - returns progess in %
	 */ 
	public int getProgress() {
		int percent = 0;
		// A zero total reports 0% instead of dividing by zero.
		if(totalSize > 0) {
        	// Rounded to the nearest percent. Example: 110 of 220 gives 50. 1 of 3 gives 33.33 +
        	// 0.5, which truncates to 33.
        	percent = (int) (((float)totalComplete / totalSize * 100.0F) + 0.5);
        	if (DEBUG) System.out.println("GetProgress (): returning %: "+percent) ;
        }
        return percent;
	}

	/** 
	 * setProgress - Let appRef updateProgress
	 * with currrent status of download/archive
	 * @param newComplete - amount completed since the last update
	 */ 
    public void setProgress(long newComplete ) {
        // Plain progress: the total stays fixed and the percentage rises.
        setProgress(newComplete, false) ;
    }
	
	/** 
	 * setProgress - Let appRef updateProgress
	 * with currrent status of download/archive
	 * @param newComplete - amount completed since the last update
	 * @param setTotal - also add the amount to the total size
	 */ 
    public void setProgress(long newComplete, boolean setTotal) {
        totalComplete += newComplete;
		// With setTotal true, both counts grow. This is used for simulated content so that work
		// never reached by download still moves the bar. Example: 110/220 becomes 120/230, about
		// 52%.
		if (setTotal)
			totalSize += newComplete;
		
        // Every change is pushed to appRef right away.
        appRef.updateProgress(getProgress());
	}

	/** 
	 * downLoad - Download and archive files
	 */ 
	public void downLoad() {
		// An abort requested before the start skips the whole install, including the MIME update
		// and shortcuts.
		if (!installAborted)
			installClient();
	}
	
	/**
	 * abort - Marks the install as aborted
	 */ 
	public void abort() {
		// Only sets the flag. The loop guards in installClientFiles see it before the next entry.
		installAborted = true ;
	}
	
	/**
	 * Test entry point
	 * @param args Not used
	 */ 
	public static void main(String[] args) {
	    // Builds an instance with the no-argument constructor, leaving every property-driven field
	    // at its default. It does nothing else.
	    new LinuxSUSEDownLoader();
	}
}
