/*
 * Downloads and installs a Windows client, from a server codebase or from local content folders.
 * The constructor reads the install flags and picks a temporary folder, setInstallDir resolves the
 * target folder, and downLoad runs installClient. installClient has calcTotalSize build the
 * download tables, each keyed by URL, fetches a few bootstrap files early, and then has
 * installClientFiles place every table into the client, jre and player folders; archives are
 * unpacked from the temporary folder. It then runs the registration program and checks its
 * Completed marker, and rolls the install back if the marker is missing. Progress lives in
 * totalSize and totalComplete, and abort only sets a flag that each loop checks.
 */
package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;
import com.zenvinor.util.WaitForProcess;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

class Win32x86DownLoader extends DownLoader
{
    /**
     * Empty until setInstallDir runs; installClient builds the client and jre paths from it, and
     * rollBack removes from it, so setInstallDir must be called before downLoad.
     */
    private String installDirectory = "";
    /**
     * Holds downloaded archives and the Completed and Windowsx64 marker files; cleanUp deletes the
     * whole folder at the end of each installClient path.
     */
    private String tempDir = "";
    /**
     * Progress denominator: calcTotalSize adds 10 per listed entry plus 10% of the running total,
     * and setProgress(offset, true) adds more.
     */
    private long totalSize = 0;
    /**
     * Progress numerator, grown by setProgress; installClient sets it to totalSize once an install
     * finishes without abort.
     */
    private long totalComplete = 0;

    /**
     * Maps a download URL to its weight as a Long; a weight below 1, or a missing one, makes the
     * install loops pass runForever = true to installFile.
     */
    private Hashtable installFiles;
    private Hashtable installLocaleFiles;
    private Hashtable installExtFiles;
    private Hashtable installArchives;
    private Hashtable installLocaleArchives;
    private Hashtable installBaseLocaleArchives;
    private Hashtable installSkins;
    private Hashtable installContent;
    /**
     * When false, calcTotalSize skips every FullInstallArchive, BSInstall, RIAInstall, NLSInstall
     * and KNETInstall property, so those tables stay empty.
     */
    private boolean fullInstall = false;
    /**
     * Gates the two help jars in calcTotalSize; when false they are neither listed nor weighted.
     */
    private boolean helpInstall = false;
    /**
     * Set only by abort; every install loop tests it before each entry, and installClient tests it
     * before the registration step.
     */
    private boolean installAborted = false;
    /**
     * True when the server properties carry Server_Root; installClient then swaps the codebase for
     * baseRoot/client/<locale>/ and the SkinPath entries are installed as skins.
     */
    private boolean isSkin;
    /**
     * Semicolon-separated entries, each used as a download URL by the skin loop; null when no skin
     * is in use.
     */
    private String skinPath;
    private String baseRoot;
    /**
     * NLS and KNET tables: archives are unpacked into client/nlsplayer or client/knetplayer, and
     * single files are copied into the same folder.
     */
    private Hashtable installNLSFiles;
    private Hashtable installNLSArchives;
    private Hashtable installKNETFiles;
    private Hashtable installKNETArchives;

    /**
     * Initialized here and replaced by calcTotalSize on every call, like the other tables.
     */
    private Hashtable installRIAFiles = new Hashtable();
    private Hashtable installRIAArchives = new Hashtable();
    /**
     * Read by removeSCMResource during rollBack; keys are compared with the names of entries
     * directly under client, exactly and case-sensitively.
     */
    private Hashtable contentFolders = new Hashtable(); //[Key=folderName][Value=String of lists of folder to remove when rollback]

    /**
     * Only reads settings and picks the temporary folder; no download starts here.
     */
    Win32x86DownLoader(SCMInstaller SCM, Properties clientProps, Properties serverProps)
    {
        clientInstallProperties = clientProps;
        appRef = SCM;

        // Each flag is parsed case-insensitively, and any value other than "true" counts as false;
        // DEBUG defaults to true, so logging is on unless it is turned off.
        FORCE_DEFAULT_DIRECTORY = clientInstallProperties.getProperty("FORCE_DEFAULT_DIRECTORY", "false").equalsIgnoreCase("true") ? true : false;
        CREATE_DESKTOP_ICON = clientInstallProperties.getProperty("CREATE_DESKTOP_ICON", "true").equalsIgnoreCase("true") ? true : false;
        CREATE_STARTMENU_ICON = clientInstallProperties.getProperty("CREATE_STARTMENU_ICON", "true").equalsIgnoreCase("true") ? true : false;
        CREATE_REGISTRY_ENTRIES = clientInstallProperties.getProperty("CREATE_REGISTRY_ENTRIES", "true").equalsIgnoreCase("true") ? true : false;
        DEBUG = clientInstallProperties.getProperty("DEBUG", "true").equalsIgnoreCase("true") ? true : false;
        /**
         * tempDir differs between newer and older Windows versions.
         * On newer Windows the temporary folder is placed under the user's AppData\Roaming folder.
         */
        if(appRef.isNewWindows()){
        	  // DRIVE_LETTER (default: the user's Roaming folder with a trailing backslash) plus
        	  // TEMP_DIRECTORY (default SSTemp); for example, no properties and home C:\Users\a
        	  // give C:\Users\a\AppData\Roaming\SSTemp.
        	  tempDir = clientInstallProperties.getProperty("DRIVE_LETTER", System.getProperty("user.home")+"\\AppData\\Roaming\\") + clientInstallProperties.getProperty("TEMP_DIRECTORY", "SSTemp");
        	  // A DRIVE_LETTER of "C:\" with the default folder name yields C:\SSTemp..., and that
        	  // case is sent back under the user's Roaming folder.
        	  if(tempDir.startsWith("C:\\SSTemp"))
        	  {
        		  tempDir = System.getProperty("user.home") + "\\AppData\\Roaming" + File.separator + "SSTemp";
        	  }
        }else{
        	// Same composition for older Windows, with defaultInstallDirectory()\Application Data\
        	// as the default prefix.
        	tempDir = clientInstallProperties.getProperty("DRIVE_LETTER", this.appRef.defaultInstallDirectory()+ "\\Application Data\\") + clientInstallProperties.getProperty("TEMP_DIRECTORY", "SSTemp");
        	if(tempDir.startsWith("C:\\SSTemp"))
        	{
        		  tempDir = this.appRef.defaultInstallDirectory() + "\\Application Data" + File.separator + "SSTemp";
        	} 	
        }
	    // Every later file operation here (mkdirs, delete, list, exec, random access) goes through
	    // this shared SecurityMgr instance.
	    securityMgr = SecurityMgr.getInstance();

        baseRoot = serverProps.getProperty("Server_Root");
        
        // The presence of Server_Root alone selects skin mode; SkinPath may still be null, and
        // calcTotalSize then lists no skins.
        if(baseRoot != null)
        {
            isSkin = true;
            skinPath = serverProps.getProperty("SkinPath");
        }
        else
        {
            isSkin = false;
            skinPath = null;
        }
    }

