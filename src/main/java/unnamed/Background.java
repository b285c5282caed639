package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A background draws in an image and fills a color with a user
 * provided preference.
 *
 */
public abstract class Background {
    /**
     * Return the index'd color for this BaseCanvas.
     * @param index the index of the desired color
     * @return the color int value.
     */
    public abstract int colorAt(int index);

    /**
     * Retrieves the image which should be tiled or drawn.
     * @return the Image for the item.
     */
    public abstract Image getImage();
    
    /**
     * Retrieves the anchor point the image should be drawn 
     * against.
     */
    public abstract int getAnchor();
    
    /**
     * Retrieves a value indicating if the image should be tiled
     * in the background.
     * @return true if the image should be tiled, false
     * otherwise.
     */
    public abstract boolean isTiled();
    
    /**
     * Retrieves a value indicating if the image should be drawn
     * in a transparent fashion.
     * @return true if the image should be drawn transparently
     * otherwise.
     */
    public abstract boolean isTransparent();
    
    /**
     * Paints this background object on the argument Graphics object.
     * @param g the Graphics object which the background is to be
     *    drawn onto.
     * @param paintImage true if the image should be painted, false
     *   if only the background color is to be painted.
     */
    public final void paint(Graphics g, boolean paintImage) {
        // Rejected before any state of g is read or changed.
        if (g == null) {
            throw new IllegalArgumentException("Graphics parameter cannot be null");
        }

        // Saved so the caller's drawing color is restored at the end.
        int color = g.getColor();
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        
        // A transparent background skips the color fill and only the image, if any, is drawn.
        if (!isTransparent()) {
            g.setColor(colorAt(Display.COLOR_BACKGROUND));
            g.fillRect(cx, cy, cw, ch);
        }
        
        Image img = getImage();
        if (img != null && paintImage) {
            if (isTiled()) {
                int w = img.getWidth();
                int h = img.getHeight();
                // Tiles lie on a grid from 0,0, and the loops run inclusive from the tile that holds
                // the clip origin to the one past the clip's far edge. Example: a 100 px clip at 0
                // with a 30 px image gives lastColumn = 3, so 4 columns covering 120 px.
                int lastColumn = (cx + cw) / w;
                int lastRow = (cy + ch) / h;
                
                System.out.println("CX = " + lastColumn + "CY =" + lastRow);
                for (int x = cx / w; x <= lastColumn; x++) {
                    for (int y = cy / h; y <= lastRow; y++) {
                        g.drawImage(img, x * w, y * h, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else {
                int anchor = getAnchor();
                int x = 0, y = 0;

                // first determine the horizontal positioning of the image.
                if ((anchor & Graphics.HCENTER) > 0) {
                    x = cw / 2;
                } else if ((anchor & Graphics.RIGHT) > 0) {
                    x = cw;
                } else {
                    x = 0;
                }

                if ((anchor & Graphics.VCENTER) > 0) {
                    y = ch / 2;
                } else if ((anchor & Graphics.BOTTOM) > 0) {
                    y = ch;
                } else {
                    y = 0;
                }

                g.drawImage(img, x, y, anchor);
            }
        }
        // Restores the color saved at the start.
        g.setColor(color);
    }
}
