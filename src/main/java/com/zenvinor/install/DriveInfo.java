/*
 * Holds one drive's name, capacity, free space, available space and, optionally, its mount point.
 * The constructors accept the sizes as strings, primitives or boxed Longs; the string forms throw
 * NumberFormatException on non-numeric text and the boxed forms throw on null.
 */
package com.zenvinor.install;

class DriveInfo {
	
	protected String Name;
	protected long Capacity;
	protected long FreeSpace;
	protected long Available;
    /**
     * Stays null when one of the four-argument constructors is used.
     */
    protected String MountedOn=null;
	
	/**
	 * Returns 0 when d1's Available is at least d2's and 1 otherwise, never a negative value, e.g.
	 * 500 against 800 gives 1 and 800 against 800 gives 0.
	 */
	public int compare(DriveInfo d1, DriveInfo d2)
    { 
		if (d1.Available >= d2.Available) return 0;
		return 1;
    }
	public DriveInfo(String aName, String aCapacity, String aFreeSpace, String aAvailable)
	{
		Name = aName;
		Capacity = new Long(aCapacity).longValue();
		FreeSpace = new Long(aFreeSpace).longValue();
		Available = new Long(aAvailable).longValue();
	}
    public DriveInfo(String aName, String aCapacity, String aFreeSpace, String aAvailable, String aMountedOn)
	{
		Name = aName;
		Capacity = new Long(aCapacity).longValue();
		FreeSpace = new Long(aFreeSpace).longValue();
		Available = new Long(aAvailable).longValue();
        MountedOn = aMountedOn;
    }
    DriveInfo(String aName, long aCapacity, long aFreeSpace, long aAvailable, String aMountedOn)
	{
		Name = aName;
		Capacity = aCapacity;
		FreeSpace = aFreeSpace;
		Available = aAvailable;
        MountedOn = aMountedOn;
	}
    
    DriveInfo(String aName, Long aCapacity, Long aFreeSpace, Long aAvailable, String aMountedOn)
	{
		Name = aName;
		Capacity = aCapacity.longValue();
		FreeSpace = aFreeSpace.longValue();
		Available = aAvailable.longValue();
        MountedOn = aMountedOn;
	}
    DriveInfo(String aName, long aCapacity, long aFreeSpace, long aAvailable)
	{
		Name = aName;
		Capacity = aCapacity;
		FreeSpace = aFreeSpace;
		Available = aAvailable;
	}
    
    DriveInfo(String aName, Long aCapacity, Long aFreeSpace, Long aAvailable)
	{
		Name = aName;
		Capacity = aCapacity.longValue();
		FreeSpace = aFreeSpace.longValue();
		Available = aAvailable.longValue();
	}
}
