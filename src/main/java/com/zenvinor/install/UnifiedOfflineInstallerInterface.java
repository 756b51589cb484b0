package com.zenvinor.install;

import java.awt.Panel;

/**
 * This unified installer is used to support all SCM offline installations.
 */

public interface UnifiedOfflineInstallerInterface extends Runnable
{
    /**
     * Implementers append file names straight onto destPath, so it should end with a separator.
     */
    public void installComplete( String message, boolean userCancel, String buttonLabel, String title, String destPath, boolean skipUninstall );
    public Panel getPanel( );
    public String getLang( );
    public String getBrowser( );
}
