/*
 * Builds the installer's options screen on a grid bag layout and drives the start and cancel of
 * the install from it. The install location, disk text and proxy list are stored by their setters
 * and read only once, when init lays out the controls, so the setters must run before init. Unless
 * forceCloseEULA is set, a license checkbox enables or disables every input together. The continue
 * button checks the install directory for each platform, then runs doInstall on its own thread and
 * turns into a cancel button that calls abort. The installer reads the user's choices back through
 * the getters.
 */
package com.zenvinor.install;

import com.zenvinor.install.security.SecurityMgr;
import com.zenvinor.util.InstallerUtils;
import com.zenvinor.util.MacUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 *
 * Panel class to provide an interface to install SCM files.
 *
 *
 */

	
public class InstallPanelAcc extends InstallPanel implements Accessible{

	// Enumeration of the proxy server choices
	private Enumeration proxyEnum = null; 

	// Default SCM installation location
	private String installLocation = "";
	
	// Default SCM disk information
	private String diskInfo = "";

	// SCMInstaller object
	SCMInstaller installer;

	// Localized display text
	private PropertyResourceBundle resources;

	// Indicates the install process in running or not
	private boolean installRunning = false;

	/**
	 * Every control below is created only in initComponents. getInstallLocation is the only getter
	 * that checks for null, so the other getters need init to have run first.
	 */
	private JCheckBox installHierarchyCheckbox;
	private JLabel DiskInfoLabel;
	private JCheckBox agreeWithLicense;
	private JButton showLicense;
	/**
	 * Package-private and read by the install thread and the key listeners, which enable, disable
	 * or focus it.
	 */
	JButton continueButton;
	private JPanel continuePanel;
	private JPanel diskInfoPanel;
	private TextArea diskInfotextArea;
	private JCheckBox enable508Support;
	private JCheckBox fullPlayerInstallCheckbox;
	private JCheckBox helpInstallCheckbox;
	private JCheckBox autoproxyInstallCheckbox;
	private JLabel installPanelLabel;
	private JLabel installProgressLabel;
	private JLabel installProgressText;
	private JLabel locLabel;
	private JTextField locTextField;
	private JPanel locationPanel;
	private JPanel optionsPanel;
	private JPanel progressPanel;
	private Choice proxyChoice;
	private JLabel proxyChoiceLabel;
	private JPanel proxyChoicePanel;
	/**
	 * Created on first request by getAccessibleContext and reused after that.
	 */
	AccessibleContext accessibleContext = null;


	/*
	 *
	 * Public method to construct an InstallPanel
	 * 
	 * @param by SCMInstaller object
	 *
	 */
	public InstallPanelAcc(SCMInstaller theInstaller, PropertyResourceBundle theResources) {
		// The superclass gets the same installer and bundle, and this class keeps its own
		// references for building the controls.
		super(theInstaller, theResources);
		installer = theInstaller;
		resources = theResources;
	}
	
	/**
	 * Builds the whole layout in one pass, so call it once, after setProxyChoices,
	 * setInstallLocation and setDiskInfo.
	 */
	public void init(){
		initComponents();
		repaint();
	}

