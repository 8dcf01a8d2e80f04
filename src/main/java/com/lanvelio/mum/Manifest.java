/*
 * Holds the app's custom permission string for JPush messages, as a constant.
 */
package com.lanvelio.mum;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lanvelio.mum.permission.JPUSH_MESSAGE";
  }
}