    /**
     * With FORCE_DEFAULT_DIRECTORY off, the argument is kept as given; with it on, a default
     * folder is computed and tested for write access by creating and deleting a probe folder.
     */
    public void setInstallDir(String installDir)
    {
        if(FORCE_DEFAULT_DIRECTORY)
        {
        	
        	if(appRef.isNewWindows()){
        		// First choice on newer Windows: the DRIVE_LETTER prefix (default home plus "\")
        		// followed by the vendor name from forceVendorNameInstall().
        		this.installDirectory = clientInstallProperties.getProperty("DRIVE_LETTER", System.getProperty("user.home") + "\\") + appRef.forceVendorNameInstall();
        		// The probe folder sits directly under the drive prefix; whether it can be created
        		// decides whether the first choice is kept.
        		File tempFile =  new File( clientInstallProperties.getProperty("DRIVE_LETTER", System.getProperty("user.home") + "\\") + "TempDirectory");
        		 securityMgr.mkdirs(tempFile);
        		// The probe could not be created, so the folder falls back under user.home.
        		if(!tempFile.exists() )
        		{
        			 this.installDirectory = clientInstallProperties.getProperty("DRIVE_LETTER", System.getProperty("user.home") + "\\") + clientInstallProperties.getProperty("DEFAULT_INSTALL_DIRECTORY", "ZenviNor");
                     // A DEFAULT_INSTALL_DIRECTORY path in one of the two stock C: forms becomes
                     // home plus the default folder name; any other value becomes home plus the
                     // vendor name.
                     if (this.installDirectory.startsWith("C:\\ZenviNor") || this.installDirectory.startsWith("C:\\Program Files\\ZenviNor"))
                     {
                    	 this.installDirectory = System.getProperty("user.home") + File.separator + "ZenviNor";
                     }
                     else
                     {
                    	 this.installDirectory = System.getProperty("user.home") + File.separator + appRef.forceVendorNameInstall();
                     }
        		}else{
        			// The probe was created, so it is removed and the first choice stands.
        			securityMgr.fileDelete(tempFile);
        		}
        	}else{
        		
        		      // Older Windows: the drive prefix (default defaultInstallDirectory() plus
        		      // "\") joined with DEFAULT_INSTALL_DIRECTORY, whose default is under Program
        		      // Files.
        		      this.installDirectory = clientInstallProperties.getProperty("DRIVE_LETTER", appRef.defaultInstallDirectory()+ "\\") + clientInstallProperties.getProperty("DEFAULT_INSTALL_DIRECTORY", "Program Files\\ZenviNor");
        		      // The probe name is appended without a separator, so C:\Program Files\X
        		      // gives the sibling C:\Program Files\XTempDir.
        		      File tempFile = new File(this.installDirectory + "TempDir");
        		      securityMgr.mkdirs(tempFile);
                      if(!securityMgr.fileExists(tempFile))
                      {                                
                         this.installDirectory = clientInstallProperties.getProperty("DRIVE_LETTER", appRef.defaultInstallDirectory()+ "\\") + clientInstallProperties.getProperty("DEFAULT_INSTALL_DIRECTORY", "Program Files\\ZenviNor");
                     	// The stock Program Files default maps to defaultInstallDirectory() plus
                     	// the default folder name; any other value maps to
                     	// defaultInstallDirectory() plus the vendor name.
                     	if (this.installDirectory.startsWith("C:\\Program Files\\ZenviNor"))
                         	this.installDirectory = appRef.defaultInstallDirectory() + File.separator + "ZenviNor";
                         else
                         	this.installDirectory = appRef.defaultInstallDirectory() + File.separator + appRef.forceVendorNameInstall();
                      }else{
                      	securityMgr.fileDelete(tempFile);
                      }
        	   }
        }
        else
            this.installDirectory = installDir;
    }

    public void setFullPlayerInstall(boolean fullInstall)
    {
        this.fullInstall = fullInstall;
    }

    public void setInstallHelp(boolean ohelpInstall)
    {
        helpInstall = ohelpInstall;
    }

    /**
     * Deletes depth first: files go first, each subfolder recurses, and the folder itself goes
     * last; failures are only printed, and the walk continues.
     */
    void cleanDir(String cdir)
    {
        File dirHandle = new File(cdir);

        String []array = securityMgr.listDir(dirHandle);

        // A folder that lists as null (missing, as before the first archive is fetched) is left
        // alone.
        if(array == null)
            return;
        if(array.length > 0)
        {
            for(int i=0; i<array.length; i++)
            {
                File toDelete = new File(cdir + File.separator + array[i]);

                // An entry that is neither an existing file nor a directory is skipped.
                if (securityMgr.fileExists(toDelete) && (!securityMgr.isDirectory(toDelete)))
                {
                    if (!securityMgr.fileDelete(toDelete))
                        System.out.println("cleanDir() failed to delete " + toDelete);
                }
                else if (securityMgr.isDirectory(toDelete))
                {
					System.out.println("cleanDir() iterating on " + toDelete);
					cleanDir(securityMgr.getAbsolutePath(toDelete));
                }
            }
        }

        // Runs after the children are gone; the delete fails if any child could not be removed.
        if (!securityMgr.fileDelete(dirHandle))
        {
            System.out.println("cleanDir() failed to delete " + dirHandle);
        }
    }

    private void cleanUp()
    {
        // Removes the temporary folder with every archive and marker in it, so any later install
        // has to download again.
        cleanDir(tempDir);
    }

