package app.popup;

import calrarel.CalraRel;

/**
 * Sets its position counters to zero and keeps no other state.
 */
public final class ItemStore
{
    private int first;
    private int last;
    private int count;
    
    static
    {
        CalraRel.classLoaded ("a.f");
    }
    
    public ItemStore ()
    {
        first = 0; last = 0;
        count = 0;
    }
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.f");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
