/*
 * Holds a single constant: the package-qualified C2D_MESSAGE permission name.
 */
package com.belnetra.kingofwar;

public final class Manifest {
   public static final class permission {
        public static final String C2D_MESSAGE = "com.belnetra.kingofwar.permission.C2D_MESSAGE";
    }
}
