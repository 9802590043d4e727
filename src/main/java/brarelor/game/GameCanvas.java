/*
 * Draws a level and turns key presses into level commands. A drawable group holds a tiled
 * background of 15-pixel cells plus one animated view per sprite. onChanged receives either a
 * per-sprite change mask, which moves and animates views and scrolls the camera, or a scene name,
 * which appears as a centred text image. Showing the canvas builds the scene on first use and
 * starts the level thread; hiding it stops that thread.
 */
package brarelor.game;

import java.io.IOException;

import game.ui.GameMidlet;
import game.ui.RenderCanvas;
import ui.TextImage;
import scene.AnimatedSprite;
import scene.Drawable;
import scene.DrawableGroup;
import scene.TiledLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends RenderCanvas {

    private GameLevel level;
    private Image images[];
    private TiledLayer tiledLayer;
    private AnimatedSprite spriteViews[];
    private DrawableGroup group;
    private Drawable firstSpriteView;

    public GameCanvas(GameMidlet midlet, GameLevel level) {
        super(midlet);
        this.level = level;
    }

    /**
     * Images are cached by type index plus one, so the background (index -1) sits in slot 0 and
     * each image loads at most once.
     */
    private Image getImage(int typeIndex) throws IOException {
        if (images == null) {
            images = new Image[SpriteType.TYPES.length + 1];
        }
        if (images[typeIndex + 1] == null) {
            String imagePath = (typeIndex < 0) ? "/bg.png" : SpriteType.TYPES[typeIndex].imagePath;
            images[typeIndex + 1] = Image.createImage(imagePath);
        }
        return images[typeIndex + 1];
    }

    boolean clearBackground = true;
    private Sprite firstSprite;

    private void buildScene() {
        try {
            // Old views are released and collected before new ones are allocated, which keeps peak
            // memory lower when one level replaces another.
            group = null;
            tiledLayer = null;
            spriteViews = null;
            System.gc();
            group = new DrawableGroup();
            Image image = getImage(-1);
            tiledLayer = new TiledLayer(level.tiles, image, 15, 15);
            tiledLayer.setTilesPicked(level.tileOrder);
            group.add(tiledLayer);
            spriteViews = new AnimatedSprite[level.sprites.length];
            for (int i = 0; i < spriteViews.length; i++) {
                Sprite sprite = level.sprites[i];
                SpriteType spriteType = sprite.type;
                spriteViews[i] = new AnimatedSprite(getImage(sprite.typeIndex), spriteType.width, spriteType.height);
                spriteViews[i].setPosition(sprite.pixelX, sprite.pixelY);
                group.add(spriteViews[i]);
            }
            // The camera follows sprite 0; remembering its object lets onChanged notice that the
            // level rebuilt its sprites.
            firstSpriteView = spriteViews[0];
            firstSprite = level.sprites[0];
            layoutViews();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        level.newGame();
    }

    int offsetX = 0;
    int offsetY = 0;
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    /**
     * Scrolls so sprite 0 keeps a 32-pixel margin inside the view, clamped to the layer's edges.
     */
    private void layoutViews() {
        final int horizontalMargin = 32;
        final int verticalMargin = 32;
        int cameraLeft = firstSpriteView.getX();
        if (tiledLayer.getWidth() < getWidth()) {
            // A layer narrower than the screen is centred with a negative offset, e.g. a 150-pixel
            // layer on a 176-pixel screen gives (150 - 176) / 2 = -13.
            offsetX = (tiledLayer.getWidth() - getWidth()) / 2;
        } else {
            if (cameraLeft < offsetX + horizontalMargin) {
                offsetX = cameraLeft - horizontalMargin;
            }
            if (offsetX < tiledLayer.getX()) {
                offsetX = tiledLayer.getX();
            }
            int cameraRight = cameraLeft + firstSpriteView.getWidth();
            // The right edge is pushed out until the sprite plus margin fits, clamped to the
            // layer's end, and the left offset is derived back from it.
            int rightEdge = offsetX + viewWidth;
            if (cameraRight + horizontalMargin > rightEdge) {
                rightEdge = cameraRight + horizontalMargin;
            }
            if (rightEdge > tiledLayer.getX() + tiledLayer.getWidth()) {
                rightEdge = tiledLayer.getX() + tiledLayer.getWidth();
            }
            offsetX = rightEdge - viewWidth;
        }
        if (tiledLayer.getHeight() < getHeight()) {
            offsetY = (tiledLayer.getHeight() - getHeight()) / 2;
        } else {
            int cameraTop = firstSpriteView.getY();
            if (cameraTop < offsetY + verticalMargin) {
                offsetY = cameraTop - verticalMargin;
            }
            if (offsetY < tiledLayer.getY()) {
                offsetY = tiledLayer.getY();
            }
            int cameraBottom = cameraTop + firstSpriteView.getHeight();
            int bottomEdge = offsetY + viewHeight;
            if (cameraBottom + verticalMargin > bottomEdge) {
                bottomEdge = cameraBottom + verticalMargin;
            }
            if (bottomEdge > tiledLayer.getY() + tiledLayer.getHeight()) {
                bottomEdge = tiledLayer.getY() + tiledLayer.getHeight();
            }
            offsetY = bottomEdge - viewHeight;
        }
        group.setBounds(offsetX, offsetY, viewWidth, viewHeight);
    }

    private Image messageImage;

    public final void paint(Graphics g) {
        try {
            g.setClip(0, 0, getWidth(), getHeight());
            // The black fill runs only when flagged, after showing the canvas or rebuilding the
            // scene; otherwise the group paints over the previous frame.
            if (clearBackground) {
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                clearBackground = false;
            }
            switch (level.state) {
                // States -1 through 2 all draw the level; any other state draws only the message,
                // if one exists.
                case 2:
                case 1:
                case 0:
                case -1:
                    if (group != null) {
                        group.paint(g, 0, 0);
                    }
            }
            if (messageImage != null) {
                g.drawImage(messageImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } catch (Throwable t) {
            System.gc();
            t.printStackTrace();
        }
    }

    /**
     * Views of unchanged sprites keep their frame and position; an inactive sprite's view is
     * hidden, not removed.
     */
    private void updateViews(boolean[] changed) {
        for (int i = 0; i < spriteViews.length; i++) {
            Sprite sprite = level.sprites[i];
            if (changed[i]) {
                if (sprite.active) {
                    spriteViews[i].setFrameIndices(sprite.type.frames[sprite.direction]);
                    spriteViews[i].nextFrame();
                    spriteViews[i].setPosition(sprite.pixelX, sprite.pixelY);
                } else {
                    spriteViews[i].setVisible(false);
                }
            }
        }
        layoutViews();
    }

    public final void onChanged(Object arg) {
        if (arg != null) {
            // A different sprite 0 object means the level built a new sprite array, so the views
            // are rebuilt and the screen cleared.
            if (firstSprite != level.sprites[0]) {
                buildScene();
                clearBackground = true;
            }
            if (arg instanceof boolean[]) {
                messageImage = null;
                updateViews((boolean[]) arg);
            } else if (arg instanceof String) {
                // A string is a scene name, shown as a text image until the next change mask
                // clears it.
                messageImage = TextImage.create((String) arg);
            }
        }
        repaint();
        // serviceRepaints blocks until the pending paint has run, so the calling thread waits for
        // each frame.
        serviceRepaints();
    }
    private int pressedDirection = 0;

    private int directionFor(int gameAction) {
        switch (gameAction) {
            case UP:
                return 3;
            case DOWN:
                return 4;
            case LEFT:
                return 1;
            case RIGHT:
                return 2;
            default:
                return -1;
        }
    }
    //CHEAT CODE: after this key sequence the next digit key selects the level
    private boolean cheatArmed = false;
    private int cheatIndex = 0;
    private static final int[] CHEAT_CODE = {KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9,
        KEY_NUM4, KEY_NUM6, KEY_NUM2, KEY_NUM8};

    public final void keyPressed(int keyCode) {
        if (dispatchKey(keyCode)) {
            return;
        }
        // Once armed, the next key disarms; a digit 1 to 9 sets state 1 and a level number one below
        // it, so the key after it loads that digit's level: digit key 4 selects level 4.
        if (cheatArmed) {
            if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
                level.state = 1;
                level.levelNumber = keyCode - KEY_NUM0 - 1;
            }
            cheatArmed = false;
            return;
        }
        // A wrong key resets progress to the start without counting as the first key of a new
        // attempt.
        cheatIndex = keyCode == CHEAT_CODE[cheatIndex] ? cheatIndex + 1 : 0;
        if (cheatIndex == CHEAT_CODE.length) {
            cheatArmed = true;
            cheatIndex = 0;
        }

        // Outside the playing state, any key not consumed above goes to onAction.
        if (level.state != 0) {
            level.onAction();
            return;
        }
        int gameAction = getGameAction(keyCode);
        int dir = directionFor(gameAction);
        if (dir >= 0) {
            // The pressed direction is remembered so keyReleased stops the sprite only for that
            // same key.
            level.setDefaultDirection(pressedDirection = dir);
        } else if (gameAction == FIRE) {
            level.onAction();
        }
    }

    public final void keyReleased(int keyCode) {
        // Releasing a key pressed before the current direction leaves the movement running.
        if (directionFor(getGameAction(keyCode)) == pressedDirection) {
            level.setDefaultDirection(pressedDirection = 0);
        }
    }

    public final void showNotify() {
        clearBackground = true;
        if (group == null) {
            buildScene();
        }
        level.start();
    }

    public final void hideNotify() {
        // Clearing the thread field makes the level's run loop exit after its current pass.
        level.stopThread();
    }
}
