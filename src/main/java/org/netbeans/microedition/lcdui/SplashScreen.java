package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

import unnamed.BaseCanvas;

/**
 * Canvas that dismisses itself after delay ms, or on the first key or pointer press. Dismissal
 * goes to the command listener as dismissCommand, or to showNext when no listener is set.
 */
public class SplashScreen extends BaseCanvas {
    /**
     * A command object which signifies to the operator to
     * dismiss the displayable and return to the designated
     * 'return' displayable.
     */
    public final static Command dismissCommand = new Command("Dismiss", Command.OK, 0);

    /**
     * Specified in milliseconds and represents the wait time before
     * this splashscreen will fire off a 'dismiss' action to
     * its command listener.
     */
    public int delay = 5000;
    
    /**
     * Keeps track of if we should invoke the dismiss action
     * when a key or a pointer event has occurred.
     */
    private boolean dismissOnInput = true;

    private long shownAt;
    
    /**
     * Creates a new instance of a splash screen and sets up
     * the display.
     */
    public SplashScreen(Display display) throws IllegalArgumentException {
        super(display);
    }
    
    /**
     * Called by the system to notify a key has been pressed.
     */
    public void keyPressed(int keyCode) {
        if (dismissOnInput) dismiss();
    }
    
    /**
     * Called by the system to notify a pointer (aka cursor
     * key depending on the device) has been pressed.
     */
    public void pointerPressed(int x, int y) {
        if (dismissOnInput) dismiss();
    }
    
    /**
     * Called by the system when the displayable is about to
     * be displayed.
     */
    public void showNotify() {
        super.showNotify();
        shownAt = System.currentTimeMillis();
        // A delay of zero or less disables the timer, so only input dismisses the screen.
        if (delay > 0) {
            new Thread() {
                
                public void run() {
                    // Checked again in case delay was set to 0 after the thread was started.
                    if (delay == 0) return;

                    try {
                        Thread.sleep(delay);
                    } catch (Exception e) { }
                    
                    // showNotify and hideNotify both reset shownAt, so a timer from an earlier
                    // showing finds too little time elapsed and does nothing. Example: shown at 0,
                    // hidden at 1500, timer wakes at 2000. 1500 + 2000 > 2000, so it returns.
                    if (shownAt + delay > System.currentTimeMillis()) return;
                    
                    dismiss();
                }

            }.start();
        }
    }

    /**
     * Called by the system when the displayable is about to
     * hide.
     */
    public void hideNotify() {
        super.hideNotify();
        shownAt = System.currentTimeMillis();
    }

    /**
     * Dismisses the splash screen and returns to the 'return'
     * displayable.
     */
    private void dismiss() {
        CommandListener l = this.commandListener;
        if (l == null) {
            showNext();
        } else {
            l.commandAction(dismissCommand, this);
        }
    }
}
