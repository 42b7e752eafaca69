/*
 * Holds the app's push message permission name as a string constant.
 */
package com.tallavia.stationmaster;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.tallavia.stationmaster.permission.JPUSH_MESSAGE";
  }
}
