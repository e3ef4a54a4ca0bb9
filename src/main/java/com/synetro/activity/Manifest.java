/*
 * Holds one permission-name string inside a nested permission class for code to reference.
 */
package com.synetro.activity;

public final class Manifest {
  public static final class permission {
    public static final String activity="getui.permission.GetuiService.com.synetro.activity";
  }
}
