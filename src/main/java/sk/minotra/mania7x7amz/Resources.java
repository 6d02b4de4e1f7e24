/*
 * Keeps static, index-addressed caches of images, frame-sliced sprites, bitmap fonts and text
 * bundles, and builds each resource path from directories chosen for the screen and the language.
 * Call initGraphicsDirs and initLangDirs before any load, because every path is the current
 * directory plus a fixed file name. Each load method maps an index constant to a file and fills
 * the matching array slot, and the image, sprite and font loads skip a slot that is already
 * filled. Each free method only nulls slots. A failed image load leaves its slot null, so the next
 * load of that index tries again.
 */
package sk.minotra.mania7x7amz;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mania7x7amz.graphics.GFont;
import sk.minotra.mania7x7amz.text.ResourceBundle;

/**
 * All members are static, so every caller shares one set of caches and directory settings.
 */
public class Resources
{

    /**
     * Prefix for nearly every graphics path; it stays "/" until initGraphicsDirs runs, so an early
     * load would ask for "/rot.png" and the like.
     */
    private static String graphicsBaseDir = "/";
    /**
     * Prefix used only for the splash image, so that image can match the exact screen size, not
     * just the size class.
     */
    private static String graphicsDisplayDir = "/";
    public static final int IMG_ROTATE = 0;
    public static final int IMG_LOGO_INLOGIC = IMG_ROTATE + 1;
    public static final int IMG_LOGO_INLOGIC_2 = IMG_LOGO_INLOGIC + 1;
    public static final int IMG_SPLASH = IMG_LOGO_INLOGIC_2 + 1;
    public static final int IMG_BG = IMG_SPLASH + 1;
    public static final int IMG_BG_MENU = IMG_BG + 1;
    public static final int IMG_BG_BONUS_NUMBER = IMG_BG_MENU + 1;
    public static final int IMG_LOCK = IMG_BG_BONUS_NUMBER + 1;
    public static final int IMG_MEDAL_SHADOW = IMG_LOCK + 1;
    public static final int IMG_MEDAL_EMPTY = IMG_MEDAL_SHADOW + 1;
    public static final int IMG_TILE = IMG_MEDAL_EMPTY + 1;
    public static final int IMG_TILE_UNAVAILABLE = IMG_TILE + 1;
    public static final int IMG_BG_SHADOW = IMG_TILE_UNAVAILABLE + 1;
    public static final int TOTAL_IMGS = IMG_BG_SHADOW + 1;
    /**
     * One slot per IMG_ constant (0 to 12, so 13 slots); a null slot means not loaded, failed to
     * load, or freed.
     */
    public static Image[] resImgs = new Image[TOTAL_IMGS];
    public static final int SPR_ICONS = 1;
    public static final int SPR_BONUS_ICONS = SPR_ICONS + 1;
    public static final int SPR_MENU_BTN = SPR_BONUS_ICONS + 1;
    public static final int SPR_MENU_BTN_SELECTED = SPR_MENU_BTN + 1;
    public static final int SPR_MENU_BTN_INACTIVE = SPR_MENU_BTN_SELECTED + 1;
    public static final int SPR_DIALOG = SPR_MENU_BTN_INACTIVE + 1;
    public static final int SPR_LABEL_DIALOG = SPR_DIALOG + 1;
    public static final int SPR_ARROWS = SPR_LABEL_DIALOG + 1;
    public static final int SPR_JELLIES = SPR_ARROWS + 1;
    public static final int SPR_JELLIES_2 = SPR_JELLIES + 1;
    /**
     * Sprite indices are not contiguous. Index 0 and 11 have no case in loadSprite, and 19 is
     * below TOTAL_SPRS but unused, so those slots stay null.
     */
    public static final int SPR_NEXT_JELLIES = 12;
    public static final int SPR_SELECTOR = SPR_NEXT_JELLIES + 1;
    public static final int SPR_LEVEL_PROGRESS = SPR_SELECTOR + 1;
    public static final int SPR_MEDAL_BRONZE = SPR_LEVEL_PROGRESS + 1;
    public static final int SPR_MEDAL_SILVER = SPR_MEDAL_BRONZE + 1;
    public static final int SPR_MEDAL_GOLD = SPR_MEDAL_SILVER + 1;
    public static final int SPR_FIREWORK = SPR_MEDAL_GOLD + 1;
    /**
     * Must stay greater than the highest SPR_ index (SPR_FIREWORK = 18), or resSprs indexing
     * throws.
     */
    public static final int TOTAL_SPRS = 20;
    /**
     * Slot n holds the sprite for SPR_ constant n, and its frame size comes from the slice counts
     * in loadSprite.
     */
    public static Sprite[] resSprs = new Sprite[TOTAL_SPRS];
    public static final int GFONT_MAIN = 0;
    public static final int GFONT_BONUS_NUMBERS = GFONT_MAIN + 1;
    public static final int TOTAL_GFONTS = GFONT_BONUS_NUMBERS + 1;
    /**
     * Holds the two bitmap fonts, filled by loadGFont from images in the graphics base directory.
     */
    public static GFont[] resGFonts = new GFont[TOTAL_GFONTS];
    /**
     * initLangDirs resets this to false; nothing else in this class reads or sets it.
     */
    public static boolean sysFont = false;
    /**
     * Prefix for text files, set by initLangDirs; until then loadText reads "/m.csr".
     */
    private static String langDir = "/";
    /**
     * Last code passed to initLangDirs, kept public so other code can read the active language.
     */
    public static String langCode = "";
    public static final int TEXT_MAIN = 0;
    public static final int TOTAL_TEXTS = TEXT_MAIN + 1;
    /**
     * Only TEXT_MAIN (0) fits this one-slot array.
     */
    public static ResourceBundle[] resTexts = new ResourceBundle[TOTAL_TEXTS];
    /**
     * The TEXT_MAIN_ values are numbered apart from TEXT_MAIN and TOTAL_TEXTS: they run from 2 to
     * 43, past the one-slot resTexts, so they cannot index that array. The chain below covers 2 to
     * 30.
     */
    public static final int TEXT_MAIN_ENABLE_MUSIC_QUESTION = 2;
    public static final int TEXT_MAIN_YES = TEXT_MAIN_ENABLE_MUSIC_QUESTION + 1;
    public static final int TEXT_MAIN_NO = TEXT_MAIN_YES + 1;
    public static final int TEXT_MAIN_MENU = TEXT_MAIN_NO + 1;
    public static final int TEXT_MAIN_BACK = TEXT_MAIN_MENU + 1;
    public static final int TEXT_MAIN_PLAY = TEXT_MAIN_BACK + 1;
    public static final int TEXT_MAIN_INSTRUCTIONS = TEXT_MAIN_PLAY + 1;
    public static final int TEXT_MAIN_SOUND = TEXT_MAIN_INSTRUCTIONS + 1;
    public static final int TEXT_MAIN_CONTINUE = TEXT_MAIN_SOUND + 1;
    public static final int TEXT_MAIN_NEW_GAME = TEXT_MAIN_CONTINUE + 1;
    public static final int TEXT_MAIN_SETTINGS = TEXT_MAIN_NEW_GAME + 1;
    public static final int TEXT_MAIN_ABOUT = TEXT_MAIN_SETTINGS + 1;
    public static final int TEXT_MAIN_MORE_GAMES = TEXT_MAIN_ABOUT + 1;
    public static final int TEXT_MAIN_EXIT_QUESTION = TEXT_MAIN_MORE_GAMES + 1;
    public static final int TEXT_MAIN_RESET = TEXT_MAIN_EXIT_QUESTION + 1;
    public static final int TEXT_MAIN_RESET_QUESTION = TEXT_MAIN_RESET + 1;
    public static final int TEXT_MAIN_QUIT_TO_MENU = TEXT_MAIN_RESET_QUESTION + 1;
    public static final int TEXT_MAIN_QUIT_TO_MENU_QUESTION = TEXT_MAIN_QUIT_TO_MENU + 1;
    public static final int TEXT_MAIN_ON = TEXT_MAIN_QUIT_TO_MENU_QUESTION + 1;
    public static final int TEXT_MAIN_OFF = TEXT_MAIN_ON + 1;
    public static final int TEXT_MAIN_VERSION = TEXT_MAIN_OFF + 1;
    public static final int TEXT_MAIN_MORE_GAMES_QUESTION = TEXT_MAIN_VERSION + 1;
    public static final int TEXT_MAIN_LOSE_SAVED_GAME_QUESTION = TEXT_MAIN_MORE_GAMES_QUESTION + 1;
    public static final int TEXT_MAIN_CONTINUE_QUESTION = TEXT_MAIN_LOSE_SAVED_GAME_QUESTION + 1;
    public static final int TEXT_MAIN_LEVEL = TEXT_MAIN_CONTINUE_QUESTION + 1;
    public static final int TEXT_MAIN_SCORE = TEXT_MAIN_LEVEL + 1;
    public static final int TEXT_MAIN_SCORE_SHORT = TEXT_MAIN_SCORE + 1;
    public static final int TEXT_MAIN_BEST = TEXT_MAIN_SCORE_SHORT + 1;
    public static final int TEXT_MAIN_BEST_SHORT = TEXT_MAIN_BEST + 1;
    /**
     * From here on the values are set by hand and out of order: 31, 32, 35 and 36, then 40 to 43.
     * The numbers 33, 34 and 37 to 39 get no name in this class.
     */
    public static final int TEXT_MAIN_GAME_OVER = 32;
    public static final int TEXT_MAIN_NEXT = 31;
    public static final int TEXT_MAIN_MEDAL = 36;
    public static final int TEXT_MAIN_PAUSE = 35;
    public static final int TEXT_MAIN_CONTROLS_TEXT_TOUCH = 41;
    public static final int TEXT_MAIN_CONTROLS_TEXT_KEYBOARD = TEXT_MAIN_CONTROLS_TEXT_TOUCH + 1;
    public static final int TEXT_MAIN_ABBREVIATION_DESCRIPTION = TEXT_MAIN_CONTROLS_TEXT_KEYBOARD + 1;
    public static final int TEXT_MAIN_INSTRUCTIONS_TEXT = 40;

