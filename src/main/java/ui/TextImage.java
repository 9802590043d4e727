/*
 * Turns a line of text into an image, so a canvas can draw it like any other picture: white text
 * on a black box with a small margin.
 */
package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextImage {

    public static Image create(String text) {
        Font font = Font.getDefaultFont();
        Image image = Image.createImage(font.stringWidth(text) + 4, font.getHeight() + 4);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(text, 2, 2, Graphics.TOP | Graphics.LEFT);
        return image;
    }
}
