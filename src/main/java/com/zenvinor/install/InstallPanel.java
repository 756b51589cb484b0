package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;
import com.zenvinor.util.MacUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel class that provides all user input and display capabilities for the installer.
 *
 */
public class InstallPanel extends Panel {
	
	/**
	 * This stays null unless setProxyChoices runs before init(). While null, no proxy choice is
	 * shown and getProxyToUse returns null. It is drained once while the panel is built.
	 */
	private Enumeration proxyEnum = null;
	/**
	 * The install location.
	 */
	private String installLocation = "";
	
	/**
	 * A string that holds the disk info string.
	 */
	private String diskInfo = "";
	
	/**
	 * A reference to the install manager.
	 */
	SCMInstaller installer;

	/**
	 * Our resource bundle.
	 */
	private PropertyResourceBundle resources;
	/**
	 * Set to true when the installer has started.
	 */
	private boolean installRunning = false;
	/**
	 * This member JLabel contains the disk space
	 * available
	 */

	private JLabel DiskInfoLabel;
	/**
	 * This member JCheckBox indicates agreement with 
	 * the license agreement
	 */
	private JCheckBox agreeWithLicense;
	/**
	 * This member JButton takes the user to the 
	 * license agreement when pressed
	 */
	private JButton showLicense;
	/**
	 * This member JButton starts the installation and
	 * cancels it while it is running
	 */
	JButton continueButton;
	/**
	 * panel for the continue button
	 */
	private JPanel continuePanel;
	/**
	 * This member JPanel contains the disk space
	 * information
	 */
	private JPanel diskInfoPanel;
	/**
	 * This member TextArea contains the disk space
	 * information
	 */
	private TextArea diskInfotextArea;
	/**
	 * This member JCheckBox indicates if 508 support
	 * should be installed
	 */
	private JCheckBox enable508Support;
	/**
	 * This member JCheckBox indicates if all players
	 * should be installed
	 */
	private JCheckBox fullPlayerInstallCheckbox;
	/**
	 * This member JCheckBox indicates if the help files
	 * should be installed
	 */
	private JCheckBox helpInstallCheckbox;
	/**
	 * This member JCheckBox indicates if the
	 * autoproxy files should be installed
	 */
	private JCheckBox autoproxyInstallCheckbox;

	/**
	 * A screen name label
	 */
	private JLabel installPanelLabel;
	/**
	 * This member JLabel shows the user what it
	 * the progress of the installation
	 */
	private JLabel installProgressLabel;
	/**
	 * This member JLabel contains the percentage 
	 * of the installation that is complete
	 */
	private JLabel installProgressText;
	/**
	 * This member JLabel identifies the textfield
	 * that indicates the location where the content
	 * will be installed
	 */
	private JLabel locLabel;
	/**
	 * This member JTextField contains the location
	 * that content will be installed to
	 */
	private JTextField locTextField;
	/**
	 * This member JPanel contains the installation
	 * location information
	 */
	private JPanel locationPanel;
	/**
	 * This member JPanel contains the user selectable
	 * infoprtion on the installation panel
	 */
	private JPanel optionsPanel;
	/**
	 * This member JPanel contains the install
	 * progress information
	 */
	private JPanel progressPanel;
	/**
	 * This member Choice lists the choices for
	 * proxy type
	 */
	private Choice proxyChoice;
	/**
	 * This member JLabel identifies the Choice
	 * for proxy type
	 */
	private JLabel proxyChoiceLabel;
	/**
	 * This member JPanel contains the proxy selection
	 * opyions
	 */
	private JPanel proxyChoicePanel;
	/**
	 * This member is a checkbox to auto import curriculum hierarchy files
	 */
	private JCheckBox installHierarchyCheckbox;

