/*
 * Installs a client on macOS under the user's home folder by turning install properties into
 * download lists and working through them. calcTotalSize reads each property key and files URLs
 * into per-category tables, weighting each entry 10. installClientFiles then walks those tables in
 * a fixed order. It hands files to installFile and unpacks archives from tempDir with
 * installArchive. totalSize and totalComplete drive the progress percentage sent to appRef, and
 * abort sets installAborted, which every loop checks. setInstallDir, setFullPlayerInstall and
 * setInstallHelp must run before downLoad, because the paths and the lists read the values they
 * set.
 */
package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

class MacOSXDownLoader extends DownLoader {
   /**
    * Root of the install: client and jre are created beneath it, and rollback removes them from
    * it.
    */
   private String installDirectory = "";
   /**
    * Download area for archives before they are unpacked; cleanUp deletes it with its contents
    * after every install, aborted or not.
    */
   private String tempDir = "";
   /**
    * Sum of all entry weights plus 10% for unpacking; getProgress divides totalComplete by this.
    */
   private long totalSize = 0;
   private long totalComplete = 0;
   /**
    * Each install table maps a URL or path to a Long weight, which calcTotalSize sets to 10 for
    * every entry.
    */
   private Hashtable installFiles;
   private Hashtable installAppFolderArchives;
   private Hashtable installLocaleFiles;
   private Hashtable installExtFiles;
   private Hashtable installArchives;
   private Hashtable installLocaleArchives;
   private Hashtable installBaseLocaleArchives;
   private Hashtable installSkins;
   private Hashtable installContent;
   private boolean fullInstall = false;
   private boolean helpInstall = false;
   /**
    * Set by abort; each install loop checks it before taking the next entry, so an abort ends the
    * install at the next entry boundary.
    */
   private boolean installAborted = false;
   /**
    * Cleared once the first application-folder archive is unpacked, so an abort after that point
    * leaves the installed files in place.
    */
   private boolean canRollback = true;
   /**
    * True when the properties passed to the constructor carry Server_Root; installClient then
    * builds codeBase from baseRoot instead of appRef.
    */
   private boolean isSkin;
   private String skinPath;
   private String baseRoot;
   private Hashtable installNLSFiles;
   private Hashtable installNLSArchives;
   private Hashtable installKNETFiles;
   private Hashtable installKNETArchives;
   /**
    * Maps a content folder name to its '|'-separated force-remove list, both parsed from Content*
    * properties in calcTotalSize.
    */
   private Hashtable contentFolders = new Hashtable();
   private Hashtable installRIAFiles = new Hashtable();
   private Hashtable installRIAArchives = new Hashtable();

   /**
    * Leaves appRef, clientInstallProperties and securityMgr unset, so calling the install methods
    * on such an instance would fail; main uses it.
    */
   public MacOSXDownLoader() {
   }

   /**
    * Both Properties objects must be non-null; clientInstallProperties also supplies every
    * Install* key that calcTotalSize turns into a download.
    */
   MacOSXDownLoader(SCMInstaller appRef, Properties clientInstallProperties, Properties properties) {
      this.clientInstallProperties = clientInstallProperties;
      this.appRef = appRef;
      FORCE_DEFAULT_DIRECTORY = this.clientInstallProperties.getProperty("FORCE_DEFAULT_DIRECTORY", "false").equalsIgnoreCase("true");
      CREATE_DESKTOP_ICON = false;
      // DEBUG defaults to on: logging stays enabled unless the property is present and not "true".
      DEBUG = this.clientInstallProperties.getProperty("DEBUG", "true").equalsIgnoreCase("true");
      // With no TEMP_DIRECTORY property and a home of "/Users/u", tempDir becomes
      // "/Users/u/SSTemp".
      this.tempDir = System.getProperty("user.home") + "/" + this.clientInstallProperties.getProperty("TEMP_DIRECTORY", "SSTemp");
      this.securityMgr = SecurityMgr.getInstance();
      this.baseRoot = properties.getProperty("Server_Root");
      // A present Server_Root makes this a skin install, and SkinPath then lists the skin URLs
      // separated by ';'.
      if (this.baseRoot != null) {
         this.isSkin = true;
         this.skinPath = properties.getProperty("SkinPath");
      } else {
         this.isSkin = false;
         this.skinPath = null;
      }

   }

   /**
    * The argument is used only when FORCE_DEFAULT_DIRECTORY is off; otherwise the folder is built
    * from the home folder and the vendor name.
    */
   public void setInstallDir(String installDirectory) {
      if (FORCE_DEFAULT_DIRECTORY) {
         String userHome = System.getProperty("user.home");
         // Drops everything up to and including the first '/', so "/Users/u" becomes "Users/u" and
         // the DRIVE_LETTER prefix supplies the leading slash again.
         if (System.getProperty("user.home").indexOf("/") != -1) {
            userHome = System.getProperty("user.home").substring(System.getProperty("user.home").indexOf("/") + 1);
         }

         // With the defaults this gives "/Users/u/Applications/ZenviNor/ZenviNorContent". A
         // DEFAULT_INSTALL_DIRECTORY property replaces everything after the home folder. Any
         // vendor name starting with "ZenviNor" maps to the ZenviNor folder.
         if (this.appRef.forceVendorNameInstall().startsWith("ZenviNor")) {
            this.installDirectory = this.clientInstallProperties.getProperty("DRIVE_LETTER", "/") + userHome + File.separator + this.clientInstallProperties.getProperty("DEFAULT_INSTALL_DIRECTORY", "Applications" + File.separator + "ZenviNor" + File.separator + "ZenviNorContent");
         } else {
            // For a vendor name V the default is "<home>/Applications/V/VContent", with V passed
            // through trimSpaceInString in both places.
            this.installDirectory = this.clientInstallProperties.getProperty("DRIVE_LETTER", "/") + userHome + File.separator + this.clientInstallProperties.getProperty("DEFAULT_INSTALL_DIRECTORY", "Applications" + File.separator + this.appRef.trimSpaceInString(this.appRef.forceVendorNameInstall()) + File.separator + this.appRef.trimSpaceInString(this.appRef.forceVendorNameInstall()) + "Content");
         }
      } else {
         this.installDirectory = installDirectory;
      }

   }

