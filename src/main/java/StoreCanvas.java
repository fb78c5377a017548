/*
 * Draws and drives every screen of a store-browsing interface on one full-screen game canvas. The
 * int `currentScreen` picks which paint method `paint` calls and which key handler `keyPressed`
 * calls; `keyPressed` then repaints. Key handlers switch screens, reset that screen's selection
 * and scroll fields, and call a fetch method on `midlet`. The canvas then reads the midlet's
 * loaded flags, error strings and parallel Vectors, which share one index per item.
 * `gameListSource` records which fetch filled the game list, so refresh, load-more and the back
 * key can repeat that fetch or return to the right parent screen. A background thread started in
 * the constructor bumps `animFrame` about every 200 ms and repaints only while a loading view or
 * download screen is showing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Passing false to the GameCanvas constructor keeps normal key events, so `keyPressed` below
 * receives them. `Runnable` is for the animation loop in `run`, which the constructor starts on
 * its own thread.
 */
public class StoreCanvas extends GameCanvas implements Runnable {

    /**
     * Holds all fetched lists, flags and the `display` used to swap in the search box. This canvas
     * only reads the midlet's loaded flags and error fields; nothing here assigns them.
     */
    StoreMidlet midlet;

    // Colors
    static final int COLOR_BG = 0x0d1b2a;
    /**
     * Colours are 0xRRGGBB ints passed straight to `Graphics.setColor`. COLOR_GOLD is the shared
     * accent for headers, footers, selection borders, arrows and scrollbar thumbs, so changing it
     * restyles every screen at once.
     */
    static final int COLOR_HEADER = 0x1b2838;
    static final int COLOR_GOLD = 0xc9a96e;
    static final int COLOR_RED = 0xe94560;
    static final int COLOR_CARD = 0x162447;
    static final int COLOR_CARD_SEL = 0x1f4068;
    static final int COLOR_WHITE = 0xffffff;
    static final int COLOR_GRAY = 0x888888;
    static final int COLOR_LIGHT = 0xbbbbbb;
    static final int COLOR_GREEN = 0x4caf50;
    static final int COLOR_DARK = 0x0a1628;
    static final int COLOR_PROGRESS = 0x4fc3f7;
    static final int COLOR_DIVIDER = 0x2a3f5f;

    // Screen states
    static final int SCREEN_MAIN = 0;
    /**
     * Screen ids are compared only for equality in `paint`, `keyPressed` and `run`. A value
     * outside 0..10 would clear the background, draw nothing and ignore every key.
     */
    static final int SCREEN_CATEGORIES = 1;
    static final int SCREEN_GAMES = 2;
    static final int SCREEN_DETAIL = 3;
    static final int SCREEN_DOWNLOAD = 4;
    static final int SCREEN_ABOUT = 5;
    static final int SCREEN_APPS = 6;
    static final int SCREEN_SEARCH = 7;
    static final int SCREEN_GAME_MENU = 8;
    static final int SCREEN_DEVELOPERS = 9;
    static final int SCREEN_DONATE = 10;

    /**
     * Written by the key handlers and by the search TextBox listener. Read by `paint`,
     * `keyPressed` and the animation thread, which uses it to decide whether to keep repainting.
     */
    int currentScreen = SCREEN_MAIN;

    // State
    int selectedIndex = 0;
    /**
     * `selectedIndex` is the position in the game list. When `midlet.hasMore` is set, the value
     * `gameNames.size()` stands for the extra "load more" row. The detail and download screens
     * reuse the same index into the midlet's game Vectors. `scrollOffset` is the first visible row
     * and is pulled back around the selection during each paint.
     */
    int scrollOffset = 0;
    /**
     * Category list selection and first visible row. `loadMoreGames` and `refreshCurrentGameList`
     * read `catSelectedIndex` again to find which category id to re-query.
     */
    int catSelectedIndex = 0;
    int catScrollOffset = 0;
    /**
     * `detailScrollY` is a pixel offset into the detail page. `detailContentH` caches the page
     * height computed in the last `paintGameDetail`, so `handleDetailKey` can clamp a scroll step
     * without redoing the layout.
     */
    int detailScrollY = 0;
    int detailContentH = 0;
    /**
     * Last submitted search text, reused as the prefill for the next search box and for search
     * refresh and load-more. It stays empty until a search is submitted.
     */
    String searchQuery = "";
    /**
     * Set alongside `currentScreen` before each list fetch. The title in `paint`, the back key in
     * `handleGameListKey` and `handleDetailKey`, and the two re-fetch helpers all branch on it, so
     * a new source needs a branch in each.
     */
    int gameListSource = 0; // 0=category, 1=apps, 2=search, 4=vietnamese, 5=developer, 6=most_downloaded, 7=java_games, 8=sis_games

    // Game menu
    String[] gameMenuItems = {"Game Java", "Game SIS/SISX", "T\u1EA3i nhi\u1EC1u", "Game ti\u1EBFng Vi\u1EC7t", "Th\u1EC3 lo\u1EA1i", "Nh\u00E0 ph\u00E1t h\u00E0nh"};
    /**
     * Position 0..5 in `gameMenuItems` is tied to the matching case in `handleGameMenuKey` and to
     * the icon branch and `iconColors` entry in `paintGameMenu`. Reordering the array means
     * changing all three together.
     */
    int gameMenuSelected = 0;

    // Developers
    int devSelectedIndex = 0;
    /**
     * Developer list selection and first visible row, kept in view by `paintDevelopers`.
     */
    int devScrollOffset = 0;
    /**
     * Holds the developer name picked in `handleDevelopersKey`. It is used as the game-list title
     * and as the query for developer refresh and load-more.
     */
    String currentDeveloper = ""; // selected developer name

    // Main menu items
    String[] menuItems = {"Tr\u00F2 ch\u01A1i", "\u1EE8ng d\u1EE5ng", "T\u00ECm ki\u1EBFm", "Donate", "Gi\u1EDBi thi\u1EC7u", "Tho\u00E1t"};
    /**
     * Index into `menuItems`. The cases 0..5 of `handleMainMenuKey` act on these positions, so the
     * array order and the switch must match.
     */
    int menuSelected = 0;

    // Download
    String downloadStatus = "";
    /**
     * `downloadPercent` only changes the status colour here: 100 or more turns it green.
     * `downloadStatus` may hold '\n' to show several centred lines. `isDownloading` keeps the
     * animation thread repainting the download screen. `handleDetailKey` sets it on entry and
     * `handleDownloadKey` clears it on cancel.
     */
    int downloadPercent = 0;
    boolean isDownloading = false;

    // Donate image
    Image donateImg = null;

    // Layout
    int W, H;
    /**
     * Fixed pixel heights. Every list screen spans from `HEADER_H` down to `H - FOOTER_H`, and
     * `CARD_H` is the row pitch of the game list. `calcDetailContentHeight` does not use these
     * fields, so detail scrolling depends on them only through `visibleH`.
     */
    int HEADER_H = 28;
    int FOOTER_H = 22;
    int CARD_H = 56;

    // Animation
    int animFrame = 0;
    boolean running = true;

    // Fonts
    Font fontSmall, fontMedium, fontBold;

    /**
     * Sets up the canvas. The thread is started last, so the loop only runs once `midlet`, the
     * sizes and the fonts are assigned.
     */
    public StoreCanvas(StoreMidlet midlet) {
        super(false);
        this.midlet = midlet;
        // Full-screen mode is switched on before `getWidth` and `getHeight` are read, because
        // hiding the soft-key area changes the usable size. `paint` reads both again each time
        // anyway.
        setFullScreenMode(true);

        W = getWidth();
        H = getHeight();

        // Three cached fonts are used throughout. Many row heights are derived from `fontBold` and
        // `fontSmall` heights, so the list layouts adapt to the device's font metrics rather than
        // fixed numbers.
        fontSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontMedium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        // Start animation thread
        new Thread(this).start();
    }

    /**
     * Polling loop about five times per second. Each test names a different screen, so at most one
     * repaint is requested per pass. Once every condition is false, for example after data has
     * loaded, nothing repaints the screen except `keyPressed`.
     */
    public void run() {
        while (running) {
            animFrame++;
            // Only repaint while something is loading or downloading
            if (currentScreen == SCREEN_CATEGORIES && !midlet.catLoaded) {
                repaint();
            }
            if (currentScreen == SCREEN_DEVELOPERS && !midlet.devLoaded) {
                repaint();
            }
            // The three list screens share `midlet.dataLoaded` and the same `paintGameList`, so
            // one flag covers the spinner on all of them.
            if ((currentScreen == SCREEN_GAMES || currentScreen == SCREEN_APPS || currentScreen == SCREEN_SEARCH) && !midlet.dataLoaded) {
                repaint();
            }
            if (currentScreen == SCREEN_DOWNLOAD && isDownloading) {
                repaint();
            }
            // The detail page keeps animating until its description has loaded and, if screenshots
            // are listed, until the composed grid image is available. A detail with no screenshots
            // stops as soon as `detailLoaded` turns true.
            if (currentScreen == SCREEN_DETAIL && (!midlet.detailLoaded || (midlet.detailScreenshots.size() > 0 && midlet.detailGridImage == null))) {
                repaint();
            }
            // An interrupted sleep is ignored and the loop carries on with the next poll.
            try { Thread.sleep(200); } catch (Exception e) {}
        }
    }

    /**
     * Entry point for all drawing. The size is re-read, the whole surface is cleared to COLOR_BG,
     * and the work is handed to the painter for `currentScreen`. Each painter draws its own header
     * and footer.
     */
    public void paint(Graphics g) {
        W = getWidth();
        H = getHeight();

        g.setColor(COLOR_BG);
        g.fillRect(0, 0, W, H);

        switch (currentScreen) {
            case SCREEN_MAIN:
                paintMainMenu(g); break;
            case SCREEN_CATEGORIES:
                paintCategories(g); break;
            case SCREEN_GAMES: {
                // Sources 0 (category) and any source without a branch here keep the default
                // title. Source 5 shows the chosen developer name in upper case.
                String title = "DANH S\u00C1CH GAME";
                if (gameListSource == 4) title = "GAME TI\u1EBeNG VI\u1EC6T";
                else if (gameListSource == 5) title = currentDeveloper.toUpperCase();
                else if (gameListSource == 6) title = "T\u1EA2I NHI\u1EC0U NH\u1EA4T";
                else if (gameListSource == 7) title = "GAME JAVA";
                else if (gameListSource == 8) title = "GAME SIS/SISX";
                paintGameList(g, title);
                break;
            }
            case SCREEN_DETAIL:
                paintGameDetail(g); break;
            case SCREEN_DOWNLOAD:
                paintDownload(g); break;
            case SCREEN_ABOUT:
                paintAbout(g); break;
            case SCREEN_APPS:
                // The apps and search screens reuse the game list painter. For search,
                // `paintGameList` replaces this title with the query whenever one is set.
                paintGameList(g, "\u1EE8NG D\u1EE4NG"); break;
            case SCREEN_SEARCH:
                paintGameList(g, "T\u00CCM KI\u1EBeM"); break;
            case SCREEN_GAME_MENU:
                paintGameMenu(g); break;
            case SCREEN_DEVELOPERS:
                paintDevelopers(g); break;
            case SCREEN_DONATE:
                paintDonate(g); break;
        }
    }

    // =========================================================
    // DRAWING HELPERS
    // =========================================================

