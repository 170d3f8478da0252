/*
 * Drives all of the game's screens as one state machine keyed on the state byte: handleKey reacts
 * to key masks, update advances timers and the game scene, and paint draws the current state.
 * Transitions go through setState, which runs per-state setup and then clears the image cache. The
 * exception is where handleKey writes state 14 directly, which returns to a paused game without
 * reloading it. Startup runs the logo (0), the sound choice (7), the story pages (38) on first
 * run, the cover (2) and the menu (3), and play runs the gate map (16), loading (13), play (14)
 * and result (21). Both play modes open only when the first int of a stored record equals
 * expectedData[0], and otherwise a PaymentView is shown.
 */
package com.valroto.escape;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.StateListener;
import unnamed.TextPager;
import unnamed.GameConfig;
import unnamed.GameUtil;
import unnamed.MainCanvas;
import unnamed.PaymentView;

public final class GameScreen extends MenuScreen implements StateListener {
    /**
     * Index of the story page shown in state 38; setState(38) sets it to -1 so the first paint
     * advances it to page 0.
     */
    private int frame;
    /**
     * Menu entry ids; each id selects both a row of menuw.png in drawMenuItem and a branch of the
     * state 3 key switch.
     */
    private int[] menuItems;
    private int menuIndex;
    /**
     * Pause entry ids: 0 resumes, 1 opens sound settings, 2 opens help and 3 asks to return to the
     * menu; each id is also a row of pause.png.
     */
    private int[] pauseItems;
    private int pauseIndex;
    /**
     * Set while the pause menu covers play; states 4, 7 and 40 check it to return to play instead
     * of the main menu.
     */
    private boolean paused;
    /**
     * Created once and reloaded by setState(13) for each gate.
     */
    private GameScene panel;
    private boolean firstRun;
    /**
     * Number of unlocked gates, read from SaveData each time state 16 starts.
     */
    private int gateCount;
    /**
     * Zero-based gate being chosen or played; it also indexes Backdrop.points on the gate map.
     */
    private int selectedGate;
    /**
     * Step of the pre-level dialog, or -1 once the dialog is over and play keys go to the scene.
     */
    private int dialogIndex;
    /**
     * Scene status from the last update: -1 while playing, otherwise the row of jjwz.png shown in
     * state 21, where 0 also counts as a cleared gate for progress.
     */
    private int levelResult;
    /**
     * 0 plays gates chosen on the gate map, 1 plays a random gate.
     */
    private int gameMode;
    /**
     * Text handed to PaymentView when a mode is locked.
     */
    private String introText;
    private int introTimer;
    /**
     * Loading percentage, 0 to 100 in steps of 2, advanced once per paint in state 13.
     */
    private int loadProgress;
    /**
     * Column order 0,1,2,1 so the loading walk cycle swings back rather than jumping from the last
     * column to the first.
     */
    private int[] frameSequence;
    /**
     * Three ints mirrored from the save record; static, so every instance shares them.
     */
    private static int[] saveData;
    /**
     * Only index 0 is ever compared against the stored record.
     */
    private static int[] expectedData;

    public GameScreen() {
        super();
        this.frame = 0;
        this.menuItems = new int[] {
            0,
            1,
            3,
            4,
            5,
            6
        };
        this.menuIndex = 0;
        this.pauseItems = new int[] {
            0,
            1,
            2,
            3
        };
        this.pauseIndex = 0;
        this.paused = false;
        this.panel = new GameScene();
        this.firstRun = true;
        this.gateCount = 0;
        this.selectedGate = 0;
        this.dialogIndex = 0;
        this.levelResult = 0;
        this.gameMode = 0;
        this.introText = "\u5728\u4e00\u7247\u7f8e\u4e3d\u7684\u68ee\u6797\u91cc\uff0c\u4f4f\u7740\u4e00\u53ea\u806a\u660e\u53c8\u53ef\u7231\u7684\u5c0f\u732a\uff0c\u4e00\u5929\u6e05\u6668\uff0c\u5b83\u544a\u522b\u4e86\u5988\u5988\uff0c" +
                "\u53bb\u670b\u53cb\u677e\u9f20\u5bb6\u53c2\u52a0\u805a\u4f1a\u3002\u4f46\u662f\u5371\u9669\u5374\u9010\u6e10\u964d\u4e34\u5728\u5b83\u7684\u8eab\u4e0a\uff0c" +
                "\u53ef\u6076\u7684\u5927\u7070\u72fc\u5f88\u65e9\u5c31\u8bbe\u4e0b\u9677\u9631\uff0c\u6253\u7b97\u5728\u5b83\u56de\u5bb6\u7684\u8def\u4e0a\u6293\u4f4f\u5b83\uff0c\u4eab\u53d7\u4e00\u987f\u7f8e\u9910\u3002\u806a\u660e\u7684\u5c0f\u732a\u771f\u7684\u80fd" +
                "\u9003\u51fa\u5927\u7070\u72fc\u7684\u9b54\u722a\u5417\uff1f\u8ba9\u6211\u4eec\u62ed\u76ee\u4ee5\u5f85\u3002\u3002\u3002\u8bf7\u52ff\u9000\u51fa\u6e38\u620f\uff0c\u6309\u7167\u6e38\u620f\u63d0\u793a\u64cd\u4f5c\u3002";
        this.introTimer = 0;
        this.loadProgress = 0;
        this.frameSequence = new int[] {
            0,
            1,
            2,
            1
        };
        // Starts on the logo splash; update leaves it once the timer runs out.
        setState((byte)0);
    }

