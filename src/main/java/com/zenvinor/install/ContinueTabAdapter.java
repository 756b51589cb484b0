/*
 * Moves focus from the disk info text area to the continue button when Tab is pressed.
 */
package com.zenvinor.install;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ContinueTabAdapter extends KeyAdapter {

	private final InstallPanel panel;

	ContinueTabAdapter(InstallPanel panel) {
		this.panel = panel;
	}

	public void keyPressed(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		if(keyCode == KeyEvent.VK_TAB) {
			// Consuming the event keeps the text area from inserting a tab character itself.
			keyEvent.consume();
			panel.continueButton.requestFocus();
		}
	}

}