	/**
	 * Constructor.
	 * @param installer The installer that manages us.
	 * @param resources The resource bundle for the displayed texts.
	 */
	public InstallPanel(SCMInstaller installer, PropertyResourceBundle resources) {
		this.installer = installer;
		this.resources = resources;
	}
	/**
	 * Initializes the display components and repaints the panel.
	 */
	public void init() {
		// initialize components
		initComponents();
		repaint();
	}
	/**
	 * Initializes member variables for display components.
	 */
	private void initComponents() {
		installHierarchyCheckbox = new JCheckBox();
		
		showLicense = new JButton();
		agreeWithLicense = new JCheckBox();
		installPanelLabel = new JLabel();
		locationPanel = new JPanel();
		locLabel = new JLabel();
		locTextField = new JTextField();
		optionsPanel = new JPanel();
		enable508Support = new JCheckBox();
		fullPlayerInstallCheckbox = new JCheckBox();
		helpInstallCheckbox = new JCheckBox();
		autoproxyInstallCheckbox = new JCheckBox();
		proxyChoicePanel = new JPanel();
		proxyChoiceLabel = new JLabel();
		proxyChoice = new Choice();
		diskInfoPanel = new JPanel();
		DiskInfoLabel = new JLabel();
		diskInfotextArea = new TextArea("", 6, 40, TextArea.SCROLLBARS_BOTH);
		// Tab in the read-only disk text moves focus straight to the continue button.
		diskInfotextArea.addKeyListener(new ContinueTabAdapter(this));
		continuePanel = new JPanel();
		continueButton = new JButton();
		progressPanel = new JPanel();
		installProgressLabel = new JLabel();
		installProgressText = new JLabel();
		
		agreeWithLicense.setBackground(Color.white);
		installPanelLabel.setBackground(Color.white);
		locationPanel.setBackground(Color.white);
		locLabel.setBackground(Color.white);
		optionsPanel.setBackground(Color.white);
		enable508Support.setBackground(Color.white);
		fullPlayerInstallCheckbox.setBackground(Color.white);
		helpInstallCheckbox.setBackground(Color.white);
		autoproxyInstallCheckbox.setBackground(Color.white);
		proxyChoiceLabel.setBackground(Color.white);
		installProgressLabel.setBackground(Color.white);
		installProgressText.setBackground(Color.white); 
		progressPanel.setBackground(Color.white);

		// use a grid bag layout
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,5,5,5);

		// start on row 1
		int row = 1;
		
		// set us up the layout
		setLayout(grid);

		// general properties
		setFont(new Font("SansSerif", Font.BOLD, 12));
		setForeground(Color.black);
		setName("installerPanel");
		