    /**
     * Routes one key event by the current state using GameUtil.hasFlag masks; each state reacts
     * only to the masks it tests and ignores all other keys.
     */
    public final void handleKey(int i) {
        switch(this.state) {
        case 4:
            if(GameUtil.hasFlag(i, 1028))
                pager.scrollUp();
            else
            if(GameUtil.hasFlag(i, 2304))
                pager.scrollDown();
            else
            if(GameUtil.hasFlag(i, 65536))
            {
                pager.reset();
                // Writing state directly returns to a paused game without setState, so the level
                // is not reloaded and its dialog does not restart.
                if(paused)
                    state = 14;
                else
                    setState((byte)3);
            }
            return;

        case 5:
            if(GameUtil.hasFlag(i, 1028))
                pager.scrollUp();
            else
            if(GameUtil.hasFlag(i, 2304))
                pager.scrollDown();
            else
            if(GameUtil.hasFlag(i, 65536))
            {
                setState((byte)3);
                pager.reset();
            }
            return;

        case 1:
            handleIntroKey(i);
            return;

        case 2:
            // Any nonzero key leaves the cover; a zero event is ignored.
            if(i != 0)
                setState((byte)3);
            return;

        case 3:
            GameScreen gamescreen2 = this;
            int i1 = i;
            // While the exit confirmation is shown, the 32768 mask goes on to the exit screen and
            // 65536 cancels it.
            if(gamescreen2.isConfirming())
            {
                if(GameUtil.hasFlag(i1, 32768))
                    gamescreen2.setState((byte)18);
                else
                if(GameUtil.hasFlag(i1, 65536))
                    gamescreen2.setConfirming(false);
            } else
            if(GameUtil.hasFlag(i1, 4112))
            {
                // Adding the length before the modulo keeps the index non-negative: with 6
                // entries, index 0 moves to (0-1+6)%6 = 5.
                gamescreen2.menuIndex = (gamescreen2.menuIndex - 1 + gamescreen2.menuItems.length) % gamescreen2.menuItems.length;
            } else
            if(GameUtil.hasFlag(i1, 8256))
            {
                gamescreen2.menuIndex = (gamescreen2.menuIndex + 1) % gamescreen2.menuItems.length;
            } else
            if(GameUtil.hasFlag(i1, 49184))
                switch(gamescreen2.menuItems[gamescreen2.menuIndex])
                {
                case 0:
                    // loadSaveData fills the shared array from storage and returns that same
                    // array, so index 0 keeps the value just read; with no record it keeps its
                    // earlier value, initially 0, and the check below fails.
                    saveData[0] = loadSaveData()[0];
                    // the stored record must match before the mode can be played
                    if(expectedData[0] != saveData[0])
                    {
                        showPayment("00", gamescreen2.introText, 4);
                    } else
                    {
                        gamescreen2.setState((byte)16);
                        gamescreen2.gameMode = 0;
                    }
                    break;

                case 1:
                    saveData[0] = loadSaveData()[0];
                    if(expectedData[0] != saveData[0])
                    {
                        showPayment("00", gamescreen2.introText, 4);
                    } else
                    {
                        // The mode must be set before setState(13), which picks a random gate only
                        // when gameMode is 1.
                        gamescreen2.gameMode = 1;
                        gamescreen2.setState((byte)13);
                    }
                    break;

                case 6:
                    gamescreen2.setConfirming(true);
                    break;

                case 3:
                    gamescreen2.setState((byte)7);
                    break;

                case 2:
                    openWebsite();
                    break;

                case 4:
                    gamescreen2.setState((byte)4);
                    break;

                case 5:
                    gamescreen2.setState((byte)5);
                    break;

                case 8:
                    break;
                }
            return;

        // Gate map: the cursor wraps within the unlocked gates, so with 3 unlocked, gate 2 steps
        // to 0 and gate 0 steps back to 2.
        case 16:
            GameScreen gamescreen4 = this;
            int j1 = i;
            if(GameUtil.hasFlag(j1, 5140))
            {
                gamescreen4.selectedGate++;
                if(gamescreen4.selectedGate >= gamescreen4.gateCount)
                    gamescreen4.selectedGate = 0;
            } else
            if(GameUtil.hasFlag(j1, 10560))
            {
                gamescreen4.selectedGate--;
                if(gamescreen4.selectedGate < 0)
                    gamescreen4.selectedGate = gamescreen4.gateCount - 1;
            } else
            if(GameUtil.hasFlag(j1, 49184))
                gamescreen4.setState((byte)13);
            else
            if(GameUtil.hasFlag(j1, 65536))
                gamescreen4.setState((byte)3);
            return;

        // Result screen: fire replays the same gate, or loads the next one when levelResult is 0;
        // in mode 0, gate index 14 has no next gate, so fire falls through to the main menu. Back
        // returns to the gate map in mode 0 and to the menu in mode 1.
        case 21:
            if(GameUtil.hasFlag(i, 49184))
            {
                if(selectedGate != 14 || gameMode != 0)
                {
                    if(levelResult == 0)
                        selectedGate++;
                    setState((byte)13);
                    return;
                }
            } else
            {
                if(!GameUtil.hasFlag(i, 65536))
                    return;
                if(gameMode == 0)
                {
                    setState((byte)16);
                    return;
                }
            }
            setState((byte)3);
            return;

        // Both keys end the application, because openWebsite also quits in its finally block.
        case 18:
            if(GameUtil.hasFlag(i, 32768))
            {
                openWebsite();
                return;
            }
            if(GameUtil.hasFlag(i, 65536))
            {
                GameMidlet.quit();
                MainCanvas.quit();
            }
            return;

        case 15:
            if(GameUtil.hasFlag(i, 65536))
                setState((byte)3);
            return;

        // Sound choice: either key sets sound on or off and then leaves by the same rule: back to
        // a paused game, on to the story on first run, otherwise to the menu.
        case 7:
            GameScreen gamescreen6 = this;
            int j2 = i;
            if(GameUtil.hasFlag(j2, 32768))
            {
                GameConfig.getSettings().setSoundEnabled(true);
                GameConfig.getSettings().playMusic("/bg.mid", -1);
                if(gamescreen6.paused)
                    gamescreen6.state = 14;
                else
                if(gamescreen6.firstRun)
                {
                    // Clearing firstRun here means every later visit skips the story.
                    gamescreen6.firstRun = false;
                    gamescreen6.setState((byte)38);
                } else
                {
                    gamescreen6.setState((byte)3);
                }
            } else
            if(GameUtil.hasFlag(j2, 65536))
            {
                GameConfig.getSettings().setSoundEnabled(false);
                GameConfig.getSettings().stopMusic();
                if(gamescreen6.paused)
                    gamescreen6.state = 14;
                else
                if(gamescreen6.firstRun)
                {
                    gamescreen6.firstRun = false;
                    gamescreen6.setState((byte)38);
                } else
                {
                    gamescreen6.setState((byte)3);
                }
            }
            return;

        // Play checks its layers from the top down: pre-level dialog, then a message dialog, then
        // the pause menu, and only then the scene.
        case 14:
            GameScreen gamescreen7 = this;
            int k2 = i;
            if(gamescreen7.dialogIndex >= 0)
            {
                // Each press advances the dialog; showDialog sets dialogIndex to -1 after the last
                // step.
                if(GameUtil.hasFlag(k2, 16416))
                    gamescreen7.showDialog(++gamescreen7.dialogIndex);
            } else
            if(gamescreen7.getDialogType() >= 0)
            {
                // Type 4 is the return-to-menu question raised by pause entry 3.
                if(gamescreen7.getDialogType() == 4)
                    if(GameUtil.hasFlag(k2, 49184))
                    {
                        gamescreen7.setPaused(false);
                        gamescreen7.setState((byte)21);
                        gamescreen7.setState((byte)3);
                        gamescreen7.closeDialog();
                        gamescreen7.setHintVisible(false);
                    } else
                    if(GameUtil.hasFlag(k2, 65536))
                    {
                        gamescreen7.closeDialog();
                        gamescreen7.setHintVisible(false);
                    }
            } else
            if(gamescreen7.paused)
            {
                // The pause cursor wraps: past the last of 4 entries it goes to 0, and above 0 it
                // goes to 3.
                if(GameUtil.hasFlag(k2, 2304))
                    gamescreen7.pauseIndex = gamescreen7.pauseIndex != gamescreen7.pauseItems.length - 1 ? gamescreen7.pauseIndex + 1 : 0;
                else
                if(GameUtil.hasFlag(k2, 1028))
                    gamescreen7.pauseIndex = gamescreen7.pauseIndex != 0 ? gamescreen7.pauseIndex - 1 : gamescreen7.pauseItems.length - 1;
                else
                if(GameUtil.hasFlag(k2, 16416))
                    switch(gamescreen7.pauseItems[gamescreen7.pauseIndex])
                    {
                    case 1:
                        gamescreen7.setState((byte)7);
                        break;

                    case 2:
                        gamescreen7.setState((byte)4);
                        break;

                    case 0:
                        gamescreen7.setPaused(false);
                        break;

                    case 3:
                        // The answer is handled by the dialog-type branch above; the hint flag
                        // makes paintGame draw only black behind the question.
                        gamescreen7.showMessage("\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f", 4);
                        gamescreen7.setHintVisible(true);
                        break;
                    }
            } else
            if(GameUtil.hasFlag(i, 32768))
                gamescreen7.setPaused(true);
            else
                gamescreen7.panel.handleMove(i);
            return;

        case 38:
            // The 32768 mask skips the remaining story pages and goes to the cover.
            if(GameUtil.hasFlag(i, 32768))
                setState((byte)2);
            return;

        // Returns like the help screen: to a paused game unchanged, otherwise to the menu.
        case 40:
            if(GameUtil.hasFlag(i, 65536))
            {
                if(paused)
                    state = 14;
                else
                    setState((byte)3);
            }
            return;
        }
    }

