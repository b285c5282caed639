package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A DisplayBackground is a Background which takes its colors
 * from a particular display.
 */
public final class DisplayBackground extends Background {
    /**
     * The display this DisplayBackground is associated with.
     */
    private Display display;
    
    /**
     * The static instance table used to manage display <-> DisplayBackground
     * mappings.
     */
    private static Hashtable instances = new Hashtable(1);
    
    /**
     * Create a new DisplayBackground for the provided display
     * object.
     * @param display the Display object to be associated with
     * the created DisplayBackground object.
     */
    private DisplayBackground(Display display) {
        // Private so that forDisplay is the only way to get an instance.
        this.display = display;
    }

    /**
     * Get the DisplayBackground for a particular display.
     * @param display the Display object to be associated with
     * the DisplayBackground object returned.
     */
    public static DisplayBackground forDisplay(Display display) {
        // The display is the Hashtable key, and Hashtable accepts no null key.
        if (display == null) {
            throw new IllegalArgumentException("Display parameter cannot be null");
        }

        DisplayBackground db;
        
        // One instance per Display, created on first request and kept in the table from then on.
        db = (DisplayBackground) instances.get(display);
        if (db != null) {
            return db;
        }
        
        db = new DisplayBackground(display);
        instances.put(display, db);
        
        return db;
    }
    
    /**
     * Returns the display's color at the specified index.
     */
    public final int colorAt(int index) {
        // Asks the display on every call, so colors follow the display's current values.
        return display.getColor(index);
    }

    /**
     * Always returns null, so no image is drawn.
     */
    public final Image getImage() {
        // With no image, Background.paint only fills the background color.
        return null;
    }

    /**
     * Returns the anchor point of the image, always top left.
     */
    public final int getAnchor() {
        return Graphics.TOP | Graphics.LEFT;
    }

    /**
     * Returns whether or not a tiling image should be drawn. However this method
     * will always return false since a MIDP 2.0 compliant
     * display is not tiled and so there should be no need to tile
     * the display's actual image.
     */
    public final boolean isTiled() {
        return false;
    }

    /**
     * Returns whether or not the image should be drawn in a transparent
     * fashion. However, this method will always return false since the
     * MIDP 2.0 objects do not consider the display's image as being
     * transparent.
     */
    public final boolean isTransparent() {
        // Not transparent, so Background.paint always fills the clip with the display's background
        // color.
        return false;
    }
}
