/*
 * Stand-in for a host API: the privilege manager of the Netscape browser's Java VM. That VM is
 * not to be had; outside it there is no privilege manager to ask, so enabling a privilege
 * grants nothing and refuses nothing.
 */
package netscape.security;

public class PrivilegeManager
{
    public static void enablePrivilege( String privilege )
    {
    }
}