    /**
     * Sends a fixed URL to the platform and then quits the application whether or not the request
     * succeeds, since the quit calls sit in finally.
     */
    private static void openWebsite() {
        try {
            MIDlet midlet = GameMidlet.getInstance();
            midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
        }
        catch(ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
        finally {
            GameMidlet.quit();
            MainCanvas.quit();
        }
        return;
    }

    /**
     * States 1, 38 and 13 move on from paint rather than update, so their drawing paces the title,
     * story pages and loading.
     */
    public final void paint(Graphics graphics) {
        Image image;
        switch(this.state) {
        case 0:
            // Timer values 0 to 20 show logo0 on white and later values show logo1; at exactly 20
            // the first branch wins.
            if(introTimer <= 20)
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xffffff);
                graphics.drawImage(GameUtil.loadImage("/logo0.png"), screenWidth >> 1, screenHeight >> 1, 3);
            } else
            if(introTimer >= 20)
            {
                graphics.setColor(0);
                graphics.drawImage(GameUtil.loadImage("/logo1.png"), screenWidth >> 1, screenHeight >> 1, 3);
            }
            return;

        case 4:
            drawBackground(graphics);
            pager.paint(graphics);
            if(pager.canScrollDown())
                GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
            if(pager.canScrollUp())
                GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
            drawButtons(graphics, (byte)-1, (byte)1);
            return;

        case 2:
            image = GameUtil.loadImage("/cover.png");
            GameUtil.drawImage(graphics, image, 0, 0, 0);
            // The prompt is drawn only when the random value is above zero, so it flickers.
            if(GameUtil.randomInt(0, 3) > 0)
            {
                graphics.setFont(config.getFont());
                graphics.setColor(0xff0000);
                graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth / 2, screenHeight - 30, 33);
            }
            return;