    /**
     * Picks the graphics size class mostly from width, with height used only above 540 pixels
     * wide. Examples: 480x800 gives "/480x640/", 600x1024 gives "/600x1024/", 800x1280 gives
     * "/720x1280/", and 1080x1800 gives "/1080x1920/".
     */
    public static void initGraphicsDirs(int width, int height)
    {
        // The checks run from narrowest to widest, so each branch covers the widths between the
        // previous limit and its own; 241 to 360 pixels, for example, all map to "/320x480/".
        if (width <= 240)
        {
            graphicsBaseDir = "/240x320/";
        }
        else
        {
            if (width <= 360)
            {
                graphicsBaseDir = "/320x480/";
            }
            else
            {
                if (width <= 540)
                {
                    graphicsBaseDir = "/480x640/";
                }
                else
                {
                    // When width is over 540, a height of 1024 or less picks the 600x1024 set at
                    // any width, so 1200x1000 also lands there.
                    if (height <= 1024)
                    {
                        graphicsBaseDir = "/600x1024/";
                    }
                    else
                    {
                        if (width <= 900)
                        {
                            graphicsBaseDir = "/720x1280/";
                        }
                        else
                        {
                            graphicsBaseDir = "/1080x1920/";
                        }
                    }
                }
            }
        }

        // The default display directory is built from the activity's own screen size, not from the
        // parameters, so 540x960 gives "/540x960/".
        graphicsDisplayDir = new StringBuilder().append("/").append(InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenWidth()).append("x").append(InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenHeight()).append("/").toString();

        // These exact width and height pairs, taken from the parameters, replace the default with
        // a directory for a nearby size. For example, 720x1232 uses "/720x1280/" and 768x1280 uses
        // "/800x1280/". Any other pair keeps the directory built from the screen size.
        if (width == 720 && height == 1232)
        {
            graphicsDisplayDir = "/720x1280/";
        }
        else
        {
            if ((width == 800 && height == 1232) || (width == 768 && height == 1280))
            {
                graphicsDisplayDir = "/800x1280/";
            }
            else
            {
                if (width == 900 && height == 1356)
                {
                    graphicsDisplayDir = "/900x1440/";
                }
                else
                {
                    if (width == 1080 && height == 1848)
                    {
                        graphicsDisplayDir = "/1080x1920/";
                    }
                    else
                    {
                        if (width == 1280 && height == 1836)
                        {
                            graphicsDisplayDir = "/1280x1920/";
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the image at the given resource path, or null when loading fails. Every Throwable is
     * caught, errors included, so a missing or broken file never stops the caller. The path is
     * always printed, followed by "null" when loading fails.
     */
    public static Image createImage(String imgName)
    {
        Image image = null;

        try
        {
            System.out.println(imgName);
            // Image.createImage(String) reads a resource bundled with the application, so the path
            // is absolute from the resource root.
            image = Image.createImage(imgName);
        }
        catch (Throwable e)
        {
        }

        if (image == null)
        {
            System.out.println("null");
        }

        return image;
    }

    /**
     * Cuts an image into a grid of equal frames. Frame size is image size divided by slice count,
     * using integer division: a 600x100 strip with 6 columns and 1 row gives 100x100 frames.
     */
    public static Sprite createSprite(Image image, int slicesX, int slicesY)
    {
        Sprite sprite = null;

        try
        {
            // A null image throws a NullPointerException here, and a zero slice count throws an
            // ArithmeticException. The catch below turns both into a null result, so a failed
            // createImage flows through as a null sprite.
            int sprWidth = image.getWidth() / slicesX;
            int sprHeight = image.getHeight() / slicesY;
            // MIDP's Sprite rejects frame sizes that do not divide the image evenly. The catch
            // also turns that into null, so a 605-pixel strip cut into 6 columns gives no sprite.
            sprite = new Sprite(image, sprWidth, sprHeight);
        }
        catch (Exception e)
        {
        }

        return sprite;
    }

    /**
     * Builds the path for one image constant and loads it only if its slot is empty. Repeat calls
     * are cheap, and a slot left null by a failed load is tried again.
     */
    public static void loadImage(int imgIdx)
    {
        String imgPath = null;

        // An index with no case leaves imgPath null, so nothing happens. Because imgPath is
        // checked before resImgs is read, even an out-of-range index is ignored here.
        switch (imgIdx)
        {
            case IMG_ROTATE:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("rot.png").toString();
                break;

            case IMG_LOGO_INLOGIC:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("logo.png").toString();
                break;

            case IMG_LOGO_INLOGIC_2:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("logo_2.png").toString();
                break;

            case IMG_SPLASH:
                // Only the splash image comes from the display directory; all other images use the
                // size-class directory.
                imgPath = new StringBuilder().append(graphicsDisplayDir).append("splash.png").toString();
                break;

            case IMG_BG:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("background.png").toString();
                break;

            case IMG_BG_MENU:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("background_menu.png").toString();
                break;

            case IMG_BG_BONUS_NUMBER:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("bonusy_2.png").toString();
                break;

            case IMG_LOCK:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("kladka.png").toString();
                break;

            case IMG_MEDAL_SHADOW:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("medaila_tien.png").toString();
                break;

            case IMG_MEDAL_EMPTY:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("medal_prazdne.png").toString();
                break;

            case IMG_TILE:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("tile.png").toString();
                break;

            case IMG_TILE_UNAVAILABLE:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("tile_2.png").toString();
                break;

            case IMG_BG_SHADOW:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("bg_shadow.png").toString();
                break;
        }

        // A loaded image is never replaced here. To reload it, for example after the directories
        // change, free its slot first.
        if (imgPath != null && resImgs[imgIdx] == null)
        {
            resImgs[imgIdx] = createImage(imgPath);
        }
    }

    /**
     * The index must be in 0 to 12, or this throws ArrayIndexOutOfBoundsException. This differs
     * from loadImage, which ignores unknown indices.
     */
    public static void freeImage(int imgIdx)
    {
        resImgs[imgIdx] = null;
    }

    /**
     * Loads each listed index in order through loadImage, so duplicates and already-loaded entries
     * cost only the path build.
     */
    public static void loadImages(int[] imgsIdx)
    {
        for (int i = 0; i < imgsIdx.length; ++i)
        {
            loadImage(imgsIdx[i]);
        }
    }

    /**
     * Nulls the slots directly instead of calling freeImage. An out-of-range entry throws partway
     * through, after the earlier entries are already cleared.
     */
    public static void freeImages(int[] imgsIdx)
    {
        for (int i = 0; i < imgsIdx.length; ++i)
        {
            resImgs[imgsIdx[i]] = null;
        }
    }

    /**
     * Same caching rule as loadImage. Each case also sets the grid: for example, the firework
     * strip is cut into 12 columns and the dialog image into a 3x3 grid.
     */
    public static void loadSprite(int sprIdx)
    {
        String imgPath = null;
        // The defaults of one column and one row only matter for an index with no case, and then
        // nothing is loaded anyway.
        int slicesX = 1;
        int slicesY = 1;

        switch (sprIdx)
        {
            case SPR_ICONS:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("ikonky.png").toString();
                slicesX = 6;
                slicesY = 1;
                break;

            case SPR_BONUS_ICONS:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("bonusy.png").toString();
                slicesX = 5;
                slicesY = 1;
                break;

            case SPR_MENU_BTN:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("btn_menu_1.png").toString();
                slicesX = 3;
                slicesY = 1;
                break;

            case SPR_MENU_BTN_SELECTED:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("btn_menu_2.png").toString();
                slicesX = 3;
                slicesY = 1;
                break;

            case SPR_MENU_BTN_INACTIVE:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("btn_menu_3.png").toString();
                slicesX = 3;
                slicesY = 1;
                break;

            case SPR_DIALOG:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("dialog.png").toString();
                slicesX = 3;
                slicesY = 3;
                break;

            case SPR_LABEL_DIALOG:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("info.png").toString();
                slicesX = 3;
                slicesY = 1;
                break;

            case SPR_ARROWS:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("sipka.png").toString();
                slicesX = 1;
                slicesY = 2;
                break;

            case SPR_JELLIES:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("jellies.png").toString();
                slicesX = 5;
                slicesY = 1;
                break;

            case SPR_JELLIES_2:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("jellies_2.png").toString();
                slicesX = 5;
                slicesY = 1;
                break;

            case SPR_NEXT_JELLIES:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("next.png").toString();
                slicesX = 6;
                slicesY = 1;
                break;

            case SPR_SELECTOR:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("selector.png").toString();
                slicesX = 6;
                slicesY = 1;
                break;

            case SPR_LEVEL_PROGRESS:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("level_progress.png").toString();
                slicesX = 3;
                slicesY = 1;
                break;

            case SPR_MEDAL_BRONZE:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("medal_bronz.png").toString();
                slicesX = 6;
                slicesY = 1;
                break;

            case SPR_MEDAL_SILVER:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("medal_striebro.png").toString();
                slicesX = 6;
                slicesY = 1;
                break;

            case SPR_MEDAL_GOLD:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("medal_zlato.png").toString();
                slicesX = 6;
                slicesY = 1;
                break;

            case SPR_FIREWORK:
                imgPath = new StringBuilder().append(graphicsBaseDir).append("firework.png").toString();
                slicesX = 12;
                slicesY = 1;
                break;
        }

        // The null path is checked first, so indices 0, 11 and 19, or any out-of-range value,
        // neither load nor throw.
        if (imgPath != null && resSprs[sprIdx] == null)
        {
            // If either the image load or the slicing fails, the slot stays null and a later call
            // retries.
            resSprs[sprIdx] = createSprite(createImage(imgPath), slicesX, slicesY);
        }
    }

    /**
     * The index must be in 0 to 19, or this throws.
     */
    public static void freeSprite(int sprIdx)
    {
        resSprs[sprIdx] = null;
    }

    /**
     * Loads each listed sprite through loadSprite, which skips sprites already loaded.
     */
    public static void loadSprites(int[] sprsIdx)
    {
        for (int i = 0; i < sprsIdx.length; ++i)
        {
            loadSprite(sprsIdx[i]);
        }
    }

    /**
     * Clears the slots directly; an out-of-range entry throws after the earlier entries are
     * cleared.
     */
    public static void freeSprites(int[] sprsIdx)
    {
        for (int i = 0; i < sprsIdx.length; ++i)
        {
            resSprs[sprsIdx[i]] = null;
        }
    }

    /**
     * Pairs the character list below with glyph widths chosen by the font image's height, then
     * builds the main bitmap font. For the 44-pixel image, for example, the spacing is 4 and 'A'
     * is 12 pixels wide.
     */
    private static GFont createGFontMain(Image gFontImg)
    {
        // The order of this list must match the order of glyphs in the font image and the order of
        // each width table below, since GFont is given them as parallel arrays.
        char[] fontChars = new char[]
                {
                        'A', 'B', 'Æ', 'C', 'D',
                        'E', 'F', 'G', 'H', 'I', 'J',
                        'K', 'L', 'M', 'N', 'O',
                        'P', 'Q', 'R', 'S', 'T',
                        'U', 'V', 'W', 'X', 'Y', 'Z',

                        'Á', 'À', 'Ä', 'Å', 'Â', 'Ã',
                        'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê',
                        'Ì', 'Í', 'Ï', 'Î', 'Ľ',
                        'Ñ', 'Ň',
                        'Ò', 'Ó', 'Ö', 'Ô', 'Õ',

                        'Ù', 'Ú', 'Ü', 'Ý', 'Û', 'Ŕ',
                        'Ř', 'Š', 'Ś', 'Ť', 'Ž',

                        '$', '£', '¥', '#', '&',
                        '*', '@', '\\', '€', '®', '©', '™',
                        '[', '(', '{', '}', ')', ']',
                        '|', '%', '°', '<', '>', '+', '=',
                        '.', ',', ':', ';', '\'', '`', '“',
                        '!', '?', '-', '_', '÷',

                        '0', '1', '2', '3', '4',
                        '5', '6', '7', '8', '9',

                        'ß', 'Ð', '¿', '¡', '/'
                };
        // This stays null unless a case matches, so the font image height must be one of 22, 33,
        // 44, 56, 67 or 101.
        short[] fontCharsWidth = null;
        short spaceBetweenChars = 0;

        // Glyph widths depend on the font image height of the chosen resolution
        switch (gFontImg.getHeight())
        {
            case 22:
                spaceBetweenChars = 1;
                fontCharsWidth = new short[]
                        {
                                6, 7, 9, 6, 7, 5, 5, 6, 7, 2, 6, 7, 5, 10, 7, 6, 7, 6, 6, 7, 6, 6, 7, 10,
                                7, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 6, 6, 5, 5, 6, 5, 4, 5, 7, 5, 6, 7, 7, 6, 7, 7, 7, 6, 6, 7, 6,
                                6, 7, 6, 7, 7, 6, 6, 6, 8, 9, 12, 8, 9, 11, 7, 8, 9, 14, 15, 5, 4, 7, 7, 4, 5, 2, 12, 8, 10, 10,
                                6, 5, 3, 2, 3, 3, 4, 5, 7, 2, 7, 6, 10, 10, 6, 5, 6, 7, 8, 6, 6, 7, 6, 7, 7, 8, 7, 2, 6, 4
                        };
                break;

            case 33:
                spaceBetweenChars = 2;
                fontCharsWidth = new short[]
                        {
                                9, 9, 13, 9, 9, 7, 7, 9, 10, 3, 9, 9, 7, 15, 10, 10, 9, 9, 9, 9, 8, 9, 9,
                                15, 10, 10, 10, 10, 9, 9, 10, 10, 9, 9, 9, 9, 8, 7, 7, 9, 6, 6, 7, 9, 7, 9, 10, 10, 9, 9, 9, 9,
                                9, 10, 9, 9, 9, 9, 9, 9, 9, 8, 9, 9, 11, 13, 16, 12, 14, 16, 9, 11, 13, 20, 22, 7, 6, 9, 10, 6,
                                7, 2, 18, 11, 15, 15, 8, 8, 4, 3, 3, 3, 6, 6, 10, 3, 10, 8, 14, 15, 9, 6, 10, 10, 12, 9, 10, 9,
                                9, 9, 11, 11, 9, 3, 9, 8
                        };
                break;

            case 44:
                spaceBetweenChars = 4;
                fontCharsWidth = new short[]
                        {
                                12, 12, 17, 12, 12, 9, 9, 12, 13, 4, 12, 12, 9, 20, 12, 12, 12, 12, 12, 12,
                                10, 12, 12, 20, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 10, 10, 9, 11, 8, 7, 9, 12, 9,
                                12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 11, 12, 12, 14, 17, 22, 15, 17,
                                22, 12, 15, 17, 26, 29, 9, 7, 13, 12, 7, 9, 4, 24, 14, 19, 19, 11, 10, 4, 4, 4, 5, 7, 8, 13, 4,
                                12, 10, 20, 19, 12, 8, 12, 12, 15, 12, 12, 12, 12, 13, 14, 14, 12, 4, 12, 12
                        };
                break;

            case 56:
                spaceBetweenChars = 6;
                fontCharsWidth = new short[]
                        {
                                14, 14, 20, 14, 14, 10, 11, 15, 14, 4, 15, 14, 10, 25, 15, 14, 14, 14, 15,
                                14, 12, 14, 14, 25, 14, 15, 14, 14, 14, 15, 14, 15, 14, 14, 15, 14, 12, 12, 10, 13, 9, 9, 11,
                                13, 11, 15, 15, 15, 14, 14, 14, 14, 15, 14, 15, 14, 14, 14, 15, 14, 14, 13, 14, 14, 17, 20, 27,
                                19, 21, 27, 14, 18, 21, 32, 33, 11, 9, 15, 15, 9, 11, 5, 29, 17, 24, 22, 12, 12, 4, 4, 5, 4, 9,
                                8, 15, 4, 14, 13, 24, 24, 15, 8, 14, 15, 18, 15, 14, 14, 15, 15, 17, 17, 15, 5, 14, 14
                        };
                break;

            case 67:
                spaceBetweenChars = 8;
                fontCharsWidth = new short[]
                        {
                                17, 17, 25, 17, 17, 13, 13, 17, 17, 5, 17, 17, 13, 29, 17, 17, 17, 17, 17,
                                17, 14, 17, 17, 29, 18, 18, 18, 18, 17, 17, 17, 17, 17, 17, 17, 17, 13, 14, 13, 16, 10, 9, 12,
                                16, 13, 17, 18, 17, 17, 18, 17, 17, 17, 17, 17, 17, 17, 17, 18, 17, 17, 16, 17, 17, 20, 24, 32,
                                22, 24, 32, 17, 22, 25, 38, 38, 13, 10, 18, 18, 10, 13, 5, 35, 20, 28, 28, 14, 15, 5, 6, 5, 5,
                                10, 10, 18, 5, 17, 14, 28, 28, 17, 10, 17, 18, 22, 17, 17, 17, 17, 17, 21, 21, 17, 5, 17, 17
                        };
                break;

            case 101:
                spaceBetweenChars = 10;
                fontCharsWidth = new short[]
                        {
                                25, 25, 37, 26, 26, 19, 18, 26, 25, 7, 26, 25, 18, 43, 25, 25, 26, 25, 26,
                                26, 21, 26, 25, 43, 26, 26, 26, 26, 26, 25, 25, 25, 26, 26, 25, 25, 21, 21, 19, 23, 15, 15, 19,
                                24, 19, 26, 26, 25, 25, 25, 25, 26, 26, 25, 25, 25, 25, 26, 25, 25, 25, 23, 26, 26, 31, 37, 47,
                                32, 37, 48, 26, 32, 37, 57, 58, 18, 15, 27, 26, 14, 18, 8, 52, 29, 41, 41, 22, 22, 7, 7, 7, 7,
                                15, 15, 26, 7, 25, 22, 41, 41, 25, 14, 26, 26, 32, 25, 25, 25, 26, 26, 30, 31, 25, 8, 25, 25
                        };
                break;
        }

        // The last argument is the first table entry, the width of 'A': 6 pixels for the 22-pixel
        // image and 25 for the 101-pixel one.
        return new GFont(gFontImg, fontChars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
    }

    /**
     * Builds the digit-only font in the same way as the main font, choosing the spacing and widths
     * from the image height.
     */
    private static GFont createGFontBonusNumbers(Image gFontImg)
    {
        char[] fontChars = new char[]
                {
                        '0', '1', '2', '3', '4',
                        '5', '6', '7', '8', '9'
                };
        short[] fontCharsWidth = null;
        short spaceBetweenChars = 0;

        // Known heights are 12, 15, 16, 22, 25, 28, 33 and 50, and spacing grows with height, from
        // 1 to 10 pixels. An unlisted height leaves the width table null.
        switch (gFontImg.getHeight())
        {
            case 12:
                spaceBetweenChars = 1;
                // Widths follow the order of fontChars, so at height 12 the '0' is 6 pixels and
                // the '1' is 4.
                fontCharsWidth = new short[]{6, 4, 6, 6, 7, 6, 6, 6, 6, 6, 6};
                break;

            case 15:
                spaceBetweenChars = 2;
                fontCharsWidth = new short[]{7, 5, 8, 7, 9, 8, 7, 7, 8, 8, 8};
                break;

            case 16:
                spaceBetweenChars = 2;
                fontCharsWidth = new short[]{8, 5, 8, 8, 10, 9, 8, 8, 8, 8, 8};
                break;

            case 22:
                spaceBetweenChars = 4;
                fontCharsWidth = new short[]{11, 7, 11, 11, 14, 11, 11, 11, 11, 11, 11};
                break;

            case 25:
                spaceBetweenChars = 5;
                fontCharsWidth = new short[]{12, 7, 12, 13, 16, 12, 12, 12, 12, 13, 12};
                break;

            case 28:
                spaceBetweenChars = 6;
                fontCharsWidth = new short[]{14, 8, 13, 14, 17, 14, 14, 13, 14, 13, 13};
                break;

            case 33:
                spaceBetweenChars = 8;
                fontCharsWidth = new short[]{17, 10, 16, 16, 21, 16, 16, 16, 16, 16, 16};
                break;

            case 50:
                spaceBetweenChars = 10;
                fontCharsWidth = new short[]{23, 13, 24, 24, 30, 23, 23, 23, 24, 24, 24};
                break;
        }

        // As in the main font, the last argument is the first width, the width of '0': 6 pixels at
        // height 12.
        return new GFont(gFontImg, fontChars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
    }

    /**
     * Loads one bitmap font if its slot is empty. The index must be 0 or 1, because the slot is
     * read before the switch runs, so any other value throws.
     */
    public static void loadGFont(int gFontIdx)
    {
        // Skipping a filled slot means a font is built only once until it is freed.
        if (resGFonts[gFontIdx] == null)
        {
            Image gFontImg = null;

            switch (gFontIdx)
            {
                case GFONT_MAIN:
                    gFontImg = createImage(new StringBuilder().append(graphicsBaseDir).append("fontMain.png").toString());

                    // If the image fails to load, no font is built and the slot stays null, so a
                    // later call retries.
                    if (gFontImg != null)
                    {
                        resGFonts[gFontIdx] = createGFontMain(gFontImg);
                    }

                    break;

                case GFONT_BONUS_NUMBERS:
                    gFontImg = createImage(new StringBuilder().append(graphicsBaseDir).append("bonusy_3.png").toString());

                    if (gFontImg != null)
                    {
                        resGFonts[gFontIdx] = createGFontBonusNumbers(gFontImg);
                    }

                    break;
            }

        }
    }

    /**
     * Drops the cached font; the next loadGFont builds it again from its image.
     */
    public static void freeGFont(int gFontIdx)
    {
        resGFonts[gFontIdx] = null;
    }

    /**
     * Loads each listed font through loadGFont, so an index outside 0 and 1 throws.
     */
    public static void loadGFonts(int[] gFontsIdx)
    {
        for (int i = 0; i < gFontsIdx.length; ++i)
        {
            loadGFont(gFontsIdx[i]);
        }
    }

    /**
     * Clears the slots directly, in list order.
     */
    public static void freeGFonts(int[] gFontsIdx)
    {
        for (int i = 0; i < gFontsIdx.length; ++i)
        {
            resGFonts[gFontsIdx[i]] = null;
        }
    }

    /**
     * Sets the text directory for a language code, which must be called before loadText. For
     * example, "en" makes the main bundle load from "/lang/en/m.csr".
     */
    public static void initLangDirs(String langCode)
    {
        Resources.langCode = langCode;
        // The code is inserted as given, so an empty code gives "/lang//".
        langDir = new StringBuilder().append("/lang/").append(langCode).append("/").toString();
        // Each language change resets this flag to false.
        sysFont = false;
    }

    /**
     * Unlike the other loads, this has no check for a filled slot, so every call builds a new
     * bundle and replaces the old one. Only index 0 exists, and any other value throws when the
     * array is written.
     */
    public static void loadText(int textIdx)
    {
        String textPath = null;

        switch (textIdx)
        {
            case TEXT_MAIN:
                textPath = new StringBuilder().append(langDir).append("m.csr").toString();
                break;
        }

        // The bundle is built from X.singleton and the path chosen above.
        resTexts[textIdx] = new ResourceBundle(X.singleton, textPath);
    }

    /**
     * Releases the bundle; call loadText again before reading any text.
     */
    public static void freeText(int textIdx)
    {
        resTexts[textIdx] = null;
    }

    /**
     * Clears every image, sprite and font slot, so later loads read all of them from files again.
     * Text bundles are not touched here; release them with freeText.
     */
    public static void freeAllResources()
    {
        int i;

        // The loops walk the whole arrays, including the sprite slots that never get a loader.
        for (i = 0; i < resImgs.length; ++i)
        {
            resImgs[i] = null;
        }

        for (i = 0; i < resSprs.length; ++i)
        {
            resSprs[i] = null;
        }

        for (i = 0; i < resGFonts.length; ++i)
        {
            resGFonts[i] = null;
        }
    }
}