    /**
     * Calls run in this order: calcTotalSize, the early bootstrap downloads, installClientFiles,
     * the registration program, the Completed check, then either rollBack or writing OCM.ini;
     * cleanUp runs on every path that returns normally.
     */
    protected void installClient()
    {
        RandomAccessFile ra;
        String newClientDir = installDirectory + File.separator + "client";
        String newJREDir = installDirectory + File.separator + "jre";
        String codeBase = appRef.getCodeBase().toString();
        File directory = new File(newClientDir);
        securityMgr.mkdirs(directory);
        // Written only after the registration step confirms completion and no abort occurred.
        String ocmIni= directory + File.separator + "OCM.ini";
        // Skin mode ignores the applet codebase; with locale en, files come from
        // baseRoot/client/en/.
        if(isSkin)
            codeBase =  baseRoot + "/" + "client" + "/" + appRef.getLocale() + "/";
        // Must run before the loops below, because it creates every table they enumerate; it also
        // fixes the weights used for progress.
        calcTotalSize(codeBase);
        if(!installAborted)
        {
            // Early pass over installFiles that fetches only the registration exe, its manifest on
            // newer Windows, the loaded-marker class and jar, and the icons; these stay in the
            // table, so installClientFiles passes them to installFile again.
            for (Enumeration e = installFiles.keys(); e.hasMoreElements();)
            {
                if(installAborted)
                    break;
                String file = (String)e.nextElement();
                // Keeps the leading slash: ".../client/en/RegSet.exe" gives "/RegSet.exe", and
                // that is the name passed to installFile.
                String name = file.substring(file.lastIndexOf("/"));
                // Matching is by substring, so a name containing RegSet.exe.manifest also passes
                // this test.
                if (name.indexOf("RegSet.exe") != -1)
                    installFile(file, newClientDir, name, false);
                if ((name.indexOf("RegSet.exe.manifest") != -1)&&(appRef.isNewWindows()))
                    installFile(file, newClientDir, name, false);
                if (name.indexOf("__zenvinorLoaded.class") != -1)
                    installFile(file, newClientDir, name, false);
                if (name.indexOf("__zenvinorLoaded.jar") != -1)
                    installFile(file, newClientDir, name, false);
                if (name.indexOf(".ico") != -1)
                    installFile(file, newClientDir, name, false);
            }
            // satellite.zip is fetched to the temporary folder and unpacked into client before the
            // main pass; it also stays in installArchives, so the archive loop handles it again.
            boolean satellite=false;
   			for (Enumeration e = installArchives.keys(); e.hasMoreElements();)
        			{	if(installAborted)
        					break;
               				String file = (String)e.nextElement();
               				// The +1 drops the slash here, so archive names are bare, for example
               				// "satellite.zip".
               				String archive = file.substring(file.lastIndexOf("/")+1);
               				if (archive.equalsIgnoreCase("satellite.zip"))
               				{       satellite=true;
               						installFile(file, tempDir, archive, false);//download it temporarily
               						installArchive(tempDir + File.separator + archive, newClientDir);
        						}
        			}

        }
        // Runs even after an abort; each of its loops checks the flag first and stops at once.
        installClientFiles(newClientDir, newJREDir);

        // Signalled before the registration step and regardless of abort, so "download completed"
        // does not mean the install succeeded.
        appRef.setDownloadCompleted();


        //The RegSet process no longer exists after running the exe. For this process,
        //we check the Completed file to determine whether the exe ran to completion or not.
        try
        {
            // Stays null when aborted, when the marker file is missing, or when the marker is
            // empty; each of these leads to rollback.
            String strCompleted = null;

            if(!installAborted)
            {
                // Kick off external process.
                String runRegset = newClientDir + File.separator + clientInstallProperties.getProperty("InstallFileRegSetExe");
                // For example, with installDirectory C:\App, vendor V and desktop icons off, this
                // builds "C:\App\client\RegSet.exe C:\App++V -NO_DTI"; the exe name comes from the
                // InstallFileRegSetExe property.
                String regset = runRegset + " " + installDirectory;
                regset = regset + "++" + appRef.forceVendorNameInstall();
                if(!CREATE_DESKTOP_ICON)
                    regset = regset + " -NO_DTI";
                if(!CREATE_REGISTRY_ENTRIES)
                    regset = regset + " -NO_REG";
                if(!CREATE_STARTMENU_ICON)
                    regset = regset + " -NO_SMI";

                if(DEBUG)
                    System.out.println("Running external agrs: " + regset);

                Process theReg  = null;
               
                
                
                // Newer Windows runs the line through cmd.exe /c inside quotes, with cmd
                // metacharacters escaped; older Windows passes it to Runtime.exec, which splits it
                // on whitespace.
                if (appRef.isNewWindows()){
                	String shell = "cmd.exe";
                	String shellCommand = shell + " /c " + "\"" + escapeForCmd(regset) + "\"";
                	theReg = securityMgr.execFile(shellCommand);
                	if(DEBUG)
                        System.out.println("Running external command: " + shellCommand);
                	
                }else{
                    theReg = Runtime.getRuntime().exec(regset);
                	if(DEBUG)
                        System.out.println("Running external command: " + regset);
                }

                // The waiter runs on its own thread while this thread polls once a second until it
                // ends; an interrupt is printed and polling goes on, so an abort does not cut the
                // wait short.
                WaitForProcess waitForReg = new WaitForProcess(theReg, clientInstallProperties.getProperty("InstallFileRegSetExe"));
                Thread t1 = new Thread(waitForReg);
                t1.start();
                while (t1.isAlive())
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // The RegSet process no longer exists after running the exe. For this process,
                //we check the Completed file to determine whether the exe ran to completion or not.
                String completedName = tempDir + File.separator + "Completed";
                // create a file handle using its name and path
                File regCompFile = new File(completedName);
                // Only the first line is read: any line, even a blank one, counts as completion,
                // while a marker file with no content reads as null and counts as failure.
                if (securityMgr.fileExists(regCompFile))
                {
                    ra = securityMgr.getRandomAccessFile(completedName);
                    strCompleted = ra.readLine();
                    ra.close();
                }
            }

            // Rollback runs on a failure or an abort, but the non-privilege notice is shown only
            // when the install was not aborted.
            if(strCompleted==null)
            {
                rollBack();
                if(!installAborted)
                    appRef.nonPrivilege();
                cleanUp();
                return;
            }
        }
        catch(IOException e)
        {
            // RegSet could not be started or its Completed file read: rolled back as above.
            e.printStackTrace();
            // An exception from starting the program or reading the marker rolls back the same
            // way, but here the notice is shown even after an abort.
            rollBack();
            appRef.nonPrivilege();
            cleanUp();
            return;
        }

        // Reached only after a non-null Completed line, so an abort during the wait still skips
        // OCM.ini.
        if(!installAborted)
            writeOCMIni(ocmIni);
        cleanUp();

        if(!installAborted)
        {
            // Forces the bar to 100% whatever the weights added up to.
            totalComplete = totalSize;
            appRef.updateProgress(getProgress());
        }
    }
    /**
     * Prefixes the characters that cmd.exe interprets on its command line
     * with the cmd.exe escape character, so they are passed on literally.
     */
    private static String escapeForCmd(String arg)
    {
        // One pass over the string: each character found in "^&|<>()%" gets a caret in front, so
        // "a&b" becomes "a^&b"; all other characters are copied as they are.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arg.length(); i++)
        {
            char c = arg.charAt(i);
            if ("^&|<>()%".indexOf(c) != -1)
                sb.append('^');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * True only when the running Java vendor string contains one of the two named vendors and
     * version is at least jreVer; then the light runtime archive is used instead of the full one.
     */
    private boolean useJreDesktop(String version, String jreVer) {
    	// Stays false for any other vendor, and when the version is lower.
    	boolean result = false; 
        String vendor=System.getProperty("java.vendor");


        if (vendor.indexOf("Sun Microsystems Inc.")!=-1||vendor.indexOf("Oracle Corporation")!=-1){
        	int ver1;
        	int ver2;
        	// Splits off the update number after "_" (0 if there is none); a non-numeric part
        	// makes parseInt throw NumberFormatException, which is not caught here.
        	String hVer = version;
        	if (hVer.indexOf("_")!=-1) 
        	{
        		ver1 = Integer.parseInt(hVer.substring(hVer.indexOf("_") + 1, hVer.length()));
        		hVer = hVer.substring(0, hVer.indexOf("_"));
        	}
        	else 
        	{
        		ver1 = 0;
        	}
        	String iVer = jreVer;
        	
        	if (iVer.indexOf("_")!=-1)
        	{
        		ver2 = Integer.parseInt(iVer.substring(iVer.indexOf("_") + 1, iVer.length()));
        		iVer = iVer.substring(0, iVer.indexOf("_"));
        	} 
        	else 
        	{
        		ver2 = 0;
        	}
        	
        	// Removes the dots so the release part compares as one integer: "1.6.0_45" gives 160
        	// and 45.
        	while (hVer.indexOf(".") != -1)
        	{
        		hVer = hVer.substring(0, hVer.indexOf(".")) + hVer.substring(hVer.indexOf(".") + 1, hVer.length());
        	}
        	
        	while (iVer.indexOf(".") != -1)
        	{
        		iVer = iVer.substring(0, iVer.indexOf(".")) + iVer.substring(iVer.indexOf(".") + 1,iVer.length());
        	}
        	int hn = Integer.parseInt(hVer);
        	int in = Integer.parseInt(iVer);
        	
        	// For example, 160 is greater than 142 for "1.6.0_45" against "1.4.2_19", so this
        	// returns true; "1.4.2_10" ties at 142, and 10 < 19 gives false.
        	if (hn > in)
        	{
        		return true;
        	}
        	else if ((hn == in) && (ver1>=ver2))
        	{
        		return true;
        	}
        }
        return result;
    }
    /**
     * Installs each table in a fixed order: files, archives, KNET, NLS, base locale, locale, RIA,
     * JRE extensions, skins and content. Each loop stops at the first aborted check, which also
     * skips the remaining entries of that loop.
     */
    private void installClientFiles(String newClientDir, String newJREDir)
    {

        // Recomputed per entry from that entry's weight; every entry calcTotalSize stores carries
        // 10, so it is false for those.
        boolean runForever = false;

        // Extension jars and core.zip land in the new JRE's lib/ext, not in the client folder.
        String newJREextDir = newJREDir + File.separator + "lib" + File.separator + "ext";

        String scpDir = newClientDir + File.separator + "scp";
        String scpLocaleDir = newClientDir + File.separator + "scp" + File.separator + appRef.getLocale();
        String riaDir = newClientDir + File.separator + "ria";
        String nlsDir = newClientDir + File.separator + "nlsplayer";
        
        String knetDir = newClientDir + File.separator + "knetplayer";
        
        // Uses the same JRE choice as calcTotalSize, so the runtime archive it listed is the one
        // unpacked below.
        String currentJRE = System.getProperty("currentJRE", "");
        if( currentJRE == null || currentJRE.equals("") ) {
        	currentJRE = System.getProperty("java.version");
        }
        boolean jreDesktop = useJreDesktop(currentJRE, clientInstallProperties.getProperty("Embeded_JRE_Version", "1.4.2_19")); 

        for (Enumeration e = installFiles.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;
            String file = (String)e.nextElement();
            // The name keeps its leading slash here, as in the early pass.
            String name = file.substring(file.lastIndexOf("/"));
            
            /**
             * x64 files are installed only when the Windowsx64 marker file
             * in the temporary folder exists and has content.
             */
            if(name.indexOf("x64")!= -1)
            {   
            	// An x64 entry is installed only when the Windowsx64 marker in the temporary
            	// folder has a first line; a missing or empty marker skips the entry without a
            	// message.
            	try{
            	 String x64SpecialFileName = tempDir + File.separator + "Windowsx64";
            	 File x64SpecialFile = new File(x64SpecialFileName);
                 RandomAccessFile ra = null;
                 String strCompleted = null;
                 if(securityMgr.fileExists(x64SpecialFile))
                 {
                	 ra = securityMgr.getRandomAccessFile(x64SpecialFileName);
                     strCompleted = ra.readLine();
                     ra.close();
                 }
                if(strCompleted!= null){
                	 // A weight below 1 or a missing weight sets runForever, which is passed on to
                	 // installFile.
                	 Long expectedSize = (Long)installFiles.get(file);
                     if(expectedSize != null)
                         runForever = (expectedSize < 1)?true:false;
                      else
                   	 runForever = true;
                   	installFile(file, newClientDir, name, runForever);
                }
            	}
                  catch(IOException e1)
            	    {
            		   // A read failure on the marker is printed, and the entry is skipped.
            		   System.out.println("Has problem when access x64Windows file. ");
            		}
            }
            else
            {

            Long expectedSize = (Long)installFiles.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, newClientDir, name, runForever);
          }  
        } 
      if (DEBUG)
        System.out.println("Installing archives");

        /************** Archives ***************/
        for (Enumeration e = installArchives.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;
            // Each archive is downloaded to the temporary folder and then unpacked to a target
            // chosen by its name.
            String file = (String)e.nextElement();
            String archive = file.substring(file.lastIndexOf("/")+1);
            Long expectedSize = (Long)installArchives.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, tempDir, archive, runForever);
            // An abort during the download skips the unpack as well.
            if(installAborted)
                break;

            // core.zip is unpacked into lib/ext only when getInstallHierarchy() is true; otherwise
            // it is downloaded and left in the temporary folder.
            if (archive.equalsIgnoreCase("core.zip"))
            {
                if(getInstallHierarchy())
                    installArchive(tempDir + File.separator + archive, newJREextDir);
            }
            else if (archive.equalsIgnoreCase("jre2.zip") && !jreDesktop)
            {
                installArchive(tempDir + File.separator + archive, newJREDir);
            }
            else if (archive.equalsIgnoreCase("lightJre.zip") && jreDesktop)
            {
                installArchive(tempDir + File.separator + archive, newJREDir);
            }
            else if (archive.equalsIgnoreCase("access-bridge.zip"))
            	installArchive(tempDir + File.separator + archive, newJREDir);
            else if (archive.equalsIgnoreCase("simplayer.zip"))
            {
                // simplayer.zip unpacks into client/SimContent; any other archive, including
                // satellite.zip and the full-install archives, unpacks into the client root.
                installArchive(tempDir + File.separator + archive, newClientDir + File.separator + "SimContent");
            }
            else
                installArchive(tempDir + File.separator + archive, newClientDir);
        }

	//KNET System
		
	 for (Enumeration e = installKNETArchives.keys(); e.hasMoreElements();)
        {
            // KNET archives unpack into knetplayer, then the KNET single files are copied beside
            // them; names here have no leading slash.
            if(installAborted)
                break;
            String file = (String)e.nextElement();
            String archive = file.substring(file.lastIndexOf("/")+1);
            Long expectedSize = (Long)installKNETArchives.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, tempDir, archive, runForever);
            if(installAborted)
                break;
            installArchive(tempDir + File.separator + archive, knetDir);
        }   
         for (Enumeration e = installKNETFiles.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;

            String file = (String)e.nextElement();
            String name = file.substring(file.lastIndexOf("/")+1);

            Long expectedSize = (Long)installKNETFiles.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;
            installFile(file, knetDir, name, runForever);
        }         
        
/**
* Install NLS specific files
*/