        case 5:
            drawBackground(graphics);
            pager.paint(graphics);
            if(pager.canScrollDown())
                GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
            if(pager.canScrollUp())
                GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
            drawButtons(graphics, (byte)-1, (byte)1);
            return;

        case 1:
            // drawTitle returning true ends the title: music starts and the story follows.
            if(drawTitle(graphics, true))
            {
                GameConfig.getSettings().playMusic("/bg.mid", -1);
                setState((byte)38);
            }
            break;

        case 7:
            drawBackground(graphics);
            GameUtil.drawImage(graphics, GameUtil.loadImage("/sound.png"), screenWidth >> 1, 100, 17);
            drawButtons(graphics, (byte)3, (byte)4);
            return;

        case 3:
            if(isConfirming())
            {
                drawConfirm(graphics);
            } else
            {
                GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                // The menu baseline is 60 pixels above the bottom; its background sits 43 pixels
                // higher and the arrows 2 pixels higher.
                int i = screenHeight - 60;
                GameUtil.drawImage(graphics, GameUtil.loadImage("/menubg.png"), config.getHalfWidth(), i - 43, 17);
                drawMenuItem(graphics, menuItems[menuIndex], config.getHalfWidth(), i);
                drawArrows(graphics, screenWidth >> 1, i - 2, 140);
            }
            return;

