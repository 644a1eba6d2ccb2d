package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * Application entry point; the static instance lets other classes reach the running MIDlet, for
 * example to call quit().
 */
public class Midlet extends MIDlet
{
    public MainCanvas view;
    /**
     * The public static class field 'instance' should
     * be assigned a reference to the only instance of
     * the MIDlet.
     */
    public static Midlet instance;

    /**
     * Use the class constructor to assign
     * a value to the public static instance field.
     */
    public Midlet()
    {
        instance = this;
    }

    public final void startApp()
    {
        // No current screen means a first start, so the canvas is built and its timer started;
        // later calls are resumes and only re-notify the existing canvas.
        if (Display.getDisplay(this).getCurrent() == null)
        {
            this.view = null;
            this.view = new MainCanvas(this);
            Display.getDisplay(this).setCurrent(this.view);
            view.startTimer();
        } else
            view.showNotify();
    }

    public final void pauseApp()
    {
        // Assumes startApp has already created the view.
        view.hideNotify();
    }

    public final void destroyApp(boolean unconditional)
    {

    }

    /**
     * When called, quit should stop the timer
     * (if it is running) and then call the
     * MIDlet.notifyDestroyed() method.
     */
    public final void quit()
    {
        if (this.view != null)
            this.view.stopTimer();

        this.view = null;
        instance = null;
        this.notifyDestroyed();
    }
}
