/*
 * Holds the app's permission name as a string constant for code to reference.
 */
package com.lanleno.lanleno;

  public final class Manifest {
    public static final class permission {
      public static final String C2D_MESSAGE = "com.lanleno.lanleno.permission.C2D_MESSAGE";
    }
  }
