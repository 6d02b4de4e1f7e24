/*
 * Acts as the application's MIDlet entry point. The constructor registers the screen resolutions
 * the Inlogic Android layer may use, and startApp builds and shows a single MainCanvas on first
 * start and only resumes it afterwards. pauseApp hides the canvas, and quitApp stops audio before
 * ending the MIDlet. The static singleton and mainCanvas fields let other classes reach the
 * running instance.
 */
package sk.minotra.mania7x7amz;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class X extends MIDlet
{
	public static X singleton = null;
	public static MainCanvas mainCanvas = null;
	
	public X()
    {
		// Any package name containing .nook turns off the wake lock flag.
		if(InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".nook"))
			InlogicMidletActivity.bDisableWakeLock = true;
		singleton = this;
		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(240, 400);
		InlogicMidletActivity.addSupportedResolution(320, 480);
		InlogicMidletActivity.addSupportedResolution(360, 640);
		InlogicMidletActivity.addSupportedResolution(480, 640);
		InlogicMidletActivity.addSupportedResolution(480, 800);
		InlogicMidletActivity.addSupportedResolution(480, 854);
		InlogicMidletActivity.addSupportedResolution(540, 960);
		InlogicMidletActivity.addSupportedResolution(600, 1024);
		InlogicMidletActivity.addSupportedResolution(640, 1024);
		InlogicMidletActivity.addSupportedResolution(768, 1024);
		InlogicMidletActivity.addSupportedResolution(720, 1280);
		InlogicMidletActivity.addSupportedResolution(800, 1280);
		InlogicMidletActivity.addSupportedResolution(768, 1366);
		InlogicMidletActivity.addSupportedResolution(900, 1440);
		InlogicMidletActivity.addSupportedResolution(1080, 1920);
		InlogicMidletActivity.addSupportedResolution(1200, 1920);
		InlogicMidletActivity.addSupportedResolution(1280, 1920);
		InlogicMidletActivity.addSupportedResolution(720, 1232);
		InlogicMidletActivity.addSupportedResolution(800, 1232);
		InlogicMidletActivity.addSupportedResolution(768, 1280);
		InlogicMidletActivity.addSupportedResolution(1080, 1848);
		// Unlike the plain additions around it, this pairs 1600x2560 with the already listed
		// 1200x1920 as a replacement.
		InlogicMidletActivity.addReplacementResolution(1600, 2560, 1200, 1920);
		InlogicMidletActivity.addSupportedResolution(900, 1356);
		InlogicMidletActivity.addSupportedResolution(1280, 1836);
    }
	
    protected void  startApp() throws MIDletStateChangeException 
    {
      // mainCanvas is static and survives pause and resume, so only the first start builds the
      // canvas and starts the game; later starts call showNotify to resume it.
      if (mainCanvas == null)
      {
    	  mainCanvas = new MainCanvas();
    	  Display.getDisplay(this).setCurrent(mainCanvas);
          
          mainCanvas.startGame();
          
      }
      else
      {
		mainCanvas.showNotify();
      }
    }
    

    protected void  pauseApp() 
    {
    	if (mainCanvas!=null)
    	{
            mainCanvas.hideNotify();
    	}
    }
    
    public void  destroyApp(boolean unconditional) 
    {	
    }
    
    /**
     * Any exception from platformRequest is swallowed, so a link that fails to open gives the
     * caller no signal.
     */
    public void  requestLink(String link)
    {
		try
		{
			 platformRequest(link);
		}
		catch (Exception err)
		{
		}
	}
    
    /**
     * Needs the constructor to have set singleton. Sound is stopped first, so music and recent
     * effect streams are halted before notifyDestroyed.
     */
    public static void quitApp()
    {
    	MainCanvas.soundManager.Stop();
    	singleton.destroyApp(true);
        singleton.notifyDestroyed();
    }
}
