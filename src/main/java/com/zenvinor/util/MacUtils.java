package com.zenvinor.util;

import java.awt.FontMetrics;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains methods used in Mac client installer
 */
public class MacUtils {    
	// characters not allowed in filenames or paths
	static final String specialChar = "?;()&\\:\"' ";
	
	//true when running on Mac OS
	public static final boolean runningOnMacOS = (System.getProperty("os.name").indexOf(MacConstants.MAC_OS_STRING) != -1);

	//indexes used in returned data (array) of "df"
	public final static int FILESYSTEM  = 0;
	public final static int BLOCKS		= 1;
	public final static int USED		= 2;
	public final static int AVAIL		= 3;
	public final static int CAPACITY	= 4;
	public final static int MOUNTED_ON	= 5;
	/**
	 * NAME is not a df column. getDiskInfo fills it with the volume name taken from listing
	 * /Volumes.
	 */
	public final static int NAME		= 6;
	/**
	 * The length of each row array, one slot per index above.
	 */
	public final static int ELEMENT_NUMBER = 7;
	
	//check the given file name or path contains special characters
	public static boolean containsSpecialChar(String name){
		// Each character is tested on its own. Because space is in the set, any name containing a
		// space is rejected.
		for (int i = 0; i < specialChar.length(); i++){
			// use indexOf instead of contains or containsALL
			if (name.indexOf(specialChar.substring(i, i+1)) != -1)
				return true;
		}
		return false;
	}
	
	private static boolean isAllowChar(char ch){
		char ary[] = {'/', '_', '-'};
		for (int i = 0; i < ary.length; i++){
			if (ch == ary[i])
				return true;
		}
		return false;
	}
	
	//should include file system char "/" and Root ("/")	
	public static boolean isValidFileNamePath(String name){
		// Null or blank input gives false. Only letters, digits, '/', '_' and '-' pass, so a name
		// containing '.' is rejected.
		if ((name != null) && !(name.trim().equals(""))){
			//can not have "//" char
			if (name.indexOf("//") != -1)
				return false;
			//check other chars
			char chars[] = name.toCharArray();
			for (int i = 0; i < chars.length; i++){
				if (!Character.isLetterOrDigit(chars[i]) && !isAllowChar(chars[i]))
					return false;
			}
			return true;
		}
		return false;
	}
	
