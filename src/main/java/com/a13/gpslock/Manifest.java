/*
 * Holds the app's custom permission name as a string constant.
 */
package com.a13.gpslock;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.a13.gpslock.permission.C2D_MESSAGE";
  }
}