   public void setFullPlayerInstall(boolean fullInstall) {
      this.fullInstall = fullInstall;
   }

   public void setInstallHelp(boolean helpInstall) {
      this.helpInstall = helpInstall;
   }

   /**
    * Deletes a folder tree depth-first, children before the folder itself. Failures are only
    * printed, and a null listing returns without deleting anything.
    */
   void cleanDir(String path) {
      File dir = new File(path);
      String[] names = this.securityMgr.listDir(dir);
      if (names == null) {
         return;
      }

      if (names.length > 0) {
         for(int i = 0; i < names.length; ++i) {
            File child = new File(path + File.separator + names[i]);
            // Entries that exist and are not folders are deleted, and folders are recursed into;
            // an entry that neither exists nor is a folder is skipped.
            if (!this.securityMgr.fileExists(child) || this.securityMgr.isDirectory(child)) {
               if (this.securityMgr.isDirectory(child)) {
                  System.out.println("cleanDir() iterating on " + child);
                  this.cleanDir(this.securityMgr.getAbsolutePath(child));
               }
            } else if (!this.securityMgr.fileDelete(child)) {
               System.out.println("cleanDir() failed to delete " + child);
            }
         }
      }

      // The folder is deleted last; this fails, and is only logged, if any child could not be
      // removed.
      if (!this.securityMgr.fileDelete(dir)) {
         System.out.println("cleanDir() failed to delete " + dir);
      }

   }

   private void cleanUp() {
      this.cleanDir(this.tempDir);
   }

