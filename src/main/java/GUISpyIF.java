/**
 * Single query, implemented by GUISpyDialog, that decides which components recording skips.
 */
public interface GUISpyIF
{
    boolean ignoreGUIObject(Object comp);
}