    void drawHeader(Graphics g, String title) {
        // Gradient-like header
        g.setColor(0x0f1d30);
        // The top half uses a darker fill than the lower half, giving a two-step shade. A 2 px
        // gold line then covers the bottom of the lower band.
        g.fillRect(0, 0, W, HEADER_H / 2);
        g.setColor(COLOR_HEADER);
        g.fillRect(0, HEADER_H / 2, W, HEADER_H / 2);
        // Bottom accent line
        g.setColor(COLOR_GOLD);
        g.fillRect(0, HEADER_H - 2, W, 2);
        // Title with shadow
        g.setFont(fontBold);
        // The dark copy is drawn one pixel right and down first, and the gold title is drawn over
        // it to form a drop shadow.
        g.setColor(0x1a1a1a);
        g.drawString(title, 7, 5, Graphics.LEFT | Graphics.TOP);
        g.setColor(COLOR_GOLD);
        g.drawString(title, 6, 4, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Any of the three labels may be null, and that slot is then skipped. Callers pass null for
     * actions a screen does not offer, for example no left label while a list is loading.
     */
    void drawFooter(Graphics g, String leftText, String midText, String rightText) {
        int y = H - FOOTER_H;
        g.setColor(COLOR_HEADER);
        g.fillRect(0, y, W, FOOTER_H);
        // Top accent
        g.setColor(COLOR_GOLD);
        g.fillRect(0, y, W, 1);
        g.setFont(fontSmall);
        // Centres the small font vertically in the bar. With `FOOTER_H` 22 and a 14 px font, `ty`
        // is `y` + 4.
        int ty = y + (FOOTER_H - fontSmall.getHeight()) / 2;
        // Left
        if (leftText != null) {
            g.setColor(COLOR_GOLD);
            g.drawString(leftText, 6, ty, Graphics.LEFT | Graphics.TOP);
        }
        // Center
        if (midText != null) {
            // The middle label sits on a gold pill 16 px wider than the text, centred on W/2. A 40
            // px label gives a 56 px pill starting at W/2 - 28.
            int tw = fontSmall.stringWidth(midText);
            int bw = tw + 16;
            g.setColor(COLOR_GOLD);
            g.fillRoundRect(W / 2 - bw / 2, y + 2, bw, FOOTER_H - 4, 6, 6);
            g.setColor(COLOR_DARK);
            g.drawString(midText, W / 2, ty, Graphics.HCENTER | Graphics.TOP);
        }
        // Right
        if (rightText != null) {
            g.setColor(COLOR_GRAY);
            // Right-anchored at W - 6, so a long label grows leftward and stays inside the screen
            // edge.
            g.drawString(rightText, W - 6, ty, Graphics.RIGHT | Graphics.TOP);
        }
    }

    // =========================================================
    // MAIN MENU
    // =========================================================

    void paintMainMenu(Graphics g) {
        // Fixed, non-scrolling layout. It draws a logo, two title lines and a divider, then the
        // six menu cards stacked from a running `y`.
        drawHeader(g, "NIMBUS STORE");

        int y = HEADER_H + 10;

        // Logo — diamond shape
        int cx = W / 2;
        // The diamond is two 20 px wide triangles sharing the horizontal line at `cy`, one
        // pointing up and one down. A smaller, lighter triangle inside the upper half adds a
        // highlight.
        int cy = y + 8;
        g.setColor(COLOR_GOLD);
        g.fillTriangle(cx - 10, cy, cx, cy - 10, cx + 10, cy);
        g.fillTriangle(cx - 10, cy, cx, cy + 10, cx + 10, cy);
        g.setColor(0xdabd82);
        g.fillTriangle(cx - 5, cy, cx, cy - 5, cx + 5, cy);

        y += 22;

        // Title
        g.setFont(fontBold);
        g.setColor(COLOR_GOLD);
        g.drawString("Game & App Store", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        g.setFont(fontSmall);
        g.setColor(COLOR_GRAY);
        g.drawString("cho Symbian S60v3", W / 2, y + 18, Graphics.HCENTER | Graphics.TOP);

        // Advances past the title (drawn at `y`) and the subtitle (drawn at `y` + 18) before the
        // divider.
        y += 34;

        // Decorative divider
        g.setColor(COLOR_DIVIDER);
        g.drawLine(W / 4, y, W * 3 / 4, y);
        g.setColor(COLOR_GOLD);
        g.fillRoundRect(W / 2 - 12, y - 2, 24, 4, 2, 2);

        y += 10;

        // Menu items
        int itemH = 32;
        // Each item occupies 32 px and its card is 28 px tall, leaving a 4 px gap. The text is
        // centred in the card: with a 16 px font the offset is (28 - 16) / 2 = 6.
        for (int i = 0; i < menuItems.length; i++) {
            int itemY = y + i * itemH;
            // The selected item is drawn as a solid gold card with dark bold text. Others get a
            // dark card with a divider-coloured outline and lighter medium text.
            if (i == menuSelected) {
                // Selected card filled gold
                g.setColor(COLOR_GOLD);
                g.fillRoundRect(14, itemY, W - 28, itemH - 4, 10, 10);
                g.setColor(COLOR_DARK);
                g.setFont(fontBold);
                g.drawString(menuItems[i], W / 2, itemY + (itemH - 4 - fontBold.getHeight()) / 2,
                    Graphics.HCENTER | Graphics.TOP);
            } else {
                // Normal card
                g.setColor(COLOR_CARD);
                g.fillRoundRect(14, itemY, W - 28, itemH - 4, 10, 10);
                g.setColor(COLOR_DIVIDER);
                g.drawRoundRect(14, itemY, W - 28, itemH - 4, 10, 10);
                g.setColor(COLOR_LIGHT);
                g.setFont(fontMedium);
                g.drawString(menuItems[i], W / 2, itemY + (itemH - 4 - fontMedium.getHeight()) / 2,
                    Graphics.HCENTER | Graphics.TOP);
            }
        }

        // The footer shows labels only. The main menu acts on FIRE, the left soft key (code -6)
        // and the right soft key (code -7) in `handleMainMenuKey`.
        drawFooter(g, "Ch\u1ecdn", null, "Tho\u00E1t");
    }

    // =========================================================
    // GAME MENU
    // =========================================================

    void paintGameMenu(Graphics g) {
        // Six fixed cards with a 4 px gap, each carrying a 28 px icon square whose glyph is chosen
        // by position.
        drawHeader(g, "TR\u00D2 CH\u01A0I");

        int y = HEADER_H + 12;

        // Label
        g.setFont(fontSmall);
        g.setColor(COLOR_GRAY);
        g.drawString("Ch\u1ecdn m\u1EE5c", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        // Moves below the small caption plus 8 px of space before the first card.
        y += fontSmall.getHeight() + 8;

        int itemH = 34;
        // Game menu icon colors
        int[] iconColors = {COLOR_RED, 0xe65100, COLOR_PROGRESS, COLOR_GREEN, 0x2196f3, 0xff9800};

        // `iconColors` is indexed with the same `i` as `gameMenuItems`, so it needs at least as
        // many entries. Selected and normal states swap colours: selected draws the glyph in the
        // item colour on a dark square, normal draws a white glyph on a square filled with the
        // item colour.
        for (int i = 0; i < gameMenuItems.length; i++) {
            int cardY = y + i * (itemH + 4);
            if (i == gameMenuSelected) {
                g.setColor(COLOR_GOLD);
                g.fillRoundRect(14, cardY, W - 28, itemH, 10, 10);
                // Icon
                int iconSz = 28;
                int iconX = 22;
                // Centres the 28 px icon in the 34 px card: (34 - 28) / 2 = 3 px from the card
                // top. `iconCx` and `iconCy` give the glyph centre.
                int iconY = cardY + (itemH - iconSz) / 2;
                int iconCx = iconX + iconSz / 2;
                int iconCy = iconY + iconSz / 2;
                g.setColor(0x1a1a1a);
                g.fillRoundRect(iconX, iconY, iconSz, iconSz, 8, 8);

                // Draw icon differentiated per item
                if (i == 0) {
                    // J icon for Java
                    g.setColor(iconColors[i]);
                    g.setFont(fontBold);
                    g.drawString("J", iconCx, iconY + (iconSz - fontBold.getHeight()) / 2 + 2,
                        Graphics.HCENTER | Graphics.TOP);
                } else if (i == 1) {
                    // S icon for SIS
                    g.setColor(iconColors[i]);
                    g.setFont(fontBold);
                    g.drawString("S", iconCx, iconY + (iconSz - fontBold.getHeight()) / 2 + 2,
                        Graphics.HCENTER | Graphics.TOP);
                } else if (i == 2) {
                    // Download arrow icon
                    g.setColor(iconColors[i]);
                    // The download glyph is a 5x12 shaft ending 3 px below centre, capped by a
                    // triangle that points down to 11 px below centre.
                    g.fillRect(iconCx - 2, iconCy - 9, 5, 12);
                    g.fillTriangle(iconCx - 8, iconCy + 3, iconCx + 8, iconCy + 3, iconCx, iconCy + 11);
                } else if (i == 3) {
                    // Vietnamese icon
                    g.setColor(iconColors[i]);
                    g.setFont(fontSmall);
                    g.drawString("Vi", iconCx, iconY + (iconSz - fontSmall.getHeight()) / 2 + 2,
                        Graphics.HCENTER | Graphics.TOP);
                } else if (i == 4) {
                    // Grid icon for categories
                    g.setColor(iconColors[i]);
                    g.fillRoundRect(iconCx - 9, iconCy - 9, 7, 7, 2, 2);
                    g.fillRoundRect(iconCx + 2, iconCy - 9, 7, 7, 2, 2);
                    g.fillRoundRect(iconCx - 9, iconCy + 2, 7, 7, 2, 2);
                    g.fillRoundRect(iconCx + 2, iconCy + 2, 7, 7, 2, 2);
                } else if (i == 5) {
                    // House icon for developers
                    g.setColor(iconColors[i]);
                    g.fillTriangle(iconCx, iconCy - 10, iconCx - 9, iconCy - 2, iconCx + 9, iconCy - 2);
                    g.fillRect(iconCx - 7, iconCy - 2, 14, 10);
                    // The door is cut back out in the icon background colour (the dark square when
                    // selected) so it reads as an opening in the house.
                    g.setColor(0x1a1a1a);
                    g.fillRect(iconCx - 2, iconCy + 2, 5, 6);
                }

                g.setColor(COLOR_DARK);
                g.setFont(fontBold);
                g.drawString(gameMenuItems[i], iconX + iconSz + 10, cardY + (itemH - fontBold.getHeight()) / 2,
                    Graphics.LEFT | Graphics.TOP);
                // Draw triangle arrow on selected
                int arrowX = W - 34;
                int arrowY = cardY + itemH / 2;
                g.setColor(COLOR_DARK);
                g.fillTriangle(arrowX, arrowY - 5, arrowX, arrowY + 5, arrowX + 8, arrowY);
            } else {
                // Unselected card. The layout matches the selected branch so the icon and text do
                // not shift when the selection moves.
                g.setColor(COLOR_CARD);
                g.fillRoundRect(14, cardY, W - 28, itemH, 10, 10);
                g.setColor(COLOR_DIVIDER);
                g.drawRoundRect(14, cardY, W - 28, itemH, 10, 10);
                // Icon
                int iconSz = 28;
                int iconX = 22;
                int iconY = cardY + (itemH - iconSz) / 2;
                int iconCx = iconX + iconSz / 2;
                int iconCy = iconY + iconSz / 2;
                g.setColor(iconColors[i]);
                g.fillRoundRect(iconX, iconY, iconSz, iconSz, 8, 8);

                // Draw same icons in normal state
                if (i == 0) {
                    g.setColor(COLOR_WHITE);
                    g.setFont(fontBold);
                    g.drawString("J", iconCx, iconY + (iconSz - fontBold.getHeight()) / 2 + 2,
                        Graphics.HCENTER | Graphics.TOP);
                } else if (i == 1) {
                    g.setColor(COLOR_WHITE);
                    g.setFont(fontBold);
                    g.drawString("S", iconCx, iconY + (iconSz - fontBold.getHeight()) / 2 + 2,
                        Graphics.HCENTER | Graphics.TOP);
                } else if (i == 2) {
                    g.setColor(COLOR_WHITE);
                    g.fillRect(iconCx - 2, iconCy - 9, 5, 12);
                    g.fillTriangle(iconCx - 8, iconCy + 3, iconCx + 8, iconCy + 3, iconCx, iconCy + 11);
                } else if (i == 3) {
                    g.setColor(COLOR_WHITE);
                    g.setFont(fontSmall);
                    g.drawString("Vi", iconCx, iconY + (iconSz - fontSmall.getHeight()) / 2 + 2,
                        Graphics.HCENTER | Graphics.TOP);
                } else if (i == 4) {
                    g.setColor(COLOR_WHITE);
                    g.fillRoundRect(iconCx - 9, iconCy - 9, 7, 7, 2, 2);
                    g.fillRoundRect(iconCx + 2, iconCy - 9, 7, 7, 2, 2);
                    g.fillRoundRect(iconCx - 9, iconCy + 2, 7, 7, 2, 2);
                    g.fillRoundRect(iconCx + 2, iconCy + 2, 7, 7, 2, 2);
                } else if (i == 5) {
                    g.setColor(COLOR_WHITE);
                    g.fillTriangle(iconCx, iconCy - 10, iconCx - 9, iconCy - 2, iconCx + 9, iconCy - 2);
                    g.fillRect(iconCx - 7, iconCy - 2, 14, 10);
                    // The door is painted in the item colour, matching the square behind the white
                    // house.
                    g.setColor(iconColors[i]);
                    g.fillRect(iconCx - 2, iconCy + 2, 5, 6);
                }

                g.setColor(COLOR_LIGHT);
                g.setFont(fontMedium);
                g.drawString(gameMenuItems[i], iconX + iconSz + 10,
                    cardY + (itemH - fontMedium.getHeight()) / 2,
                    Graphics.LEFT | Graphics.TOP);
            }
        }

        // Back is the right soft key, handled in `handleGameMenuKey`, which returns to the main
        // menu.
        drawFooter(g, "Ch\u1ecdn", null, "Quay l\u1EA1i");
    }

    // =========================================================
    // DEVELOPERS SCREEN
    // =========================================================

    void paintDevelopers(Graphics g) {
        // Four mutually exclusive views are checked in order: loading, error, empty list, then the
        // scrolling list. The first match draws its own footer and returns.
        drawHeader(g, "NH\u00C0 PH\u00C1T H\u00C0NH");

        int listY = HEADER_H + 2;
        int listEndY = H - FOOTER_H;

        // While loading, up to three dots cycle with `animFrame % 4` and a segment slides along
        // the bar. The animation thread keeps this moving without any key press.
        if (!midlet.devLoaded) {
            // Loading spinner
            String dots = "";
            int d = animFrame % 4;
            for (int i = 0; i < d; i++) dots += ".";
            g.setFont(fontMedium);
            g.setColor(COLOR_GOLD);
            g.drawString("\u0110ang t\u1EA3i" + dots, W / 2, H / 2 - 20, Graphics.HCENTER | Graphics.TOP);
            // Progress bar
            int barW = W - 60;
            int barX = 30;
            int barY = H / 2 + 10;
            g.setColor(COLOR_CARD);
            g.fillRoundRect(barX, barY, barW, 8, 4, 4);
            // The segment start wraps with `animFrame * 8 mod barW`, and its width is capped so it
            // never passes the bar end. With W 240, `barW` is 180; at frame 20, `fillW` = 160 and
            // the width is min(60, 20) = 20.
            int fillW = (animFrame * 8) % barW;
            g.setColor(COLOR_PROGRESS);
            g.fillRoundRect(barX + fillW, barY, Math.min(barW / 3, barW - fillW), 8, 4, 4);
            drawFooter(g, null, null, "Quay l\u1EA1i");
            return;
        }

        // The error check comes after the loaded check, so an error text only shows once loading
        // has finished. The left label offers refresh, which `handleDevelopersKey` maps to the -6
        // key.
        if (midlet.devError != null) {
            g.setFont(fontBold);
            g.setColor(COLOR_RED);
            g.drawString("L\u1ED7i k\u1EBFt n\u1ED1i", W / 2, H / 2 - 30, Graphics.HCENTER | Graphics.TOP);
            g.setFont(fontSmall);
            g.setColor(COLOR_LIGHT);
            g.drawString(midlet.devError, W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            drawFooter(g, "L\u00E0m m\u1EDBi", null, "Quay l\u1EA1i");
            return;
        }

        // `devNames` and `devCounts` are read at the same index below, so the two Vectors must be
        // the same length.
        int count = midlet.devNames.size();
        if (count == 0) {
            g.setFont(fontMedium);
            g.setColor(COLOR_GRAY);
            g.drawString("Ch\u01b0a c\u00F3 nh\u00E0 ph\u00E1t h\u00E0nh", W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            drawFooter(g, "L\u00E0m m\u1EDBi", null, "Quay l\u1EA1i");
            return;
        }

        // Count header
        int hdrH = 18;
        // An 18 px count strip sits above the list. The list area then starts 20 px lower.
        g.setColor(COLOR_DARK);
        g.fillRect(0, listY, W, hdrH);
        g.setColor(COLOR_DIVIDER);
        g.drawLine(0, listY + hdrH - 1, W, listY + hdrH - 1);
        g.setFont(fontSmall);
        g.setColor(COLOR_GOLD);
        g.drawString(count + " nh\u00E0 ph\u00E1t h\u00E0nh", 8, listY + 3, Graphics.LEFT | Graphics.TOP);
        listY += hdrH + 2;

        int visibleH = listEndY - listY;
        // Row height follows the fonts: a bold name line, a small count line and 10 px of padding.
        // With 16 and 14 px fonts that is 40 px.
        int itemH = fontBold.getHeight() + fontSmall.getHeight() + 10;
        // Only fully visible rows count. A 200 px area with 40 px rows gives 5, and the selection
        // is kept within those 5.
        int visibleCards = visibleH / itemH;

        // Ensure selected is in view
        if (devSelectedIndex < devScrollOffset) devScrollOffset = devSelectedIndex;
        // Moves the window just enough to show the selection. Selected 7 with 5 visible rows and
        // offset 0 gives offset 7 - 5 + 1 = 3. Moving up past the top snaps the offset to the
        // selection.
        if (devSelectedIndex >= devScrollOffset + visibleCards) devScrollOffset = devSelectedIndex - visibleCards + 1;

        // Clip to list area
        g.setClip(0, listY, W, visibleH);

        // One row beyond the visible count is drawn so a partly visible row can appear at the
        // bottom. The clip set just above cuts it at the footer line.
        for (int i = devScrollOffset; i < count && i < devScrollOffset + visibleCards + 1; i++) {
            int y = listY + (i - devScrollOffset) * itemH;
            if (y + itemH >= listY && y <= listEndY) {
                boolean sel = (i == devSelectedIndex);
                String devName = (String)midlet.devNames.elementAt(i);
                String devCount = (String)midlet.devCounts.elementAt(i);

                // Card background
                int cW = W - 12;
                int cH = itemH - 4;
                g.setColor(sel ? COLOR_CARD_SEL : COLOR_CARD);
                g.fillRoundRect(6, y + 1, cW, cH, 8, 8);
                if (sel) {
                    g.setColor(COLOR_GOLD);
                    g.drawRoundRect(6, y + 1, cW, cH, 8, 8);
                    g.fillRoundRect(6, y + 6, 4, cH - 10, 2, 2);
                }

                // Avatar
                int avSz = 30;
                // A 30 px rounded square centred vertically in the row carries the first letter of
                // the name. An empty name shows "?".
                int avX = 14, avY = y + (itemH - avSz) / 2;
                g.setColor(0x2196f3);
                g.fillRoundRect(avX, avY, avSz, avSz, 10, 10);
                if (sel) {
                    g.setColor(COLOR_WHITE);
                    g.drawRoundRect(avX, avY, avSz, avSz, 10, 10);
                }
                g.setFont(fontBold);
                g.setColor(COLOR_WHITE);
                String initial = devName.length() > 0 ? devName.substring(0, 1).toUpperCase() : "?";
                g.drawString(initial, avX + avSz / 2, avY + (avSz - fontBold.getHeight()) / 2,
                    Graphics.HCENTER | Graphics.TOP);

                // Developer name
                int tx = avX + avSz + 8;
                g.setFont(sel ? fontBold : fontMedium);
                g.setColor(COLOR_WHITE);
                // Truncate long names
                String dispName = devName;
                // Characters are removed one at a time until the name fits `maxW`, leaving 50 px
                // on the right for the arrow. ".." is appended afterwards, so its width is not
                // counted in the fit.
                int maxW = W - tx - 50;
                while (g.getFont().stringWidth(dispName) > maxW && dispName.length() > 0) {
                    dispName = dispName.substring(0, dispName.length() - 1);
                }
                if (dispName.length() < devName.length()) dispName += "..";
                g.drawString(dispName, tx, y + 5, Graphics.LEFT | Graphics.TOP);

                // Game count
                g.setFont(fontSmall);
                g.setColor(COLOR_GRAY);
                // The count line is placed using the bold font height even when the name is drawn
                // in the medium font, so rows line up whatever the selection.
                g.drawString(devCount + " game", tx, y + 5 + fontBold.getHeight(), Graphics.LEFT | Graphics.TOP);

                // Arrow on selected
                if (sel) {
                    int arrowX = W - 24;
                    int arrowY = y + itemH / 2;
                    g.setColor(COLOR_GOLD);
                    g.fillTriangle(arrowX, arrowY - 5, arrowX, arrowY + 5, arrowX + 8, arrowY);
                }
            }
        }
        // The clip must be reset before the scrollbar and footer, which lie outside the list area
        // and would otherwise not be drawn.
        g.setClip(0, 0, W, H);

        // Scrollbar
        if (count > visibleCards) {
            int barH = visibleH;
            int thumbH = Math.max(12, barH * visibleCards / count);
            int thumbY = barH * devScrollOffset / count;
            g.setColor(COLOR_CARD);
            g.fillRoundRect(W - 4, listY, 3, barH, 2, 2);
            g.setColor(COLOR_GOLD);
            g.fillRoundRect(W - 4, listY + thumbY, 3, thumbH, 2, 2);
        }

        drawFooter(g, "L\u00E0m m\u1EDBi", "Ch\u1ecdn", "Quay l\u1EA1i");
    }

    // =========================================================
    // CATEGORIES
    // =========================================================

    void paintCategories(Graphics g) {
        // Same four-state structure as the developer screen, with taller rows, a coloured icon per
        // category and a count badge on rows that are not selected.
        drawHeader(g, "TH\u1EC2 LO\u1EA0I");

        int listY = HEADER_H + 2;
        int listEndY = H - FOOTER_H;

        // Loading view. The moving segment uses the same wrap and clamp arithmetic as the
        // developer screen.
        if (!midlet.catLoaded) {
            // Loading animation
            String dots = "";
            int d = animFrame % 4;
            for (int i = 0; i < d; i++) dots += ".";
            g.setFont(fontMedium);
            g.setColor(COLOR_GOLD);
            g.drawString("\u0110ang t\u1EA3i" + dots, W / 2, H / 2 - 20, Graphics.HCENTER | Graphics.TOP);
            // Progress bar
            int barW = W - 60;
            int barX = 30;
            int barY = H / 2 + 10;
            g.setColor(COLOR_CARD);
            g.fillRoundRect(barX, barY, barW, 8, 4, 4);
            int fillW = (animFrame * 8) % barW;
            g.setColor(COLOR_PROGRESS);
            g.fillRoundRect(barX + fillW, barY, Math.min(barW / 3, barW - fillW), 8, 4, 4);
            drawFooter(g, null, null, "Quay l\u1EA1i");
            return;
        }

        // Shown only after loading ends. The left soft key reloads through `handleCategoriesKey`.
        if (midlet.catError != null) {
            g.setFont(fontBold);
            g.setColor(COLOR_RED);
            g.drawString("L\u1ED7i k\u1EBFt n\u1ED1i", W / 2, H / 2 - 30, Graphics.HCENTER | Graphics.TOP);
            g.setFont(fontSmall);
            g.setColor(COLOR_LIGHT);
            g.drawString(midlet.catError, W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            drawFooter(g, "L\u00E0m m\u1EDBi", null, "Quay l\u1EA1i");
            return;
        }

        // `catNames`, `catCounts` and `catIds` are used at the same index, the last one when a
        // category is opened.
        int count = midlet.catNames.size();
        if (count == 0) {
            g.setFont(fontMedium);
            g.setColor(COLOR_GRAY);
            g.drawString("Ch\u01b0a c\u00F3 th\u1EC3 lo\u1EA1i n\u00E0o", W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            drawFooter(g, "L\u00E0m m\u1EDBi", null, "Quay l\u1EA1i");
            return;
        }

        // Stats bar
        int hdrH = 18;
        g.setColor(COLOR_DARK);
        g.fillRect(0, listY, W, hdrH);
        g.setColor(COLOR_DIVIDER);
        g.drawLine(0, listY + hdrH - 1, W, listY + hdrH - 1);
        g.setFont(fontSmall);
        g.setColor(COLOR_GOLD);
        g.drawString(count + " th\u1EC3 lo\u1EA1i", 8, listY + 3, Graphics.LEFT | Graphics.TOP);

        // Shifts the list below the 18 px stats strip plus a 2 px gap.
        listY += hdrH + 2;
        int visibleH = listEndY - listY;
        // Rows are 6 px taller than on the developer screen to fit the 34 px icon. With 16 and 14
        // px fonts, `itemH` is 46.
        int itemH = fontBold.getHeight() + fontSmall.getHeight() + 16;
        int visibleCards = visibleH / itemH;

        // Keeps `catSelectedIndex` within the visible window, using the same arithmetic as the
        // developer list.
        if (catSelectedIndex < catScrollOffset) catScrollOffset = catSelectedIndex;
        if (catSelectedIndex >= catScrollOffset + visibleCards) catScrollOffset = catSelectedIndex - visibleCards + 1;

        g.setClip(0, listY, W, visibleH);

        // Draws one extra row so a partial row fills the bottom. It is clipped at the footer line.
        for (int i = catScrollOffset; i < count && i < catScrollOffset + visibleCards + 1; i++) {
            int y = listY + (i - catScrollOffset) * itemH;
            if (y + itemH >= listY && y <= listEndY) {
                boolean sel = (i == catSelectedIndex);
                String name = (String)midlet.catNames.elementAt(i);
                String catCount = (String)midlet.catCounts.elementAt(i);

                // Card background with left accent
                int cW = W - 12;
                int cH = itemH - 4;
                g.setColor(sel ? COLOR_CARD_SEL : COLOR_CARD);
                g.fillRoundRect(6, y + 1, cW, cH, 8, 8);
                if (sel) {
                    g.setColor(COLOR_GOLD);
                    g.drawRoundRect(6, y + 1, cW, cH, 8, 8);
                    g.fillRoundRect(6, y + 6, 4, cH - 10, 2, 2);
                }

                // Category icon
                int iconSz = 34;
                int iconX = 14;
                // Centres the 34 px icon inside the card, whose height is `itemH` - 4 and which
                // starts 1 px below the row top.
                int iconY = y + (itemH - 4 - iconSz) / 2 + 1;
                // The icon colour and symbol come from the category name, not from its id.
                drawCategoryIcon(g, name, iconX, iconY, iconSz, sel);

                // Text
                int tx = iconX + iconSz + 12;
                g.setFont(sel ? fontBold : fontMedium);
                // The selected name turns gold in bold. Other names stay white in the medium font.
                g.setColor(sel ? COLOR_GOLD : COLOR_WHITE);
                g.drawString(name, tx, y + 8, Graphics.LEFT | Graphics.TOP);

                g.setFont(fontSmall);
                g.setColor(COLOR_GRAY);
                g.drawString(catCount + " game", tx, y + 8 + fontBold.getHeight() + 2, Graphics.LEFT | Graphics.TOP);

                // Arrow indicator
                if (sel) {
                    // The pointer is centred on the card height and sits 26 px in from the right
                    // edge.
                    int arrowX = W - 26;
                    int arrowY = y + (itemH - 4) / 2;
                    g.setColor(COLOR_GOLD);
                    g.fillTriangle(arrowX, arrowY - 6, arrowX, arrowY + 6, arrowX + 8, arrowY);
                }

                // Game count badge
                if (!sel) {
                    // The badge repeats the count string inside a pill whose width follows the
                    // text. It is right-aligned 28 px from the edge, leaving the arrow column
                    // clear. It is only drawn on rows that are not selected, where no arrow is
                    // shown.
                    String badge = catCount;
                    int bw = fontSmall.stringWidth(badge) + 12;
                    int bh = fontSmall.getHeight() + 4;
                    int bx = W - 28 - bw;
                    int by = y + (itemH - bh) / 2;
                    g.setColor(COLOR_DIVIDER);
                    g.fillRoundRect(bx, by, bw, bh, 6, 6);
                    g.setFont(fontSmall);
                    g.setColor(COLOR_LIGHT);
                    g.drawString(badge, bx + bw / 2, by + 2, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        // The clip is restored before the scrollbar and footer are drawn outside the list area.
        g.setClip(0, 0, W, H);

        // Scrollbar
        if (count > visibleCards) {
            // Thumb arithmetic matches the developer list: proportional length, minimum 12 px, top
            // at track × offset / count.
            int barH = visibleH;
            int thumbH = Math.max(12, barH * visibleCards / count);
            int thumbY = barH * catScrollOffset / count;
            g.setColor(COLOR_CARD);
            g.fillRoundRect(W - 4, listY, 3, barH, 2, 2);
            g.setColor(COLOR_GOLD);
            g.fillRoundRect(W - 4, listY + thumbY, 3, thumbH, 2, 2);
        }

        drawFooter(g, "L\u00E0m m\u1EDBi", "Ch\u1ecdn", "Quay l\u1EA1i");
    }

    /** Draw a colored icon for a category based on its name */
    void drawCategoryIcon(Graphics g, String name, int x, int y, int size, boolean selected) {
        // Matching is by lower-case substring against two alternative keyword spellings. The first
        // test that matches wins, so a name containing both "action" and "racing" is treated as
        // action. Short keys such as "dua" match anywhere inside a name. The same chain is
        // repeated below for the symbol, so both chains must keep the same order or the colour and
        // symbol will disagree.
        String lower = name.toLowerCase();
        int bgColor;
        // Pick a color based on category type
        if (lower.indexOf("action") >= 0 || lower.indexOf("hanh dong") >= 0) bgColor = COLOR_RED;
        else if (lower.indexOf("racing") >= 0 || lower.indexOf("dua") >= 0) bgColor = 0xff9800;
        else if (lower.indexOf("puzzle") >= 0 || lower.indexOf("giai do") >= 0 || lower.indexOf("puzzel") >= 0) bgColor = 0x9c27b0;
        else if (lower.indexOf("arcade") >= 0) bgColor = 0x00bcd4;
        else if (lower.indexOf("sport") >= 0 || lower.indexOf("the thao") >= 0) bgColor = COLOR_GREEN;
        else if (lower.indexOf("rpg") >= 0 || lower.indexOf("nhap vai") >= 0) bgColor = 0x3f51b5;
        else if (lower.indexOf("strategy") >= 0 || lower.indexOf("chien thuat") >= 0) bgColor = 0x795548;
        else if (lower.indexOf("adventure") >= 0 || lower.indexOf("phieu luu") >= 0) bgColor = 0x009688;
        else bgColor = COLOR_GOLD;

        // Draw rounded rect icon
        g.setColor(bgColor);
        // The icon is a filled square with 12 px rounded corners, `size` wide. The caller passes
        // 34.
        g.fillRoundRect(x, y, size, size, 12, 12);

        // Add white border if selected
        if (selected) {
            g.setColor(COLOR_WHITE);
            // The white outline marks selection, matching the card's gold border.
            g.drawRoundRect(x, y, size, size, 12, 12);
        }

        // Draw simple symbol in center
        int cx = x + size / 2;
        int cy = y + size / 2;
        // Every symbol below is drawn in white over the icon colour, except the arcade wedge and
        // the default letter.
        g.setColor(COLOR_WHITE);

        if (lower.indexOf("action") >= 0 || lower.indexOf("hanh dong") >= 0) {
            // Lightning bolt
            g.fillTriangle(cx - 2, y + 5, cx + 6, cy - 1, cx, cy - 1);
            g.fillTriangle(cx + 2, y + size - 5, cx - 6, cy + 1, cx, cy + 1);
        } else if (lower.indexOf("racing") >= 0 || lower.indexOf("dua") >= 0) {
            // Double arrow
            g.fillTriangle(cx - 8, cy - 6, cx - 8, cy + 6, cx - 1, cy);
            // The second chevron starts 6 px right of the first, and a small bar trails from its
            // tip.
            g.fillTriangle(cx - 2, cy - 6, cx - 2, cy + 6, cx + 5, cy);
            g.fillRect(cx + 4, cy - 2, 6, 4);
        } else if (lower.indexOf("puzzle") >= 0 || lower.indexOf("giai do") >= 0 || lower.indexOf("puzzel") >= 0) {
            // Puzzle piece
            g.fillRect(cx - 7, cy - 3, 8, 8);
            g.fillRect(cx - 3, cy - 7, 4, 4);
            g.fillRect(cx + 1, cy - 1, 8, 8);
            g.fillRect(cx + 1, cy + 5, 4, 4);
        } else if (lower.indexOf("arcade") >= 0) {
            // Circle with a wedge cut out
            g.fillRoundRect(cx - 8, cy - 8, 16, 16, 16, 16);
            g.setColor(bgColor);
            // The triangle is drawn in the icon colour to cut a wedge out of the circle. White is
            // then restored for the small dot.
            g.fillTriangle(cx + 1, cy, cx + 10, cy - 6, cx + 10, cy + 6);
            g.setColor(COLOR_WHITE);
            g.fillRect(cx - 1, cy - 2, 3, 3);
        } else if (lower.indexOf("sport") >= 0 || lower.indexOf("the thao") >= 0) {
            // Ball
            g.drawRoundRect(cx - 7, cy - 7, 14, 14, 14, 14);
            g.drawLine(cx - 7, cy, cx + 7, cy);
            g.drawLine(cx, cy - 7, cx, cy + 7);
        } else if (lower.indexOf("rpg") >= 0 || lower.indexOf("nhap vai") >= 0) {
            // Sword
            g.fillRect(cx - 1, cy - 10, 3, 14);
            // A 3 px blade, a crossguard 2 px below centre, and a 1 px grip below the guard.
            g.fillRect(cx - 6, cy + 2, 13, 3);
            g.fillRect(cx, cy + 5, 1, 4);
        } else if (lower.indexOf("strategy") >= 0 || lower.indexOf("chien thuat") >= 0) {
            // Flag
            g.fillRect(cx - 6, cy - 8, 2, 18);
            // The pole runs 18 px down from 8 px above centre. The pennant points right from its
            // top.
            g.fillTriangle(cx - 4, cy - 8, cx - 4, cy, cx + 7, cy - 4);
        } else if (lower.indexOf("adventure") >= 0 || lower.indexOf("phieu luu") >= 0) {
            // Compass
            g.drawRoundRect(cx - 8, cy - 8, 16, 16, 16, 16);
            // Two triangles form a needle pointing up and down inside the ring.
            g.fillTriangle(cx, cy - 7, cx - 3, cy, cx + 3, cy);
            g.fillTriangle(cx, cy + 7, cx - 3, cy, cx + 3, cy);
        } else {
            // Default: letter icon
            g.setFont(fontBold);
            // Fallback for unmatched names: the first letter in dark on the gold icon, shifted up
            // by half the font height to sit about the centre. An empty name shows "?".
            g.setColor(COLOR_DARK);
            g.drawString(name.length() > 0 ? name.substring(0, 1).toUpperCase() : "?", cx, cy - fontBold.getHeight() / 2,
                Graphics.HCENTER | Graphics.TOP);
        }
    }

    // =========================================================
    // GAME LIST
    // =========================================================

    void paintGameList(Graphics g, String title) {
        // On the search screen with a query set, the header shows the query in place of the passed
        // title. An empty query keeps the title.
        if (currentScreen == SCREEN_SEARCH && searchQuery.length() > 0) {
            drawHeader(g, "T\u00CCM: " + searchQuery);
        } else {
            drawHeader(g, title);
        }

        int listY = HEADER_H + 2;
        int listEndY = H - FOOTER_H;

        // `dataLoaded` is shared by every list source. This spinner uses square fills, unlike the
        // rounded bars on the category and developer screens.
        if (!midlet.dataLoaded) {
            String dots = "";
            int d = animFrame % 4;
            for (int i = 0; i < d; i++) dots += ".";
            g.setFont(fontMedium);
            g.setColor(COLOR_GOLD);
            g.drawString("\u0110ang t\u1EA3i" + dots, W / 2, H / 2 - 20, Graphics.HCENTER | Graphics.TOP);
            // Progress bar
            int barW = W - 60;
            int barX = 30;
            int barY = H / 2 + 10;
            g.setColor(COLOR_CARD);
            g.fillRect(barX, barY, barW, 6);
            int fillW = (animFrame * 8) % barW;
            g.setColor(COLOR_PROGRESS);
            g.fillRect(barX + fillW, barY, Math.min(barW / 3, barW - fillW), 6);
            g.setFont(fontSmall);
            g.setColor(COLOR_GRAY);
            drawFooter(g, null, null, "Quay l\u1EA1i");
            return;
        }

        // The error is word-wrapped and centred, because `drawWrappedText` with `centered` true
        // ignores its x argument and uses W/2.
        if (midlet.loadError != null) {
            g.setFont(fontBold);
            g.setColor(COLOR_RED);
            g.drawString("L\u1ED7i k\u1EBFt n\u1ED1i", W / 2, H / 2 - 30, Graphics.HCENTER | Graphics.TOP);
            g.setFont(fontSmall);
            g.setColor(COLOR_LIGHT);
            drawWrappedText(g, midlet.loadError, W / 2, H / 2, W - 20, true);
            drawFooter(g, "L\u00E0m m\u1EDBi", null, "Quay l\u1EA1i");
            return;
        }

        // The name Vector's size is the item count. Each row also reads `gameSizes`, `gameTypes`
        // and `gameDownloads` at the same index.
        int count = midlet.gameNames.size();
        if (count == 0) {
            g.setFont(fontMedium);
            g.setColor(COLOR_GRAY);
            // The empty message depends on the screen. Every game source other than apps and
            // search shares the last message.
            if (currentScreen == SCREEN_SEARCH) {
                g.drawString("Kh\u00F4ng t\u00ECm th\u1EA5y k\u1EBFt qu\u1EA3", W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            } else if (currentScreen == SCREEN_APPS) {
                g.drawString("Ch\u01b0a c\u00F3 \u1EE9ng d\u1EE5ng n\u00E0o", W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString("Ch\u01b0a c\u00F3 game n\u00E0o", W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
            }
            drawFooter(g, "L\u00E0m m\u1EDBi", null, "Quay l\u1EA1i");
            return;
        }

        // Stats bar
        int total = midlet.totalGames > 0 ? midlet.totalGames : count;
        // `total` falls back to the loaded count when the midlet reports 0 or less. A larger total
        // is shown as "loaded/total", for example 20/57.
        g.setColor(COLOR_DARK);
        g.fillRect(0, listY, W, 16);
        g.setFont(fontSmall);
        g.setColor(COLOR_GRAY);
        if (total > count) {
            g.drawString(count + "/" + total + " k\u1EBFt qu\u1EA3", 6, listY + 2, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(count + " k\u1EBFt qu\u1EA3", 6, listY + 2, Graphics.LEFT | Graphics.TOP);
        }
        // Selected position indicator
        g.drawString((selectedIndex + 1) + "/" + count, W - 6, listY + 2, Graphics.RIGHT | Graphics.TOP);
        // Skips the 16 px stats strip plus 2 px of spacing.
        listY += 18;

        // Total items including "Load More" button
        int totalItems = count;
        // When more pages exist, a virtual row at index `count` is added after the real items.
        // Scrolling, wrap-around and the scrollbar all use `totalItems`, which includes it.
        boolean hasMore = midlet.hasMore;
        if (hasMore) totalItems++;

        int visibleH = listEndY - listY;
        // Rows use the fixed `CARD_H` pitch of 56 px. A 250 px area fits 4 full rows.
        int visibleCards = visibleH / CARD_H;

        // Keeps the selection, including the load-more row, inside the visible window.
        if (selectedIndex < scrollOffset) scrollOffset = selectedIndex;
        if (selectedIndex >= scrollOffset + visibleCards) scrollOffset = selectedIndex - visibleCards + 1;

        // Clip to list area
        g.setClip(0, listY, W, visibleH);

        // Draws one row past the visible count for a partial bottom row. The clip trims it at the
        // footer.
        for (int i = scrollOffset; i < totalItems && i < scrollOffset + visibleCards + 1; i++) {
            int y = listY + (i - scrollOffset) * CARD_H;
            if (y + CARD_H < listY || y > listEndY) continue;

            // The load-more row is a centred text button. It is solid gold when selected,
            // otherwise a dark card with a gold outline, and it never reads the game Vectors.
            if (i == count && hasMore) {
                // Load More button
                boolean sel = (i == selectedIndex);
                g.setColor(sel ? COLOR_GOLD : COLOR_CARD);
                g.fillRoundRect(12, y + 4, W - 24, CARD_H - 12, 10, 10);
                if (!sel) {
                    g.setColor(COLOR_GOLD);
                    g.drawRoundRect(12, y + 4, W - 24, CARD_H - 12, 10, 10);
                }
                g.setFont(fontBold);
                g.setColor(sel ? COLOR_DARK : COLOR_GOLD);
                g.drawString("Xem th\u00EAm...", W / 2, y + (CARD_H - fontBold.getHeight()) / 2,
                    Graphics.HCENTER | Graphics.TOP);
                continue;
            }

            // Guards the Vector reads for any index at or past `count` that is not the load-more
            // row.
            if (i >= count) continue;

            boolean sel = (i == selectedIndex);
            // The card is inset 4 px on each side and is `CARD_H` - 4 tall, leaving a gap between
            // rows.
            drawGameCard(g, i, 4, y, W - 8, CARD_H - 4, sel);
        }
        g.setClip(0, 0, W, H);

        // Scrollbar
        if (totalItems > visibleCards) {
            // The thumb is scaled over `totalItems`, so the load-more row counts as part of the
            // list. The minimum thumb is 10 px.
            int barH = visibleH;
            int thumbH = Math.max(10, barH * visibleCards / totalItems);
            int thumbY = barH * scrollOffset / totalItems;
            g.setColor(COLOR_CARD);
            g.fillRect(W - 3, listY, 3, barH);
            g.setColor(COLOR_GOLD);
            g.fillRect(W - 3, listY + thumbY, 3, thumbH);
        }

        // The middle label opens details or loads more. The left label reloads the same source
        // from the top.
        drawFooter(g, "L\u00E0m m\u1EDBi", "Ch\u1ecdn", "Quay l\u1EA1i");
    }

    /**
     * Reads four parallel Vectors at `index`, and each needs an entry there. `gameIcons` may be
     * shorter or hold null, and either case falls back to a coloured square.
     */
    void drawGameCard(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
        String name = (String)midlet.gameNames.elementAt(index);
        String size = (String)midlet.gameSizes.elementAt(index);
        String type = (String)midlet.gameTypes.elementAt(index);
        String dl = (String)midlet.gameDownloads.elementAt(index);

        // Card background
        g.setColor(selected ? COLOR_CARD_SEL : COLOR_CARD);
        g.fillRoundRect(x, y, w, h, 8, 8);

        // Selected accent border
        if (selected) {
            g.setColor(COLOR_GOLD);
            g.drawRoundRect(x, y, w, h, 8, 8);
            // Left accent bar
            g.fillRoundRect(x, y + 4, 3, h - 8, 2, 2);
        }

        // Icon or placeholder
        int iconSz = 38;
        int iconX = x + 8;
        int iconY = y + (h - iconSz) / 2;
        Image icon = null;
        // Bounds-checks the icon Vector, which can have fewer entries than the name list.
        if (index < midlet.gameIcons.size()) {
            icon = (Image)midlet.gameIcons.elementAt(index);
        }
        if (icon != null) {
            // Draw icon background
            g.setColor(COLOR_DARK);
            g.fillRoundRect(iconX, iconY, iconSz, iconSz, 8, 8);
            // The icon is centred in the 38 px square at its own size, without scaling here.
            g.drawImage(icon, iconX + iconSz / 2, iconY + iconSz / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Border
            g.setColor(selected ? COLOR_GOLD : COLOR_DIVIDER);
            g.drawRoundRect(iconX, iconY, iconSz, iconSz, 8, 8);
        } else {
            // Colored icon square with type letter
            int iconColor = type.equals("JAR") ? COLOR_GREEN : type.equals("SISX") ? 0x2196f3 : 0xff9800;
            g.setColor(iconColor);
            g.fillRoundRect(iconX, iconY, iconSz, iconSz, 8, 8);
            // Border
            g.setColor(selected ? COLOR_GOLD : COLOR_DIVIDER);
            g.drawRoundRect(iconX, iconY, iconSz, iconSz, 8, 8);
            // Type letter on icon
            g.setFont(fontSmall);
            g.setColor(COLOR_WHITE);
            g.drawString(type, iconX + iconSz / 2, iconY + iconSz / 2 - fontSmall.getHeight() / 2,
                Graphics.HCENTER | Graphics.TOP);
        }

        // Right side text
        int tx = iconX + iconSz + 8;
        g.setFont(selected ? fontBold : fontMedium);
        g.setColor(COLOR_WHITE);
        // Truncate long names
        String dispName = name;
        // Text width is the card width minus the icon and margins. For a 232 px card, `maxW` = 232
        // - 38 - 24 = 170. Long names lose characters until they fit, then get "..".
        int maxW = w - iconSz - 24;
        while (g.getFont().stringWidth(dispName) > maxW && dispName.length() > 0) {
            dispName = dispName.substring(0, dispName.length() - 1);
        }
        if (dispName.length() < name.length()) dispName += "..";
        g.drawString(dispName, tx, y + 6, Graphics.LEFT | Graphics.TOP);

        // Size + stats
        g.setFont(fontSmall);
        g.setColor(COLOR_GRAY);
        // The second line is placed from the bold font height whichever font the name used, so the
        // stats line does not shift when the row is selected.
        g.drawString(size + " | " + dl + " l\u01b0\u1ee3t t\u1ea3i", tx, y + 6 + fontBold.getHeight() + 2, Graphics.LEFT | Graphics.TOP);

        // Arrow indicator
        if (selected) {
            // The pointer sits 20 px inside the card's right edge, centred vertically.
            int arrowX = x + w - 20;
            int arrowY = y + h / 2;
            g.setColor(COLOR_GOLD);
            g.fillTriangle(arrowX, arrowY - 6, arrowX, arrowY + 6, arrowX + 10, arrowY);
        }
    }

    // =========================================================
    // GAME DETAIL
    // =========================================================

    void paintGameDetail(Graphics g) {
        // An index outside the name list returns before the header is drawn, leaving only the
        // background. This can happen after the list is reloaded smaller.
        if (selectedIndex < 0 || selectedIndex >= midlet.gameNames.size()) return;

        String name = (String)midlet.gameNames.elementAt(selectedIndex);
        String size = (String)midlet.gameSizes.elementAt(selectedIndex);
        String type = (String)midlet.gameTypes.elementAt(selectedIndex);
        String dl = (String)midlet.gameDownloads.elementAt(selectedIndex);
        String vendor = (String)midlet.gameVendors.elementAt(selectedIndex);
        // `gameVendors` and `gameVersions` must have an entry at this index as well as the four
        // list Vectors.
        String version = (String)midlet.gameVersions.elementAt(selectedIndex);

        drawHeader(g, "CHI TI\u1EBeT");

        int startY = HEADER_H;
        int visibleH = H - FOOTER_H - startY;

        // Calculate content height first (but don't render yet)
        int totalH = calcDetailContentHeight(name, vendor, size, type, version, dl);
        // The height is computed before drawing so this frame's scroll clamp matches the content.
        // It is also stored for `handleDetailKey`.
        detailContentH = totalH;

        // Clamp scroll
        int maxScroll = totalH - visibleH;
        // Content shorter than the view gets a maximum scroll of 0. For 500 px of content in a 270
        // px view, scrolling stops at 230.
        if (maxScroll < 0) maxScroll = 0;
        if (detailScrollY < 0) detailScrollY = 0;
        if (detailScrollY > maxScroll) detailScrollY = maxScroll;

        // Now render with scroll offset
        g.setClip(0, startY, W, visibleH);
        // Content starts 8 px below the header and moves up by the scroll offset. Parts above the
        // header are hidden by the clip set just before.
        int sy = startY + 8 - detailScrollY; // scroll offset applied to content
        int pad = 8;

        // Icon with border
        int iconSz = 56;
        int iconX = (W - iconSz) / 2;
        Image icon = null;
        if (selectedIndex < midlet.gameIcons.size()) {
            icon = (Image)midlet.gameIcons.elementAt(selectedIndex);
        }
        if (icon != null) {
            g.setColor(COLOR_CARD);
            g.fillRoundRect(iconX - 2, sy - 2, iconSz + 4, iconSz + 4, 12, 12);
            // The icon is rescaled to 56x56 through the midlet on every paint of this screen.
            Image scaled = midlet.scaleImage(icon, iconSz, iconSz);
            g.drawImage(scaled, iconX, sy, Graphics.TOP | Graphics.LEFT);
            g.setColor(COLOR_GOLD);
            g.drawRoundRect(iconX - 2, sy - 2, iconSz + 4, iconSz + 4, 12, 12);
        } else {
            // Fallback: colored icon square + letter
            int iconColor = type.equals("JAR") ? COLOR_GREEN : type.equals("SISX") ? 0x2196f3 : 0xff9800;
            g.setColor(iconColor);
            g.fillRoundRect(iconX, sy, iconSz, iconSz, 12, 12);
            g.setColor(COLOR_DIVIDER);
            g.drawRoundRect(iconX, sy, iconSz, iconSz, 12, 12);
            g.setFont(fontBold);
            g.setColor(COLOR_WHITE);
            g.drawString(type, iconX + iconSz / 2, sy + iconSz / 2 - fontBold.getHeight() / 2,
                Graphics.HCENTER | Graphics.TOP);
        }
        // Each `sy` step in this method has a matching addition in `calcDetailContentHeight`. A
        // change here needs the same change there.
        sy += iconSz + 6;

        // Game name
        g.setFont(fontBold);
        g.setColor(COLOR_WHITE);
        g.drawString(name, W / 2, sy, Graphics.HCENTER | Graphics.TOP);
        sy += fontBold.getHeight() + 2;

        // Vendor
        if (vendor.length() > 0 && !vendor.equals("N/A")) {
            // The vendor line is skipped for an empty value or "N/A". `calcDetailContentHeight`
            // applies the same test.
            g.setFont(fontSmall);
            g.setColor(COLOR_GOLD);
            g.drawString(vendor, W / 2, sy, Graphics.HCENTER | Graphics.TOP);
            sy += fontSmall.getHeight() + 2;
        }

        // Info table
        sy += 4;
        int infoX = pad;
        int infoW = W - pad * 2;
        int rowH = 22;

        // Each call draws one 22 px row and returns its bottom plus a 2 px gap. That is the 24 px
        // per row the height calculation assumes.
        sy = drawInfoRow(g, infoX, sy, infoW, rowH, "Lo\u1EA1i", type);
        sy = drawInfoRow(g, infoX, sy, infoW, rowH, "K\u00EDch th\u01B0\u1EDBc", size);
        sy = drawInfoRow(g, infoX, sy, infoW, rowH, "Phi\u00EAn b\u1EA3n", version);
        sy = drawInfoRow(g, infoX, sy, infoW, rowH, "L\u01B0\u1EE3t t\u1EA3i", dl);

        // Download button (prominent)
        sy += 6;
        // The button is only drawn. The download starts from FIRE or the left soft key in
        // `handleDetailKey`, whatever is scrolled into view.
        int btnH = 28;
        g.setColor(COLOR_RED);
        g.fillRoundRect(16, sy, W - 32, btnH, 8, 8);
        g.setFont(fontBold);
        g.setColor(COLOR_WHITE);
        g.drawString("T\u1EA2I V\u1EC0 M\u00C1Y", W / 2, sy + 5, Graphics.HCENTER | Graphics.TOP);
        sy += btnH + 10;

        // Description section
        String desc = midlet.detailDesc;
        // With a description, its box is drawn. With none and the detail still loading, a
        // placeholder line is shown. With none after loading, nothing is added.
        if (desc != null && desc.length() > 0) {
            g.setColor(COLOR_GOLD);
            g.setFont(fontBold);
            g.drawString("M\u00F4 t\u1EA3", pad, sy, Graphics.LEFT | Graphics.TOP);
            sy += fontBold.getHeight() + 4;

            // Description box
            int descBoxH = calcWrappedTextHeight(desc, W - pad * 2 - 12) + 12;
            // The box height is measured with the same wrap width before drawing, so the
            // background can be filled before the text goes on top. A 6 px inset on each side
            // gives the +12.
            g.setColor(COLOR_CARD);
            g.fillRoundRect(pad, sy, W - pad * 2, descBoxH, 6, 6);
            g.setFont(fontSmall);
            g.setColor(COLOR_LIGHT);
            // `drawWrappedText` returns the y below its last line, so the next section follows the
            // actual wrapped height.
            sy = drawWrappedText(g, desc, pad + 6, sy + 6, W - pad * 2 - 12, false);
            sy += 10;
        } else if (!midlet.detailLoaded) {
            g.setFont(fontSmall);
            g.setColor(COLOR_GRAY);
            g.drawString("\u0110ang t\u1EA3i m\u00F4 t\u1EA3...", pad, sy, Graphics.LEFT | Graphics.TOP);
            sy += fontSmall.getHeight() + 6;
        }

        // Composite grid image
        if (midlet.detailGridImage != null) {
            // Drawn once `detailGridImage` exists. A grid wider than the content area is scaled
            // down keeping its ratio.
            g.setColor(COLOR_GOLD);
            g.setFont(fontBold);
            g.drawString("\u1EA2nh ch\u1EE5p m\u00E0n h\u00ecnh", pad, sy, Graphics.LEFT | Graphics.TOP);
            sy += fontBold.getHeight() + 6;
            Image gridImg = midlet.detailGridImage;
            int gw = gridImg.getWidth();
            int gh = gridImg.getHeight();
            int maxGridW = W - pad * 2;
            if (gw > maxGridW) {
                // For example, a 400x300 grid with 224 px available becomes 224 wide and 224 * 300
                // / 400 = 168 tall.
                int scaledH = maxGridW * gh / gw;
                gw = maxGridW;
                gh = scaledH;
                gridImg = midlet.scaleImage(gridImg, gw, gh);
            }
            g.setColor(COLOR_CARD);
            g.fillRoundRect(pad, sy, W - pad * 2, gh + 8, 6, 6);
            // Centred horizontally in the padded area, with 4 px of card showing above and below.
            g.drawImage(gridImg, pad + (W - pad * 2 - gw) / 2, sy + 4,
                Graphics.TOP | Graphics.LEFT);
            g.setColor(COLOR_DIVIDER);
            g.drawRoundRect(pad, sy, W - pad * 2, gh + 8, 6, 6);
            sy += gh + 14;
        } else if (midlet.detailScreenshots.size() > 0) {
            // Loading indicator
            g.setColor(COLOR_GOLD);
            g.setFont(fontBold);
            g.drawString("\u1EA2nh ch\u1EE5p m\u00E0n h\u00ecnh", pad, sy, Graphics.LEFT | Graphics.TOP);
            sy += fontBold.getHeight() + 6;
            g.setColor(COLOR_CARD);
            g.fillRoundRect(pad, sy, W - pad * 2, 40, 6, 6);
            g.setFont(fontSmall);
            g.setColor(COLOR_GRAY);
            String dots = "";
            int d = animFrame % 4;
            for (int i = 0; i < d; i++) dots += ".";
            g.drawString("\u0110ang t\u1EA3i" + dots, W / 2, sy + 12, Graphics.HCENTER | Graphics.TOP);
            sy += 46;
        }

        sy += 10;
        // The clip is reset so the scrollbar and footer outside the content area are drawn.
        g.setClip(0, 0, W, H);

        // Scrollbar for detail
        if (detailContentH > visibleH) {
            // Only shown when the content overflows. The thumb length is the visible share of the
            // page, minimum 12 px. Its position maps the scroll range onto the free track. For 270
            // px visible and 540 px of content, the thumb is 135 px, and a scroll of 135 out of
            // 270 puts it at (270 - 135) * 135 / 270 = 67.
            int barH = visibleH;
            int thumbH = Math.max(12, barH * visibleH / detailContentH);
            int thumbY = (detailContentH > visibleH) ? (barH - thumbH) * detailScrollY / (detailContentH - visibleH) : 0;
            g.setColor(COLOR_CARD);
            g.fillRoundRect(W - 4, startY, 3, barH, 2, 2);
            g.setColor(COLOR_GOLD);
            g.fillRoundRect(W - 4, startY + thumbY, 3, thumbH, 2, 2);
        }

        // The left label is the download action handled by the -6 key. The right label returns to
        // whichever list screen `gameListSource` indicates.
        drawFooter(g, "T\u1EA3i v\u1EC1", null, "Quay l\u1EA1i");
    }

    /**
     * Draws one label/value row and returns the y for the next row: `y` + `h` + 2. The value is
     * right-aligned and limited to half the row width by dropping trailing characters, with no
     * ellipsis.
     */
    int drawInfoRow(Graphics g, int x, int y, int w, int h, String label, String value) {
        g.setColor(COLOR_CARD);
        g.fillRect(x, y, w, h);
        g.setFont(fontSmall);
        g.setColor(COLOR_GRAY);
        g.drawString(label, x + 6, y + 4, Graphics.LEFT | Graphics.TOP);
        g.setColor(COLOR_GOLD);
        // Truncate value
        String dispVal = value;
        int maxW = w / 2;
        while (fontSmall.stringWidth(dispVal) > maxW && dispVal.length() > 0) {
            dispVal = dispVal.substring(0, dispVal.length() - 1);
        }
        g.drawString(dispVal, x + w - 6, y + 4, Graphics.RIGHT | Graphics.TOP);
        return y + h + 2;
    }

    /**
     * Repeats each vertical step of `paintGameDetail` without drawing anything. The starting 8
     * matches `startY` + 8. The icon, name, vendor, info rows and button use fixed numbers that
     * must stay equal to the ones used there, or the scroll limit will cut off or over-extend the
     * page.
     */
    int calcDetailContentHeight(String name, String vendor, String size, String type, String version, String dl) {
        int pad = 8;
        int h = pad;
        h += 56 + 6; // icon size + spacing
        h += fontBold.getHeight() + 2; // name
        if (vendor.length() > 0 && !vendor.equals("N/A")) h += fontSmall.getHeight() + 2;
        h += 4; // spacing
        // Four info rows, each 22 px tall plus the 2 px gap that `drawInfoRow` adds.
        h += (22 + 2) * 4; // info rows (4 rows)
        // The 6 px gap before the button, the 28 px button and the 10 px after it, as in the
        // painter.
        h += 6 + 28 + 10; // download button
        String desc = midlet.detailDesc;
        if (desc != null && desc.length() > 0) {
            h += fontBold.getHeight() + 4; // "Mô tả" heading
            // Uses the same wrap width as the painter, W - 16 - 12, so the measured and drawn line
            // counts agree.
            h += calcWrappedTextHeight(desc, W - pad * 2 - 12) + 12;
            h += 10;
        } else if (!midlet.detailLoaded) {
            h += fontSmall.getHeight() + 6;
        }
        if (midlet.detailGridImage != null) {
            h += fontBold.getHeight() + 6; // "Ảnh chụp màn hình" heading
            Image gridImg = midlet.detailGridImage;
            int gw = gridImg.getWidth();
            int gh = gridImg.getHeight();
            int maxGridW = W - pad * 2;
            // Scales the height by the same ratio as the painter. gh * max / gw equals max * gh /
            // gw in integer maths when neither product overflows.
            if (gw > maxGridW) gh = gh * maxGridW / gw;
            // The image plus 8 px of card and 6 px spacing, equal to the painter's `gh` + 14.
            h += gh + 8 + 6; // image + margins
        } else if (midlet.detailScreenshots.size() > 0) {
            h += fontBold.getHeight() + 6; // "Ảnh chụp màn hình" heading
            // The 40 px loading box plus 6 px, matching the painter's `sy` += 46.
            h += 40 + 6; // loading box
        }
        h += 10; // bottom padding
        return h;
    }

    /**
     * Draws `text` in the small font and returns the y after the last line. Hard '\n' breaks are
     * honoured first. An empty paragraph still advances one line, so blank lines keep their space.
     * Each paragraph is then cut into lines that fit `maxWidth`.
     */
    int drawWrappedText(Graphics g, String text, int x, int startY, int maxWidth, boolean centered) {
        g.setFont(fontSmall);
        int lineH = fontSmall.getHeight() + 2;
        int y = startY;
        int anchor = centered ? (Graphics.HCENTER | Graphics.TOP) : (Graphics.LEFT | Graphics.TOP);
        // When centred, the x argument is ignored and every line is anchored at the screen centre.
        int cx = centered ? W / 2 : x;

        while (text.length() > 0) {
            String line;
            int nl = text.indexOf('\n');
            if (nl >= 0) {
                line = text.substring(0, nl);
                text = text.substring(nl + 1);
            } else {
                line = text;
                text = "";
            }

            if (line.length() == 0) {
                y += lineH;
                continue;
            }

            while (line.length() > 0) {
                String cut = line;
                int end = cut.length();
                // Shrinks the line until it fits. It first falls back to the last space before
                // `end`; with no usable space it drops one character. It stops at one character,
                // so an over-wide single glyph is still drawn rather than looping. Example: "ab cd
                // ef" with room for 5 characters goes from end 8 to the space at 5, giving "ab cd"
                // and leaving "ef".
                while (g.getFont().stringWidth(cut.substring(0, end)) > maxWidth && end > 1) {
                    int space = cut.lastIndexOf(' ', end - 1);
                    if (space > 0) {
                        end = space;
                    } else {
                        end--;
                    }
                }
                // Trimming removes the space the cut landed on. A line that is only spaces is
                // skipped so it does not use a line of height.
                cut = cut.substring(0, end).trim();
                if (cut.length() > 0) {
                    g.drawString(cut, cx, y, anchor);
                    y += lineH;
                }
                // The rest of the paragraph is trimmed too, so the next line does not start with
                // the separating space.
                line = line.substring(end).trim();
            }
        }
        return y;
    }

    /**
     * Same splitting and cutting as `drawWrappedText`, but it only counts lines and returns count
     * × (small font height + 2). Both must use the same font and rules, or the description box and
     * the scroll height will not match the drawn text.
     */
    int calcWrappedTextHeight(String text, int maxWidth) {
        int lineH = fontSmall.getHeight() + 2;
        int lines = 0;
        while (text.length() > 0) {
            String line;
            int nl = text.indexOf('\n');
            if (nl >= 0) {
                line = text.substring(0, nl);
                text = text.substring(nl + 1);
            } else {
                line = text;
                text = "";
            }
            if (line.length() == 0) {
                lines++;
                continue;
            }
            while (line.length() > 0) {
                String cut = line;
                int end = cut.length();
                while (fontSmall.stringWidth(cut.substring(0, end)) > maxWidth && end > 1) {
                    int space = cut.lastIndexOf(' ', end - 1);
                    if (space > 0) end = space;
                    else end--;
                }
                // Counts only non-blank pieces, mirroring the draw method's skip of
                // whitespace-only lines.
                if (cut.substring(0, end).trim().length() > 0) lines++;
                line = line.substring(end).trim();
            }
        }
        return lines * lineH;
    }

    // =========================================================
    // DOWNLOAD PROGRESS
    // =========================================================

    void paintDownload(Graphics g) {
        // A static layout centred around H/2 - 50: game name, a download glyph, the status lines
        // and a fixed note.
        drawHeader(g, "T\u1EA2I GAME");

        int y = H / 2 - 50;

        // The name is drawn only while `selectedIndex` still points into the list.
        if (selectedIndex >= 0 && selectedIndex < midlet.gameNames.size()) {
            g.setFont(fontBold);
            g.setColor(COLOR_GOLD);
            g.drawString((String)midlet.gameNames.elementAt(selectedIndex), W / 2, y, Graphics.HCENTER | Graphics.TOP);
        }

        y += 30;

        // Download icon
        g.setColor(COLOR_PROGRESS);
        int btnSz = 36;
        g.fillRoundRect(W / 2 - btnSz / 2, y, btnSz, btnSz, 8, 8);
        g.setColor(COLOR_WHITE);
        // Draw download arrow
        int ax = W / 2;
        int ay = y + 8;
        g.fillRect(ax - 3, ay, 6, 12);
        // The arrow is a 6x12 shaft with a triangle below it pointing down, inside the 36 px
        // square.
        g.fillTriangle(ax - 8, ay + 12, ax + 8, ay + 12, ax, ay + 22);

        y += btnSz + 16;

        g.setFont(fontSmall);
        // Status text turns green once `downloadPercent` reaches 100 or more. Otherwise it is
        // light grey.
        if (downloadPercent >= 100) {
            g.setColor(COLOR_GREEN);
        } else {
            g.setColor(COLOR_LIGHT);
        }
        // Handle multi-line status
        String status = downloadStatus;
        int nlPos;
        // Each '\n'-separated part of the status is centred on its own line. The last part, after
        // the final newline, is drawn after the loop.
        while ((nlPos = status.indexOf('\n')) >= 0) {
            g.drawString(status.substring(0, nlPos), W / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += fontSmall.getHeight() + 2;
            status = status.substring(nlPos + 1);
        }
        g.drawString(status, W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += fontSmall.getHeight() + 16;

        g.setColor(COLOR_GRAY);
        g.drawString("Symbian s\u1EBD t\u1EF1 t\u1EA3i v\u00E0 c\u00E0i.", W / 2, y, Graphics.HCENTER | Graphics.TOP);

        drawFooter(g, null, null, "Quay l\u1EA1i");
    }

    // =========================================================
    // DONATE
    // =========================================================
    void paintDonate(Graphics g) {
        // The image fills the area between header and footer, centred, with a text fallback if it
        // cannot be loaded.
        drawHeader(g, "DONATE");
        int y = HEADER_H;
        int availH = H - HEADER_H - FOOTER_H;

        // Load and scale image once
        if (donateImg == null) {
            // The resource is decoded and scaled once and cached in `donateImg`. Any exception
            // leaves the field null, so loading is tried again on the next paint and the fallback
            // text is shown meanwhile.
            try {
                Image src = Image.createImage("/donate.jpg");
                int sw = src.getWidth();
                int sh = src.getHeight();
                // Scale to fit within available area while keeping ratio
                int dw;
                int dh;
                // `W * sh / sw` is the height after fitting to the full width. For a 480x640 image
                // on a 240 px screen that is 320. If it exceeds `availH`, say 270, the image is
                // fitted to the height instead: 270 tall and 270 * 480 / 640 = 202 wide.
                if (W * sh / sw <= availH) {
                    // Fit to width
                    dw = W;
                    dh = W * sh / sw;
                } else {
                    // Fit to height
                    dh = availH;
                    dw = availH * sw / sh;
                }
                // Get pixel data and create scaled image
                int[] srcPx = new int[sw * sh];
                // Reads the whole source as ARGB ints into one array, `sw` pixels per row.
                src.getRGB(srcPx, 0, sw, 0, 0, sw, sh);
                int[] dstPx = new int[dw * dh];
                for (int row = 0; row < dh; row++) {
                    for (int col = 0; col < dw; col++) {
                        // Nearest-neighbour sampling maps each destination pixel back to the
                        // source by integer scaling. With 640 source rows and 270 destination
                        // rows, row 100 reads source row 100 * 640 / 270 = 237.
                        int sRow = row * sh / dh;
                        int sCol = col * sw / dw;
                        dstPx[row * dw + col] = srcPx[sRow * sw + sCol];
                    }
                }
                // With `processAlpha` false the pixels are treated as fully opaque.
                donateImg = Image.createRGBImage(dstPx, dw, dh, false);
            } catch (Exception e) {}
        }

        // Center the image
        if (donateImg != null) {
            int imgW = donateImg.getWidth();
            int imgH = donateImg.getHeight();
            // Centred horizontally and vertically within the area between header and footer.
            int x = (W - imgW) / 2;
            int imgY = y + (availH - imgH) / 2;
            g.drawImage(donateImg, x, imgY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setFont(fontSmall);
            g.setColor(COLOR_GRAY);
            g.drawString("donate.jpg not found", W / 2, H / 2, Graphics.HCENTER | Graphics.TOP);
        }

        drawFooter(g, null, null, "Quay lại");
    }

    /**
     * Either soft key returns to the main menu. Other keys only trigger the repaint in
     * `keyPressed`.
     */
    void handleDonateKey(int action, int keyCode) {
        if (keyCode == -7 || keyCode == -6) {
            currentScreen = SCREEN_MAIN;
        }
    }

    // =========================================================
    // ABOUT
    // =========================================================

    void paintAbout(Graphics g) {
        // A fixed stack of centred lines placed by running `y` offsets. There is no scrolling, so
        // it relies on the screen being tall enough.
        drawHeader(g, "GI\u1edaI THI\u1EC6U");

        int y = HEADER_H + 20;
        g.setFont(fontBold);
        g.setColor(COLOR_GOLD);
        g.drawString("Nimbus Store", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += 24;

        g.setFont(fontMedium);
        g.setColor(COLOR_WHITE);
        g.drawString("Phi\u00EAn b\u1EA3n 1.0", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += 24;

        g.setFont(fontSmall);
        g.setColor(COLOR_LIGHT);
        g.drawString("C\u1EEDa h\u00e0ng Game & App", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += 18;
        g.drawString("cho Symbian S60v3", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += 28;

        g.setColor(COLOR_GRAY);
        g.drawString("Server: http://store.nimbus.example", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += 18;
        g.drawString("H\u1ed7 tr\u1EE3: JAR, SIS, SISX", W / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += 28;

        g.setColor(COLOR_GOLD);
        g.drawString("Developed by Nimbus Team", W / 2, y, Graphics.HCENTER | Graphics.TOP);

        drawFooter(g, null, null, "Quay l\u1EA1i");
    }

    // =========================================================
    // INPUT HANDLING
    // =========================================================

    protected void keyPressed(int keyCode) {
        // `getGameAction` turns device keys into UP, DOWN, FIRE and so on. Soft keys have no game
        // action, so the handlers also compare the raw codes -6 (left) and -7 (right).
        int action = getGameAction(keyCode);

        // Dispatch matches `paint`: the three list screens share one handler, just as they share
        // one painter.
        switch (currentScreen) {
            case SCREEN_MAIN:
                handleMainMenuKey(action, keyCode); break;
            case SCREEN_CATEGORIES:
                handleCategoriesKey(action, keyCode); break;
            case SCREEN_GAMES:
            case SCREEN_APPS:
            case SCREEN_SEARCH:
                handleGameListKey(action, keyCode); break;
            case SCREEN_DETAIL:
                handleDetailKey(action, keyCode); break;
            case SCREEN_DOWNLOAD:
                handleDownloadKey(action, keyCode); break;
            case SCREEN_ABOUT:
                handleAboutKey(action, keyCode); break;
            case SCREEN_GAME_MENU:
                handleGameMenuKey(action, keyCode); break;
            case SCREEN_DEVELOPERS:
                handleDevelopersKey(action, keyCode); break;
            case SCREEN_DONATE:
                handleDonateKey(action, keyCode); break;
        }
        // Repaints after every key, because the animation thread does not repaint screens that are
        // idle.
        repaint();
    }

    void handleMainMenuKey(int action, int keyCode) {
        if (action == UP) {
            // Wraps at both ends. Up from item 0 gives (0 - 1 + 6) % 6 = 5, and down from 5 gives
            // 0.
            menuSelected = (menuSelected - 1 + menuItems.length) % menuItems.length;
        } else if (action == DOWN) {
            menuSelected = (menuSelected + 1) % menuItems.length;
        } else if (action == FIRE || keyCode == -6) { // -6 = left softkey
            switch (menuSelected) {
                case 0: // Game → Game Menu
                    currentScreen = SCREEN_GAME_MENU;
                    gameMenuSelected = 0;
                    break;
                case 1: // Apps directly
                    // The screen, source and list position are set before the fetch call, so the
                    // apps list opens at the top whatever list was shown last.
                    currentScreen = SCREEN_APPS;
                    gameListSource = 1;
                    selectedIndex = 0;
                    scrollOffset = 0;
                    midlet.fetchApps();
                    break;
                case 2: // Search
                    // The screen is left unchanged here. The search box listener switches to the
                    // results screen only when a non-empty query is submitted.
                    showSearchInput();
                    break;
                case 3: // Donate
                    currentScreen = SCREEN_DONATE;
                    break;
                case 4: // About
                    currentScreen = SCREEN_ABOUT;
                    break;
                case 5: // Exit
                    // Clearing `running` lets the animation loop end before the midlet is told it
                    // is destroyed.
                    running = false;
                    midlet.notifyDestroyed();
                    break;
            }
        } else if (keyCode == -7) { // right softkey = exit
            running = false;
            midlet.notifyDestroyed();
        }
    }

    void handleGameMenuKey(int action, int keyCode) {
        if (action == UP) {
            // Wraps like the main menu. Up from item 0 goes to the last entry.
            gameMenuSelected = (gameMenuSelected - 1 + gameMenuItems.length) % gameMenuItems.length;
        } else if (action == DOWN) {
            gameMenuSelected = (gameMenuSelected + 1) % gameMenuItems.length;
        } else if (action == FIRE || keyCode == -6) { // left softkey
            // Each list case pairs a `gameListSource` value with a fetch method. `loadMoreGames`
            // and `refreshCurrentGameList` call the same method for that value, so a change must
            // be made in all three places.
            switch (gameMenuSelected) {
                case 0: // Game Java
                    currentScreen = SCREEN_GAMES;
                    gameListSource = 7;
                    selectedIndex = 0;
                    scrollOffset = 0;
                    midlet.fetchJavaGames();
                    break;
                case 1: // Game SIS/SISX
                    currentScreen = SCREEN_GAMES;
                    gameListSource = 8;
                    selectedIndex = 0;
                    scrollOffset = 0;
                    midlet.fetchSisGames();
                    break;
                case 2: // Most Downloaded
                    currentScreen = SCREEN_GAMES;
                    gameListSource = 6;
                    selectedIndex = 0;
                    scrollOffset = 0;
                    midlet.fetchMostDownloadedGames();
                    break;
                case 3: // Vietnamese Games
                    currentScreen = SCREEN_GAMES;
                    gameListSource = 4;
                    selectedIndex = 0;
                    scrollOffset = 0;
                    midlet.fetchVietnameseGames();
                    break;
                case 4: // Categories
                    // Categories and developers open their own list screens with the selection
                    // reset to the top before their data is fetched.
                    currentScreen = SCREEN_CATEGORIES;
                    catSelectedIndex = 0;
                    catScrollOffset = 0;
                    midlet.fetchCategories();
                    break;
                case 5: // Developers
                    currentScreen = SCREEN_DEVELOPERS;
                    devSelectedIndex = 0;
                    devScrollOffset = 0;
                    midlet.fetchDevelopers();
                    break;
            }
        } else if (keyCode == -7) { // right softkey = back to main menu
            // The right soft key goes back to the main menu. The left soft key is treated as
            // select above.
            currentScreen = SCREEN_MAIN;
        }
    }

    void showSearchInput() {
        // The box is prefilled with the previous query and limited to 100 characters of any input
        // type.
        final TextBox tb = new TextBox("T\u00ECm ki\u1EBFm", searchQuery, 100, TextField.ANY);
        tb.addCommand(new Command("T\u00ecm", Command.OK, 1));
        tb.addCommand(new Command("H\u1ee7y", Command.CANCEL, 2));
        tb.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                // Only OK with non-blank trimmed text starts a search. A blank OK behaves like
                // cancel and leaves the current screen and query unchanged.
                if (c.getCommandType() == Command.OK) {
                    String q = tb.getString().trim();
                    if (q.length() > 0) {
                        searchQuery = q;
                        currentScreen = SCREEN_SEARCH;
                        gameListSource = 2;
                        selectedIndex = 0;
                        scrollOffset = 0;
                        midlet.fetchSearch(q);
                    }
                }
                // Always return to canvas — on cancel or after fetch
                midlet.display.setCurrent(StoreCanvas.this);
            }
        });
        // The canvas stays hidden until one of the box's two commands fires. The listener then
        // shows the canvas again through `StoreCanvas.this`, since a plain `this` there would be
        // the listener object.
        midlet.display.setCurrent(tb);
    }

    void handleCategoriesKey(int action, int keyCode) {
        // The checks on `count` guard the modulo in UP and DOWN, which would divide by zero on an
        // empty list.
        int count = midlet.catNames.size();
        if (action == UP && count > 0) {
            catSelectedIndex = (catSelectedIndex - 1 + count) % count;
        } else if (action == DOWN && count > 0) {
            catSelectedIndex = (catSelectedIndex + 1) % count;
        } else if (action == FIRE) {
            if (count > 0) {
                // `catIds` is read at the selected index, so it must line up with `catNames`.
                String catId = (String)midlet.catIds.elementAt(catSelectedIndex);
                currentScreen = SCREEN_GAMES;
                gameListSource = 0;
                selectedIndex = 0;
                scrollOffset = 0;
                midlet.fetchGamesByCategory(catId);
            }
        } else if (keyCode == -6) { // left softkey = refresh
            // The left soft key reloads the categories and puts the selection back at the top.
            catSelectedIndex = 0;
            catScrollOffset = 0;
            midlet.fetchCategories();
        } else if (keyCode == -7) { // right softkey = back to game menu
            // The right soft key returns to the game menu the categories were opened from.
            currentScreen = SCREEN_GAME_MENU;
        }
    }

    void handleDevelopersKey(int action, int keyCode) {
        // Same guards and wrapping as the category handler.
        int count = midlet.devNames.size();
        if (action == UP && count > 0) {
            devSelectedIndex = (devSelectedIndex - 1 + count) % count;
        } else if (action == DOWN && count > 0) {
            devSelectedIndex = (devSelectedIndex + 1) % count;
        } else if (action == FIRE) {
            if (count > 0) {
                // The chosen name is kept in `currentDeveloper` because later refresh and
                // load-more calls, and the list title, need it after the developer list may have
                // changed.
                currentDeveloper = (String)midlet.devNames.elementAt(devSelectedIndex);
                currentScreen = SCREEN_GAMES;
                gameListSource = 5; // developer
                selectedIndex = 0;
                scrollOffset = 0;
                midlet.fetchGamesByDeveloper(currentDeveloper);
            }
        } else if (keyCode == -6) { // left softkey = refresh
            devSelectedIndex = 0;
            devScrollOffset = 0;
            midlet.fetchDevelopers();
        } else if (keyCode == -7) { // right softkey = back to game menu
            currentScreen = SCREEN_GAME_MENU;
        }
    }

    void handleGameListKey(int action, int keyCode) {
        // The navigation range includes the virtual load-more row when `hasMore` is set. With 20
        // items that makes 21 positions, and down from 20 wraps to 0.
        int count = midlet.gameNames.size();
        int totalItems = count;
        if (midlet.hasMore) totalItems++;

        if (action == UP && totalItems > 0) {
            selectedIndex = (selectedIndex - 1 + totalItems) % totalItems;
        } else if (action == DOWN && totalItems > 0) {
            selectedIndex = (selectedIndex + 1) % totalItems;
        } else if (action == FIRE) {
            // Check if "Load More" is selected
            if (selectedIndex == count && midlet.hasMore) {
                // Load more games
                loadMoreGames();
            } else if (selectedIndex < count && count > 0) {
                // Only real items open the detail page. Scroll is reset so each detail starts at
                // the top, and the fetch receives the list index, not an id.
                currentScreen = SCREEN_DETAIL;
                detailScrollY = 0;
                midlet.fetchGameDetail(selectedIndex);
            }
        } else if (keyCode == -6) { // left softkey = refresh
            // Refresh resets the position first, then repeats the fetch for the current
            // `gameListSource`.
            selectedIndex = 0;
            scrollOffset = 0;
            refreshCurrentGameList();
        } else if (keyCode == -7) { // right softkey = back
            // Back depends on how the list was opened. Apps and search return to the main menu,
            // developer lists to the developer screen, category lists to the categories, and every
            // other source to the game menu.
            if (currentScreen == SCREEN_APPS) {
                currentScreen = SCREEN_MAIN;
            } else if (currentScreen == SCREEN_SEARCH) {
                currentScreen = SCREEN_MAIN;
            } else if (gameListSource == 5) {
                currentScreen = SCREEN_DEVELOPERS;
            } else if (gameListSource == 0) {
                currentScreen = SCREEN_CATEGORIES;
            } else {
                currentScreen = SCREEN_GAME_MENU;
            }
        }
    }

    /** Load more games based on current source */
    void loadMoreGames() {
        // Calls the same fetch as the original listing with a true second argument, one branch per
        // `gameListSource`. Source 3, or any value without a branch, does nothing.
        if (gameListSource == 0) {
            // Category
            if (midlet.catIds.size() > 0) {
                // The category is re-derived from `catSelectedIndex`, so it relies on that index
                // still pointing at the category the list was opened from.
                String catId = (String)midlet.catIds.elementAt(catSelectedIndex);
                midlet.fetchGamesByCategory(catId, true);
            }
        } else if (gameListSource == 1) {
            midlet.fetchApps(true);
        } else if (gameListSource == 2) {
            // A search page is only requested while a query is stored.
            if (searchQuery.length() > 0) {
                midlet.fetchSearch(searchQuery, true);
            }
        } else if (gameListSource == 4) {
            midlet.fetchVietnameseGames(true);
        } else if (gameListSource == 5) {
            midlet.fetchGamesByDeveloper(currentDeveloper, true);
        } else if (gameListSource == 6) {
            midlet.fetchMostDownloadedGames(true);
        } else if (gameListSource == 7) {
            midlet.fetchJavaGames(true);
        } else if (gameListSource == 8) {
            midlet.fetchSisGames(true);
        }
    }

    /** Refresh current game list (left softkey) */
    void refreshCurrentGameList() {
        // Same source-to-fetch mapping as `loadMoreGames`, using the one-argument form. The
        // category and search branches skip the fetch when they have no id or query.
        if (gameListSource == 0) {
            if (midlet.catIds.size() > 0) {
                String catId = (String)midlet.catIds.elementAt(catSelectedIndex);
                midlet.fetchGamesByCategory(catId);
            }
        } else if (gameListSource == 1) {
            midlet.fetchApps();
        } else if (gameListSource == 2) {
            if (searchQuery.length() > 0) {
                midlet.fetchSearch(searchQuery);
            }
        } else if (gameListSource == 4) {
            midlet.fetchVietnameseGames();
        } else if (gameListSource == 5) {
            midlet.fetchGamesByDeveloper(currentDeveloper);
        } else if (gameListSource == 6) {
            midlet.fetchMostDownloadedGames();
        } else if (gameListSource == 7) {
            midlet.fetchJavaGames();
        } else if (gameListSource == 8) {
            midlet.fetchSisGames();
        }
    }

    void handleDetailKey(int action, int keyCode) {
        // Each key press scrolls 30 px. Scrolling up stops at 0.
        if (action == UP) {
            detailScrollY -= 30;
            if (detailScrollY < 0) detailScrollY = 0;
        } else if (action == DOWN) {
            detailScrollY += 30;
            // The limit comes from `detailContentH` as of the last paint. `paintGameDetail` clamps
            // again with fresh figures on the next draw.
            int visibleH = H - HEADER_H - FOOTER_H;
            int maxScroll = detailContentH - visibleH;
            if (maxScroll < 0) maxScroll = 0;
            if (detailScrollY > maxScroll) detailScrollY = maxScroll;
        } else if (action == FIRE || keyCode == -6) {
            // Download game
            currentScreen = SCREEN_DOWNLOAD;
            // Download state is prepared before the midlet is asked to start, so the first repaint
            // already shows the preparing status at 0%. The canvas passes itself along with the
            // list index.
            isDownloading = true;
            downloadStatus = "\u0110ang chu\u1EA9n b\u1ecb...";
            downloadPercent = 0;
            midlet.downloadGame(selectedIndex, this);
        } else if (keyCode == -7) { // right softkey = back to list
            // Back to the list type the detail was opened from: apps and search have their own
            // screens, and every other source uses the game list screen.
            if (gameListSource == 1) {
                currentScreen = SCREEN_APPS;
            } else if (gameListSource == 2) {
                currentScreen = SCREEN_SEARCH;
            } else {
                currentScreen = SCREEN_GAMES;
            }
        }
    }

    void handleDownloadKey(int action, int keyCode) {
        // Cancel clears `isDownloading`, which stops the animation thread repainting, and shows
        // the detail page for the same `selectedIndex` again.
        if (keyCode == -7) { // right softkey = cancel
            isDownloading = false;
            currentScreen = SCREEN_DETAIL;
        }
    }

    void handleAboutKey(int action, int keyCode) {
        // Either the right soft key or FIRE closes the about page and returns to the main menu.
        if (keyCode == -7 || action == FIRE) {
            currentScreen = SCREEN_MAIN;
        }
    }
}
