package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A BaseCanvas is a type of displayable which provides a match of
 * the basic appearance of the 'main' background drawn by
 * the MIDP 2.0 device. This allows an application to provide
 * a background, color, etc. to match a devices background stylings.
 * Utilizes a background to manage the appearance of the 
 * displayable.
 *
 */
public abstract class BaseCanvas extends Canvas {
    /** The display that this BaseCanvas is associated with */
    public Display display;

    /** The default font, the one used for static text */
    private Font defaultFont = Font.getFont(Font.FONT_STATIC_TEXT);

    /** The font used to draw text on this BaseCanvas */
    public Font font = defaultFont;
    
    /** The command listener for this BaseCanvas */
    public CommandListener commandListener;
    
    /** The background for this BaseCanvas */
    public Background background;
    
    private Alert alert;
    private Image splashImage;
    /**
     * returnDisplayable is taken in showNotify. showNext shows nextDisplayable first and falls
     * back to returnDisplayable.
     */
    private Displayable nextDisplayable, returnDisplayable;
    private String text;

    /**
     * Creates a simple BaseCanvas using the provided Display
     * object and a configuration from the display.
     * @param display the display which will ultimately be
     * providing the displayable for this BaseCanvas;
     * the display will also provide the colors used to draw
     * this BaseCanvas.
     */
    public BaseCanvas(Display display) throws IllegalArgumentException {
        // A null background makes initBackground use the DisplayBackground shared by all canvases
        // on this display.
        this(display, null);
    }
    
    /**
     * Construct a useful BaseCanvas object using a display
     * and an explicit background.
     * @param display the display which will ultimately be
     * providing the displayable for this BaseCanvas.
     * @param background the background drawing object to be
     * used in drawing this BaseCanvas.
     */
    public BaseCanvas(Display display, Background background) {

        // Rejected here because the display supplies both the colors and the screen switching in
        // showNext.
        if (display == null) {
            throw new IllegalArgumentException("Display parameter cannot be null.");
        } 

        this.display = display;
        initBackground(display, background);
    }

    /**
     * Sets the image which is to be displayed in the
     * splash screen.
     * @param img the image to be displayed in the splash screen.
     */
    public final void setSplashImage(Image img) {
        // Repaints so the new image shows without waiting for another paint.
        splashImage = img;
        repaint();
    }

    /**
     * Sets the command listener and keeps a reference to it.
     */
    public void setCommandListener(CommandListener c) {
        // Kept in a field because Canvas gives no way to read the listener back, and
        // SplashScreen.dismiss needs it.
        super.setCommandListener(c);
        commandListener = c;
    }

    /**
     * Called by the system to paint the canvas.
     */
    public void paint(Graphics g) {
        
        // Background first, then the image, then text on top, all around one point.
        background.paint(g, true);

        g.setColor(background.colorAt(Display.COLOR_FOREGROUND));
        g.setFont(font);
        
        // Center of the clip area, not of the whole canvas. Example: clip 0,0,240,320 gives
        // 120,160.
        int x = g.getClipWidth() / 2 + g.getClipX();
        int y = g.getClipHeight() / 2 + g.getClipY();
        
        if (splashImage != null) {
            g.drawImage(splashImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        
        if (text != null) {
            // BASELINE puts the text's baseline on the vertical center, so the text sits over the
            // image's upper half.
            g.drawString(text, x, y, Graphics.BASELINE | Graphics.HCENTER);
        }
    }
    
    /**
     * Called by the system to notify a change in screen size.
     */
    public void sizeChanged(int width, int height) {
        repaint();
    }

    /**
     * Shows the next displayable
     */
    public final void showNext() {
        // When neither target is set, nothing changes on screen.
        if (nextDisplayable != null) {
            show(display, alert, nextDisplayable);
        } else if (returnDisplayable != null) {
            display.setCurrent(returnDisplayable);
        }
    }
    
    /**
     * A static method which shows the actual display objects.
     * @param display the display
     * @param alert optional alert (argument may be null)
     * @param next the next screen
     */
    public static void show(Display display, Alert alert, Displayable next) {
        // A null next leaves the screen unchanged, and the alert is not shown either.
        if (next != null) { // just in case, do nothing if we have no idea what to show.
            if (alert != null) {
                display.setCurrent(alert, next);
            } else {
                display.setCurrent(next);
            }
        }
    }
    
    /**
     * Called by the system when the displayable is about to be displayed.
     */
    public void showNotify() {
        // Records whatever the display reports as current at this moment, as the fallback target
        // for showNext.
        returnDisplayable = display.getCurrent();
        super.showNotify();
    }
    
    private void initBackground(Display display, Background background) {
        this.background = (background != null) ? background : DisplayBackground.forDisplay(display);
    }
}