   /**
    * Runs the whole install: it builds the lists, installs the files, writes OCM.ini, makes the
    * scripts executable, rolls back if aborted, and then clears tempDir.
    */
   protected void installClient() {
      String clientDir = this.installDirectory + File.separator + "client";
      String jreDir = this.installDirectory + File.separator + "jre";
      String codeBase = this.appRef.getCodeBase().toString();
      File clientFile = new File(clientDir);
      // Ends with a separator because createLinkFiles appends the bundle name directly, and
      // makeDirs relies on that trailing slash to create this folder itself.
      String appFolder = System.getProperty("user.home") + File.separator + "Applications" + File.separator + this.appRef.trimSpaceInString(this.appRef.forceVendorNameInstall()) + File.separator;
      // Ends with '/' because createSCMPropertyFile appends "scm.properties" directly; the
      // __zenvinorLoaded.jar branch strips the slash again.
      String extensionsDir = System.getProperty("user.home") + "/Library/Java/Extensions/";
      this.securityMgr.mkdirs(clientFile);
      String ocmIni = clientFile + File.separator + "OCM.ini";
      // For a skin install with Server_Root R and locale "en", codeBase becomes "R/client/en/",
      // replacing the code base given by appRef.
      if (this.isSkin) {
         codeBase = this.baseRoot + "/" + "client" + "/" + this.appRef.getLocale() + "/";
      }

      // Must run before installClientFiles, because it rebuilds every table that
      // installClientFiles enumerates.
      this.calcTotalSize(codeBase);
      this.installClientFiles(clientDir, jreDir, appFolder, extensionsDir);

      try {
         File bsbase = new File(clientDir + File.separator + "bsbase");
         File scp = new File(clientDir + File.separator + "scp");
         // playapp.jar is removed only when a bsbase or scp folder is already present in the
         // client folder.
         if (this.securityMgr.fileExists(bsbase) || this.securityMgr.fileExists(scp)) {
            this.removeLegacyComponent(clientDir + File.separator + "playapp.jar");
         }
      } catch (Exception e) {
         System.out.println("Exception attempting to remove playapp.jar:" + e);
      }

      if (!this.installAborted) {
         this.writeOCMIni(ocmIni);
      }

      if (!this.installAborted) {
         // One array is reused, with only the path slot changed per script. exec starts chmod
         // without waiting for it, so a missing script shows up only as chmod's unread exit
         // status.
         String[] command = new String[]{"chmod", "+x", ""};

         try {
            command[2] = clientDir + "/MacOCMStart.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/MacUninstall.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/MacProxy.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/proxygrep.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/chromeproxygrep32.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/chromeproxygrep64.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/chromeproxygrepgnome.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }

         try {
            command[2] = clientDir + "/chromeproxygrepgnomehttp.sh";
            Runtime.getRuntime().exec(command);
         } catch (IOException e) {
            System.out.println("Exception : " + e);
         }
      }

      // Rolls back only when no application-folder archive has been unpacked yet; after that, an
      // aborted install keeps what it placed.
      if (this.installAborted && this.canRollback) {
         this.rollback();
      }

      // tempDir is removed in every case, because the unpacked archive copies there are no longer
      // needed.
      this.cleanUp();
      if (!this.installAborted) {
         // Sets completion equal to the total so the bar ends at exactly 100%, whatever the
         // weights summed to.
         this.totalComplete = this.totalSize;
         this.appRef.updateProgress(this.getProgress());
      }

   }

   /**
    * Removes what installClient placed. Content folders keep everything outside their force-remove
    * lists, and the install folder and its parent go only when left empty.
    */
   public void rollback() {
      if (DEBUG) {
         System.out.println("Rolling back the installation");
      }

      File clientDir = new File(this.installDirectory + File.separator + "client");
      if (DEBUG) {
         System.out.println("Cleaning up " + clientDir.getAbsolutePath() + " folder");
      }

      File parentDir = null;
      File grandParentDir = null;
      File jreDir;
      // parentDir and grandParentDir stay null when no client folder exists, which skips the
      // parent cleanup below. With the default path they are ZenviNorContent and ZenviNor.
      if (this.securityMgr.fileExists(clientDir) && this.securityMgr.isDirectory(clientDir)) {
         parentDir = clientDir.getParentFile();
         grandParentDir = parentDir.getParentFile();
         this.removeClientDir(clientDir);
         // removeClientDir may leave content folders behind, so the client folder is deleted only
         // once nothing but .DS_Store remains.
         if (this.isEmptyDir(clientDir)) {
            this.securityMgr.fileDelete(clientDir);
         }
      }

      jreDir = new File(this.installDirectory + File.separator + "jre");
      if (DEBUG) {
         System.out.println("Cleaning up " + jreDir.getAbsolutePath() + " folder");
      }

      // Unlike the client folder, the jre folder is removed completely.
      this.cleanDir(jreDir.getAbsolutePath());
      // The parent and grandparent are removed only when empty apart from .DS_Store; cleanDir then
      // deletes that file along with the folder.
      if (parentDir != null && this.isEmptyDir(parentDir)) {
         if (DEBUG) {
            System.out.println("Cleaning up " + parentDir + " folder");
         }

         this.cleanDir(parentDir.getAbsolutePath());
         if (grandParentDir != null && this.isEmptyDir(grandParentDir)) {
            if (DEBUG) {
               System.out.println("Cleaning up " + grandParentDir + " folder");
            }

            this.cleanDir(grandParentDir.getAbsolutePath());
         }
      }

   }

   /**
    * Returns true when the folder had entries to process, and false when it is missing, not a
    * folder, or empty. Each entry is handled by removeSCMResource.
    */
   private boolean removeClientDir(File dir) {
      if (DEBUG) {
         System.out.println("Removing resources in client dir");
      }

      if (dir != null && this.securityMgr.isDirectory(dir)) {
         if (this.securityMgr.isDirectory(dir)) {
            String[] names = this.securityMgr.listDir(dir);
            if (names != null && names.length > 0) {
               for(int i = 0; i < names.length; ++i) {
                  // Every direct entry is dispatched by type and by membership in contentFolders,
                  // so the client folder itself is not deleted here.
                  this.removeSCMResource(dir, names[i]);
               }

               return true;
            }

            if (DEBUG) {
               System.out.println("Client is an empty directory");
            }

            return false;
         }

         return true;
      } else {
         if (DEBUG) {
            System.out.println("Client is not a directory");
         }

         return false;
      }
   }

   /**
    * Names listed in contentFolders are pruned through removeEmptyDir and keep their other
    * entries; any other folder is removed whole, and any file is deleted.
    */
   protected void removeSCMResource(File dir, String name) {
      File resource = new File(dir + File.separator + name);
      // This checks the parent folder rather than the entry; a missing entry falls through to
      // fileDelete or cleanDir, and both handle a missing path without throwing.
      if (!this.securityMgr.fileExists(dir)) {
         return;
      }

      if (this.securityMgr.isDirectory(resource) && this.contentFolders.containsKey(name)) {
         if (DEBUG) {
            System.out.println(name + " is a content folder. Need to check before removing it.");
         }

         String removeList = (String)this.contentFolders.get(name);
         this.removeEmptyDir(resource, removeList);
      } else if (this.securityMgr.isDirectory(resource)) {
         this.cleanDir(resource.getAbsolutePath());
      } else {
         this.securityMgr.fileDelete(resource);
      }

   }

   /**
    * Force-removes the listed entries, prunes empty subfolders two levels down, and finally
    * removes the folder itself if it is left empty.
    */
   public void removeEmptyDir(File dir, String removeList) {
      if (dir == null) {
         return;
      }

      if (this.securityMgr.fileExists(dir)) {
         String[] names = this.securityMgr.listDir(dir);

         // listDir must return a non-null array here, because the loop reads its length without a
         // check.
         for(int i = 0; i < names.length; ++i) {
            String name = names[i];
            File child = new File(dir + File.separator + name);
            // removeList holds '|'-separated entries that are always removed
            StringTokenizer tokenizer = new StringTokenizer(removeList, "|");
            if (tokenizer != null) {
               while(tokenizer.hasMoreTokens()) {
                  String token = tokenizer.nextToken();
                  // Matching is case-insensitive. With removeList "player|temp", children named
                  // "Player" and "temp" are removed, and any other name is kept unless it turns
                  // out empty.
                  if (token.equalsIgnoreCase(name)) {
                     // Inside SimContent, the player folder is only partly cleared so that course
                     // folders copied into it survive.
                     if ("SimContent".equalsIgnoreCase(dir.getName()) && "player".equalsIgnoreCase(token)) {
                        this.removeSimContentPlayer(child);
                     } else if (this.securityMgr.isDirectory(child)) {
                        this.cleanDir(child.getAbsolutePath());
                     } else {
                        this.securityMgr.fileDelete(child);
                     }
                  }
               }
            }

            // A child that was just force-removed is no longer a folder and is skipped; the others
            // lose their empty subfolders first and then themselves if empty.
            if (this.securityMgr.isDirectory(child)) {
               String[] subNames = this.securityMgr.listDir(child);

               for(int j = 0; j < subNames.length; ++j) {
                  File subDir = new File(dir + File.separator + names[i] + File.separator + subNames[j]);
                  if (this.securityMgr.isDirectory(subDir) && this.isEmptyDir(subDir)) {
                     this.cleanDir(subDir.getAbsolutePath());
                  }
               }

               if (this.isEmptyDir(child)) {
                  this.cleanDir(child.getAbsolutePath());
               }
            }
         }

         // The content folder itself goes only when every child is gone, so user content elsewhere
         // in it keeps the folder alive.
         if (this.isEmptyDir(dir)) {
            this.cleanDir(dir.getAbsolutePath());
         }
      }

   }

   /**
    * Deletes every file directly inside, but only the com and assets subfolders. These are the
    * same two names that are skipped when CD content is copied into SimContent/player, so the
    * copied course folders remain.
    */
   protected void removeSimContentPlayer(File dir) {
      String[] names = this.securityMgr.listDir(dir);

      for(int i = 0; i < names.length; ++i) {
         File child = new File(dir.getAbsolutePath() + File.separator + names[i]);
         if (this.securityMgr.isDirectory(child)) {
            if ("com".equalsIgnoreCase(child.getName()) || "assets".equalsIgnoreCase(child.getName())) {
               this.cleanDir(child.getAbsolutePath());
            }
         } else {
            this.securityMgr.fileDelete(child);
         }
      }

   }

   // a directory holding only .DS_Store counts as empty
   protected boolean isEmptyDir(File dir) {
      String[] names = this.securityMgr.listDir(dir);
      // A null listing also counts as empty, so a missing folder passes. ["a"] gives false,
      // [".DS_Store"] gives true, and [".DS_Store","x"] gives false.
      if (names != null && names.length > 0 && (names.length != 1 || !names[0].equals(".DS_Store"))) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Creates only the parent of the path. For an appFolder ending in "/", the last separator is
    * that trailing slash, so "/Users/u/Applications/V/" creates "/Users/u/Applications/V".
    */
   public void makeDirs(String path) {
      System.out.println("make dir: " + path);
      int lastIndexOf = path.lastIndexOf(File.separator);
      // A path whose only separator is at index 0, or that has none, creates nothing.
      if (lastIndexOf > 0) {
         String parentPath = path.substring(0, lastIndexOf);
         File parent = new File(parentPath);
         if (!parent.exists()) {
            parent.mkdirs();
         }
      }

   }

   /**
    * dir must end with a separator, because the file name is appended directly; the extensions
    * folder passed by installClientFiles does.
    */
   private void createSCMPropertyFile(String dir) {
      try {
         String path = dir + "scm.properties";
         File file = new File(path);
         FileOutputStream stream = new FileOutputStream(file);
         OutputStreamWriter writer = new OutputStreamWriter(stream);
         // Writes a single line naming the install folder, using the platform default character
         // encoding.
         writer.write("SCMStart=" + this.installDirectory + "\n");
         writer.flush();
         writer.close();
      } catch (IOException e) {
         System.out.println("Problem creating Application link : " + e.getMessage());
      }

   }

   /**
    * Runs only when CREATE_DESKTOP_ICON is "true" in the properties. An empty vendor name or
    * "ZenviNor" gives "ZenviNor Course Manager". waitFor blocks until ln ends, but the exit
    * status is not read, so an existing link at that name stays as it is.
    */
   private void createDesktopLink(String appFolder) {
      if (this.clientInstallProperties.getProperty("CREATE_DESKTOP_ICON", "false").equalsIgnoreCase("true")) {
         String desktop = System.getProperty("user.home") + "/Desktop";
         String target = appFolder + File.separator + "OCMStart.app";
         String link = "";
         if (!this.appRef.forceVendorNameInstall().equals("ZenviNor") && !this.appRef.forceVendorNameInstall().equals("")) {
            if (this.appRef.forceVendorNameInstall().equals("VideoProfessor")) {
               link = desktop + File.separator + "Video Professor Course Manager";
            } else {
               link = desktop + File.separator + this.appRef.forceVendorNameInstall() + " Course Manager";
            }
         } else {
            link = desktop + File.separator + "ZenviNor Course Manager";
         }

         // The argument array keeps link names that contain spaces, such as "ZenviNor Course
         // Manager", as one argument to ln.
         String[] command = new String[]{"ln", "-s", target, link};

         try {
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
         } catch (IOException e) {
            System.out.println(e);
         } catch (InterruptedException e) {
            System.out.println(e);
         }

      }
   }

   /**
    * Only the three bundle archives produce a launcher; any other archive name leaves appName
    * empty, and nothing is written.
    */
   private void createLinkFiles(String appFolder, String archiveName, String clientDir) {
      String appName = "";

      try {
         if (archiveName.equals("OCMStart.app.zip")) {
            appName = "OCMStart";
         } else if (archiveName.equals("Uninstall.app.zip")) {
            appName = "Uninstall";
         } else if (archiveName.equals("Proxy.app.zip")) {
            appName = "Proxy";
         }

         // Overwrites the executable inside the bundle that was just unpacked into appFolder, so
         // the bundle's contents must exist first.
         if (!appName.equals("")) {
            // For OCMStart this is "<appFolder>OCMStart.app/Contents/MacOS/OCMStart": a shell
            // script that changes to clientDir, single-quoted, and runs ./MacOCMStart.sh.
            String launcher = appFolder + appName + ".app" + File.separator + "Contents" + File.separator + "MacOS" + File.separator + appName;
            File file = new File(launcher);
            FileOutputStream stream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write("#!/bin/sh\n");
            // Each single quote becomes '\'' so the path stays one shell word: /Users/o'n/c is
            // written as '/Users/o'\''n/c'.
            writer.write("cd '" + clientDir.replace("'", "'\\''") + "'\n");
            // Runs MacOCMStart.sh, MacUninstall.sh or MacProxy.sh from the client folder;
            // installClient makes those scripts executable after this method returns.
            writer.write("./Mac" + appName + ".sh");
            writer.flush();
            writer.close();

            try {
               // Uses the single-string form of exec, which splits the command on whitespace.
               Runtime.getRuntime().exec("chmod +x " + launcher);
            } catch (IOException e) {
               System.out.println("Exception : " + e);
            }
         }
      } catch (IOException e) {
         System.out.println("Problem creating Application link : " + e.getMessage());
      }

   }

   /**
    * Processes the tables in a fixed order: client files, archives, KNET, NLS, base and locale BS,
    * RIA, extension files, skins, the properties file, CD content, and finally application-folder
    * bundles.
    */
   private void installClientFiles(String clientDir, String jreDir, String appFolder, String extensionsDir) {
      String jreExtDir = jreDir + File.separator + "lib" + File.separator + "ext";
      String scpDir = clientDir + File.separator + "scp";
      String scpLocaleDir = clientDir + File.separator + "scp" + File.separator + this.appRef.getLocale();
      String riaDir = clientDir + File.separator + "ria";
      String nlsDir = clientDir + File.separator + "nlsplayer";
      String knetDir = clientDir + File.separator + "knetplayer";
      // Drops the trailing '/', since installFile is given folder and name separately.
      String extensionsRoot = extensionsDir.substring(0, extensionsDir.length() - 1);

      String url;
      String fileName;
      Long size;
      boolean noSize;
      // Hashtable enumeration order is unrelated to the order of the properties, so entries within
      // one category install in no fixed order.
      Enumeration entries = this.installFiles.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         // This substring keeps the leading '/', so names compare as "/__zenvinorLoaded.jar" and
         // installFile receives a name that begins with a slash.
         fileName = url.substring(url.lastIndexOf("/"));
         size = (Long)this.installFiles.get(url);
         // noSize is true for a missing weight or one below 1; with the fixed weight of 10 from
         // calcTotalSize it is false.
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         // This jar goes to the user's Java Extensions folder; every other client file goes into
         // the client folder.
         if (fileName.equalsIgnoreCase("/__zenvinorLoaded.jar")) {
            this.installFile(url, extensionsRoot, fileName, noSize);
         } else {
            this.installFile(url, clientDir, fileName, noSize);
         }
      }

      if (DEBUG) {
         System.out.println("Installing archives");
      }

      entries = this.installArchives.keys();

      // Each archive loop downloads to tempDir and then unpacks to its target; the break right
      // after the download keeps an aborted fetch from being unpacked.
      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         if (fileName.equalsIgnoreCase("core.zip")) {
            // core.zip is always downloaded but unpacked into jre/lib/ext only when
            // getInstallHierarchy returns true.
            if (this.getInstallHierarchy()) {
               this.installArchive(this.tempDir + File.separator + fileName, jreExtDir);
            }
         } else if (fileName.equalsIgnoreCase("classicplayer.zip")) {
            System.out.println("its classicplayer.zip " + clientDir);
            this.installArchive(this.tempDir + File.separator + fileName, clientDir);
         } else if (fileName.equalsIgnoreCase("simplayer.zip")) {
            // simplayer.zip unpacks into SimContent, the folder that removeEmptyDir later treats
            // specially during rollback.
            this.installArchive(this.tempDir + File.separator + fileName, clientDir + File.separator + "SimContent");
         } else {
            this.installArchive(this.tempDir + File.separator + fileName, clientDir);
         }
      }

      entries = this.installKNETArchives.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installKNETArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         this.installArchive(this.tempDir + File.separator + fileName, knetDir);
      }