	 for (Enumeration e = installNLSArchives.keys(); e.hasMoreElements();)
        {
            // Same two-step pattern for NLS, into nlsplayer; base and locale archives share one
            // table.
            if(installAborted)
                break;
            String file = (String)e.nextElement();
            String archive = file.substring(file.lastIndexOf("/")+1);
            Long expectedSize = (Long)installNLSArchives.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, tempDir, archive, runForever);
            if(installAborted)
                break;
            installArchive(tempDir + File.separator + archive, nlsDir);
        }   
         for (Enumeration e = installNLSFiles.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;

            String file = (String)e.nextElement();
            String name = file.substring(file.lastIndexOf("/")+1);

            Long expectedSize = (Long)installNLSFiles.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;
            installFile(file, nlsDir, name, runForever);
        }         
        
       /************** Base Locale Defaults ***************/

        for (Enumeration e = installBaseLocaleArchives.keys(); e.hasMoreElements();)
        {
            // Base locale archives unpack into the scp folder itself.
            if(installAborted)
                break;
            String file = (String)e.nextElement();
            String archive = file.substring(file.lastIndexOf("/")+1);
            Long expectedSize = (Long)installBaseLocaleArchives.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, tempDir, archive, runForever);
            if(installAborted)
                break;
            installArchive(tempDir + File.separator + archive, scpDir);
        }

        /************** Locale Specific ***************/

        if(installLocaleArchives.size() > 0)
            this.playerLang = appRef.getLocale();

        // Locale archives unpack into scp/<locale>; playerLang was just set to that locale, but
        // only when at least one such archive is listed.
        for (Enumeration e = installLocaleArchives.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;
            String file = (String)e.nextElement();
            String archive = file.substring(file.lastIndexOf("/")+1);
            Long expectedSize = (Long)installLocaleArchives.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, tempDir, archive, runForever);
            if(installAborted)
                break;
            installArchive(tempDir + File.separator + archive, scpLocaleDir);
        }

        // BSInstallFileLocale and BSInstallLib entries are placed in scp, not in the locale
        // subfolder.
        for (Enumeration e = installLocaleFiles.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;

            String file = (String)e.nextElement();
            String name = file.substring(file.lastIndexOf("/")+1);

            Long expectedSize = (Long)installLocaleFiles.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;
            installFile(file, scpDir, name, runForever);
        }

         /************* RIA PLAYER *****************/
        
        
        
        if(DEBUG)
            System.out.println("Installing RIA Player...");
        
        // RIA archives unpack into client/ria, and the RIA single files follow into the same
        // folder.
        for (Enumeration e = installRIAArchives.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;
            String file = (String)e.nextElement();
            String archive = file.substring(file.lastIndexOf("/")+1);
            Long expectedSize = (Long)installRIAArchives.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;

            installFile(file, tempDir, archive, runForever);
            if(installAborted)
                break;
            installArchive(tempDir + File.separator + archive, riaDir);
        }
        
        for (Enumeration e = installRIAFiles.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;

            String file = (String)e.nextElement();
            String name = file.substring(file.lastIndexOf("/")+1);

            Long expectedSize = (Long)installRIAFiles.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;
            installFile(file, riaDir, name, runForever);
        }
        /************** Jar extensions ***************/

        if(DEBUG)
            System.out.println("Installing " + installExtFiles.size() + " JRE Extension libraries");
        // Ext names keep the leading slash, so only an exact "/ocm_ext.properties" (any case) goes
        // to the client folder; every other extension goes to lib/ext.
        for (Enumeration e = installExtFiles.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;

            String file = (String)e.nextElement();
            String name = file.substring(file.lastIndexOf("/"));

            Long expectedSize = (Long)installExtFiles.get(file);
            if(expectedSize != null)
                runForever = (expectedSize.longValue() < 1)?true:false;
            else
                runForever = true;
            if (name.equalsIgnoreCase("/ocm_ext.properties"))
            {
                installFile(file, newClientDir, name, runForever);
            }
            else
            {
            installFile(file, newJREextDir, name, runForever);
            }
        }

        /************** Skins ***************/

        if(DEBUG)
            System.out.println("Installing " + installSkins.size() + " skins");
        // Each raw SkinPath entry is used as the URL; the part after its last "/" becomes the file
        // name under client/skins.
        for (Enumeration e = installSkins.keys(); e.hasMoreElements();)
        {
            if(installAborted)
                break;

            String file = (String)e.nextElement();
            String name = file.substring(file.lastIndexOf("/")+1);

            Long expectedSize = (Long)installSkins.get(file);
            if(expectedSize != null)
                runForever = (expectedSize < 1)?true:false;
            else
                runForever = true;
            installFile(file, newClientDir + File.separator + "skins", name, runForever);
        }

        /************** Content ***************/
        if (appRef.forceContentInstall() && appRef.getCodeBase().toString().startsWith("file"))
        {
            // Runs only for a forced content install from a file: codebase, matching the condition
            // under which calcTotalSize filled installContent.
            for (Enumeration e = installContent.keys(); e.hasMoreElements();)
            {
                if(installAborted)
                    break;

                String dirStr = (String)e.nextElement();

                // Each content source is counted as one step of 10 through setProgress; with
                // runForever false only totalComplete grows.
                Long expectedSize = (Long)installContent.get(dirStr);
                if(expectedSize != null)
                    runForever = (expectedSize < 1)?true:false;
                else
                    runForever = true;
                // Routing is by substring of the source path, first match wins: a path containing
                // both "cca" and "Courses" is copied as cca.
                if(dirStr.indexOf("cca") != -1)
                {
                    copyContent(dirStr, newClientDir + File.separator + "Content" + File.separator + "cca", runForever);
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("KNet_Content") != -1)
                {
                    copyContent(dirStr, newClientDir + File.separator + "Content" + File.separator + "KNet_Content", runForever);
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("NLS_Content") != -1)
                {
                    copyContent(dirStr, newClientDir + File.separator + "Content" + File.separator + "NLS_Content", runForever);
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("cbtlib") != -1)
                {
                    // Copies each subfolder of cbtlib except those ending in elearn1 or jcb; the
                    // target keeps the name after the last backslash, so D:\cd\cbtlib\abc goes to
                    // client\cbtlib\abc. A null listing copies nothing.
                    File cbtdr = new File(dirStr);
                    File[] files = cbtdr.listFiles();

                    for(int i = 0; files != null && i < files.length; i++)
                    {
                        if(files[i].isDirectory()
                           && !files[i].toString().endsWith("elearn1")
                           && !files[i].toString().endsWith("jcb"))
                        {
                            copyContent(files[i].toString().replace('\\', '/'), newClientDir + File.separator + "cbtlib" + files[i].toString().substring(files[i].toString().lastIndexOf("\\"), files[i].toString().length()), runForever);
                        }
                    }
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("Courses") != -1)
                {
                    copyContent(dirStr, newClientDir + File.separator + "Courses", runForever);
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("scorm") != -1)
                {
                    // Same per-subfolder copy for scorm, except folders ending in S12SPLW or
                    // scorm24rte.
                    File scormdr = new File(dirStr);
                    File[] files = scormdr.listFiles();

                    for(int i = 0; files != null && i < files.length; i++)
                    {
                        if(files[i].isDirectory()
                           && !files[i].toString().endsWith("S12SPLW")
                           && !files[i].toString().endsWith("scorm24rte"))
                        {
                            copyContent(files[i].toString().replace('\\', '/'), newClientDir + File.separator + "scorm" + files[i].toString().substring(files[i].toString().lastIndexOf("\\"), files[i].toString().length()), runForever);
                        }
                    }
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("SimContent") != -1)
                {
                    // SimContent subfolders go under client/SimContent/player, leaving out any
                    // that end in assets or com.
                    File plrdr = new File(dirStr);
                    File[] files = plrdr.listFiles();

                    for(int i = 0; files != null && i < files.length; i++)
                    {
                        if(files[i].isDirectory()
                           && !files[i].toString().endsWith("assets")
                           && !files[i].toString().endsWith("com"))
                        {
                            copyContent(files[i].toString().replace('\\', '/'), newClientDir + File.separator + "SimContent" + File.separator + "player" + files[i].toString().substring(files[i].toString().lastIndexOf("\\"), files[i].toString().length()), runForever);
                        }
                    }
                    setProgress(10, runForever);
                }
                else if(dirStr.indexOf("passive") != -1)
                {
                    // Passive content goes to client/passive/content as one copy.
                    copyContent(dirStr, newClientDir + File.separator + "passive" + File.separator + "content", runForever);
                    setProgress(10, runForever);
                }
            }
        }
    }


    /**
     * Rebuilds every table from scratch, so a second call does not stack entries, but totalSize is
     * added to, not reset. Each listed entry adds the fixed weight 10, and contentFolders collects
     * the rollback rules.
     */
    private void calcTotalSize(String codeBase)
    {
        installFiles = new Hashtable();
        installExtFiles = new Hashtable();
        installArchives = new Hashtable();
        installSkins = new Hashtable();
        installContent = new Hashtable();
        installLocaleFiles = new Hashtable();

        installLocaleArchives = new Hashtable();
        installBaseLocaleArchives = new Hashtable();
        installNLSFiles = new Hashtable();
        installNLSArchives = new Hashtable();

        installKNETFiles = new Hashtable();
        
        installKNETArchives = new Hashtable();
        
        installRIAFiles = new Hashtable();  
        installRIAArchives = new Hashtable();
        
        contentFolders = new Hashtable();
        
        long fileSize = 0;
        String file = "";
        // Fixed weight per entry; real file sizes are never measured here.
        int size = 10; // in order to decide the proper avg file size

        // Must resolve the JRE the same way installClientFiles does, so that both pick the same
        // runtime archive.
        String currentJRE = System.getProperty("currentJRE", "");
        if( currentJRE == null || currentJRE.equals("") ) {
        	currentJRE = System.getProperty("java.version");
        }
        boolean jreDesktop = useJreDesktop(currentJRE, clientInstallProperties.getProperty("Embeded_JRE_Version", "1.4.2_19")); 

        // Every property is visited, and its key prefix picks the table; the value is a file name
        // relative to codeBase or to its parent folder. A URL already listed is overwritten in its
        // table but still adds 10 to fileSize.
        for (Enumeration e = clientInstallProperties.keys(); e.hasMoreElements() ;)
        {
            String name = (String)e.nextElement();
            String value = clientInstallProperties.getProperty(name);
            if (name.startsWith("InstallFile"))
            {
				// i18n.jar is listed only for localized installs, and it comes from the parent of
				// codeBase.
				if(value.equalsIgnoreCase("i18n.jar"))
                {
                    if (appRef.isLocalizedInstall())
                    {
                        String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                        file = serverroot + value;
                        fileSize+= size;
                        installFiles.put(file, new Long(size));
                        if(DEBUG)
                            System.out.println("Adding " + file + " to download list.");
                    }
                }
                else if(value.equalsIgnoreCase("OCMStart.exe.manifest") ||
                        value.equalsIgnoreCase ("RegSet.exe.manifest"))
                {
                    // Both manifests are listed only on newer Windows; on older Windows they add
                    // no weight.
                    if(appRef.isNewWindows())
                    {
                        file = codeBase + value;
                        fileSize+= size;
                        installFiles.put(file, new Long(size));
                        if(DEBUG)
                            System.out.println("Adding " + file + " to download list.");
                    }
                }
                else
                {
                    // Any other InstallFile value is fetched from codeBase itself.
                    file = codeBase + value;
                    fileSize+= size;
                    installFiles.put(file, new Long(size));
                    if(DEBUG)
                        System.out.println("Adding " + file + " to download list.");
                }
            }
            else if (name.startsWith("InstallArchive"))
            {
                // core.zip and the chosen runtime archive come from the parent of codeBase.
                if(value.equalsIgnoreCase("core.zip"))
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    file = serverroot + value;
                }
                else if(value.equalsIgnoreCase("jre2.zip") && !jreDesktop)
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    file = serverroot + value;
                }
                else if(value.equalsIgnoreCase("lightJre.zip") && jreDesktop)
				{
                	String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                	file = serverroot + value;
				}
                else if (value.equalsIgnoreCase("ocmhelp.jar"))
                {
                    // continue skips both the listing and the weight, so the help jars do not
                    // count toward progress when help is off.
                    if(!helpInstall)
                        continue;
                    file = codeBase + value;
                }
                else if (value.equalsIgnoreCase("ocmhelp_sp_v8_0.jar"))
                {
                	if(!helpInstall)
                        continue;
                    file = codeBase + value;
                }
                else if (value.equalsIgnoreCase("access-bridge.zip"))
                {
                	// access-bridge.zip is left out whenever isLocalizeInstall() is true.
                	if (isLocalizeInstall())
                		continue;
                	else
                	{
                		String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                		file = serverroot + value;
                	}
                }
                else if(value.equalsIgnoreCase("jre2.zip") || value.equalsIgnoreCase("lightJre.zip"))
				{
                	// The runtime archive this JRE does not use is left out, including from the size.
                	continue;
				} 
                else
                {
                    file = codeBase + value;
                }
                // Reached by every InstallArchive value not skipped above; duplicate URLs keep one
                // entry but are weighted twice.
                installArchives.put(file, new Long(size));
                fileSize += size;
                if(DEBUG)
                    System.out.println("Adding " + file + " to download list.");
            }
            else if (name.startsWith("FullInstallArchive"))
            {
                // For "Foo.zip" the URL is parent + "Foo/foo.zip"; the two scorm keys use "scorm/"
                // instead. A value with no dot makes substring throw
                // StringIndexOutOfBoundsException.
                if(fullInstall)
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    if ( name.equalsIgnoreCase("FullInstallArchiveScorm"))
					{
						
						file = serverroot + "scorm/" + value.toLowerCase();
					}
                    else if ( name.equalsIgnoreCase("FullInstallArchiveScorm24rte"))
					{
						
						file = serverroot + "scorm/" + value.toLowerCase();
					}
                    else
                        file = serverroot + value.substring(0, value.indexOf(".")) + "/" + value.toLowerCase();
                    installArchives.put(file, new Long(size));
                    fileSize += size;
                    if(DEBUG)
                        System.out.println("Adding " + file + " to download list.");
                }
            }
            else if (name.startsWith("BSInstall") && fullInstall)
            {
                // Only the first "*" is replaced by the locale: "scp_*.zip" with locale en becomes
                // "scp_en.zip".
                int starpos = value.indexOf("*");
                if(starpos > -1)
                {
                    value = value.substring(0, starpos) + appRef.getLocale() + value.substring(starpos+1);
                }

                String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                if(name.startsWith("BSInstallLib"))
                {
	            	serverroot = serverroot.substring(0, serverroot.lastIndexOf("/", (serverroot.lastIndexOf("/")-1)) + 1);
	            	file = serverroot + value;
	            }
                else
                {
	            	file = serverroot + value;
	            }
				// the key prefix determines where the entry is installed
                if (name.startsWith("BSInstallArchiveLocale"))
	                installLocaleArchives.put(file, new Long(size));
	            else if (name.startsWith("BSInstallArchive"))
	                installBaseLocaleArchives.put(file, new Long(size));
	            else if (name.startsWith("BSInstallFileLocale") || name.startsWith("BSInstallLib"))
	                installLocaleFiles.put(file, new Long(size));

                // BSInstallArchiveLocale is tested before BSInstallArchive because the latter is
                // its prefix; a BSInstall key that matches no branch still adds weight without
                // being listed.
                fileSize += size;
                if(DEBUG)
                    System.out.println("Adding " + file + " to download list.");
            }
            else if (name.startsWith("RIAInstall") && fullInstall)
            {
                // Unlike the other sections, every "*" is replaced, not just the first.
                for(int starpos = value.indexOf("*") ; starpos != -1; starpos = value.indexOf("*")){
                    value = value.substring(0, starpos) + appRef.getLocale() + value.substring(starpos+1);
                }
                String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);             
            	file = serverroot + value;
            	// Keys that neither start with RIAInstallArchive nor end in "File" are weighted
            	// but never installed.
            	if (name.startsWith("RIAInstallArchive"))
                        installRIAArchives.put(file, new Long(size));
                    else if (name.endsWith("File"))
                        installRIAFiles.put(file, new Long(size));
                    
              		fileSize += size;
                	if(DEBUG)
                    	System.out.println("Adding " + file + " to download list.");
            }
             else if (name.startsWith("NLSInstall") && fullInstall)
            {
                int starpos = value.indexOf("*");
                if(starpos > -1)
                {
                    value = value.substring(0, starpos) + appRef.getLocale() + value.substring(starpos+1);
                }

                String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
	            	file = serverroot + value;

                // Base and locale NLS archives go into one table; only
                // NLSInstallFileLocaleVerProps keys become single files.
                if (name.startsWith("NLSInstallArchiveBase"))
	               installNLSArchives.put(file, new Long(size));
	            else if (name.startsWith("NLSInstallArchiveLocale"))
	               installNLSArchives.put(file, new Long(size));
	            else if (name.startsWith("NLSInstallFileLocaleVerProps"))
	                installNLSFiles.put(file, new Long(size));

                fileSize += size;
                if(DEBUG)
                    System.out.println("Adding " + file + " to download list.");
            }
            else if (name.startsWith("KNETInstall") && fullInstall)
            {
                int starpos = value.indexOf("*");
                if(starpos > -1)
                {
                    value = value.substring(0, starpos) + appRef.getLocale() + value.substring(starpos+1);
                }

                String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
	            	file = serverroot + value;

                // Same split as NLS: base and locale archives share installKNETArchives, and only
                // the VerProps key is a single file.
                if (name.startsWith("KNETInstallArchiveBase"))
	               installKNETArchives.put(file, new Long(size));
	            else if (name.startsWith("KNETInstallArchiveLocale"))
	               installKNETArchives.put(file, new Long(size));
	            else if (name.startsWith("KNETInstallFileLocaleVerProps"))
	                installKNETFiles.put(file, new Long(size));

                fileSize += size;
                if(DEBUG)
                    System.out.println("Adding " + file + " to download list.");
            }
             else if (name.startsWith("OptionInstallExtFile"))
            {
                // The NTLM extension is always listed; the AP, Props and SCORM24Data ones follow
                // only when autoproxyInstall is set.
                if(name.startsWith("OptionInstallExtFileNTLM"))
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    file = serverroot + value;
                    installExtFiles.put(file, new Long(size));
                    fileSize += size;
                    if(DEBUG)
                        System.out.println("Adding " + file + " to download list.");
                }
                if(autoproxyInstall && name.startsWith("OptionInstallExtFileAP"))
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    file = serverroot + value;
                    installExtFiles.put(file, new Long(size));
                    fileSize += size;
                    if(DEBUG)
                        System.out.println("Adding " + file + " to download list.");
                }
                if(autoproxyInstall && name.startsWith("OptionInstallExtFileProps"))
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    file = serverroot + value;
                    installExtFiles.put(file, new Long(size));
                    fileSize += size;
                    if(DEBUG)
                        System.out.println("Adding " + file + " to download list.");
                }
                if(autoproxyInstall && name.startsWith("OptionInstallExtFileSCORM24Data"))
                {
                    String serverroot = codeBase.substring(0, codeBase.lastIndexOf("/", (codeBase.lastIndexOf("/")-1)) + 1);
                    file = serverroot + value;
                    installExtFiles.put(file, new Long(size));
                    fileSize += size;
                    if(DEBUG)
                        System.out.println("Adding " + file + " to download list.");
                }
            }
            else if (name.startsWith("Content"))
            {
            	// Value: folder name, optionally followed by "&&" and a "|"-separated list of children to force-remove on rollback.
                StringTokenizer st = new StringTokenizer(value,"&&");
                // A value without "&&" keeps the whole value as the folder name and an empty list.
                // StringTokenizer treats each "&" as a delimiter, so "Courses&&player|temp" gives
                // folder Courses and list "player|temp"; with three or more tokens the last one is
                // the list.
                String folderName = value;
                String forceRemovingList = "";
                if(st !=null)
                {
                	int countToken = 0;
                	String token = "";
                	while(st.hasMoreTokens())
                	{
                		token = st.nextToken();
                		if(countToken==0)
                		{
                			folderName = token;
                		}
                		else
                		{
                			forceRemovingList = token;
                		}
                		countToken++;
                	}
                }
                if(DEBUG)
                    System.out.println("Adding " + folderName + " as a Content folder which needs to take care when rolling back and  "+forceRemovingList+" to list of forcing removing when rolling back file/folder.");
                   // Add to Content folder list
                contentFolders.put(folderName,forceRemovingList);
            }
        }

        /************** Skins ***************/


        if(isSkin && skinPath != null)
        {
            // Skin entries are weighted like downloads, but a SkinPath holding only separators
            // lists nothing.
            String[] result = parseStringPath();

            // install the directories for the player
            for(int i = 0; i < result.length; i++)
            {
                installSkins.put(result[i], new Long(size));
                fileSize += size;
            }
        }

        /************** Content *************/

        if (appRef.forceContentInstall() && appRef.getCodeBase().toString().startsWith("file"))
        {
            // Content\\cca... etc is put under cdContent Dir all the time
            String cdContentDir = getCDContentDir("Content/cca");
            // Eight source folders, each one entry of weight 10; installClientFiles routes them by
            // the substrings in these paths.
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;

            cdContentDir = getCDContentDir("Content/KNet_Content");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;
            
            cdContentDir = getCDContentDir("Content/NLS_Content");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;
            
            cdContentDir = getCDContentDir("/cbtlib");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;

            cdContentDir = getCDContentDir("Courses");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;

            cdContentDir = getCDContentDir("scorm");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;

            cdContentDir = getCDContentDir("SimContent/player");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;

            cdContentDir = getCDContentDir("passive/content");
            installContent.put(cdContentDir, new Long(size));
            fileSize += size;
        }
        // The 10% is taken on the running total: 25 entries with no prior total give 250 + 25 =
        // 275.
        totalSize += fileSize;

        totalSize += (long)((float)totalSize / 10.0);

        if(DEBUG)
            System.out.println("Adding 10% to total size for unpacking time.  Total size: " + totalSize);

    }

    /**
     * Splits SkinPath on ";" and drops empty pieces, so "a;;b" gives [a, b]; the array is sized by
     * countTokens, so it has no null slots.
     */
    private String[] parseStringPath()
    {
        StringTokenizer st = new StringTokenizer(skinPath, ";");
        String[] result = new String[st.countTokens()];

        for(int i = 0; st.hasMoreTokens(); i++)
        {
            result[i] = st.nextToken();
        }

        return result;
    }

    /**
     * The client folder is emptied per entry and removed if that leaves it empty; jre is removed
     * entirely, and the install folder only when nothing else is left in it.
     */
    public void rollBack()
    {
        if(DEBUG)
            System.out.println("Rolling back the installation");
        File file = new File( installDirectory + File.separator + "client");
        if(file.exists() )
        {
            removeClientDir(file);
            if(isEmptyDir(file)){
                removeDir(file);                
            }
        }
        file = new File( installDirectory + File.separator + "jre");
        if( file.exists() )
            removeDir(file);
        file = new File( installDirectory);
        if(file.exists() && file.isDirectory()){
            if(file.list().length <= 0){
                removeDir(file);
            }
        }        
    }
    /**
     * delete a directory include directories under it
     * @param path File - the path of direcoty which should be removed
     * @return boolean - true if the direcotry is removed or or it is not existed.
     */
    public boolean removeDir(File path){
        // A null path, or a path that does not exist, counts as removed.
        boolean result = true;     
        if(path == null) return result;
        // A plain file is deleted; a missing one counts as success.
        if(!path.isDirectory()) {
            return result &= path.exists() ? path.delete() : true;
            }else if(path.exists()){                    
                String[] fileNames = path.list();
                                
                // A directory that cannot be listed returns false and is left untouched.
                if(fileNames == null){
                    return false;
                }
                for (int i = 0; i< fileNames.length;i++){
                    File f = new File(path + File.separator + fileNames[i]);
                    if(f.isDirectory()){
                        // Failures do not stop the walk; result turns false if any child or the
                        // folder itself fails to delete.
                        result &= removeDir(f);
                    }else{
                        result &= f.exists() ? f.delete() : true;
                    }
                }
                result &= path.delete();
            }else result = false;        
        return result;
    }
    
    // delete the resources located under the "client" directory
    private boolean removeClientDir(File path){
        if(DEBUG)
        	System.out.println("Removing resources in client dir");
        if(path!=null && path.isDirectory())
        {
	        	if(!path.isDirectory()){
	                 return true;
	        	}else{        		        		
	        	String[] fileNames = path.list();
	        	if(fileNames!=null && fileNames.length>0)
	        	{	
	                for (int i = 0; i< fileNames.length;i++){
	                	removeSCMResource(path , fileNames[i]);
	                }
	                return true;
	        	}
	        	else
	        	{ if(DEBUG)
	        		System.out.println("Client is an empty directory");
	        		return false;
	        	}
        	}
        }else{
        	if(DEBUG)
            System.out.println("Client is not a directory");
        	return false;
        }
    }
    protected void removeSCMResource(File clientDir, String scmFileName){
    	// content folders get special handling before removal
    	File scmFile = new File(clientDir + File.separator + scmFileName);
    	// An entry that is a directory named in contentFolders is only pruned, keeping its
    	// content; any other entry is removed completely.
    	if(!scmFile.exists()) return; // in case this folder never be setup.
    	if(scmFile.isDirectory() && contentFolders.containsKey(scmFileName)){
    		if(this.DEBUG) System.out.println(scmFileName+" is a content folder. Need to check before removing it.");
        	removeEmptyDir(scmFile,(String)contentFolders.get(scmFileName));
    	 }else
    		removeDir(scmFile);
    }
    /**
     * Keeps installed content: for each child it force-removes those named in the list, then
     * deletes empty subfolders one level down, then the child if it is empty, and last this folder
     * if it is empty.
     */
    public void removeEmptyDir(File emptyDir,String forceRemovingList){
    	if(emptyDir == null ) return;
    	if(emptyDir.exists()){
    		// Assumes a directory, as removeSCMResource guarantees; a plain file would give a null
    		// listing here.
    		String[] emptyDirFileNames = emptyDir.list();
            // emptyDir must be a directory, because list() returns null otherwise.
            // removeSCMResource checks this before calling.
            for (int i = 0; i< emptyDirFileNames.length;i++){
            	String currentEmptyDir  = emptyDirFileNames[i];
            	// A fresh tokenizer per child re-reads the whole list; names are compared
            	// case-insensitively.
            	File f = new File(emptyDir + File.separator + currentEmptyDir);
            	// force-remove the children named in forceRemovingList ("|"-separated)
    			StringTokenizer st = new StringTokenizer(forceRemovingList,"|");
    			if(st !=null){
    				String token = "";
    				while(st.hasMoreTokens()){
    					token = st.nextToken();
    					if(token.equalsIgnoreCase(currentEmptyDir)){
    							// SimContent/player is only partly cleared, so copied content
    							// subfolders inside it survive.
    							if("SimContent".equalsIgnoreCase(emptyDir.getName()) && "player".equalsIgnoreCase(token)){
    								removeSimContentPlayer(f);
    							}else{
    								removeDir(f); //Force removing player
    							}
    					}
    				}                                      			
    			}
            	// A child removed by force is no longer a directory, so this step skips it.
            	if(f.isDirectory()){
            		String[] subEmptyDirFileNames = f.list();      		 
            		for (int j = 0; j< subEmptyDirFileNames.length;j++){
            			File sf = new File(emptyDir + File.separator +emptyDirFileNames[i]+File.separator +  subEmptyDirFileNames[j]);
            			// Only direct empty subfolders go: with Courses/a/b empty, b and then a
            			// are removed, but if b holds an empty c, b and a stay.
            			if(sf.isDirectory() && sf.list().length <= 0){
            				sf.delete();
            			}
            		}
            	if(isEmptyDir(f))
            		f.delete();              		
            	}
            }
    	if(isEmptyDir(emptyDir))
    		emptyDir.delete();
    	}
    }
    // remove the files and the "com" and "assets" folders inside the SimContent player folder
    protected void removeSimContentPlayer(File simContentPlayer){
    	// Plain files at the top level are deleted, and only the com and assets subfolders are
    	// removed; every other subfolder is kept.
    	File[] simContentPlayerFiles = simContentPlayer.listFiles();
    	File currentFile = null;
    	for(int i=0; i<simContentPlayerFiles.length; i++){
    		currentFile = simContentPlayerFiles[i]; 
    		if( currentFile.isDirectory() ){
    			if("com".equalsIgnoreCase(currentFile.getName()) || "assets".equalsIgnoreCase(currentFile.getName())){
    				removeDir(currentFile);
    			}   				
    		}else{
    			currentFile.delete();
    		}				
    	}
    }
    /**
     * check whether the directory is empty
     * @param dir
     * @return true if the directory is empty or not exists or it is not a directory.
     */
    protected boolean isEmptyDir(File dir){
    	// list() is null for a missing path or a plain file, so both count as empty.
    	String[] fileNames = dir.list();
    	if(fileNames == null || fileNames.length <= 0)
    		return true;
    	return false;
    }

    /**
     * Rounds to the nearest percent: 137 of 275 is 49.8, which becomes 50; a zero total returns 0
     * and avoids dividing by zero.
     */
    public int getProgress()
    {
        int progress = 0;
        if (totalSize > 0)
        {
            progress = (int)(float)(((float)totalComplete / totalSize * 100) + 0.5);
            if(DEBUG)
                System.out.println("GetProgress (): returning %: " + progress);
        }
        return progress;
    }

    public void setProgress(long offset)
    {
        setProgress(offset, false);
    }

    /**
     * With recalc the total grows by the same offset: 100 of 275 plus 10 gives 110 of 285, or 39%,
     * so progress moves without an estimate of the end. Every call reports to appRef.
     */
    public void setProgress(long offset, boolean recalc)
    {
        totalComplete += offset;
        if(recalc)
            totalSize += offset;
        appRef.updateProgress(getProgress());
    }

    /**
     * An abort before the start skips everything, including rollback and temp cleanup.
     */
    public void downLoad()
    {
        if(installAborted)
            return;

        installClient();
    }

    /**
     * Only raises the flag; a running installFile or the registration wait is not interrupted, and
     * the loops stop at their next check.
     */
    public void abort()
    {
        installAborted = true;
    }
}