	//make sure the path starts with "/" and does not end with "/"
	public static String repairBasicForPath(String name){
		// Name must be non-empty after trimming, or substring throws. Only one trailing slash is
		// dropped: "Apps/" becomes "/Apps", and "/" becomes "".
		name = name.trim();
		if (!name.substring(0, 1).equals("/")){
			name = "/" + name;
		}
		
		int len = name.length();
		if (name.substring(len-1, len).equals("/")){
			name = name.substring(0, len-1);
		}
		return name;
	}

	
	// get info out of "df" for each mounted file system.
	// each group of info is an array of Strings:
	//	"0": file system; "1": total # of 1M blocks
	//	"2": used; 		  "3": available;
	//	"4": % capacity;  "5": mount point;
	//	"6": volume name
	public static String[][] getDiskInfo(){
		String ret[][] = null;
		String cmd1[] = {"ls", "-l", "/Volumes"};	// /Volumes will be mount root for all CDs
		String cmd2[] = {"df", "-lm"};
		String separator = "-> ";
		try{
			// list /Volumes
			Vector v = new Vector();
			Process process1 = Runtime.getRuntime().exec(cmd1);
			InputStream is1 = process1.getInputStream();
			InputStreamReader isr1 = new InputStreamReader(is1);
			BufferedReader br1 = new BufferedReader(isr1);
			String line1 = "";
			// The first line of "ls -l" is the "total" line, and the first line of df is the
			// column header. Both are skipped.
			boolean firstline = true;
			
			while ((line1 = br1.readLine()) != null){
				//ignore first line
				if (firstline){
					firstline = false;
					continue;
				}
				v.add(line1);
			}
			br1.close();
			process1.destroy();
			// get list for file from /Volumes
			String list[] = (new File("/Volumes")).list();
			Vector volumes = new Vector();
			for (int i = 0; i < v.size(); i++)
			{
				String line = (String)v.get(i);
				for (int j = 0; j < list.length; j++){
					int pos = line.indexOf(list[j]);
					// Keeps the line from the file name onward, so a symbolic link keeps its "name
					// -> target" part.
					if (pos != -1){
						volumes.add(line.substring(pos));
						break;
					}
				}
			}
			// get info of df
			Vector dfv = new Vector();
			Process process2 = Runtime.getRuntime().exec(cmd2);
			InputStream is2 = process2.getInputStream();
			InputStreamReader isr2 = new InputStreamReader(is2);
			BufferedReader br2 = new BufferedReader(isr2);
			String line2 = "";
			String temp = "";
			firstline = true;

			while ((line2 = br2.readLine()) != null){
				if (firstline){
					firstline = false;
					continue;
				}
				// each info string is an array
				String tempary[] = new String[ELEMENT_NUMBER];
				int index = 0;
				// Each pass trims first, so runs of spaces between columns collapse. At index 5
				// the rest of the line is kept whole, so a mount point containing spaces stays
				// intact.
				while (true){
					temp = line2.trim();
					int end = temp.indexOf(" ");
					if (end == -1)
						end = temp.length();
					if ((index+1) == NAME){
						// if contains space ... get all string...
						tempary[index] = temp.trim();
					}
					else{
						tempary[index] = temp.substring(0, end);
						line2 = temp.substring(end);
						if (end != temp.length()){
							index++;
							continue;
						}
					}
					// one line done...
					dfv.add(tempary);
					break;
				}
			}
			br2.close();
			process2.destroy();
			// match each volume with its df info
			int len = 0;
			// Sized to the number of df rows. Slots with no matching volume stay null, and callers
			// must skip them.
			ret = new String[dfv.size()][];
			for (int i = 0; i < volumes.size(); i++)
			{
				temp = ((String)volumes.get(i)).trim();	//line1
				boolean mountwithlink = false;
				String volName = "";
				// For a link such as "Disk -> /", the target "/" must equal the mount point
				// exactly, and NAME becomes the text before "-> ". Otherwise the mount point must
				// end with "/" plus the name.
				int index = temp.indexOf(separator + File.separator);
				if (index != -1){
					// the volume is mount as symbolic link....
					volName = temp.substring(temp.lastIndexOf(" ")+1);
					mountwithlink = true;
				}
				else
					volName = temp;

				//check against info of df for matched volume
				for (int j = 0; j < dfv.size(); j++)
				{
					String tempary[] = (String[])dfv.get(j);
					String tempstr = tempary[MOUNTED_ON];
					if (mountwithlink && volName.equals(tempstr) || 
						!mountwithlink && tempstr.endsWith(File.separator + volName)){

						ret[len] = new String[ELEMENT_NUMBER];
						if (mountwithlink)
							tempary[NAME] = temp.substring(0, temp.lastIndexOf(separator));
						else
							tempary[NAME] = temp;

						for (int k = 0; k < ELEMENT_NUMBER; k++)
							ret[len][k] = tempary[k];

						//clean up
						len++;
						// Removing entries shifts the indexes, so i is reset to -1 and the outer
						// loop restarts at 0. Each volume and each df row is used at most once.
						dfv.remove(j);
						volumes.remove(i);
						i = -1;	// start new againg
						break;
					}
				}
			}	
		}
		catch (Exception e){
			// Errors are only printed. The caller gets whatever was filled so far, or null if the
			// failure came before ret was created.
			e.printStackTrace();
		}

		return ret;
	}


