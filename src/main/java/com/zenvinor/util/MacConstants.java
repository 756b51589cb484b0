package com.zenvinor.util;

/**
 * This class contain all constants will be using in Mac SCM installation
 * and uninstall process
 */
public class MacConstants {
	// system applicaton folder
	public static final String SYSTEM_APPLICATION_FOLDER_PATH = "/Applications/";
	/**
	 * The bare folder name, without the slashes carried by SYSTEM_APPLICATION_FOLDER_PATH.
	 */
	public static final String SYSTEM_APPLICATION_FOLDER_NAME = "Applications";
	
	// zenvinor applicaton folder
	public static final String ZENVINOR_APPLICATION_FOLDER_NAME = "ZenviNor";	
	// zenvinor content folder
	public static final String ZENVINOR_CONTENT_FOLDER_NAME = "ZenviNorContent";
	// Signal File Name
	public static final String SIGNAL_FILE_NAME = "__zenvinorLoaded.jar";
	// system java external folder
	public static final String JAVA_EXTENSION_FOLDER_PATH = "/Library/Java/Extensions/";
		
	// uninstall files
	public static final String UNINSTALL = "Uninstall";
	/**
	 * Application bundles are folders, so these names end in ".app" and are treated as folder
	 * names.
	 */
	public static final String UNINSTALL_FOLDER_NAME = "Uninstall.app";
		
	// proxy files
	public static final String PROXY = "Proxy";
	public static final String PROXY_FOLDER_NAME = "Proxy.app";

	// OCMStart files
	public static final String OCM_START_DESKTOP_NAME = "ZenviNor Course Manager";
	public static final String OCM_START = "OCMStart";
	public static final String OCM_START_FOLDER_NAME = "OCMStart.app";
	public static final String DS_STORE = ".DS_Store";
	
	// scm.properties file name
	public static final String SCM_PROP_FILE_NAME = "scm.properties";
	// MacOcmStart file path
	public static final String MAC_OCMSTARTSH_PATH = "/client/MacOCMStart.sh";

	// OCM UI constants
	public static final int ONE_COLUMN_WIDTH = 460;
	
	/**
	 * The accessible card is 25 wider (545 - 520) and 40 taller (505 - 465) than the standard
	 * card.
	 */
	public static final int A11Y_CARD_WIDTH = 545;
	public static final int A11Y_CARD_HEIGHT = 505;
	
	public static final int CARD_WIDTH = 520;
	public static final int CARD_HEIGHT = 465;

	public static final int DELTA_HEIGHT_FOR_LIST = 4;
	public static final int DELTA_WIDTH_FOR_LIST = 40;
	
	/**
	 * This counts space characters, not pixels. convertTabToSpace multiplies it by the width of '
	 * ', so a 4 px space gives a 40 px gap.
	 */
	public static final int DISK_INFO_SPACE = 10;
	
	/**
	 * Matched as a substring of the os.name property by MacUtils.runningOnMacOS.
	 */
	public static final String MAC_OS_STRING = "Mac OS";
	public static final String VOLUMES_ROOT = "/Volumes";
	public static final String CD_ROOT = "/Volumes";	
	
}