	/*
	 *
	 * Helper method to initialize the InstallPanel
	 *
	 */
	private void initComponents() {
		System.out.println("Call initComponents...");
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
		diskInfotextArea = new TextArea("",6,40,TextArea.SCROLLBARS_BOTH);
		// Tab moves the focus out of the text area to the continue button
		diskInfotextArea.addKeyListener(new KeyAdapter() {
			// Consuming the event keeps the text area from handling Tab itself, so focus moves
			// straight to the continue button.
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_TAB) {
					evt.consume();
					continueButton.requestFocus();
				}
			}

		});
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
		
		installHierarchyCheckbox.setBackground(Color.white);
		
		// Accessibility enhancements
		agreeWithLicense.getAccessibleContext().setAccessibleDescription(resources.getString("M_LicenseAgree"));
		// The accessible descriptions use the same resource keys as the visible checkbox labels
		// set further down, so screen readers hear the label text.
		enable508Support.getAccessibleContext().setAccessibleDescription(resources.getString("M_Install508Support"));
		fullPlayerInstallCheckbox.getAccessibleContext().setAccessibleDescription(resources.getString("M_InstallAllPlayers"));
		helpInstallCheckbox.getAccessibleContext().setAccessibleDescription(resources.getString("M_InstallHelpFiles"));
		autoproxyInstallCheckbox.getAccessibleContext().setAccessibleDescription(resources.getString("M_InstallAutoproxyFiles"));
		installHierarchyCheckbox.getAccessibleContext().setAccessibleDescription(resources.getString("M_InstallCurriculumHierarchy"));
		
		// Each checkbox gets its own listener instance, and the listener reads its checkbox from
		// the event source.
		fullPlayerInstallCheckbox.addKeyListener(new CheckboxKeyListener());
		enable508Support.addKeyListener(new CheckboxKeyListener());
		helpInstallCheckbox.addKeyListener(new CheckboxKeyListener());
		autoproxyInstallCheckbox.addKeyListener(new CheckboxKeyListener());

		installHierarchyCheckbox.addKeyListener(new CheckboxKeyListener());

		// One constraints object is reused for every top-level child. GridBagLayout.setConstraints
		// stores a copy, so changing a field later does not move children already placed. Any
		// field that is not reset carries over to the next child, which is why fill, set for the
		// disk panel, is reset before the continue row.
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gridConst = new GridBagConstraints();
		gridConst.insets = new Insets(5, 5, 5, 5);
		// Next free grid row. Each section takes its row from here and moves it on by the number
		// of rows it spans.
		int rowIndex = 1;
		setLayout(gridBag);
		// The same bold 12 point font is used throughout the panel.
		setFont(new Font("SansSerif", Font.BOLD, 12));
		setForeground(Color.black);
		setName("installerPanel");

		installPanelLabel.setAlignmentX(0.0F);
		installPanelLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		installPanelLabel
				.setText(resources.getString("M_SCMInstallTitle"));
		gridConst.gridy = rowIndex++;
		gridConst.gridx = 1;
		gridConst.gridheight = 1;
		gridConst.anchor = GridBagConstraints.NORTH;
		gridBag.setConstraints(installPanelLabel, gridConst);

		// The license button and agreement checkbox appear only when forceCloseEULA is false. When
		// it is true, every input starts enabled and nothing gates them.
		if(!installer.forceCloseEULA()){
			showLicense.setFont(new Font("SansSerif", Font.BOLD, 12));
			showLicense.setLabel(resources.getString("M_ShowLicense"));
			showLicense.setName("showLicense");
			
			// Enter on the show license button opens the license as well
			showLicense.addKeyListener(new KeyListener(){

				public void keyPressed(KeyEvent e) {
					
					// The key is matched by its name text, uppercased, and not by its key code.
					if (KeyEvent.getKeyText(e.getKeyCode()).toUpperCase().equals("ENTER")){
						
						// Inside an applet, the license page opens in a new browser window
						// relative to the applet's page. Otherwise a platform command opens the
						// relative file name, which resolves against the working directory.
						Panel panel = installer.getPanel();
						if(panel instanceof Applet){
							URL url = null;
							URL docBase = ((Applet)panel).getDocumentBase();
							try{
								// The name is resolved against the document base, so a base ending
								// in /dir/page.html gives /dir/license.htm.
								url = new URL(docBase,"license.htm");
								((Applet)panel).getAppletContext().showDocument(url,"_blank");
							}catch(MalformedURLException ex){
								ex.printStackTrace();
							}
						}else{
							// Run outside the applet
							String PATH = "license.htm";
							System.out.println("String PATH = "+PATH);
							// On Mac the fixed application path and the file name form one command
							// string, which Runtime.exec splits at whitespace.
							if(MacUtils.runningOnMacOS){
								try{
									String aCommand = "/Applications/Safari.app/Contents/MacOS/Safari "+PATH;
									Runtime.getRuntime().exec(aCommand);
								}
								catch(IOException iox)
								{
									iox.printStackTrace();
								}								
							}
							else{
								String OS = System.getProperty("os.name");

								// Any os.name without either Windows marker takes this branch. The
								// array form passes "./license.htm" as one argument to a fixed
								// browser command.
								if ((OS.indexOf("Vista") == -1) && (OS.indexOf("Windows") == -1)) {
									try {
										String urlToBrowsers[] = { "konqueror", "./license.htm" };
										Runtime.getRuntime().exec(urlToBrowsers);									
									}
									catch (IOException iox) {
										iox.printStackTrace();
									}
								}
								else  {
									try {
										// "start" under cmd.exe opens the file with whatever
										// program Windows associates with it.
										String aCommand = "cmd.exe /c start " + PATH;
										Runtime.getRuntime().exec(aCommand);
								
									} catch (IOException iox) {							
										iox.printStackTrace();
									}
								}
							}
						}
					}
					
				}

				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyTyped(KeyEvent e) {
				}		
			});
			
			// Mouse activation repeats the Enter-key logic above line for line, so a change to one
			// path must be made in the other too.
			showLicense.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					
					Panel panel = installer.getPanel();
					if(panel instanceof Applet){
						URL url = null;
						URL docBase = ((Applet)panel).getDocumentBase();
						try{
							url = new URL(docBase,"license.htm");
							((Applet)panel).getAppletContext().showDocument(url,"_blank");
						}catch(MalformedURLException ex){
							ex.printStackTrace();
						}
					}else{
						// Run outside the applet
						String PATH = "license.htm";
						System.out.println("String PATH = "+PATH);
						if(MacUtils.runningOnMacOS){
							try{
								String aCommand = "/Applications/Safari.app/Contents/MacOS/Safari "+PATH;
								Runtime.getRuntime().exec(aCommand);
							}
							catch(IOException iox)
							{
								iox.printStackTrace();
							}								
						}
						else{
							String OS = System.getProperty("os.name");

							if ((OS.indexOf("Vista") == -1) && (OS.indexOf("Windows") == -1)) {
								try {
									String urlToBrowsers[] = { "konqueror", "./license.htm" };
									Runtime.getRuntime().exec(urlToBrowsers);									
								}
								catch (IOException iox) {
									iox.printStackTrace();
								}
							}
							else  {
								try {
									String aCommand = "cmd.exe /c start " + PATH;
									Runtime.getRuntime().exec(aCommand);
							
								} catch (IOException iox) {							
									iox.printStackTrace();
								}
							}
						}
					}
				}
			});
			// Rows move on only when the license controls are added, so with forceCloseEULA set
			// every later section starts two rows higher.
			gridConst.gridy = rowIndex++;
			gridConst.anchor = GridBagConstraints.WEST;
			gridBag.setConstraints(showLicense, gridConst);
			add(showLicense);

			agreeWithLicense.setFont(new Font("SansSerif", Font.BOLD, 12));
			agreeWithLicense.setLabel(resources.getString("M_LicenseAgree"));
			agreeWithLicense.setName("agreeWithLicense");
			// Ticking the box enables the same set of inputs that unticking disables. The continue
			// button is included, so no install can start before agreement.
			agreeWithLicense.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent evt) {
					JCheckBox stateHandle = (JCheckBox) evt.getSource();
					if (stateHandle.isSelected() == true) {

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
					else {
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

			agreeWithLicense.addKeyListener(new CheckboxKeyListener());
		
			gridConst.gridy = rowIndex++;
			gridConst.anchor = GridBagConstraints.WEST;
			gridBag.setConstraints(agreeWithLicense, gridConst);
			add(agreeWithLicense);
		
		}

		locationPanel.setLayout(new BorderLayout(2, 5));
		locationPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
		locationPanel.setName("locationPanel");

		locLabel.setAlignmentX(2.0F);
		locLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		locLabel.setText(resources.getString("M_ChooseSCMInstallLocation"));
		locationPanel.add(locLabel, BorderLayout.NORTH);

		// The field starts with whatever setInstallLocation stored before init. It stays empty if
		// the setter was never called.
		locTextField.setText(installLocation);
		locTextField.setColumns(40);
		locTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
		locTextField.setName("installLocationTextField");
		// Disabled until the agreement box is ticked, unless forceCloseEULA skips the agreement.
		if(!installer.forceCloseEULA()){
			locTextField.setEnabled(false);
		}else{
			locTextField.setEnabled(true);
		}

		locationPanel.add(locTextField, BorderLayout.SOUTH);

		// The location field is only shown when the default location is not forced
		if (!installer.forceDefaultLocation()){
			// The label and field sit in one panel two rows high. When the location is forced, the
			// panel is never added, and getInstallLocation still returns the field's default text.
			gridConst.gridy = rowIndex;
			gridConst.anchor = GridBagConstraints.WEST;
			gridConst.gridheight = 2;
			rowIndex += 2;
			gridBag.setConstraints(locationPanel, gridConst);
			add(locationPanel);
		}

		// The options get their own inner grid. optionsRowIndex is the next inner row.
		// numOptionsPanelRows starts at 1 and gains one for each option shown, and it becomes the
		// panel's height in the outer grid. For example, with only the help and autoproxy boxes
		// shown it ends at 3.
		GridBagLayout optionsLayout = new GridBagLayout();
		GridBagConstraints optionsConstraints = new GridBagConstraints();
		optionsConstraints.insets = new Insets(2, 2, 2, 2);
		int numOptionsPanelRows = 1;
		int optionsRowIndex = 1;
		// Row 1 is claimed up front for the full-player box, and later options take their row
		// before they add. If that box is hidden, row 1 stays empty, and GridBagLayout gives an
		// empty row no height.
		optionsConstraints.gridy = optionsRowIndex++;
		optionsConstraints.gridx = 1;
		optionsConstraints.gridheight = 1;
		optionsConstraints.anchor = GridBagConstraints.WEST;

		optionsPanel.setLayout(optionsLayout);
		if (!installer.forceAllPlayersInstall()) {
			fullPlayerInstallCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			fullPlayerInstallCheckbox.setLabel(resources.getString("M_InstallAllPlayers"));
			fullPlayerInstallCheckbox.setName("fullPlayerInstall");
			if(!installer.forceCloseEULA()){
				fullPlayerInstallCheckbox.setEnabled(false);
			}else{
				fullPlayerInstallCheckbox.setEnabled(true);
			}
			
			optionsLayout.setConstraints(fullPlayerInstallCheckbox,
					optionsConstraints);
			optionsPanel.add(fullPlayerInstallCheckbox);
			numOptionsPanelRows++;
		}
		if (!installer.forceHelpFilesInstall()) {
			optionsConstraints.gridy = optionsRowIndex++;
			helpInstallCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			helpInstallCheckbox.setLabel(resources.getString("M_InstallHelpFiles"));
			helpInstallCheckbox.setName("helpInstall");
			// Help files are the only option selected by default. The other checkboxes start
			// unselected.
			helpInstallCheckbox.setSelected(true);
			if(!installer.forceCloseEULA()){
				helpInstallCheckbox.setEnabled(false);
			}else{
				helpInstallCheckbox.setEnabled(true);
			}
			optionsLayout.setConstraints(helpInstallCheckbox, optionsConstraints);
			optionsPanel.add(helpInstallCheckbox);
			numOptionsPanelRows++;
		}

		// The accessibility option is offered only when neither forced flag is set and the system
		// is not Linux. On Mac, and on a localized install, the box is never added, so
		// isEnable508Support returns false.
		if (!installer.forceNonAccessibilitySupportInstall() && !installer.forceAccessibilitySupportInstall() 
				&& !System.getProperty("os.name").startsWith("Linux")) {
			if(MacUtils.runningOnMacOS) {
				/* 
				 * Skip the accessibility choice on Mac OS X, always disabled it
			     */
				enable508Support.setSelected(false);
			}
			else if(installer.isLocalizedInstall()){
			//	without 508 support.
			}
			else {
				optionsConstraints.gridy = optionsRowIndex++;
				enable508Support.setFont(new Font("SansSerif", Font.BOLD, 12));
				enable508Support.setLabel(
						resources.getString("M_Install508Support"));
				enable508Support.setName("enable508Support");
				if(!installer.forceCloseEULA()){
					enable508Support.setEnabled(false);
				}else{
					enable508Support.setEnabled(true);
				}
				optionsLayout.setConstraints(enable508Support, optionsConstraints);
				optionsPanel.add(enable508Support);
				numOptionsPanelRows++;
			}
		}
		if (!installer.forceAutoproxyInstall()) {
			optionsConstraints.gridy = optionsRowIndex++;
			autoproxyInstallCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			autoproxyInstallCheckbox.setLabel(resources.getString("M_InstallAutoproxyFiles"));
			autoproxyInstallCheckbox.setName("autoproxyInstall");
			if(!installer.forceCloseEULA()){
				autoproxyInstallCheckbox.setEnabled(false);
			}else{
				autoproxyInstallCheckbox.setEnabled(true);
			}
			
			optionsLayout.setConstraints(autoproxyInstallCheckbox, optionsConstraints);
			optionsPanel.add(autoproxyInstallCheckbox);
			numOptionsPanelRows++;

		}

		// The proxy list is read only once, here, so setProxyChoices must be called before init.
		// The enumeration is used up by the loop.
		if (proxyEnum != null) {
			// The proxy panel stacks a label over the list and so takes two inner rows.
			// optionsRowIndex moves twice, but numOptionsPanelRows moves once.
			optionsConstraints.gridy = optionsRowIndex++;
			// two rows, label above the choice: the row moves on past both
			optionsConstraints.gridheight = 2;
			optionsRowIndex++;

			proxyChoicePanel.setLayout(new BorderLayout(5, 5));
			proxyChoicePanel.setFont(new Font("SansSerif", Font.BOLD, 12));
			proxyChoicePanel.setName("proxyChoicePanel");

			proxyChoiceLabel.setAlignmentX(2.0F);
			proxyChoiceLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
			proxyChoiceLabel.setName("proxyChoiceLabel");
			proxyChoiceLabel.setText(resources.getString("M_SelectProxy"));
			proxyChoicePanel.add(proxyChoiceLabel, BorderLayout.NORTH);

			while (proxyEnum.hasMoreElements()) {
				// Each element must be a String, or the cast throws a ClassCastException.
				proxyChoice.add((String) proxyEnum.nextElement());
			}
			proxyChoice.setFont(new Font("SansSerif", Font.BOLD, 12));
			proxyChoice.setName("proxyChoice");
			if(!installer.forceCloseEULA()){
				proxyChoice.setEnabled(false);
			}else{
				proxyChoice.setEnabled(true);
			}
			proxyChoicePanel.add(proxyChoice, BorderLayout.SOUTH);
			optionsLayout.setConstraints(proxyChoicePanel, optionsConstraints);
			optionsPanel.add(proxyChoicePanel);
			numOptionsPanelRows++;
		}

		// Install Hierarchy checkbox
		if (installer.forceInstallHierarchy() == 0) {
			optionsConstraints.gridy = optionsRowIndex++;
			optionsConstraints.gridheight = 1;
			installHierarchyCheckbox.setFont(new Font("SansSerif", Font.BOLD, 12));
			installHierarchyCheckbox.setLabel(resources.getString("M_InstallCurriculumHierarchy"));
			installHierarchyCheckbox.setName("installHierarchy");
			if(!installer.forceCloseEULA()){
				installHierarchyCheckbox.setEnabled(false);
			}else{
				installHierarchyCheckbox.setEnabled(true);
			}		
			optionsLayout.setConstraints(installHierarchyCheckbox, optionsConstraints);
			optionsPanel.add(installHierarchyCheckbox);
			numOptionsPanelRows++;

		}

		// The options panel spans as many outer rows as options were added, counted from the
		// current rowIndex.
		gridConst.gridy = rowIndex;
		gridConst.gridx = 1;
		gridConst.gridheight = numOptionsPanelRows;
		rowIndex += numOptionsPanelRows;
		gridBag.setConstraints(optionsPanel, gridConst);
		add(optionsPanel);

		// Now add diskspace info.
		if (diskInfo != null && !diskInfo.equals("")) {
	 		diskInfoPanel.setLayout(new BorderLayout(10,10));
	 		DiskInfoLabel .setFont(new Font("SansSerif", Font.BOLD, 12));
	 		DiskInfoLabel .setText(resources.getString("M_DiskAvail"));
	 		diskInfoPanel.add(DiskInfoLabel);
	 		diskInfotextArea.setBackground(Color.white);
	 		diskInfotextArea.setEditable(false);
	 		diskInfotextArea.setFont(new Font("SansSerif", Font.BOLD, 12));
	 		if(MacUtils.runningOnMacOS){
	 			// On Mac, tabs are replaced with spaces sized by the text area's font metrics
	 			// before the text is shown.
	 			FontMetrics metrics = getFontMetrics(diskInfotextArea.getFont());
	 	        diskInfo = MacUtils.convertTabToSpace(diskInfo, metrics);
	 		}
	 		diskInfotextArea.setText(diskInfo);
	 		diskInfoPanel.add(diskInfotextArea);
	 		// Starts disabled. The agreement checkbox enables it, and starting the install
	 		// disables it again.
	 		diskInfoPanel.setEnabled(false);
			// The disk section spans three rows and stretches across the column. This fill setting
			// stays in gridConst until the continue row resets it.
			gridConst.gridheight = 3;
	 		gridConst.fill = GridBagConstraints.HORIZONTAL;
			gridConst.gridy = rowIndex;
			rowIndex += gridConst.gridheight;
			gridBag.setConstraints(diskInfoPanel, gridConst);
			add(diskInfoPanel);
		}


		continuePanel.setLayout(new BorderLayout(2, 5));
		continuePanel.setFont(new Font("SansSerif", Font.BOLD, 12));
		continuePanel.setName("continuePanel");

		continueButton.setActionCommand("continueButtonAction");
		continueButton.setFont(new Font("SansSerif", Font.BOLD, 12));
		continueButton.setLabel(resources.getString("M_Continue"));
		continueButton.setName("continueButton");
		
		// As with the options, the button waits for agreement unless forceCloseEULA is set.
		if(!installer.forceCloseEULA()){
			continueButton.setEnabled(false);
		}else{
			continueButton.setEnabled(true);
		}
		continueButton.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {

				if (KeyEvent.getKeyText(e.getKeyCode()).toUpperCase().equals("ENTER")){
					// The Enter key and a click both call the same handler, so both respect
					// installRunning.
					continueButtonHandler();
				}
				
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}		
		});		
		
		continueButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				continueButtonHandler();
			}
		});
		
		continuePanel.add(continueButton, BorderLayout.CENTER);
		
		// fill is reset here so the button keeps its natural width and is not stretched like the
		// disk panel.
		gridConst.gridy = rowIndex++;
		gridConst.gridheight = 1;
		gridConst.fill = GridBagConstraints.NONE;
		gridConst.anchor = GridBagConstraints.CENTER;
		gridBag.setConstraints(continuePanel, gridConst);
		add(continuePanel);

		progressPanel.setLayout(new BorderLayout(10, 10));
		progressPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
		progressPanel.setName("progressPanel");

		installProgressLabel.setAlignmentX(4.0F);
		installProgressLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		installProgressLabel.setText(resources.getString("M_InstallProgress"));
		progressPanel.add(installProgressLabel, BorderLayout.WEST);

		installProgressText.setEnabled(false);
		installProgressText.setFont(new Font("SansSerif", Font.BOLD, 18));
		installProgressText.setName("installProgress");
		// Initial progress text. setProgress later replaces it with the percentage and wider
		// padding.
		if(MacUtils.runningOnMacOS){
			installProgressText.setText("  0%  ");
		}else{
			installProgressText.setText("  0% ");
		}
		
		progressPanel.add(installProgressText, BorderLayout.EAST);

		gridConst.gridy = rowIndex++;
		gridConst.gridheight = 1;
		gridBag.setConstraints(progressPanel, gridConst);
		add(progressPanel);

	}

	/*
	 *
	 * Handler for the continue / cancel button.
	 *
	 */
	private void continueButtonHandler() {
		// Check if we have got a valid Install Path; a press while the install runs cancels
		// without this check.
		if (!installRunning && !checkLocation()) {
			// Focus goes back to the field so the user can correct the path. Any error dialog has
			// already been shown by checkLocation.
			locTextField.requestFocus();
			return;
		}

		// installRunning turns this one button into start and then cancel. Nothing in this class
		// clears the flag, so after the first start every later press aborts.
		if (!installRunning) {
			// Starting an install relabels the button as cancel and locks every input, including
			// the license button, which exists even when it was never added.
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
			
			installRunning = true;	
			System.out.println("installHierarchyCheckbox obj = "+installHierarchyCheckbox + "\n");
			// doInstall runs off the event thread, so the panel keeps responding and the Cancel
			// press can reach abort(). It runs one above normal priority.
			Thread installThread = new Thread() {
				public void run() {
					installer.doInstall();
					// Runs on the install thread once doInstall returns, whether it finished or
					// was aborted. After that the button can no longer be pressed.
					continueButton.setEnabled(false);
				}
			};
			// NORM_PRIORITY + 1 gives the install thread a priority one step above normal.
			installThread.setPriority(Thread.NORM_PRIORITY + 1);
			installThread.start();
		}
		else {
			// The button is disabled before abort is called, so further presses do nothing while
			// the abort runs.
			continueButton.setEnabled(false);
			installer.abort();
		}
}

	/*
	 *
	 * Helper function to validate the installation directory name
	 *
	 */
	private boolean checkLocation() {
		// The checks run in order: on Windows, a drive letter and free space; on Mac, free space,
		// path validity and path repair; then directory creation; then the newer-Windows folder
		// check; and last, that a directory exists. The first failure shows a dialog and returns
		// false.
		String installDir = locTextField.getText();

		// Check if the user has given a Drive letter, if the user is running
		// windows /
		if ( System.getProperty("os.name").indexOf("Windows") != -1) {
			// A Windows path must contain a colon. For example, "D:\Apps" passes and "\Apps" is
			// rejected.
			if (installDir.equals("") || (installDir.indexOf(":") == -1)) {
				DownLoaderDialog downLoaderDialog = new DownLoaderDialog(this,
						resources.getString("M_ErrorCreatingDir"),
						resources.getString("M_PromptUserForValidDir"),
						resources.getString("M_ErrorDialogOkButton"));
				downLoaderDialog.showDialog();
				return false;
			}
			// The text before the first colon is the drive, for example "D" from "D:\Apps", and it
			// is passed to the installer's space check.
			String driveLetter = installDir.substring(0, installDir.indexOf(":"));
			if (!installer.checkForSpace(driveLetter)) {
				DownLoaderDialog downLoaderDialog = new DownLoaderDialog(this,
						resources.getString("M_InsuffSpace"),
						resources.getString("M_PromptUserForValidDir"),
						resources.getString("M_ErrorDialogOkButton"));
						downLoaderDialog.showDialog();
				return false;
			}

		}

		// The loop picks the first mount that equals the path or contains it. It also stops at the
		// root separator, so mount order matters. With mounts "/" then "/Volumes/X", the path
		// "/Volumes/X/app" matches "/".
		if(MacUtils.runningOnMacOS){
			Object parms[] = {System.getProperty("user.home")};
			String mount = "";
			String mounts[] = MacUtils.getDiskMounts();
			if(mounts != null){
				for(int i=0; i<mounts.length; i++){
					if(installDir.equals(mounts[i]) || installDir.startsWith(mounts[i]+File.separator)){
						mount = mounts[i];
						break;
					}else if( mounts[i].equals(File.separator)){
						mount = mounts[i];
						break;
					}
				}
			}
			
			// These locales get the home directory inserted by hand instead of MessageFormat
			String promptForValidDirMac = resources.getString("M_PromptUserForValidDirForMac");
			// The locale code from the installer chooses how the home directory goes into the Mac
			// prompt. Only "fr", "frca" and "it" take the manual branch.
			String muiLocale = installer.getLocale();
			if (!muiLocale.equals("fr") &&!muiLocale.equals("frca")  &&!muiLocale.equals("it") ){
				// MessageFormat puts the user's home directory in place of {0}.
				promptForValidDirMac = MessageFormat.format(promptForValidDirMac, parms);
			} else {
				int argsFrPos = promptForValidDirMac.indexOf("{0}");
				if (argsFrPos != -1) {
					// The French and Italian texts get the home directory spliced in by hand, and
					// "+ 3" skips the placeholder itself. For example, "dans {0}." with home
					// "/Users/a" gives "dans /Users/a.". MessageFormat would instead treat single
					// quotes as quoting characters.
					promptForValidDirMac = promptForValidDirMac.substring(0, argsFrPos) + parms[0] + promptForValidDirMac.substring(argsFrPos + 3, promptForValidDirMac.length());
				}
			}

			// If no mount matched, mount stays empty and the space check is skipped.
			if(!mount.equals("") && !installer.checkForSpace(mount)){
				DownLoaderDialog downLoaderDialog = new DownLoaderDialog(this,
						resources.getString("M_InsuffSpace"),
						promptForValidDirMac,
						resources.getString("M_ErrorDialogOkButton"));
						downLoaderDialog.showDialog();
				return false;
			}
			
			
			
			if(!MacUtils.isValidFileNamePath(installDir)){
				DownLoaderDialog downLoaderDialog = new DownLoaderDialog(this,
					resources.getString("M_ErrorCreatingDir"),
					promptForValidDirMac,
					resources.getString("M_ErrorDialogOkButton"));
					downLoaderDialog.showDialog();
				return false;
			}
			
			// The repaired path is written back to the field, so getInstallLocation and the later
			// checks see the same text.
			String text = MacUtils.repairBasicForPath(installDir);
			locTextField.setText(text);
			installDir = text;
		}

		File dirObj = new File(installDir);
		// The directory is created before the newer-Windows check, so a path rejected below may
		// already exist on disk.
		SecurityMgr.getInstance().mkdirs(dirObj);
		
		// Screen for vista security
		boolean vistaPermission = true;
		// Compared after lowercasing only against this exact text, so a trailing separator or
		// another spelling does not match.
		String wrongInstallDir = "c:\\program files\\examplevendor";
				
		// handle win 7 and Vista OS
		if (installer.isNewWindows())
		{
			if(installDir.toLowerCase().equals(wrongInstallDir))
			{
				System.out.println("Vista check folder permission failed");
				vistaPermission = false;
			}
			else
			{
				String home = System.getProperty("user.home");
				// The first three characters of the path are dropped, for example "C:\Apps\x"
				// becomes "Apps\x", and a bare "C:" becomes "". That rest is then looked up under
				// the per-user VirtualStore folder.
				File vistaFolder = new File(home + File.separator + "AppData" + File.separator + "Local" + File.separator + "VirtualStore" + File.separator + installDir.substring(Math.min(3, installDir.length()), installDir.length()));
				if (vistaFolder.exists()) 
				{
					System.out.println("Vista check folder permission failed");
					vistaPermission = false;
				}
			}
		}			

		// Passes only if the directory exists after mkdirs and the newer-Windows check did not
		// fail.
		if (!SecurityMgr.getInstance().isDirectory(dirObj) || !vistaPermission) {
			DownLoaderDialog downLoaderDialog = new DownLoaderDialog(this,
				resources.getString("M_ErrorCreatingDir"),
				resources.getString("M_PromptUserForValidDir"),
				resources.getString("M_ErrorDialogOkButton"));
				downLoaderDialog.showDialog();
			return false;
		}

		return true;
	}

	/*
	 * 
	 * Accessor method to enumerate the list of proxy servers to be shown to
	 * the user
	 * 
	 * @param: Enumeration of proxy names
	 * 
	 */
	public void setProxyChoices(Enumeration proxyListEnum) {
		// Stored only. init reads and uses up the enumeration, so the list must be set before init
		// and cannot be reused.
		proxyEnum = proxyListEnum;
	}

	/*
	 * 
	 * Accessor method to retrieve the selected proxy server name
	 * 
	 * @return: String proxy server name
	 * 
	 */
	public String getProxyToUse() {
		// AWT Choice returns null when it has no items, for example when no proxy list was set
		// before init.
		return proxyChoice.getSelectedItem();
	}

	/*
	 * 
	 * Public method to retrieve the state of the "Full Player Install" checkbox
	 * 
	 * @returns: True if the chekbox is checked, else False
	 * 
	 */
	public boolean getFullPlayerInstall() {
		// Reflects the box even when it was never added. A hidden box keeps its default unselected
		// state.
		return fullPlayerInstallCheckbox.isSelected();
	}

	/*
	 * 
	 * Public method to retrieve the state of the "Install Help Files" selection box
	 * 
	 * @returns: True if the chekbox is checked, else False
	 * 
	 */	
	public boolean getInstallHelpFiles()
	{
		// True by default, since init preselects the box, even when forceHelpFilesInstall hides
		// it.
		return helpInstallCheckbox.isSelected();
	}

	/*
	 * 
	 * Public method to retrieve the state of the "Autoproxy Files" selection box
	 * 
	 * @returns: True if the chekbox is checked, else False
	 * 
	 */
	public boolean getInstallAutoproxyFiles()
	{
		return autoproxyInstallCheckbox.isSelected();
	}

	/*
	 * 
	 * Accessor method to retrieve the state of the "Enable Section 508
	 * Compliance Support" checkbox
	 * 
	 * @returns: True if the chekbox is checked, else False
	 * 
	 */
	public boolean isEnable508Support() {
		return enable508Support.isSelected();
	}

	

	/*
	 * 
	 * Accessor method to set the default installation location
	 * 
	 * @param: Full path in String format to represent the installation location
	 * 
	 */
	public void setInstallLocation(String location) {
		// Takes effect only if called before init, which copies the value into the text field
		// once.
		installLocation = location;
	}

	/*
	 * 
	 * Accessor method to retrieve the installation location (if provided by the
	 * user)
	 * 
	 * @return: Full path in String format to installation location
	 * 
	 */
	public String getInstallLocation() {
		// Before init the field is null and an empty string comes back.
		if (locTextField != null) {
			if(System.getProperty("os.name").startsWith("Linux") 
					|| MacUtils.runningOnMacOS){
				// On Linux and Mac the text goes through the installer's space trimming. On other
				// systems it is returned as typed.
				return installer.trimSpaceInString(locTextField.getText());
			}
			else
				return locTextField.getText();
		}
		else {
			return "";
		}
	}

	/*
	 * 
	 * Accessor method to set the disk information when InstallPanel starts this lets the user know how much disk
	 * space is available.
	 * 
	 * @param: Full path in String format to represent the disk information
	 * 
	 */
	public void setDiskInfo(String text){
		// Read once by init. A null or empty value leaves out the disk section.
		diskInfo= text;
	}

	/*
	 * 
	 * Accessor method to set the install progress text
	 * 
	 * @param: integer to represent install progress
	 * 
	 */ 
	public void setProgress(int progress) {
		// For example, 42 becomes "42%      ". Mac repaints just the label, and other systems
		// repaint the whole progress panel.
		installProgressText.setText(progress + "%      ");
		if(MacUtils.runningOnMacOS){
			installProgressText.repaint();
		}else{
			progressPanel.repaint();
		}
	}
	
	public void disableCancelButton(){
		// Lets the installer lock the cancel button from outside, the same as the install thread
		// does when doInstall returns.
		continueButton.setEnabled(false);
	}
	
	
	/**
	 * Builds the context on first request and returns that same instance every time after.
	 */
	public javax.accessibility.AccessibleContext getAccessibleContext(){
		if(accessibleContext == null)
		{ 
			accessibleContext = new AccessibleGeneralContent(this);
		}
		return accessibleContext;
	}
	
	public boolean getInstallHierarchyCheckbox()
	{
		// True only if the user ticked the box, which is shown only when forceInstallHierarchy
		// returns 0.
		return installHierarchyCheckbox.isSelected();
	}

	
	/**
	 * Speaks the checkbox state through InstallerUtils.forceJAWS into the installer's frame when
	 * Space is pressed on a checkbox.
	 */
	public class CheckboxKeyListener implements KeyListener{

		public void keyPressed(KeyEvent e) {

			String announcement = null;
			boolean selected = false;

			 // The state is read before the key changes it, which is why a selected box gives the
			 // "not checked" text. The cast assumes every attached source is a JCheckBox, which
			 // holds for each registration in this class.
			 selected = ((JCheckBox)e.getSource()).isSelected();

			 // Announces the state the checkbox is about to take
			 if (selected) announcement = "checkbox not checked";
			 else announcement = "checkbox checked";

			 // Only Space triggers the announcement. For any other key the text is worked out and
			 // then dropped.
			 if (e.getKeyCode()==KeyEvent.VK_SPACE){
				 InstallerUtils.forceJAWS(announcement, UnifiedOfflineInstallerApplet.getFrame(installer.getPanel()));
			 }
	
		}

		public void keyTyped(KeyEvent e) {

		}

		public void keyReleased(KeyEvent e) {

		}

	}

	
	
	
	/***
	 * Inner class for AccessibleContext implementation.
	 */
	protected static class AccessibleGeneralContent extends Container.AccessibleAWTContainer {
		private final InstallPanelAcc installPanel;

		protected AccessibleGeneralContent(InstallPanelAcc panel) {
			// AccessibleAWTContainer is an inner class of Container, so its constructor needs an
			// enclosing Container, and the panel supplies it through this qualified super call.
			panel.super();
			this.installPanel = panel;
		}
		
		public AccessibleRole getAccessibleRole(){
			// Reports the panel as a window to assistive technology, not as a plain panel.
			return AccessibleRole.WINDOW;
		}

		/*
		 * Override to make certain that "active" state is set.
		 * @see java.awt.Container.AccessibleAWTContainer#getAccessibleStateSet()
		 */
		public AccessibleStateSet getAccessibleStateSet() {
			// ACTIVE is added to the inherited state set on every call, so the panel always
			// reports itself as active.
			final AccessibleStateSet ss = super.getAccessibleStateSet();
			ss.add(AccessibleState.ACTIVE);
			return ss;
		}
	}

}
