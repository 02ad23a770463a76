/*
 * Exposes one permission name constant scoped to the application's package.
 */
package com.norvitix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fit.solutions.permission.C2D_MESSAGE";
    }
}