		// add the title label.
		installPanelLabel.setAlignmentX(0.0F);
		installPanelLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		installPanelLabel.setText(resources.getString("M_SCMInstallTitle"));
		// constraint for the installPanelLabel
		constraints.gridy = row++;
		constraints.gridx = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		// add the installPanelLabel
		grid.setConstraints(installPanelLabel, constraints);
		// Without a forced EULA close, the license button and agreement checkbox are shown and
		// every option starts disabled until agreement. With it, those rows are left out and the
		// options start enabled. The two components are still created, so continueButtonHandler
		// can disable them either way.
		if(!installer.forceCloseEULA()){
			// add the show license button
			showLicense.setFont(new Font("SansSerif", Font.BOLD, 12));
			showLicense.setLabel(resources.getString("M_ShowLicense"));
			showLicense.setName("showLicense");
					showLicense.addKeyListener(new KeyListener(){
						public void keyPressed(KeyEvent keyEvent){
							// Enter on the focused button opens the license the same way a click
							// does.
							if(KeyEvent.getKeyText(keyEvent.getKeyCode()).toUpperCase().equals("ENTER")){
								Panel appletPanel = installer.getPanel();
								// Inside an applet, the license is resolved against the page's
								// document base and opened in a new browser window.
								if( appletPanel instanceof Applet){
									URL docRoot = ((Applet)appletPanel).getDocumentBase();
									URL licenseURL = null;
									try{
										licenseURL = new URL(docRoot, "license.htm");
										((Applet)appletPanel).getAppletContext().showDocument(licenseURL, "_blank");
									}catch (MalformedURLException murle){
										murle.printStackTrace();
									}
								}else{
									// Outside an applet, the relative name is resolved by the
									// launched program against the current working directory.
									String PATH = "license.htm";
									System.out.println("String PATH = "+PATH);
									if(MacUtils.runningOnMacOS){
										try{
											String browserPath = "/Applications/Safari.app/Contents/MacOS/Safari ";						
											Runtime.getRuntime().exec(browserPath + PATH );
										
										} catch(IOException ioe){
											ioe.printStackTrace();
										}
									}else{
										
										String os = System.getProperty("os.name");
										// Any os.name containing "Windows" hands the file to
										// cmd.exe's start, which opens it with its registered
										// handler.
										if ((os.indexOf("Vista") != -1 || os.indexOf("Windows") != -1)) {
											try{
													Runtime.getRuntime().exec("cmd.exe /c start " + PATH);
											} catch(IOException ioe){
												ioe.printStackTrace();
											}
										}else{
										
											try{
												// On other systems a fixed browser is launched. An
												// IOException here is only printed.
												Runtime.getRuntime().exec(new String[]{"konqueror", "./license.htm"});
											} catch(IOException ioe){
												ioe.printStackTrace();
											}
										}
								
									}
								}
							}
						}
						public void keyReleased(KeyEvent keyEvent){/*Do nothing*/}
						public void keyTyped(KeyEvent keyEvent){/*Do nothing*/}
					});

			// show action listener
			showLicense.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e){
						Panel appletPanel = installer.getPanel();
						if( appletPanel instanceof Applet){
							URL docRoot = ((Applet)appletPanel).getDocumentBase();
							URL licenseURL = null;
							try{
								licenseURL = new URL(docRoot, "license.htm");
								((Applet)appletPanel).getAppletContext().showDocument(licenseURL, "_blank");
							}catch (MalformedURLException murle){
								murle.printStackTrace();
							}
						}else{
							String PATH = "license.htm";
							
							System.out.println("String PATH = "+PATH);

							if(MacUtils.runningOnMacOS){
								try{
									String browserPath = "/Applications/Safari.app/Contents/MacOS/Safari ";						
									Runtime.getRuntime().exec(browserPath + PATH );
								
								} catch(IOException ioe){
									ioe.printStackTrace();
								}
							}else{
							
								String os = System.getProperty("os.name");
								if ((os.indexOf("Vista") != -1 || os.indexOf("Windows") != -1)) {
									try{
											Runtime.getRuntime().exec("cmd.exe /c start " + PATH);
									} catch(IOException ioe){
										ioe.printStackTrace();
									}
								}else{
								
									try{
										Runtime.getRuntime().exec(new String[]{"konqueror", "./license.htm"});
									} catch(IOException ioe){
										ioe.printStackTrace();
									}
								}
						
							}
						}

					}
				});

			// update the constraints
			constraints.gridy = row++;
			constraints.anchor = GridBagConstraints.WEST;

			// add the button
			grid.setConstraints(showLicense, constraints);
			add(showLicense);

			agreeWithLicense.setFont(new Font("SansSerif", Font.BOLD, 12));
			agreeWithLicense.setLabel(resources.getString("M_LicenseAgree"));
			agreeWithLicense.setName("agreeWithLicense");
						agreeWithLicense.addItemListener(
							new ItemListener(){
								// Ticking the box enables every option control, and unticking
								// disables them again. Controls that were never added to the panel
								// are toggled too, which has no visible effect.
								public void itemStateChanged(ItemEvent e){

									if (((JCheckBox)e.getSource()).isSelected()){
										fullPlayerInstallCheckbox.setEnabled(true);
										helpInstallCheckbox.setEnabled(true);
										enable508Support.setEnabled(true);
										autoproxyInstallCheckbox.setEnabled(true);
										locTextField.setEnabled(true);
										proxyChoice.setEnabled(true);
										continueButton.setEnabled(true);
										installHierarchyCheckbox.setEnabled(true);
										diskInfoPanel.setEnabled(true);

									}
									else{
									  fullPlayerInstallCheckbox.setEnabled(false);
										helpInstallCheckbox.setEnabled(false);
										enable508Support.setEnabled(false);
										autoproxyInstallCheckbox.setEnabled(false);
										locTextField.setEnabled(false);
										proxyChoice.setEnabled(false);
										continueButton.setEnabled(false);
										installHierarchyCheckbox.setEnabled(false);
										diskInfoPanel.setEnabled(false);
										
									}
								}
							});


			// update the constraints
			constraints.gridy = row++;
			constraints.anchor = GridBagConstraints.WEST;

			// add the button
			grid.setConstraints(agreeWithLicense, constraints);
			add(agreeWithLicense);
		}

		// set the layout of location panel
		locationPanel.setLayout(new BorderLayout(2,5));
		locationPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
		locationPanel.setName("locationPanel");

		// the location label
		locLabel.setAlignmentX(2.0F);
		locLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		locLabel.setText(resources.getString("M_ChooseSCMInstallLocation"));

		// add the locLabel
		locationPanel.add(locLabel, "North");
		
		// text for the text field
		locTextField.setText(installLocation);

		locTextField.setColumns(40);
		locTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
		locTextField.setName("installLocationTextField");
		if(!installer.forceCloseEULA()){
		  locTextField.setEnabled(false);
		} else {
		  locTextField.setEnabled(true);
		}

		// add the location text field
		locationPanel.add(locTextField, "South");
		// With a forced default location the panel is not shown. The field still holds
		// installLocation, and checkLocation and getInstallLocation read it.
		if(!installer.forceDefaultLocation()){
			// update the constraints, for the location panel
			constraints.gridy = row;
			constraints.anchor = GridBagConstraints.WEST;
			// this panel is really two rows high.
			constraints.gridheight = 2;
			// next panel can start at row + 2 because of this
			row += 2;
	
			// add the location panel
			grid.setConstraints(locationPanel, constraints);
			add(locationPanel);
		}
		
		// create a grid bag layout for the options panel
		GridBagLayout optionsGrid = new GridBagLayout();

		// we will have different constraints for different parts
		// only changing y and height make sense
		GridBagConstraints optionsConstraints = new GridBagConstraints();
		optionsConstraints.insets = new Insets(2,2,2,2);

		// set up some initial values
		int optionsRow = 1;
		// This starts at 1, so the options panel spans one row more than the options shown. For
		// example, three shown options give gridheight 4 and move row on by 4.
		int numberOfOptions = 1;

		// update the common constraints
		optionsConstraints.gridy = optionsRow++;
		optionsConstraints.gridx = 1;
		optionsConstraints.gridheight = 1;
		optionsConstraints.anchor = GridBagConstraints.WEST;

		// set the layout
		optionsPanel.setLayout(optionsGrid);

		//if !forceallplayers, show the checkbox
		if(!installer.forceAllPlayersInstall()){
			fullPlayerInstallCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			fullPlayerInstallCheckbox.setLabel(resources.getString("M_InstallAllPlayers"));
			fullPlayerInstallCheckbox.setName("fullPlayerInstall");
			if(!installer.forceCloseEULA()){
				fullPlayerInstallCheckbox.setEnabled(false);
			} else {
			  fullPlayerInstallCheckbox.setEnabled(true);
			}

			// add the checkbox
			optionsGrid.setConstraints(fullPlayerInstallCheckbox, optionsConstraints);
			optionsPanel.add(fullPlayerInstallCheckbox);
			numberOfOptions++;
		}

		// same as above, but for help files
		//if !forcehelpfilesinstall, add the help files checkbox
		if(!installer.forceHelpFilesInstall()){
			// update the constraints
			optionsConstraints.gridy = optionsRow++;

			helpInstallCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			helpInstallCheckbox.setLabel(resources.getString("M_InstallHelpFiles"));
			helpInstallCheckbox.setName("helpInstall");
			// Help files are preselected, so they install unless the user unticks them.
			helpInstallCheckbox.setSelected(true);
			if(!installer.forceCloseEULA()){
			  helpInstallCheckbox.setEnabled(false);
			} else {
			  helpInstallCheckbox.setEnabled(true);
			}

			// add the help files checkbox
			optionsGrid.setConstraints(helpInstallCheckbox, optionsConstraints);
			optionsPanel.add(helpInstallCheckbox);
			numberOfOptions++;
		}

		// 508 support install

		//if !forcenonaccesssupport AND !foraccesssupport, add accessability checkbox
		if(!installer.forceNonAccessibilitySupportInstall() &&
				!installer.forceAccessibilitySupportInstall() &&
				!System.getProperty("os.name").startsWith("Linux")){			
			// On Mac OS the checkbox is never added and is forced off, so isEnable508Support
			// returns false there.
			if (MacUtils.runningOnMacOS){
				enable508Support.setSelected(false);
			}
			else if(!installer.isLocalizedInstall()){
				
			// update the constraints
			optionsConstraints.gridy = optionsRow++;

			enable508Support.setFont(new Font("SansSerif", Font.BOLD, 12));
			enable508Support.setLabel(resources.getString("M_Install508Support"));
			enable508Support.setName("enable508Support");
			if(!installer.forceCloseEULA()){
				enable508Support.setEnabled(false);
			} else {
			  enable508Support.setEnabled(true);
			}

			// add the 508 checkbox
			optionsGrid.setConstraints(enable508Support, optionsConstraints);
			optionsPanel.add(enable508Support);
			numberOfOptions++;
			}
		}
				

		// autoproxy install

		//if !forceautoproxy install, add autoproxy checkbox
		if(!installer.forceAutoproxyInstall()){
			// update the constraints
			optionsConstraints.gridy = optionsRow++;

			autoproxyInstallCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			autoproxyInstallCheckbox.setLabel(resources.getString("M_InstallAutoproxyFiles"));
			autoproxyInstallCheckbox.setName("autoproxyInstall");
			if(!installer.forceCloseEULA()){
				autoproxyInstallCheckbox.setEnabled(false);
			} else {
			  autoproxyInstallCheckbox.setEnabled(true);
			}	// add the checkbox
			optionsGrid.setConstraints(autoproxyInstallCheckbox, optionsConstraints);
			optionsPanel.add(autoproxyInstallCheckbox);
			numberOfOptions++;
		}

		// if we don't have a proxylist, don't show the choice
		if (proxyEnum != null){
			// update the constraints
			optionsConstraints.gridy = optionsRow++;
			// The proxy panel spans two rows in the options grid because it has a label above the
			// choice, so the row moves on past both.
			optionsConstraints.gridheight = 2;
			optionsRow++;

			proxyChoicePanel.setLayout(new BorderLayout(5,5));
			proxyChoicePanel.setFont(new Font("SansSerif", Font.BOLD, 12));
			proxyChoicePanel.setName("proxyChoicePanel");

			// add the label
			proxyChoiceLabel.setAlignmentX(2.0F);
			proxyChoiceLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
			proxyChoiceLabel.setName("proxyChoiceLabel");
			proxyChoiceLabel.setText(resources.getString("M_SelectProxy"));

			// add the proxyChoiceLabel
			proxyChoicePanel.add(proxyChoiceLabel, "North");

			// add all of the enumerated choices
			while (proxyEnum.hasMoreElements()) {
				// This empties the enumeration, so building the components a second time would
				// give an empty list. Every element must be a String or the cast throws.
				proxyChoice.add((String) proxyEnum.nextElement());
			}

			proxyChoice.setFont(new Font("SansSerif", Font.BOLD, 12));
			proxyChoice.setName("proxyChoice");
			if(!installer.forceCloseEULA()){
				proxyChoice.setEnabled(false);
			} else {
			  proxyChoice.setEnabled(true);
			}

			// add the choice
			proxyChoicePanel.add(proxyChoice, "South");

			// add the label and choice
			optionsGrid.setConstraints(proxyChoicePanel, optionsConstraints);
			optionsPanel.add(proxyChoicePanel);

			numberOfOptions++;
		}
		
		// Only a result of 0 offers the choice to the user. Any other value hides the checkbox.
		if (installer.forceInstallHierarchy() == 0){
			// update the constraints; one row, not the two of the proxy panel
			optionsConstraints.gridy = optionsRow++;
			optionsConstraints.gridheight = 1;

			installHierarchyCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			installHierarchyCheckbox.setLabel(resources.getString("M_InstallCurriculumHierarchy"));
			installHierarchyCheckbox.setName("installHierarchy");
			if(!installer.forceCloseEULA()){
				installHierarchyCheckbox.setEnabled(false);
			} else {
			  installHierarchyCheckbox.setEnabled(true);
			}

			// add the hierarchy checkbox
			optionsGrid.setConstraints(installHierarchyCheckbox, optionsConstraints);
			optionsPanel.add(installHierarchyCheckbox);
			numberOfOptions++;
		}
		
		// update the top level constraints
		constraints.gridy = row;
		constraints.gridx = 1;
		// increment the height by the number of options
		constraints.gridheight = numberOfOptions;
		row += numberOfOptions;

		// add the options panel
		grid.setConstraints(optionsPanel, constraints);
		add(optionsPanel);
		// The disk panel appears only for non-null, non-empty text set through setDiskInfo before
		// init().
		if(diskInfo != null)
	  	{
			if(!diskInfo.equals(""))
	  		{
				//add the disk info
	  		diskInfoPanel.setLayout(new BorderLayout(10,10));
	  		DiskInfoLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
	  		DiskInfoLabel.setText(resources.getString("M_DiskAvail"));
	  		diskInfoPanel.add(DiskInfoLabel);

					diskInfotextArea.setBackground(Color.white);
	  		diskInfotextArea.setEditable(false);
	  		diskInfotextArea.setFont(new Font("SansSerif", Font.BOLD, 12));
					if (MacUtils.runningOnMacOS) {
						// The metrics come from the text area's font, so this must follow setFont
						// above.
						FontMetrics fontMetric = getFontMetrics(diskInfotextArea.getFont());
						// On Mac OS, tabs in the disk text are turned into spaces using the text
						// area's font metrics.
						diskInfo = MacUtils.convertTabToSpace(diskInfo, fontMetric);				
					}
	  		diskInfotextArea.setText(diskInfo);
					diskInfoPanel.add(diskInfotextArea);

					// The agreement checkbox enables this panel again. A forced EULA close leaves
					// it disabled.
					diskInfoPanel.setEnabled(false);
					constraints.gridy = row;
	  	
	  		constraints.gridheight = 3;
	  		// Fill is set to HORIZONTAL for the disk panel only. The continue panel's constraints
	  		// reset it so that panel is not stretched.
	  		constraints.fill = GridBagConstraints.HORIZONTAL;

	  		row += 3;
	  		// add the diskinfopanel
	  		grid.setConstraints(diskInfoPanel, constraints);
			add(diskInfoPanel);
			}
	  	}
	  	continuePanel.setLayout(new BorderLayout(2,5));
	  	continuePanel.setFont(new Font("SansSerif", Font.BOLD, 12));
	  	continuePanel.setName("continuePanel");

	  	continueButton.setActionCommand("continueButtonAction");
	  	continueButton.setFont(new Font("SansSerif", Font.BOLD, 12));
	  	continueButton.setLabel(resources.getString("M_Continue"));
	  	continueButton.setName("continueButton");
	  	if(!installer.forceCloseEULA()){
	  	  continueButton.setEnabled(false);
	  	} else {
	  	  continueButton.setEnabled(true);
	  	}

	  	//Key Event for the continueButton.
	  		continueButton.addKeyListener(new KeyListener(){
	  			public void keyPressed(KeyEvent keyEvent){
	  				// Enter on the focused button runs the same handler as a click.
	  				if(KeyEvent.getKeyText(keyEvent.getKeyCode()).toUpperCase().equals("ENTER")){
	  					continueButtonHandler();
	  				}
	  			}
	  			public void keyReleased(KeyEvent keyEvent){/*Do nothing*/}
	  			public void keyTyped(KeyEvent keyEvent){/*Do nothing*/}
	  		});

	  	//Action Listener for the continueButton.
	  		continueButton.addActionListener(
	  			new ActionListener(){
	  				public void actionPerformed(ActionEvent e){
	  					continueButtonHandler();
	  				}
	  			});
	  	continuePanel.add(continueButton, "Center");
	  	constraints.gridy = row++;
	  	constraints.gridheight = 1;
	  	constraints.fill = GridBagConstraints.NONE;
	  	constraints.anchor = GridBagConstraints.CENTER;

	  	// add the continue panel ...
	  	grid.setConstraints(continuePanel, constraints);
	  	add(continuePanel);

	  	// OK, finally set up the progress Panel
	  	// and the progress bar
	  	// set the layout stuff
	  	progressPanel.setLayout(new BorderLayout(10,10));
	  	progressPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
	  	progressPanel.setName("progressPanel");

	  	// set the installProgressLabel stuff
	  	installProgressLabel.setAlignmentX(4.0F);
	  	installProgressLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
	  	installProgressLabel.setText(resources.getString("M_InstallProgress"));
	  	progressPanel.add(installProgressLabel, BorderLayout.WEST);

	  	installProgressText.setEnabled(false);
	  	installProgressText.setFont(new Font("SansSerif", Font.BOLD, 18));
	  	installProgressText.setName("installProgress");
		if(MacUtils.runningOnMacOS)
			installProgressText.setText("  0%  ");
		else
		  installProgressText.setText("  0% ");
		  // This runs on every platform, despite its indentation under the else.
		  progressPanel.add(installProgressText, BorderLayout.EAST);

	  	// now set up the constraints
	  	constraints.gridy = row++;
	  	constraints.gridheight = 1;

	  	// add the progress panel
	  	grid.setConstraints(progressPanel, constraints);
	  	add(progressPanel);
  	}
	/**
	 * The logic that controls user interaction of ther installation
 	 * screen
	 */
  	private void continueButtonHandler(){

	  	// An invalid location leaves everything unchanged and returns focus to the field so the
	  	// user can correct it. A press while the install runs is a cancel and is not checked.
	  	if(!installRunning && !checkLocation()){
		  	locTextField.requestFocus();
	  	}else{
			// The button has two roles. The first valid press starts the install and relabels the
			// button to cancel. Any later press, since installRunning is never cleared, disables
			// the button and asks the installer to abort.
			if(!installRunning){

				//While the install runs, the button works as a cancel button.
				continueButton.setLabel(resources.getString("M_Cancel"));
				showLicense.setEnabled(false);
			  	agreeWithLicense.setEnabled(false);
			  	proxyChoice.setEnabled(false);
			  	locTextField.setEnabled(false);
			  	fullPlayerInstallCheckbox.setEnabled(false);
			  	helpInstallCheckbox.setEnabled(false);
			  	enable508Support.setEnabled(false);
			  	installProgressText.setEnabled(true);
			  	autoproxyInstallCheckbox.setEnabled(false);
				installHierarchyCheckbox.setEnabled(false);
				diskInfoPanel.setEnabled(false);
				// This must be set before the thread starts so that a quick second press is
				// treated as a cancel.
				installRunning = true;
				//Run the install in its own thread, slightly above normal priority.
				InstallThread installThread = new InstallThread(this);
				// This is one above normal, i.e. priority 6.
				installThread.setPriority(Thread.NORM_PRIORITY + 1);

			  	installThread.start();

			}else{
				continueButton.setEnabled(false);
				installer.abort();
			}
		}
  	}
	/**
	 * Checks user specified input to verify that it is reasonable
	 * and valid
	 */
   private boolean checkLocation(){
	   
	   int pos=-1;
	   String msg = null;
	   String str = locTextField.getText();
		if(System.getProperty("os.name").indexOf("Windows") != -1){
		 // check for space
		 	if(str.equals("") || ((pos = str.indexOf(":"))==-1)){
			 	DownLoaderDialog curDialog = new DownLoaderDialog(this, resources.getString("M_ErrorCreatingDir"), resources.getString("M_PromptUserForValidDir"), resources.getString("M_ErrorDialogOkButton"));
			 	curDialog.showDialog();
			 	return false;
		 	}else{
			 // The drive is everything before the first colon, e.g. "C:\Courses" gives "C". An
			 // empty field or one without a colon is rejected before this.
			 String drive = str.substring(0,pos);
			 if(!installer.checkForSpace(drive)){
				  	DownLoaderDialog curDialog = new DownLoaderDialog(this, resources.getString("M_InsuffSpace"), resources.getString("M_PromptUserForValidDir"), resources.getString("M_ErrorDialogOkButton"));
		   			curDialog.showDialog();
		   			return false;
			 }
			}
	   	}
	 	if(MacUtils.runningOnMacOS){
			Object[] args={System.getProperty("user.home")};
			String mountPoint = "";
			String[] mountPointNameArray = MacUtils.getDiskMounts();
			if(mountPointNameArray != null){
			for(int i = 0; i < mountPointNameArray.length; i++){
				// The first mount point in array order that equals the path or is a parent of it
				// wins. An entry equal to the separator matches every path, so it wins whenever it
				// comes before a more specific mount.
				if(str.equals(mountPointNameArray[i]) || str.startsWith(mountPointNameArray[i]+File.separator)|| mountPointNameArray[i].equals(File.separator)){
					mountPoint = mountPointNameArray[i];
					break;
				}
			}
			}
			msg = resources.getString("M_PromptUserForValidDirForMac");
			String locale = installer.getLocale();
			// For these three locales the text does not go through MessageFormat, so its quoting
			// rules do not apply. Instead "{0}" is replaced by the user's home directory.
			if(!locale.equals("fr") && !locale.equals("frca") && !locale.equals("it")){
				msg = MessageFormat.format(msg, args);
			} else {
				int beginPos = msg.indexOf("{0}");
				if(beginPos != -1){
					msg =msg.substring(0,beginPos) + args[0] + msg.substring(beginPos +3, msg.length());
				}
			}

			if(!mountPoint.equals("")){
				if(!installer.checkForSpace(mountPoint)){
					DownLoaderDialog curDialog = new DownLoaderDialog(this, resources.getString("M_InsuffSpace"), msg, resources.getString("M_ErrorDialogOkButton"));
					curDialog.showDialog();
					return false;
				}
			}
			
			if(!MacUtils.isValidFileNamePath(str)){
				DownLoaderDialog curDialog = new DownLoaderDialog(this, resources.getString("M_ErrorCreatingDir"), msg , resources.getString("M_ErrorDialogOkButton"));
		   		curDialog.showDialog();
		   		return false;
	   		}
			// The repaired path is written back so that getInstallLocation returns the same text
			// that was checked.
			str=MacUtils.repairBasicForPath(str);
			locTextField.setText(str); //sync screen with str
		}
			   		

	   File targetPathFile = new File(str);
	   // The directory is created before any permission or space check passes. A rejected location
	   // can still leave a new directory behind.
	   SecurityMgr.getInstance().mkdirs(targetPathFile);
	   boolean result = true;
	   String subStr = str.toLowerCase();
	   //Verify User permission, check user folder on windoiws Vista.
	   if(installer.isNewWindows()){
	   	// The lower-cased copy makes this prefix test case-insensitive. "C:\Program Files\x" and
	   	// "c:\PROGRAM FILES\x" are both rejected.
	   	if ( subStr.startsWith("c:\\program files\\")) {
	   		System.out.println("Vista check folder permission failed");
	   		result = false;
	   	}
	   	else {
	   		String vsStr = System.getProperty("user.home");
	   		// The first three characters, the drive prefix such as "D:\", are dropped. So
	   		// "D:\Courses" is checked as <user.home>\AppData\Local\VirtualStore\Courses, and the
	   		// path is rejected if that folder exists. A bare "D:" is checked as "D:\".
	   		subStr = str.substring(Math.min(3, str.length()), str.length());
	   		vsStr = vsStr +File.separator+"AppData"+File.separator+"Local"+File.separator+"VirtualStore"+File.separator+subStr;
	   		File vsFile = new File(vsStr);
	   		if (vsFile.exists()){
	   			System.out.println("Vista check folder permission failed");
	   			result = false;
	   		}
	   	}
	   }
		// The path must exist as a directory after mkdirs and must pass the permission test above.
		// Either failure shows the same dialog.
		if(!SecurityMgr.getInstance().isDirectory(targetPathFile) || result == false){
			DownLoaderDialog curDialog = new DownLoaderDialog(this, resources.getString("M_ErrorCreatingDir"), resources.getString("M_PromptUserForValidDir"), resources.getString("M_ErrorDialogOkButton"));
			curDialog.showDialog();
		   	return false;
		}
		return true;
   }
	/**
	 * Sets the list of valid proxies
	 * @param enumeration A list of valid proxy types
	 */
  	public void setProxyChoices(Enumeration enumeration){proxyEnum=enumeration;}
	/**
	 * Returns the proxy selected for the installation process
	 * @return the selected proxy
	 */
  	public String getProxyToUse(){return proxyChoice.getSelectedItem();}
	/**
	 * Returns whether the full Player installation should run
	 * @return true/false depending on settings
	 */
  	public boolean getFullPlayerInstall(){return fullPlayerInstallCheckbox.isSelected();}
	/**
	 * Returns whether the Help files should be installed
	 * @return true/false depending on settings
	 */
  	public boolean getInstallHelpFiles(){return helpInstallCheckbox.isSelected();}
	/**
	 * Returns whether the autoproxy files should be installed
	 * @return true/false depending on settings
	 */
  	public boolean getInstallAutoproxyFiles(){return autoproxyInstallCheckbox.isSelected();}
	/**
	 * Returns whether the 508 Support files should be installed
	 * @return true/false depending on settings
	 */
  	public boolean isEnable508Support(){return enable508Support.isSelected();}
	/**
	 * Sets the location that should be installed to
	 * @param string A string containing a path
	 */
  	public void setInstallLocation(String string){installLocation = string;}
	/**
	 * Gets the location that SCM or other content will be installed to;
	 * on Linux and Mac OS the text is passed through the installer's space trimming
	 * @return A String containing the installation location
	 */
	public String getInstallLocation(){
		// Before init() there is no field, so this returns "".
		if(locTextField!=null) {
		if(System.getProperty("os.name").startsWith("Linux") || MacUtils.runningOnMacOS)
		{
			// On Linux and Mac OS the text goes through the installer's trimming. Elsewhere it is
			// returned as typed.
			return installer.trimSpaceInString(locTextField.getText());
		}
		else
			return locTextField.getText();
	}
	else
		return "";}
	/**
	 * Sets the disk space available
	 * @param string The disk space available
	 */
  	public void setDiskInfo(String string){diskInfo=string;}
	/**
	 * Sets the completion percentage in the Progress panel
	 * @param percent An int representing the current 
	 * percentage complete of the installation
	 */
	public void setProgress(int percent){

		// For example, 42 shows as "42%     ". On Mac OS only the label is repainted, elsewhere
		// the whole progress panel.
		installProgressText.setText(percent + "%     ");
		if(MacUtils.runningOnMacOS)
			installProgressText.repaint();
		else
	  		progressPanel.repaint();
	}
	/**
	 * returns the state of the installHierarchy check box
	 * @return boolean
	 */
	public boolean getInstallHierarchyCheckbox() {
		return installHierarchyCheckbox.isSelected();
	}
	/**
	 * This is also called by the install thread once installation ends, so the button cannot be
	 * pressed again.
	 */
	public void disableCancelButton(){
		continueButton.setEnabled(false);
	}
}