        case 16:
            GameUtil.drawImage(graphics, GameUtil.loadImage("/gatebg.png"), 0, 0, 0);
            // Every gate slot gets the base marker, and slots below gateCount get the unlocked
            // marker on top.
            for(int i1 = 0; i1 < Backdrop.points.length; i1++)
            {
                GameUtil.drawImage(graphics, GameUtil.loadImage("/g0.png"), Backdrop.points[i1][0], Backdrop.points[i1][1], 3);
                if(i1 < gateCount)
                    GameUtil.drawImage(graphics, GameUtil.loadImage("/g1.png"), Backdrop.points[i1][0], Backdrop.points[i1][1], 3);
            }

            Image image1 = GameUtil.loadImage("/g3.png");
            // The cursor is a random half of g3.png, so it flickers between two frames;
            // selectedGate must index Backdrop.points, which needs at least one unlocked gate.
            GameUtil.drawRegionWithAnchor(graphics, image1, GameUtil.randomInt(0, 1) * (image1.getWidth() / 2), 0, image1.getWidth() / 2, image1.getHeight(), 0, Backdrop.points[selectedGate][0], Backdrop.points[selectedGate][1], 3);
            drawButtons(graphics, (byte)0, (byte)1);
            return;

        case 18:
            drawExitScreen(graphics);
            return;

        case 38:
            // A frame of -1 (just entered) or a finished page loads the next page; past the last
            // page the index is clamped and the cover follows.
            if(frame == -1 || pager.isFinished())
            {
                frame++;
                if(frame >= Backdrop.introTexts.length)
                {
                    frame = Backdrop.introTexts.length - 1;
                    setState((byte)2);
                } else
                {
                    // The first two pages carry a picture, so text starts 35 pixels below it and
                    // the text area is the screen height minus the picture height minus 45.
                    if(frame < 2)
                    {
                        Image image2 = GameUtil.loadImage("/dh" + frame + ".png");
                        pager.wrapText(Backdrop.introTexts[frame], config.getFont(), 15, image2.getHeight() + 35, screenWidth - 30, (screenHeight - image2.getHeight()) - 25 - 20, 5);
                    } else
                    {
                        pager.wrapText(Backdrop.introTexts[frame], config.getFont(), 15, 100, screenWidth - 30, screenHeight, 0);
                    }
                    pager.startReveal((byte)1);
                    pager.setColor(0xffffff);
                }
            }
            GameUtil.fillBackground(graphics, 0x42a03);
            if(frame < 2)
                GameUtil.drawImage(graphics, GameUtil.loadImage("/dh" + frame + ".png"), config.getHalfWidth(), 20, 17);
            pager.paint(graphics);
            drawButtons(graphics, (byte)7, (byte)-1);
            return;

