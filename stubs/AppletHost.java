import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stand-in for the applet host of a web page (a browser's plug-in or an applet viewer), which no
 * machine here runs. It does only that host's part for the applets named on the command line, in
 * page order: it creates each applet, gives all of them this one stub and applet context, puts each
 * in its own frame, sized as the applet sets itself in init() or else to a default, and calls
 * init() then start(). Members that the applets here do not call return null or do nothing.
 */
public class AppletHost implements AppletStub, AppletContext
{
  private final Vector<Applet> applets = new Vector<Applet>();

  public static void main(String[] args) throws Exception
  {
    AppletHost host = new AppletHost();
    // Every applet of the page exists before the first init(), so getApplets() lists them all.
    for(int i=0;i<args.length;i++)
    {
      Applet applet = (Applet)Class.forName(args[i]).getDeclaredConstructor().newInstance();
      applet.setStub(host);
      host.applets.addElement(applet);
    }
    // Frames are stacked from the top of the screen so that none hides another.
    int y = 0;
    for(int i=0;i<host.applets.size();i++)
    {
      Applet applet = host.applets.elementAt(i);
      Frame frame = new Frame(applet.getClass().getName());
      frame.add(applet);
      applet.init();
      Dimension size = applet.getSize();
      if((size.width <= 0) || (size.height <= 0))
        size = new Dimension(400,300);
      applet.setPreferredSize(size);
      frame.pack();
      frame.setLocation(0,y);
      y += frame.getHeight();
      frame.setVisible(true);
      applet.start();
    }
  }

  // AppletStub
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { }

  // AppletContext
  public Enumeration<Applet> getApplets() { return applets.elements(); }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
