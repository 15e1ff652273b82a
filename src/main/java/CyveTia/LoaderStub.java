/*
 * Only reports its class load to CalraRel, from its static block or its static method.
 */
package CyveTia;

import calrarel.CalraRel;

final class LoaderStub {

    static {
        CalraRel.classLoaded("CyveTia.t");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.t");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
