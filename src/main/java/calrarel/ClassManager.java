/*
 * Maps a short class key such as "c.a" to a concrete class and calls one of that class's static
 * hooks. reinitClass calls staticClinitSuperClone and cleanClass calls staticSuperCleaningRoutine.
 * Both methods test the same keys in the same order against the same classes, so adding a key to
 * only one chain leaves that class with one hook out of reach. The keys do not follow the Java
 * package names. For example, "c.a" reaches c.PropertyReader, whose static block registers itself
 * with CalraRel under that same key.
 */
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
    // Keys are compared with equals one after another. A null className throws
    // NullPointerException here, and a key near the end costs one comparison for every earlier
    // branch.
    if(className.equals( "CyveTia.d"))
    {
        CyveTia.TcpConnection.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.e"))
    {
        CyveTia.Settings.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.m"))
    {
        CyveTia.MiscMenuListener.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.l"))
    {
        CyveTia.ChatBuffer.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.b"))
    {
        CyveTia.ChannelWindow.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.i"))
    {
        CyveTia.MessagePump.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.j"))
    {
        CyveTia.ProxyConnection.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.a"))
    {
        CyveTia.Connection.staticClinitSuperClone();
    }
    else if(className.equals( "c.a"))
    {
        // PropertyReader's hook repeats its static block, calling CalraRel.classLoaded("c.a")
        // again. Being static, it leaves the fields of existing reader instances as they are.
        c.PropertyReader.staticClinitSuperClone();
    }
    else if(className.equals( "b.a"))
    {
        // Key prefix and package differ here: "b.a" reaches app.CharWidths, and "b.d", "b.e" and
        // "b.c" below also map into app.
        app.CharWidths.staticClinitSuperClone();
    }
    else if(className.equals( "a.a"))
    {
        // Every key starting with "a." maps into app.popup.
        app.popup.CharBoxRenderer.staticClinitSuperClone();
    }
    else if(className.equals( "a.h"))
    {
        app.popup.ScrollBanner.staticClinitSuperClone();
    }
    else if(className.equals( "a.e"))
    {
        app.popup.ScrollDialog.staticClinitSuperClone();
    }
    else if(className.equals( "a.i"))
    {
        app.popup.StringUtil.staticClinitSuperClone();
    }
    else if(className.equals( "a.f"))
    {
        app.popup.ItemStore.staticClinitSuperClone();
    }
    else if(className.equals( "a.j"))
    {
        app.popup.ScrollList.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.s"))
    {
        // Every "CyveTia." key maps into the CyveTia package, though the letter after the dot does
        // not match the class name; "CyveTia.s" reaches SocketConnection.
        CyveTia.SocketConnection.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.u"))
    {
        CyveTia.ServerConfig.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.z"))
    {
        CyveTia.IrcProtocol.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.bf"))
    {
        CyveTia.TextUtil.staticClinitSuperClone();
    }
    else if(className.equals( "CyveTia.bg"))
    {
        CyveTia.WindowManager.staticClinitSuperClone();
    }
    else if(className.equals( "b.d"))
    {
        // "b.d" reaches app.PropertyFile, which is a different class from c.PropertyReader
        // ("c.a").
        app.PropertyFile.staticClinitSuperClone();
    }
    else if(className.equals( "b.e"))
    {
        app.SplashScreen.staticClinitSuperClone();
    }
    else if(className.equals( "b.c"))
    {
        app.BaseCanvas.staticClinitSuperClone();
    }
    else if(className.equals( "c.b"))
    {
        // "c.b" maps to config.FontLoader and not into package c, unlike "c.a" above.
        config.FontLoader.staticClinitSuperClone();
    }
    else if(className.equals( "a.l"))
    {
        app.popup.CharCellRenderer.staticClinitSuperClone();
    }
    else if(className.equals( "a.m"))
    {
        app.popup.BackBanner.staticClinitSuperClone();
    }
    else if(className.equals( "a.q"))
    {
        app.popup.MessageBox.staticClinitSuperClone();
    }
    else if(className.equals( "a.t"))
    {
        app.popup.ScrollState.staticClinitSuperClone();
    }
    else if(className.equals( "a.v"))
    {
        // A key that matches no branch leaves the chain with no call and no error, so a misspelt
        // key fails silently.
        app.popup.ScrollList2.staticClinitSuperClone();
    }
   }

   /**
    * Cleans a class up
    *
    * @param className qualified name of class
    */
   public static void cleanClass(String className)
   {
    // Same keys, order and targets as reinitClass, so the same null and unmatched-key behaviour
    // applies.
    if(className.equals( "CyveTia.d"))
    {
        CyveTia.TcpConnection.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.e"))
    {
        CyveTia.Settings.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.m"))
    {
        CyveTia.MiscMenuListener.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.l"))
    {
        CyveTia.ChatBuffer.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.b"))
    {
        CyveTia.ChannelWindow.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.i"))
    {
        CyveTia.MessagePump.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.j"))
    {
        CyveTia.ProxyConnection.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.a"))
    {
        CyveTia.Connection.staticSuperCleaningRoutine();
    }
    else if(className.equals( "c.a"))
    {
        // PropertyReader's cleaning hook has an empty body, so this branch has no effect.
        c.PropertyReader.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.a"))
    {
        app.CharWidths.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.a"))
    {
        app.popup.CharBoxRenderer.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.h"))
    {
        app.popup.ScrollBanner.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.e"))
    {
        app.popup.ScrollDialog.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.i"))
    {
        app.popup.StringUtil.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.f"))
    {
        app.popup.ItemStore.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.j"))
    {
        app.popup.ScrollList.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.s"))
    {
        CyveTia.SocketConnection.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.u"))
    {
        CyveTia.ServerConfig.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.z"))
    {
        CyveTia.IrcProtocol.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.bf"))
    {
        CyveTia.TextUtil.staticSuperCleaningRoutine();
    }
    else if(className.equals( "CyveTia.bg"))
    {
        CyveTia.WindowManager.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.d"))
    {
        app.PropertyFile.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.e"))
    {
        app.SplashScreen.staticSuperCleaningRoutine();
    }
    else if(className.equals( "b.c"))
    {
        app.BaseCanvas.staticSuperCleaningRoutine();
    }
    else if(className.equals( "c.b"))
    {
        config.FontLoader.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.l"))
    {
        app.popup.CharCellRenderer.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.m"))
    {
        app.popup.BackBanner.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.q"))
    {
        app.popup.MessageBox.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.t"))
    {
        app.popup.ScrollState.staticSuperCleaningRoutine();
    }
    else if(className.equals( "a.v"))
    {
        // This is the last branch; an unknown key is ignored here as well.
        app.popup.ScrollList2.staticSuperCleaningRoutine();
    }
}
}
