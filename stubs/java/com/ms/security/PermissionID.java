/*
 * Stand-in for a host API: the permission identifiers of the Microsoft Java VM's security
 * policy engine. That VM is not to be had, so this plain class only lets
 * com.zenvinor.install.security.MicrosoftSecurity compile and run; it holds the two
 * identifiers that class asserts.
 */
package com.ms.security;

public class PermissionID
{
    public static final PermissionID SYSTEM = new PermissionID( );
    public static final PermissionID FILEIO = new PermissionID( );
}
