/*
 * Stand-in for a host API: the security policy engine of the Microsoft Java VM. That VM is not
 * to be had; outside it there is no policy engine to ask, so asserting a permission grants
 * nothing and refuses nothing.
 */
package com.ms.security;

public class PolicyEngine
{
    public static void assertPermission( PermissionID permission )
    {
    }
}