      entries = this.installKNETFiles.keys();

      // File loops have no break of their own; an abort during a file stops the loop at its next
      // check.
      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installKNETFiles.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, knetDir, fileName, noSize);
      }

      entries = this.installNLSArchives.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installNLSArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         this.installArchive(this.tempDir + File.separator + fileName, nlsDir);
      }

      entries = this.installNLSFiles.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installNLSFiles.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, nlsDir, fileName, noSize);
      }

      entries = this.installBaseLocaleArchives.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installBaseLocaleArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         this.installArchive(this.tempDir + File.separator + fileName, scpDir);
      }

      // playerLang is set to the locale only when locale archives are queued, that is, only for a
      // full install with such keys.
      if (this.installLocaleArchives.size() > 0) {
         this.playerLang = this.appRef.getLocale();
      }

      entries = this.installLocaleArchives.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installLocaleArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         this.installArchive(this.tempDir + File.separator + fileName, scpLocaleDir);
      }

      entries = this.installLocaleFiles.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installLocaleFiles.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, scpDir, fileName, noSize);
      }

      if (DEBUG) {
         System.out.println("Installing RIA Player...");
      }

      entries = this.installRIAArchives.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installRIAArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         this.installArchive(this.tempDir + File.separator + fileName, riaDir);
      }

      entries = this.installRIAFiles.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installRIAFiles.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, riaDir, fileName, noSize);
      }

      if (DEBUG) {
         System.out.println("Installing " + this.installArchives.size() + " JRE Extension libraries");
      }

      entries = this.installExtFiles.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         // The leading '/' is kept here as well, to match "/ocm_ext.properties".
         fileName = url.substring(url.lastIndexOf("/"));
         size = (Long)this.installExtFiles.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         // ocm_ext.properties belongs in the client folder; every other extension file goes into
         // the JRE's lib/ext.
         if (fileName.equalsIgnoreCase("/ocm_ext.properties")) {
            this.installFile(url, clientDir, fileName, noSize);
         } else {
            this.installFile(url, jreExtDir, fileName, noSize);
         }
      }

      if (DEBUG) {
         System.out.println("Installing " + this.installSkins.size() + " skins");
      }

      entries = this.installSkins.keys();

      while(entries.hasMoreElements() && !this.installAborted) {
         url = (String)entries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installSkins.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, clientDir + File.separator + "skins", fileName, noSize);
      }

      if (DEBUG) {
         System.out.println("Installing Application Folder archives");
      }

      // Writes scm.properties into the user's Java Extensions folder, recording the install
      // folder.
      if (!this.installAborted) {
         this.createSCMPropertyFile(extensionsDir);
      }

      // Creates appFolder before its bundles are unpacked into it further down.
      if (!this.installAborted) {
         this.makeDirs(appFolder);
      }

      Enumeration contentEntries;
      // CD content is copied only when forced and when the code base is a file URL, matching the
      // condition that filled installContent.
      if (this.appRef.forceContentInstall() && this.appRef.getCodeBase().toString().startsWith("file")) {
         contentEntries = this.installContent.keys();

         while(contentEntries.hasMoreElements() && !this.installAborted) {
            url = (String)contentEntries.nextElement();
            size = (Long)this.installContent.get(url);
            if (size != null) {
               noSize = size < 1L;
            } else {
               noSize = true;
            }

            // The first substring that matches decides the target, and each match is
            // case-sensitive, so a path containing "cca" is handled here before any later test.
            if (url.indexOf("cca") != -1) {
               this.copyContent(url, clientDir + File.separator + "Content" + File.separator + "cca", noSize);
               // Each content folder adds 10 to completion, matching its weight; with noSize it
               // adds 10 to the total as well.
               this.setProgress(10L, noSize);
            } else {
               int index;
               if (url.indexOf("KNet_Content") != -1) {
                  this.copyContent(url, clientDir + File.separator + "Content" + File.separator + "KNet_Content", noSize);
                  this.setProgress(10L, noSize);
               } else if (url.indexOf("NLS_Content") != -1) {
                  this.copyContent(url, clientDir + File.separator + "Content" + File.separator + "NLS_Content", noSize);
                  this.setProgress(10L, noSize);
               } else if (url.indexOf("cbtlib") != -1) {
                  File contentDir = new File(url);
                  File[] files = contentDir.listFiles();

                  for(index = 0; files != null && index < files.length; ++index) {
                     // Subfolders are copied one by one. Paths ending in elearn1 or jcb are
                     // skipped, and endsWith tests the full path, so "xjcb" is skipped too.
                     if (files[index].isDirectory() && !files[index].toString().endsWith("elearn1") && !files[index].toString().endsWith("jcb")) {
                        // The substring from the last '/' keeps that slash: ".../cbtlib/abc" is
                        // copied to "<client>/cbtlib/abc". Backslashes are turned into '/' first.
                        this.copyContent(files[index].toString().replace('\\', '/'), clientDir + File.separator + "cbtlib" + files[index].toString().substring(files[index].toString().lastIndexOf("/"), files[index].toString().length()), noSize);
                     }
                  }

                  this.setProgress(10L, noSize);
               } else if (url.indexOf("Courses") != -1) {
                  this.copyContent(url, clientDir + File.separator + "Courses", noSize);
                  this.setProgress(10L, noSize);
               } else if (url.indexOf("scorm") != -1) {
                  File contentDir = new File(url);
                  File[] files = contentDir.listFiles();

                  for(index = 0; files != null && index < files.length; ++index) {
                     if (files[index].isDirectory() && !files[index].toString().endsWith("S12SPLW") && !files[index].toString().endsWith("scorm24rte")) {
                        this.copyContent(files[index].toString().replace('\\', '/'), clientDir + File.separator + "scorm" + files[index].toString().substring(files[index].toString().lastIndexOf("/"), files[index].toString().length()), noSize);
                     }
                  }

                  this.setProgress(10L, noSize);
               } else if (url.indexOf("SimContent") != -1) {
                  File contentDir = new File(url);
                  File[] files = contentDir.listFiles();

                  for(index = 0; files != null && index < files.length; ++index) {
                     if (files[index].isDirectory() && !files[index].toString().endsWith("assets") && !files[index].toString().endsWith("com")) {
                        // SimContent subfolders land under SimContent/player, except assets and
                        // com.
                        this.copyContent(files[index].toString().replace('\\', '/'), clientDir + File.separator + "SimContent" + File.separator + "player" + files[index].toString().substring(files[index].toString().lastIndexOf("/"), files[index].toString().length()), noSize);
                     }
                  }

                  this.setProgress(10L, noSize);
               } else if (url.indexOf("passive") != -1) {
                  this.copyContent(url, clientDir + File.separator + "passive" + File.separator + "content", noSize);
                  this.setProgress(10L, noSize);
               }
            }
         }
      }

      contentEntries = this.installAppFolderArchives.keys();

      while(contentEntries.hasMoreElements() && !this.installAborted) {
         url = (String)contentEntries.nextElement();
         fileName = url.substring(url.lastIndexOf("/") + 1);
         size = (Long)this.installAppFolderArchives.get(url);
         if (size != null) {
            noSize = size < 1L;
         } else {
            noSize = true;
         }

         this.installFile(url, this.tempDir, fileName, noSize);
         if (this.installAborted) {
            break;
         }

         // Unpacks each bundle into appFolder, reports the download as done, writes the bundle's
         // launcher, and then disables rollback.
         this.installArchive(this.tempDir + File.separator + fileName, appFolder);
         this.appRef.setDownloadCompleted();
         this.createLinkFiles(appFolder, fileName, clientDir);
         this.canRollback = false;
      }

      // The desktop link is tried only if nothing was aborted; canRollback is also cleared when no
      // bundles were listed.
      if (!this.installAborted) {
         this.createDesktopLink(appFolder);
         this.canRollback = false;
      }

   }

   /**
    * Rebuilds the install tables from the property keys, adding 10 to totalSize for each queued
    * entry and 10% on top for unpacking. totalSize itself is not reset, so it accumulates over
    * calls.
    */
   private void calcTotalSize(String codeBase) {
      this.installAppFolderArchives = new Hashtable();
      this.installFiles = new Hashtable();
      this.installExtFiles = new Hashtable();
      this.installArchives = new Hashtable();
      this.installSkins = new Hashtable();
      this.installLocaleFiles = new Hashtable();
      this.installLocaleArchives = new Hashtable();
      this.installBaseLocaleArchives = new Hashtable();
      this.installContent = new Hashtable();
      this.installNLSFiles = new Hashtable();
      this.installNLSArchives = new Hashtable();
      this.installKNETFiles = new Hashtable();
      this.installKNETArchives = new Hashtable();
      this.contentFolders = new Hashtable();
      long unpackSize = 0L;
      String lastPath = "";
      // Every entry gets the same weight, so progress counts entries rather than bytes; 3 files
      // and 2 archives weigh 50.
      int entrySize = 10;
      // Keys are enumerated in Hashtable order, so no key can rely on another having been
      // processed first.
      Enumeration keys = this.clientInstallProperties.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String value = this.clientInstallProperties.getProperty(key);
         String url;
         if (key.startsWith("InstallApp")) {
            url = codeBase + value;
            this.totalSize += entrySize;
            this.installAppFolderArchives.put(url, new Long(entrySize));
            if (DEBUG) {
               System.out.println("Adding " + url + " to download list.");
            }
         } else if (key.startsWith("InstallFile")) {
            if (value.equalsIgnoreCase("i18n.jar")) {
               if (this.appRef.isLocalizedInstall()) {
                  // Goes up one folder from codeBase: for "R/client/en/", the inner lastIndexOf
                  // finds the slash before "en", so the URL base becomes "R/client/". The same
                  // expression recurs below.
                  url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
                  url = url + value;
                  this.totalSize += entrySize;
                  this.installFiles.put(url, new Long(entrySize));
                  if (DEBUG) {
                     System.out.println("Adding " + url + " to download list.");
                  }
               }
            } else {
               url = codeBase + value;
               this.totalSize += entrySize;
               this.installFiles.put(url, new Long(entrySize));
               if (DEBUG) {
                  System.out.println("Adding " + url + " to download list.");
               }
            }
         } else if (key.startsWith("InstallArchive")) {
            // core.zip comes from the parent of codeBase; the help jars are queued only when
            // helpInstall was set, and skipping them also keeps their weight out of the total.
            if (value.equalsIgnoreCase("core.zip")) {
               url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
               url = url + value;
            } else if (value.equalsIgnoreCase("ocmhelp.jar")) {
               if (!this.helpInstall) {
                  continue;
               }

               url = codeBase + value;
            } else if (value.equalsIgnoreCase("ocmhelp_sp_v8_0.jar")) {
               if (!this.helpInstall) {
                  continue;
               }

               url = codeBase + value;
            } else {
               url = codeBase + value;
            }

            this.installArchives.put(url, new Long(entrySize));
            this.totalSize += entrySize;
            if (DEBUG) {
               System.out.println("Adding " + url + " to download list.");
            }
         } else if (key.startsWith("FullInstallArchive")) {
            // Only for a full install. Value "Foo.zip" becomes "R/client/Foo/foo.zip"; the value
            // must contain a '.', since substring(0, -1) would throw.
            if (this.fullInstall) {
               url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
               if (key.equalsIgnoreCase("FullInstallArchiveScorm")) {
                  url = url + "scorm/" + value.toLowerCase();
               } else if (key.equalsIgnoreCase("FullInstallArchiveScorm24rte")) {
                  url = url + "scorm/" + value.toLowerCase();
               } else {
                  url = url + value.substring(0, value.indexOf(".")) + "/" + value.toLowerCase();
               }

               this.installArchives.put(url, new Long(entrySize));
               this.totalSize += entrySize;
               if (DEBUG) {
                  System.out.println("Adding " + url + " to download list.");
               }
            }
         } else if (key.startsWith("BSInstall") && this.fullInstall) {
            // a '*' in the value is replaced by the locale
            int star = value.indexOf("*");
            // Only the first '*' is replaced: with locale "fr", "bs_*.zip" becomes "bs_fr.zip".
            if (star > -1) {
               value = value.substring(0, star) + this.appRef.getLocale() + value.substring(star + 1);
            }

            url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
            url = url + value;
            // BSInstallArchiveLocale is tested before BSInstallArchive because the shorter prefix
            // also matches it.
            if (key.startsWith("BSInstallArchiveLocale")) {
               this.installLocaleArchives.put(url, new Long(entrySize));
            } else if (key.startsWith("BSInstallArchive")) {
               this.installBaseLocaleArchives.put(url, new Long(entrySize));
            } else if (key.startsWith("BSInstallFileLocale")) {
               this.installLocaleFiles.put(url, new Long(entrySize));
            }

            // A BSInstall key that matches none of the three prefixes still adds 10 to the total
            // without joining any table.
            this.totalSize += entrySize;
            if (DEBUG) {
               System.out.println("Adding " + url + " to download list.");
            }
         } else {
            if (key.startsWith("RIAInstall") && this.fullInstall) {
               for(int star = value.indexOf("*"); star != -1; star = value.indexOf("*")) {
                  value = value.substring(0, star) + this.appRef.getLocale() + value.substring(star + 1);
               }

               url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
               url = url + value;
               if (key.startsWith("RIAInstallArchive")) {
                  this.installRIAArchives.put(url, new Long(entrySize));
               } else if (key.endsWith("File")) {
                  this.installRIAFiles.put(url, new Long(entrySize));
               }

               this.totalSize += entrySize;
               if (DEBUG) {
                  System.out.println("Adding " + url + " to download list.");
               }
            } else if (key.startsWith("KNETInstall") && this.fullInstall) {
               int star = value.indexOf("*");
               if (star > -1) {
                  value = value.substring(0, star) + this.appRef.getLocale() + value.substring(star + 1);
               }

               url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
               url = url + value;
               // Base and locale KNET archives share one table and both unpack into knetplayer.
               if (key.startsWith("KNETInstallArchiveBase")) {
                  this.installKNETArchives.put(url, new Long(entrySize));
               } else if (key.startsWith("KNETInstallArchiveLocale")) {
                  this.installKNETArchives.put(url, new Long(entrySize));
               } else if (key.startsWith("KNETInstallFileLocaleVerProps")) {
                  this.installKNETFiles.put(url, new Long(entrySize));
               }

               this.totalSize += entrySize;
               if (DEBUG) {
                  System.out.println("Adding " + url + " to download list.");
               }
            } else if (key.startsWith("NLSInstall") && this.fullInstall) {
               int star = value.indexOf("*");
               if (star > -1) {
                  value = value.substring(0, star) + this.appRef.getLocale() + value.substring(star + 1);
               }

               url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
               url = url + value;
               if (key.startsWith("NLSInstallArchiveBase")) {
                  this.installNLSArchives.put(url, new Long(entrySize));
               } else if (key.startsWith("NLSInstallArchiveLocale")) {
                  this.installNLSArchives.put(url, new Long(entrySize));
               } else if (key.startsWith("NLSInstallFileLocaleVerProps")) {
                  this.installNLSFiles.put(url, new Long(entrySize));
               }

               this.totalSize += entrySize;
               if (DEBUG) {
                  System.out.println("Adding " + url + " to download list.");
               }
            } else if (key.startsWith("OptionInstallExtFile")) {
               // NTLM extension files are queued on every install; the AP, Props and SCORM24Data
               // ones only when autoproxyInstall is set.
               if (key.startsWith("OptionInstallExtFileNTLM")) {
                  url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
                  url = url + value;
                  this.installExtFiles.put(url, new Long(entrySize));
                  this.totalSize += entrySize;
                  if (DEBUG) {
                     System.out.println("Adding " + url + " to download list.");
                  }
               }

               if (this.autoproxyInstall && key.startsWith("OptionInstallExtFileAP")) {
                  url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
                  url = url + value;
                  this.installExtFiles.put(url, new Long(entrySize));
                  this.totalSize += entrySize;
                  if (DEBUG) {
                     System.out.println("Adding " + url + " to download list.");
                  }
               }

               if (this.autoproxyInstall && key.startsWith("OptionInstallExtFileProps")) {
                  url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
                  url = url + value;
                  this.installExtFiles.put(url, new Long(entrySize));
                  this.totalSize += entrySize;
                  if (DEBUG) {
                     System.out.println("Adding " + url + " to download list.");
                  }
               }

               if (this.autoproxyInstall && key.startsWith("OptionInstallExtFileSCORM24Data")) {
                  url = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.lastIndexOf("/") - 1) + 1);
                  url = url + value;
                  this.installExtFiles.put(url, new Long(entrySize));
                  this.totalSize += entrySize;
                  if (DEBUG) {
                     System.out.println("Adding " + url + " to download list.");
                  }
               }
            } else if (key.startsWith("Content")) {
               // value is "<folder>&&<entries to force-remove on rollback>"
               StringTokenizer tokenizer = new StringTokenizer(value, "&&");
               // StringTokenizer treats each '&' as a delimiter, so "SimContent&&player|temp"
               // yields key "SimContent" and removeList "player|temp". With no '&' the list stays
               // empty.
               url = value;
               String removeList = "";
               if (tokenizer != null) {
                  int index = 0;

                  for(String token = ""; tokenizer.hasMoreTokens(); ++index) {
                     token = tokenizer.nextToken();
                     if (index == 0) {
                        url = token;
                     } else {
                        // With more than two tokens, the last one becomes the remove list.
                        removeList = token;
                     }
                  }
               }

               if (DEBUG) {
                  System.out.println("Adding " + url + " as a Content folder which needs to take care when rolling back and  " + removeList + " to list of forcing removing when rolling back file/folder.");
               }

               // Keyed by the folder name alone; removeSCMResource matches it against the names
               // directly inside the client folder.
               this.contentFolders.put(url, removeList);
            }
         }
      }

      // Each ';'-separated piece of SkinPath is used as a download URL exactly as written.
      if (this.isSkin && this.skinPath != null) {
         String[] skins = this.parseStringPath();

         for(int i = 0; i < skins.length; ++i) {
            this.installSkins.put(skins[i], new Long(entrySize));
            this.totalSize += entrySize;
         }
      }

      String contentDir;
      // Queues eight fixed CD folders, found through getCDContentDir, adding 80 to the total.
      if (this.appRef.forceContentInstall() && this.appRef.getCodeBase().toString().startsWith("file")) {
         contentDir = this.getCDContentDir("/Content/cca");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/Content/KNet_Content");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/Content/NLS_Content");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/cbtlib");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/Courses");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/scorm");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/SimContent/player");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
         contentDir = this.getCDContentDir("/passive/content");
         this.installContent.put(contentDir, new Long(entrySize));
         this.totalSize += entrySize;
      }

      // The 10% is truncated: 132 becomes 132 + 13 = 145 once the cast drops the .2.
      unpackSize = (long)((float)this.totalSize / 10.0);
      this.totalSize += unpackSize;
      if (DEBUG) {
         System.out.println("Adding 10% to total size for unpacking time.  Total size: " + this.totalSize);
      }

   }

   /**
    * StringTokenizer skips empty pieces, so "a;;b" gives two paths, and countTokens sizes the
    * array to match.
    */
   private String[] parseStringPath() {
      StringTokenizer tokenizer = new StringTokenizer(this.skinPath, ";");
      String[] paths = new String[tokenizer.countTokens()];

      for(int i = 0; tokenizer.hasMoreTokens(); ++i) {
         paths[i] = tokenizer.nextToken();
      }

      return paths;
   }

   public int getProgress() {
      int percent = 0;
      // A zero total returns 0 instead of dividing by zero.
      if (this.totalSize > 0L) {
         // Rounds to the nearest percent: 55 of 132 is 41.67, plus 0.5 gives 42.17, which becomes
         // 42. There is no clamp, so the value exceeds 100 if completion passes the total.
         percent = (int)(float)((float)this.totalComplete / this.totalSize * 100.0F + 0.5);
         if (DEBUG) {
            System.out.println("GetProgress (): returning %: " + percent);
         }
      }

      return percent;
   }

   public void setProgress(long amount) {
      this.setProgress(amount, false);
   }

   /**
    * With addToTotal, both sides grow by the amount, so work of unknown size moves the bar without
    * ever pushing completion past the total.
    */
   public void setProgress(long amount, boolean addToTotal) {
      this.totalComplete += amount;
      if (addToTotal) {
         this.totalSize += amount;
      }

      this.appRef.updateProgress(this.getProgress());
   }

   /**
    * An abort before this call skips the whole install, including the cleanup of tempDir.
    */
   public void downLoad() {
      if (!this.installAborted) {
         this.installClient();
      }

   }

   /**
    * Only sets the flag; work already running continues until its loop next checks installAborted,
    * after which installClient rolls back if rollback is still allowed.
    */
   public void abort() {
      this.installAborted = true;
   }

   /**
    * Builds an instance with the no-argument constructor and discards it without starting an
    * install.
    */
   public static void main(String[] args) {
      new MacOSXDownLoader();
   }
}
