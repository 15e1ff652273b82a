package calrarel;

/**
 * This class makes reinitializing and cleaning classes easier.
 */
public abstract class ClassManager
{

    /**
     * Calls all static initializers for a class
     *
     * @param className qualified name of class
     */
   public static void reinitClass(String className)
   {
    // Dispatches on the exact qualified name. Matching is case-sensitive, and a null name throws
    // NullPointerException from equals. A name not listed here is ignored without any error, so a
    // class added to the program must be added here as well, or reinitialisation silently skips
    // it. The order of the tests does not matter, because each name appears once and at most one
    // branch runs. Every class named here must declare a public static staticClinitSuperClone
    // method, or this file will not compile. For c.a that method only reports the class as loaded
    // again. It does not reset any instance that already exists.
    if(className.equals( "CyveTia.d"))
    {
        CyveTia.d.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.e"))
    {
        CyveTia.e.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.m"))
    {
        CyveTia.m.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.l"))
    {
        CyveTia.l.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.CyveTia"))
    {
        CyveTia.CyveTia.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.o"))
    {
        CyveTia.o.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.b"))
    {
        CyveTia.b.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.i"))
    {
        CyveTia.i.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.j"))
    {
        CyveTia.j.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.a"))
    {
        CyveTia.a.staticClinitSuperClone();
    }
    else if(className.equals( "c.a"))
    {
        c.a.staticClinitSuperClone();
    }
    else if(className.equals( "b.a"))
    {
        b.a.staticClinitSuperClone();
    }
    else if(className.equals( "a.a"))
    {
        a.a.staticClinitSuperClone();
    }
    else if(className.equals( "a.h"))
    {
        a.h.staticClinitSuperClone();
    }
    else if(className.equals( "a.e"))
    {
        a.e.staticClinitSuperClone();
    }
    else if(className.equals( "a.i"))
    {
        a.i.staticClinitSuperClone();
    }
    else if(className.equals( "a.f"))
    {
        a.f.staticClinitSuperClone();
    }
    else if(className.equals( "a.j"))
    {
        a.j.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.s"))
    {
        CyveTia.s.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.u"))
    {
        CyveTia.u.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.w"))
    {
        CyveTia.w.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.y"))
    {
        CyveTia.y.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.z"))
    {
        CyveTia.z.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.ba"))
    {
        CyveTia.ba.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.bd"))
    {
        CyveTia.bd.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.bf"))
    {
        CyveTia.bf.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.bg"))
    {
        CyveTia.bg.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.bh"))
    {
        CyveTia.bh.staticClinitSuperClone();
    }
    else if(className.equals( "b.d"))
    {
        b.d.staticClinitSuperClone();
    }
    else if(className.equals( "b.e"))
    {
        b.e.staticClinitSuperClone();
    }
    else if(className.equals( "b.c"))
    {
        b.c.staticClinitSuperClone();
    }
    else if(className.equals( "c.b"))
    {
        c.b.staticClinitSuperClone();
    }
    else if(className.equals( "a.l"))
    {
        a.l.staticClinitSuperClone();
    }
    else if(className.equals( "a.m"))
    {
        a.m.staticClinitSuperClone();
    }
    else if(className.equals( "a.q"))
    {
        a.q.staticClinitSuperClone();
    }
    else if(className.equals( "a.r"))
    {
        a.r.staticClinitSuperClone();
    }
    else if(className.equals( "a.t"))
    {
        a.t.staticClinitSuperClone();
    }
    else if(className.equals( "a.v"))
    {
        a.v.staticClinitSuperClone();
    }
   }

   /**
    * Cleans a class up
    *
    * @param className qualified name of class
    */
   public static void cleanClass(String className)
   {
    // Uses the same names as reinitClass. The two lists should be kept in step, so that every
    // class that can be reinitialised can also be cleaned. Unknown names are again ignored without
    // any error, and a null name throws NullPointerException. Each listed class must declare a
    // public static staticSuperCleaningRoutine method. For c.a the routine is empty, so cleaning
    // it has no effect and its loaded entries stay where they are. Calling cleanClass and then
    // reinitClass for the same name runs the cleaning routine before the initialiser body, which
    // is the order a caller needs when it wants a class's static state rebuilt rather than added
    // to.
    if(className.equals( "CyveTia.d"))
    {
        CyveTia.d.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.e"))
    {
        CyveTia.e.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.m"))
    {
        CyveTia.m.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.l"))
    {
        CyveTia.l.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.CyveTia"))
    {
        CyveTia.CyveTia.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.o"))
    {
        CyveTia.o.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.b"))
    {
        CyveTia.b.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.i"))
    {
        CyveTia.i.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.j"))
    {
        CyveTia.j.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.a"))
    {
        CyveTia.a.staticSuperCleaningRoutine();
    }
    else if(className.equals( "c.a"))
    {
        c.a.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.a"))
    {
        b.a.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.a"))
    {
        a.a.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.h"))
    {
        a.h.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.e"))
    {
        a.e.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.i"))
    {
        a.i.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.f"))
    {
        a.f.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.j"))
    {
        a.j.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.s"))
    {
        CyveTia.s.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.u"))
    {
        CyveTia.u.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.w"))
    {
        CyveTia.w.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.y"))
    {
        CyveTia.y.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.z"))
    {
        CyveTia.z.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.ba"))
    {
        CyveTia.ba.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.bd"))
    {
        CyveTia.bd.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.bf"))
    {
        CyveTia.bf.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.bg"))
    {
        CyveTia.bg.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.bh"))
    {
        CyveTia.bh.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.d"))
    {
        b.d.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.e"))
    {
        b.e.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.c"))
    {
        b.c.staticSuperCleaningRoutine();
    }
    else if(className.equals( "c.b"))
    {
        c.b.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.l"))
    {
        a.l.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.m"))
    {
        a.m.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.q"))
    {
        a.q.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.r"))
    {
        a.r.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.t"))
    {
        a.t.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.v"))
    {
        a.v.staticSuperCleaningRoutine();
    }
}
}
