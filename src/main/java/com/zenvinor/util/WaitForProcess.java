package com.zenvinor.util;

/**
 * This class just waits for a process and spits some output
 * on to our System.out
 *
 */

public class WaitForProcess implements Runnable
{
    private Process p;
    private String processName = "";
    
    /**
     * Constructor 
     */
    public WaitForProcess(Process p, String processName)
    {
        this.p = p;
        this.processName = processName;
        
    } //constructor
    //------------------------------------------------------------------------


	
	/**
	 * This method will do the waiting of the process executed on the command line.
	 * It will print  out the message when the process is done.
	 *
	 */
	public void run()
	{
	    // Intended to run on its own thread, because waitFor blocks until the process exits.
	    try
	    {
	        System.out.println( "Waiting for " + processName );
            // With a null process, both messages print immediately.
            if (p != null)
            {
    	        // If interrupted, the wait is abandoned and the interrupt kept for the caller.
    	        p.waitFor();
            }
	    }
	    catch(InterruptedException e)
	    {
	        Thread.currentThread().interrupt();
	        return;
	    }
	    
	    System.out.println(processName + " has now finished" );
	    
	} //run
	//------------------------------------------------------------------------
	
	
} //WaitForProcess