	// shortest way for finding mount points
	// return the string array composed of each mount point, longest first
	public static String[] getDiskMounts(){
		String cmd2[] = {"df", "-lm"};
		Vector dfv = new Vector();
		try{
			Process process2 = Runtime.getRuntime().exec(cmd2);
			InputStream is2 = process2.getInputStream();
			InputStreamReader isr2 = new InputStreamReader(is2);
			BufferedReader br2 = new BufferedReader(isr2);
			String line2 = "";
			String temp = "";
			boolean firstline = true;

			while ((line2 = br2.readLine()) != null){
				if (firstline){
					firstline = false;
					continue;
				}
				// each info string is an array
				String tempary[] = new String[ELEMENT_NUMBER];
				int index = 0;
				// As in getDiskInfo, the mount point is the rest of the line, spaces included.
				while (true){
					temp = line2.trim();
					int end = temp.indexOf(" ");
					if (end == -1 || index == MOUNTED_ON)
						end = temp.length();
					tempary[index] = temp.substring(0, end);
					line2 = temp.substring(end);
					if (end != temp.length()){
						index++;
					}
					else{
						dfv.add(tempary[MOUNTED_ON]);
						break;
					}
				}
			}
			br2.close();
			process2.destroy();
		}
		catch (Exception e){
			e.printStackTrace();
			// Any failure while running or reading df returns null instead of a partial list.
			return null;
		}

		String[] sa = new String[dfv.size()];
		dfv.toArray(sa);
		// Longest first, so the first mount point that prefixes a path is the most specific one,
		// and "/" comes last.
		sortStringByLength(sa);
		return sa;
	}

	//sort according to the length of string
	private static void sortStringByLength(String[] ary){
		java.util.Arrays.sort(ary, 
			new java.util.Comparator(){
				public int compare(Object o1, Object o2){
					String s1 = (String)o1;
					String s2 = (String)o2;
					int len1 = s1.length();
					int len2 = s2.length();
					// Equal lengths compare as 0. Arrays.sort on objects is stable, so those
					// entries keep their df order.
					return (len1 == len2)?0:
						   (len1 > len2)?-1:1;
				}
			});
	}	
	
	//convert tab character with spaces according to the char length
	public static String convertTabToSpace(String text, FontMetrics fm){
		// Every non-blank line needs three tab-separated fields, or nextToken throws. Text with no
		// lines fails at file[0].
		StringTokenizer st1 = new StringTokenizer(text, "\n");
		int space = MacConstants.DISK_INFO_SPACE * fm.charWidth(' ');
		int size = st1.countTokens();
		String file[] = new String[size];
		String capacity[] = new String[size];
		String mvname[] = new String[size];
		int i = 0;

		while(st1.hasMoreElements()){
			String token1 = st1.nextToken();
			if (token1.equals(""))
				continue;
			StringTokenizer st2 = new StringTokenizer(token1, "\t");
			if (st2.hasMoreElements()){
				file[i] = st2.nextToken();
				capacity[i] = st2.nextToken();
				mvname[i] = st2.nextToken();
			}
			i++;
		}
		//find the max length
		int maxwidth1 = fm.stringWidth(file[0]);
		int maxwidth2 = fm.stringWidth(capacity[0]);
		for (int j = 1; j < size; j++){
			int length = fm.stringWidth(file[j]);
			if (length > maxwidth1)
				maxwidth1 = length;
			length = fm.stringWidth(capacity[j]);
			if (length > maxwidth2)
				maxwidth2 = length;
		}
		int len1 = maxwidth1 + space;
		int len2 = maxwidth2 + space;
	
		//make space for trailing
		for (int j = 0; j < size; j++){
			// Pads with spaces until the pixel width reaches the widest entry plus the gap. For
			// example, a 100 px maximum with a 40 px gap pads to 140 px. Proportional fonts can
			// overshoot by less than one space.
			for (int m = fm.stringWidth(file[j]); m < len1; m = fm.stringWidth(file[j]))
				file[j] += " ";
			for (int n = fm.stringWidth(capacity[j]); n < len2; n = fm.stringWidth(capacity[j]))
				capacity[j] += " ";
		}
		//concatenat
		String newtext = file[0] + capacity[0] + mvname[0];
		// The first row is followed by an empty line that separates it from the remaining rows.
		newtext += "\n";
		for (int j =1; j < size; j++)
			newtext += "\n" + file[j] + capacity[j] + mvname[j];

		return newtext;
	}
}
