package com.zenvinor.install;

/**
 * Downloader stub that does nothing and always reports full progress.
 */

class UnsupportedDownLoader extends DownLoader
{
    UnsupportedDownLoader( SCMInstaller appRef )
    {
	this.appRef = appRef;
    }

    /**
     * Always reports 100, so anything polling sees completion at once. Every other method does
     * nothing.
     */
    public int getProgress( )
    {
	return 100;
    }

    public void downLoad( )
    {
    }

    public void setProgress( long progress ){}

    public void abort( )
    {
    }

    public void setProgress( long progress, boolean doFinal )
    {
    }

}
