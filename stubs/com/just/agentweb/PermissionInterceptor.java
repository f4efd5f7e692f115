/* Stand-in for AgentWeb (not served): the type of a permission check; nothing here calls one. */
package com.just.agentweb;

public interface PermissionInterceptor {
}
