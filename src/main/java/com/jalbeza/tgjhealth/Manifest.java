/*
 * Holds the JPush message permission name as a string constant.
 */
package com.jalbeza.tgjhealth;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.jalbeza.tgjhealth.permission.JPUSH_MESSAGE";
  }
}