        case 13:
            GameUtil.fillBackground(graphics, 0);
            graphics.setColor(0xffffff);
            // The scene is prepared in step with the percentage, so loading is spread over the
            // frames of this screen.
            panel.prepare(loadProgress);
            graphics.drawString(String.valueOf(loadProgress) + "%", config.getHalfWidth(), 110, 17);
            Image image3 = GameUtil.loadImage("/x_0.png");
            int j1 = image3.getWidth() / 3;
            int l1 = image3.getHeight() / 4;
            // The walk frame changes every 5 percent: at 12, 12/5%4 = 2 picks column
            // frameSequence[2] = 2. This sprite's x is 50 + (12/2<<2) = 74 and the other's is 30 +
            // 12 = 42, so this one moves twice as fast.
            GameUtil.drawRegionWithAnchor(graphics, image3, j1 * frameSequence[loadProgress / 5 % 4], l1 * 3, j1, l1, 0, 50 + (loadProgress / 2 << 2), 100, 33);
            Image image4 = GameUtil.loadImage("/h_0.png");
            int k1 = image4.getWidth() / 3;
            int i2 = image4.getHeight() / 4;
            GameUtil.drawRegionWithAnchor(graphics, image4, k1 * frameSequence[loadProgress / 5 % 4], i2 * 3, k1, i2, 0, 30 + loadProgress, 100, 33);
            graphics.setColor(0xffffff);
            graphics.drawLine(0, 104, screenWidth, 104);
            // 51 paints carry progress from 0 to 100; the paint that sees 100 switches to play.
            if(loadProgress < 100)
            {
                loadProgress += 2;
            } else
            {
                setState((byte)14);
                return;
            }
            break;

        case 14:
            paintGame(graphics);
            // A dialog is drawn over either the scene or the pause menu.
            if(getDialogType() >= 0)
                drawDialog(graphics);
            break;

