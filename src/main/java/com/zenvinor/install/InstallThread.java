/*
 * Runs the install on its own thread, then disables the continue (cancel) button once it returns.
 */
package com.zenvinor.install;

class InstallThread extends Thread {

	private final InstallPanel panel;
	
	InstallThread(InstallPanel panel) {
		this.panel = panel;
	}
	
	public void run(){
		panel.installer.doInstall();
		panel.continueButton.setEnabled(false);
	}

}
