/*
 * Shows a modal AWT dialog with one message and one button, sized to fit its title and centered on
 * the screen. The button sets answer to true and hides the dialog; because the dialog is modal,
 * showDialog blocks until then, after which getResult returns answer. Nothing in this class sets
 * answer to anything but true.
 */
package com.zenvinor.install;

import com.zenvinor.util.MacUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DownLoaderDialog extends Dialog {

    public static final int MSG_OK = 0;
    /**
     * Only freeResources touches this field, and it sets it to null.
     */
    protected static Component parent;
    protected boolean answer = true;
    private JButton buttonTrue, buttonFalse;
    protected Color buttonColor = new Color(160, 160, 160);

    private Font buttonFont = new Font("SansSerif", Font.BOLD, 12);

    /**
     * The owner is the outermost Frame among parent_'s ancestors, or null if there is none;
     * parent_ itself must be non-null.
     */
    public DownLoaderDialog(Component parent_, String type, String msg, String trueButton) {
        super(getFrame(parent_), type, true);
        setFont(new Font("SansSerif", Font.BOLD, 12));
        createDialog(type, msg, trueButton);
    }

    private void createDialog(String type, String msg, String trueButton) {

        setBackground(Color.lightGray);
        // top panel contains the warning message
        setLayout(new BorderLayout(10, 10));

        JPanel topPanel = new JPanel();
        topPanel.add(new JLabel(msg));

        topPanel.setBackground(Color.lightGray);

        buttonTrue = new JButton(trueButton);
        setButtonAppearance(buttonTrue);

        buttonTrue.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        answer = true;
                        hideDialog();
                    }
                });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
        buttonPanel.setBackground(Color.lightGray);

        JPanel bottomPanel = new JPanel();
        buttonPanel.add(buttonTrue);
        bottomPanel.add("North", buttonPanel);
        bottomPanel.add("South", new Label(" "));  // fill out with vertical space

        add("Center", topPanel);
        add("South", bottomPanel);
        bottomPanel.setBackground(Color.lightGray);

        pack();
        Dimension dimToolkit = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension dimFrame = getPreferredSize();
        javax.swing.UIDefaults defaults = UIManager.getDefaults();
        Font cfont = defaults.getFont("Label.font");

        // widen the dialog to fit the title text
        JLabel mylabel = new JLabel();
        java.awt.FontMetrics df = mylabel.getFontMetrics(cfont);
        // Pads the title width by 50 on the exact OS names "Windows 7" and "Windows XP", 80 on
        // macOS and 200 elsewhere, e.g. a 300-pixel title on Linux gives 500.
        int font_width = SwingUtilities.computeStringWidth(df, type);

        if (System.getProperty("os.name").equals("Windows 7") || System.getProperty("os.name").equals("Windows XP")) {
            font_width += 50;
        } else {
            if (MacUtils.runningOnMacOS) {
                font_width += 80;
            } else {
                font_width += 200;
            }

        }

        // The packed width is replaced only when it is not wider than the padded title width, and
        // the result is capped at 800.
        if (dimFrame.getWidth() <= font_width) {
            if (font_width <= 800) {
                dimFrame.width = font_width;
            } else {
                dimFrame.width = 800;
            }
        }

        setSize(dimFrame.width, dimFrame.height);
        // Halving the size centers the dialog, e.g. a 500-pixel dialog on a 1920-pixel screen gets
        // x = 960 - 250 = 710.
        dimFrame.width /= 2;
        dimFrame.height /= 2;
        setLocation(dimToolkit.width / 2 - dimFrame.width, dimToolkit.height / 2 - dimFrame.height);

        setResizable(false);
    }

    // applies the shared button colour and font
    private void setButtonAppearance(JButton button) {
        button.setBackground(buttonColor);
        button.setFont(buttonFont);
    }

    public void hideDialog() {
        setVisible(false);
    }

    public void showDialog() {
        setVisible(true);
    }

    public static Frame getFrame(Component comp) {

        Frame found = null;
        // Starts from comp's parent, so comp itself is never returned, and keeps overwriting
        // found, so the outermost Frame ancestor wins.
        for (Component c = comp.getParent(); c != null; c = c.getParent()) {
            if (c instanceof Frame) {
                found = (Frame) c;
            }
        }
        return found;
    }

    public boolean getResult() {
        return answer;
    }

    public static void freeResources() {
        parent = null;
    }
}