        case 21:
            paintGame(graphics);
            Backdrop.draw(graphics);
            int j2 = screenWidth >> 1;
            GameUtil.drawImage(graphics, GameUtil.loadImage("/menubg.png"), j2, 100, 17);
            // jjwz.png holds three equal rows and levelResult picks one, so it must be 0 to 2
            // here.
            Image image5 = GameUtil.loadImage("/jjwz.png");
            int l2 = image5.getHeight() / 3;
            GameUtil.drawRegionWithAnchor(graphics, image5, 0, l2 * levelResult, image5.getWidth(), l2, 0, j2, 120, 17);
            drawButtons(graphics, (byte)6, (byte)1);
            return;
        }
    }

    /**
     * When paused, draws the pause list, or only a black fill while the confirm hint is up so that
     * paint's dialog stands alone. Otherwise draws the scene and, during the pre-level dialog, a
     * portrait, a banner and the pager text.
     */
    private void paintGame(Graphics graphics) {
        if(paused)
        {
            if(!isHintVisible())
            {
                GameUtil.drawImage(graphics, GameUtil.loadImage("/pausebg.png"), 0, 0, 0);
                int j = screenWidth >> 1;
                int l = 60;
                GameUtil.drawImage(graphics, GameUtil.loadImage("/banner.png"), j, 20, 17);
                // Entries start at y 60, 30 pixels apart; each draws its own id's row from the
                // four rows of pause.png, and only the selected entry gets arrows.
                for(int i = 0; i < pauseItems.length; i++)
                {
                    int i1 = pauseItems[i];
                    int k = i != pauseIndex ? 0 : 1;
                    Image image = GameUtil.loadImage("/pause.png");
                    int k3 = image.getWidth();
                    int l3 = image.getHeight() / 4;
                    if(k != 0)
                    {
                        GameUtil.drawRegionWithAnchor(graphics, image, 0, i1 * l3, k3, l3, 0, j, l, 17);
                        drawArrows(graphics, screenWidth >> 1, l - 3, 140);
                    } else
                    {
                        GameUtil.drawRegionWithAnchor(graphics, image, 0, i1 * l3, k3, l3, 0, j, l, 17);
                    }
                    l += 30;
                }

            } else
            {
                GameUtil.fillBackground(graphics, 0);
            }
            return;
        }
        panel.paint(graphics);
        if(dialogIndex >= 0)
        {
            Backdrop.draw(graphics);
            int i3 = config.getHalfWidth();
            // Mode 0 shows a portrait for each dialog step, and mode 1 always shows tx1.
            if(gameMode == 0)
                GameUtil.drawImage(graphics, GameUtil.loadImage("/tx" + dialogIndex + ".png"), 0, 100, 36);
            else
                GameUtil.drawImage(graphics, GameUtil.loadImage("/tx1.png"), 0, 100, 36);
            GameUtil.drawImage(graphics, GameUtil.loadImage("/banner.png"), i3, 90, 17);
            pager.setPosition(15, 130);
            pager.paint(graphics);
            if(GameUtil.randomInt(0, 3) > 0)
            {
                graphics.setFont(config.getFont());
                graphics.setColor(0xff0000);
                graphics.drawString("\u63095\u952e\u7ee7\u7eed", screenWidth / 2, 250, 33);
            }
        }
        // The button bar appears only once the dialog is over.
        if(dialogIndex == -1)
            drawButtons(graphics, (byte)2, (byte)-1);
    }

    /**
     * Draws the two halves of jiant.png 70 pixels either side of x, shifted by one random offset
     * in opposite directions so that they pulse.
     */
    private static void drawArrows(Graphics graphics, int i, int j, int k) {
        Image image = GameUtil.loadImage("/jiant.png");
        int l = GameUtil.randomInt(-1, 1);
        int i1 = image.getWidth() >> 1;
        GameUtil.drawRegionWithAnchor(graphics, image, 0, 0, i1, image.getHeight(), 0, i - 70 + l, j + 3, 17);
        GameUtil.drawRegionWithAnchor(graphics, image, i1, 0, i1, image.getHeight(), 0, i + 70 - l, j + 3, 17);
    }

    /**
     * menuw.png holds seven equal rows; row i is drawn centred on x with its top at y.
     */
    private static void drawMenuItem(Graphics graphics, int i, int j, int k) {
        Image image = GameUtil.loadImage("/menuw.png");
        int l = image.getHeight() / 7;
        GameUtil.drawRegionWithAnchor(graphics, image, 0, i * l, image.getWidth(), l, 0, j, k, 17);
    }

    /**
     * Draws the common background plus a title row for the help (4) and service (5) screens,
     * matching the menu ids that open them.
     */
    private void drawBackground(Graphics graphics) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/commbg.png"), 0, 0, 0);
        int i = -1;
        switch(state) {
        case 4:
            i = 4;
            break;

        case 5:
            i = 5;
            break;
        }
        if(i != -1)
            drawMenuItem(graphics, i, screenWidth >> 1, 10);
    }

    /**
     * Sets state first so the setup below sees it; each call then clears the image cache and
     * requests garbage collection, so the old screen's images are dropped and the new screen
     * reloads what it draws.
     */
    private void setState(byte byte0) {
        state = byte0;
        switch(state) {
        case 5:
            // The pager is created on first use and shared by all text screens.
            if(pager == null)
                pager = new TextPager();
            pager.wrapText(config.getServiceInfo(), config.getFont(), 15, 45, screenWidth - 30, screenHeight - 70, 0);
            pager.setColor(0xffffff);
            pager.setCentered(2);
            break;

        case 4:
            if(pager == null)
                pager = new TextPager();
            pager.wrapText(config.getHelpText(), config.getFont(), 15, 45, screenWidth - 30, screenHeight - 70, 0);
            pager.setColor(0xffffff);
            pager.setCentered(2);
            break;

        case 13:
            // Mode 1 picks a random gate, while mode 0 keeps the one chosen on the map.
            if(gameMode == 1)
                selectedGate = GameUtil.randomInt(0, 14);
            panel.load(selectedGate);
            loadProgress = 0;
            break;

        case 14:
            setPaused(false);
            showDialog(0);
            break;

        case 16:
            // Preselects the highest unlocked gate.
            gateCount = SaveData.getInstance().getProgress();
            selectedGate = gateCount - 1;
            if(panel != null)
                panel.reset();
            break;

        case 21:
            // Only a cleared gate in mode 0 raises progress, stored as selectedGate + 2: clearing
            // index 0 stores 2, which unlocks indexes 0 and 1.
            if(gameMode == 0 && levelResult == 0)
                SaveData.getInstance().setProgress(selectedGate + 2);
            break;

        case 18:
            prepareExitScreen();
            break;

        case 3:
            setPaused(false);
            break;

        case 38:
            frame = -1;
            break;
        }
        GameUtil.clearImageCache();
        System.gc();
    }

    /**
     * Loads the text for dialog step i: mode 0 shows a random wolfLines entry, then a random
     * pigLines entry, and ends at step 2; mode 1 shows one fixed line and ends at step 1. Ending
     * sets dialogIndex to -1 and leaves the pager untouched.
     */
    private void showDialog(int i) {
        dialogIndex = i;
        String s = "";
        if(gameMode == 0)
        {
            if(i == 0)
                s = Backdrop.wolfLines[GameUtil.randomInt(0, Backdrop.wolfLines.length - 1)];
            else
            if(i == 1)
                s = Backdrop.pigLines[GameUtil.randomInt(0, Backdrop.pigLines.length - 1)];
            else
            if(i == 2)
            {
                dialogIndex = -1;
                return;
            }
        } else
        if(i == 0)
            s = "\u5C0F\u732A\u7684\u80C6\u8BC6\u53EF\u80FD\u8FD8\u4E0D\u591F\u54E6\uFF0C\u9700\u8981\u6765\u5230\u8FD9\u91CC\u78E8\u7EC3\u4E00\u4E0B\uFF0C\u52A0\u6CB9\uFF01";
        else
        {
            dialogIndex = -1;
            return;
        }
        pager.wrapText(s, config.getFont(), 0, 0, screenWidth - 30, 100, 5);
        pager.startReveal((byte)1);
        pager.setColor(0xffffff);
    }

    /**
     * The logo check post-increments, so the switch to the sound choice happens on the 41st call;
     * in play, any scene status other than -1 opens the result screen.
     */
    public final void update() {
        switch(state)
        {
        case 0:
            if(introTimer++ >= 40)
            {
                introTimer = 0;
                setState((byte)7);
            }
            break;

        case 14:
            if(!paused)
            {
                panel.update();
                levelResult = panel.getStatus();
                if(levelResult != -1)
                    setState((byte)21);
            }
            break;
        }
    }

    /**
     * Every pause change puts the cursor back on the first entry and clears the confirm and hint
     * flags.
     */
    private void setPaused(boolean flag) {
        paused = flag;
        pauseIndex = 0;
        setConfirming(false);
        setHintVisible(false);
    }

    /**
     * Replaces the game canvas with the payment view; a GameStateListener bound to this screen
     * receives its outcome.
     */
    private void showPayment(String s, String s1, int i) {
        PaymentView paymentview = new PaymentView(GameMidlet.getInstance(), GameMidlet.getGame(), "125", "022", s, "000", 4, "\u5c0f\u732a\u56de\u5bb6\u4e4b\u667a\u6597\u997f\u72fc", s1, "000-00000000");
        paymentview.setListener(new GameStateListener(this));
        Display.getDisplay(GameMidlet.getInstance()).setCurrent(paymentview);
    }

    /**
     * Sets index 0 to 1, the value expectedData requires, and writes all three ints as one 12-byte
     * record.
     */
    public static void saveProgress(int i, int j) {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            saveData[0] = 1;
            for(int k = 0; k < saveData.length; k++)
                dataoutputstream.writeInt(saveData[k]);

            dataoutputstream.flush();
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            RecordStore recordstore = RecordStore.openRecordStore("PigEscape_N73payssaaad", true);
            // Record 1 is overwritten when the store has records; otherwise the record is added,
            // and RMS numbers the first record in a store 1.
            if(recordstore.getNumRecords() > 0)
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            else
                recordstore.addRecord(abyte0, 0, abyte0.length);
            bytearrayoutputstream.close();
            dataoutputstream.close();
            recordstore.closeRecordStore();
        }
        catch(RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        catch(InvalidRecordIDException ex) {
            ex.printStackTrace();
        }
        catch(RecordStoreException ex) {
            ex.printStackTrace();
        }
        catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Reads record 1 into the shared saveData array and returns that array, creating the store if
     * it is absent. With no record, or on a read error, the array keeps its earlier values.
     */
    private static int[] loadSaveData() {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("PigEscape_N73payssaaad", true);
            if(recordstore.getNumRecords() > 0)
            {
                byte abyte0[] = recordstore.getRecord(1);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                for(int i = 0; i < saveData.length; i++)
                    saveData[i] = datainputstream.readInt();

                datainputstream.close();
                bytearrayinputstream.close();
            }
            if(recordstore != null)
                recordstore.closeRecordStore();
        }
        catch(RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        catch(RecordStoreException ex) {
            ex.printStackTrace();
        }
        catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
        return saveData;
    }

    /**
     * StateListener callback; this screen ignores it.
     */
    public final void onStateChanged(boolean flag) {
    }

    static {
        // Starts as three zeros, so the check against expectedData fails until a record holding 1
        // is read.
        saveData = new int[3];
        expectedData = (new int[] {
            1, 1, 1
        });
    }
}
