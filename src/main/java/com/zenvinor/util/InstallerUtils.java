package com.zenvinor.util;

import java.awt.Frame;

import javax.accessibility.AccessibleContext;

/**
 * This class contains methods used in client installer
 */
public class InstallerUtils
{
	//JVM Version
	public static final int JVM_UNKNOWN    = -1;
	public static final int JVM_MICROSOFT  = 0;
	public static final int JVM_NETSCAPE   = 1;
	public static final int JVM_SUN        = 2;
	
	//internal flag to give short evaluation of the current JVM
	/**
	 * Flag to determine which JVM we are running.
	 */
	static int currentJVM = JVM_UNKNOWN;

	/**
	 * Flag indicating we are running under JDK version 1.1
	 */
	public static boolean JVM1_1 = false;
	
	/**
	 * Flag indicating we are running under JDK version 1.3
	 */
	public static boolean JVM1_3 = false;

    /**
     * Flag indicating we are running under JDK version 1.4.
     */
    public static boolean JVM1_4 = false;

	/**
	 * Flag indicating we are running under JDK version 1.3 or lower
	 */
	public static boolean JVM_LESS_THAN_1_4 = false;

	static
	{
		// Runs once when the class loads, so every flag below is fixed for the life of the JVM. A
		// vendor matching none of the names is recorded as JVM_MICROSOFT.
		initializeValues();
	}

	/**
	 * This method initializes the Java version and vendor flags.
	 */
	
	private static void initializeValues()
	{
		// Get the Java version number
		String version = System.getProperty("java.version");

		// Determine which version of the JVM we are running.
		JVM1_1 = version.regionMatches(0, "1.1", 0, 3);
		// Only the first three characters are compared, so a version such as "1.3.1_02" sets
		// JVM1_3.
		JVM1_3 = version.regionMatches(0, "1.3", 0, 3);
		JVM1_4 = version.regionMatches(0, "1.4", 0, 3);
		
		// Only 1.1 and 1.3 count here, so any other version string leaves this false.
		JVM_LESS_THAN_1_4 = JVM1_1 || JVM1_3;

		// Determine the JVM vendor.
		String vendor = System.getProperty("java.vendor");
	 
		//sun jvm
	    if (vendor.indexOf("Sun")!=-1)
			currentJVM = JVM_SUN;
        //microsoft jvm
	    else if (vendor.indexOf("Microsoft")!=-1)
			currentJVM = JVM_MICROSOFT;
	    //netscape
	    else if (vendor.indexOf("Netscape")!=-1)
			currentJVM = JVM_NETSCAPE;
		else
			currentJVM = JVM_MICROSOFT;
	}

	// Fires an accessible description change on the frame so that screen
	// readers (such as JAWS) pick up the given description.
	public static void forceJAWS(String new_desc, Frame cp) {
		// The old value is a single space so that it differs from new_desc. Property change events
		// are not sent when the old and new values are equal.
		cp.getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_DESCRIPTION_PROPERTY,
									" ", new_desc);
	}

}
