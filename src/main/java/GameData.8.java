/*
 * Runs a per-frame animation in which rows drop one by one into target positions, then a particle
 * burst and a fading white flash, and finally switches to gameState 10 with the button layout. It
 * also builds confirmation dialogs. updateLogic advances subState (0 falling, 1 arrows animating
 * on the landed row, 2 flash fading, 3 hold, 4 done), and paintScene draws by the same value. Both
 * share bubbleRows, choiceIndices, particles, hudPanels and the two arrow cursors.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameData extends MenuHost implements Palette, CommandListener {

    private GameMenuItem[] answerButtons = new GameMenuItem[4];
    private GameMenuItem hScore;

    private GameMenuItem lScore;
    private GameMenuItem[] menuBar;
    private GameMenuItem[] activeLozenges = new GameMenuItem[0];
    private AnimatedSprite hudTexts;
    public AnimatedSprite menuSprite;
    public Sprite ballImage;
    
    private int selectedSlot = 5;

    public static byte gameState;

    private int subState;
    private int countdown;
    private int pauseFrames;
    public static int maxLevel = 15;
    private int countdown3;
    private boolean paused;
    private boolean autoFire;
    private boolean audienceUsed;
    private boolean finished;
    private boolean canDrop;
    private int timeLeft;
    private Dialog confirmDialog2;
    private Dialog aboutMenu;
    private int lozengeHeight;
    public boolean needsRedraw = true;
    private AnimatedSprite backgroundSprite;
    private int buttonWidth;
    private int animStep;
    private AnimatedSprite[] hudPanels;
    private int moveDelay;
    private int columnWidth;
    private Sprite activeIcon;
    // six ints per particle; the first two are 8.8 fixed-point coordinates, the last its colour
    private int[] particles;
    /**
     * Rows that fall into place; only indices up to activeRows are moved each frame.
     */
    private GameMenuItem[] bubbleRows;
    /**
     * Count of rows that have landed; the row at this index is the one currently falling.
     */
    private int activeRows;
    /**
     * Target Y per row; every target is pushed down when a new row lands.
     */
    private int[] choiceIndices;
    private boolean[] checkedFlags;
    /**
     * Fall speed in 8.8 fixed point: 1024 moves 4 pixels per frame, and the cap of 6912 is 27
     * pixels.
     */
    private int lifelineTimer;
    /**
     * Top byte of the flash colour; subState 2 lowers it by 12 per frame until it reaches zero.
     */
    private int flashAlpha;
    private static int fontFlags;
    public AnimatedSprite leftArrow;
    public AnimatedSprite rightArrow;

    /**
     * Called once per frame; each branch may move subState on, and the new branch runs from the
     * next call.
     */
    private void updateLogic() {
        boolean flag = false;
        if (subState == 0) {
            // Speed grows by fontFlags each frame until it passes 6912, so rows accelerate as they
            // fall.
            if (lifelineTimer < 6912) {
                lifelineTimer += fontFlags;
            }
            for (int i = 0; i < bubbleRows.length; i++) {
                if (i <= activeRows) {
                    if (bubbleRows[i].posY < choiceIndices[i]) {
                        // A step that would pass the target puts the row 3 pixels below it. The
                        // next frame finds posY at or past the target and snaps it back, giving a
                        // small bounce.
                        if (bubbleRows[i].posY + (lifelineTimer >> 8) > choiceIndices[i]) {
                            bubbleRows[i].setPosition(0, choiceIndices[i] + 3);
                        } else {
                            bubbleRows[i].setPosition(0, bubbleRows[i].posY + (lifelineTimer >> 8));
                        }
                    } else {
                        bubbleRows[i].setPosition(0, choiceIndices[i]);
                        if (!checkedFlags[i]) {
                            checkedFlags[i] = true;
                            flag = true;
                            // Landing resets the speed to 4 pixels per frame. Because activeRows
                            // grows inside the loop, the next row can start moving in this same
                            // pass.
                            lifelineTimer = 1024;
                            subState = 1;
                            if (activeRows < bubbleRows.length) {
                                activeRows++;
                            }
                        }
                    }
                }
            }
            // From the second landing on, all targets move down by row height minus 4, so the rows
            // below keep making room for the next one.
            if (flag && activeRows > 1) {
                for (int i = 0; i < choiceIndices.length; i++) {
                    choiceIndices[i] += (bubbleRows[0].getHeight() + 4) - 8;
                }
            }
            // Both arrows are centred vertically on the last landed row: row Y minus half the
            // difference between arrow height and row height.
            if (leftArrow != null && activeRows > 0) {
                leftArrow.setOffset(0, bubbleRows[activeRows - 1].posY -
                        ((leftArrow.getFrameHeight() - bubbleRows[0].getHeight()) >> 1));
                rightArrow.setOffset(leftArrow.getFrameWidth(), bubbleRows[activeRows - 1].posY -
                        ((leftArrow.getFrameHeight() - bubbleRows[0].getHeight()) >> 1));
            }
            if (activeRows == maxLevel) {
                // Spawns up to 50 particles in free slots (first value -1) at the screen centre
                // and the last row's Y, both shifted into 8.8 fixed point. This runs only in the
                // frame where the final row lands.
                int x = (screenWidth >> 1) << 8;
        int j = bubbleRows[choiceIndices.length - 1].posY << 8;
        int j1 = 16737405;
        int k1 = j;
        int l1 = x;
        int i2 = 50;
        for (int j2 = 0; j2 < particles.length; j2 += 6) {
            if (particles[j2] == -1) {
                particles[j2] = l1;
                particles[j2 + 1] = k1;
                particles[j2 + 2] = 1 + GameScreen.randomIndex(2);
                // Counts down from 50, so the first 25 particles get a positive horizontal value
                // and the rest a negative one, splitting the burst left and right.
                if (i2 > 25) {
                    particles[j2 + 3] = screenWidth / 3 + 20 + GameScreen.randomIndex(400);
                } else {
                    particles[j2 + 3] = -(screenWidth / 3 + 20 + GameScreen.randomIndex(400));
                }
                particles[j2 + 4] = -20 - GameScreen.randomIndex(600);
                particles[j2 + 5] = j1;
                if (--i2 == 0) {
                    break;
                }
            }
        }
            }
        } else if (subState == 1) {
            // frameCount & 5 is zero only when frameCount mod 8 is 0 or 2, so the arrows advance
            // on 6 of every 8 frames.
            if ((GameScreen.frameCount & 5) != 0) {
                leftArrow.nextFrame();
                rightArrow.nextFrame();
                // After two arrow frames, falling resumes and the landed row is set to state 3.
                if (leftArrow.currentIndex >= 2) {
                    subState = 0;
                    bubbleRows[activeRows - 1].setState((byte) 3);
                }
            }
            // Once all maxLevel rows are down, the landing never returns to falling and goes to
            // the flash.
            if (activeRows == maxLevel) {
                subState = 2;
            }
        } else if (subState == 2) {
            if (bubbleRows[choiceIndices.length - 1].state == 1 && (GameScreen.frameCount &
                    5) != 0) {
                leftArrow.nextFrame();
                rightArrow.nextFrame();
                if (leftArrow.currentIndex >= 2) {
                    bubbleRows[choiceIndices.length - 1].setState((byte) 3);
                }
            }
            // The fade stops at zero and never goes negative. For example, 36 goes to 24, then 12,
            // and then, since 12 - 12 is not above zero, to 0 with the 60-frame hold started.
            if (flashAlpha - 12 > 0) {
                flashAlpha -= 12;
            } else {
                flashAlpha = 0;
                countdown3 = 60;
                subState = 3;
            }
            updateParticles();
        } else if (subState == 3) {
            updateParticles();
            // After the hold, the animation's arrays and sprites are released and the state flags
            // are set for gameState 10. Then the buttons are laid out and the menu bar becomes the
            // active set.
            if (--countdown3 <= 0) {
                subState = 4;
                bubbleRows = null;
                activeIcon = null;
                releaseGlowImages();
                choiceIndices = null;
                particles = null;
                hudPanels = null;
                backgroundSprite = null;
                particles = null;
                gameState = 10;
                pauseFrames = 60;
                audienceUsed = true;
                canDrop = false;
                autoFire = true;
                paused = true;
                finished = true;
		layoutButtons( true );
                activeLozenges = menuBar;
                setAllLozengeStates((byte) 0);
            }
        }
        // Every update requests a repaint, whatever the subState.
        needsRedraw = true;
        Scene3D.updateAnimation();
    }

    /**
     * Draws rows, then in subStates 2 and 3 each live particle using its own hudPanels cursor,
     * then the arrows or flash, then the HUD.
     */
    private void paintScene( final Graphics gfx )
    {
        for (int i = 0; i < bubbleRows.length; i++) {
            bubbleRows[i].paint(gfx);
        }
	int i = 0;
	int j = 0;
	if ( subState == 2 || subState == 3) {
            // i walks particle records six ints at a time while j counts records, so hudPanels
            // needs at least particles.length / 6 entries.
            for ( final int[] particles = this.particles;
                  i < particles.length;
                  i += 6, ++j )
            {
                if ( particles[ i ] != -1 )
                {
                    gfx.setColor( particles[ i + 5 ] );
                    hudPanels[ j ].setOffset(particles[i] >> 8, particles[i + 1] >> 8);
                    hudPanels[ j ].nextFrame();
                    hudPanels[ j ].draw( gfx, 0, 0 );
                }
            }
        }

        if (subState == 2) {
            if ( leftArrow != null && bubbleRows[choiceIndices.length - 1].state == 1 ) {
                leftArrow.draw( gfx, 0, 0 );
                rightArrow.draw( gfx, 0, 0 );
            }
            // The alpha in the top byte over white gives a full-area white overlay that thins as
            // flashAlpha falls.
            DeviceCanvas.fillScreen( gfx, 0xffffff + (flashAlpha << 24), 0, 0, 320, 240 );
        } else if (subState == 1) {
            if ( leftArrow != null && activeRows > 0 ) {
                leftArrow.draw( gfx, 0, 0 );
                rightArrow.draw( gfx, 0, 0 );
            }
        }

        GameScreen.drawHud(gfx, 8);
    }

    /**
     * Shows a two-label dialog linked to the given dialog through menuHandler; only the second
     * soft button is enabled.
     */
    private void showDialog(Dialog confirmDigit) {
        Dialog hint = new Dialog(Main.instance.engine);
        hint.setLabels(GameScreen.texts[220], GameScreen.texts[221], this);
        hint.attach(confirmDigit, menuHandler);
        hint.enabled[0] = false;
        hint.enabled[1] = true;
        
GameScreen.setScreen(hint);
    }

    /**
     * Builds a modal dialog whose submenu offers texts 132 and 133, starting on the first and
     * wrapping. Only the first soft button is enabled, and the dialog becomes the current screen.
     */
    private void buildConfirmDialog() {
        activeIcon = null;
        DeviceCanvas.dispatchKey(1);
        confirmDialog2 = new Dialog(Main.instance.engine);
        confirmDialog2.mode = 0;
        confirmDialog2.setLabels(GameScreen.texts[23], GameScreen.texts[215], this, true);
        confirmDialog2.attach(this, menuHandler);
        confirmDialog2.modal = true;
        confirmDialog2.submenu = new Dialog(Main.instance.engine);
        confirmDialog2.submenu.setChoices(GameScreen.texts[23], null, new String[]{GameScreen.texts[
                    132], GameScreen.texts[133]}, true, 0, this);
        confirmDialog2.submenu.defaultIndex = 0;
        confirmDialog2.submenu.scale = GameScreen.scaleTo100(100);
        confirmDialog2.submenu.parent = confirmDialog2;
        confirmDialog2.submenu.wrap = true;
        confirmDialog2.enabled[0] = true;
        confirmDialog2.enabled[1] = false;
GameScreen.setScreen(confirmDialog2);
    }

    /**
     * Same build as the confirm dialog, but the body text depends on timeLeft and the
     * submenu's default index is left unset.
     */
    private void buildExitDialog() {
        DeviceCanvas.dispatchKey(1);
        aboutMenu = new Dialog(Main.instance.engine);
        aboutMenu.mode = 0;
        aboutMenu.setLabels(GameScreen.texts[224], timeLeft == 0 ? GameScreen.texts[
                    225] : GameScreen.texts[226], this, true);
        aboutMenu.attach(this, menuHandler);
        aboutMenu.modal = true;
        aboutMenu.submenu = new Dialog(Main.instance.engine);
        aboutMenu.submenu.setChoices(GameScreen.texts[23], null, new String[]{GameScreen.texts[
                    132], GameScreen.texts[133]}, true, 0, this);
        aboutMenu.submenu.scale = GameScreen.scaleTo100(100);
        aboutMenu.submenu.parent = aboutMenu;
        aboutMenu.submenu.wrap = true;
        aboutMenu.enabled[0] = true;
        aboutMenu.enabled[1] = false;
GameScreen.setScreen(aboutMenu);
    }
}
