package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import engine.game.items.goods.Board;
import engine.game.items.goods.Grid;
import engine.game.items.goods.GridLogic;
import engine.game.items.goods.TextUtil;
import engine.game.save.SaveData;
import engine.game.monster.MonsterData;
import engine.gfx.Camera;
import engine.gfx.ImageCache;
import engine.gfx.Layer;
import engine.gfx.SoundManager;

/**
 * Game canvas that also holds the RC4 and SHA-1 state used to unpack its encoded startup data;
 * most members are shared statics.
 */
public class GameMain extends Canvas implements Runnable {
    private static String[] splashTexts;
    private static long keyACheck = 0;
    private static int keyBCheck = 0;
    private static int keyCCheck = 0;
    private static long elapsedTime = 0;
    private static MIDlet midlet;
    private static int hideState = 0;
    public static int screenWidth = 0;
    static byte fadeTimer = 0;
    public static byte gameState = 0;
    public static int screenHeight = 0;
    static byte stageA = 0;
    private static byte[] data;
    static byte loadStep = 0;
    static Font font;

    static byte tileSize = 0;

    static byte finalPhase = 0;
    static boolean ready = false;
    boolean flag;
    String message;
    private int frameDelay;
    private long checkInterval;
    private Image frameImage;
    private byte pendingState = 2;
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
    private int digest0;
    private int digest1;
    private int digest2;
    private int digest3;
    private int digest4;
    private long byteCount;
    private int bufferPos;
    private byte[] buffer;
    private int[] words;
    MenuScreen menu;

    Camera resources;
    Image iconImage;
    public byte mode2;
    public short bonusBarX;
    Hero player;
    Image footerImage;
    Image logoImage;
    EventSpawner hud;
    Image arrowImage;
    EffectManager camera;
    Board board;
    GridLogic board2;
    Image background;
    boolean debug;
    Stage map;
    Layer sound;
    byte equipSlot;
    Image[] arrowImages;
    Image fireImage;
    Map board3;
    int centerX;
    byte direction;
    boolean flag2;
    CMidlet midlet2;
    public int offsetY;
    Grid renderer;

    public GameMain(MIDlet app, int startMode) {
        frameDelay = 64;
        checkInterval = 2048L;
        elapsedTime = 0L;
        midlet = app;
        loadEncodedData();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Scrolls message left 2 pixels per call while flag2 is set. Every char sits at a fixed step
     * equal to the width of "Tôi", not its own width.
     */
    private void drawScrollingMessage(Graphics graphics) {
        if (flag2) {
            char[] chars = message.toCharArray();
            byte charWidth = (byte) font.stringWidth("Tôi");
            int barY = screenHeight - 60;
            // Resets the clip to the whole screen so the bar is not cut by a clip left from
            // earlier drawing.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(142, 153, 204);
            Assets.fillTranslucentRect(graphics, 0, barY, screenWidth, 25, 200);
            graphics.setColor(16777215);
            int cutIndex = 0;
            for (int idx = 0; idx < chars.length; idx++) {
                if (idx * charWidth + centerX > 0 && idx * charWidth + centerX < screenWidth) {
                    graphics.drawString(new StringBuffer().append(chars[idx]).append("").toString(), idx * charWidth + centerX, barY, 0);
                } else if (idx * charWidth + centerX < 0) {
                    cutIndex = idx;
                }
            }
            // Drops the chars before the last one left of the screen and moves centerX right by
            // their width, so the rest keep their place. Example: width 10, centerX -25: chars at
            // -25, -15 and -5 give cutIndex 2. centerX becomes -5, then -7 after the step, and the
            // old third char is now first, at -7.
            centerX += cutIndex * charWidth;
            centerX -= 2;
            message = message.substring(cutIndex, message.length());
            // A message of one char or less ends the scroll and clears flag2.
            if (message.length() <= 1) {
                message = "";
                flag2 = false;
            }
        }
    }

    /**
     * Draws white text with a black outline: four copies offset by one pixel in each direction,
     * then the text on top. Anchor 20 is TOP|LEFT.
     */
    private static final void DrawEffect(Graphics graphics, String text, int x, int y) {
        graphics.setColor(0);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(16777215);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * Returns false only when keyBCheck equals the hash of splashTexts[12] minus elapsedTime. The
     * A and C checks follow the same pattern with entries 1 and 2.
     */
    public static boolean isKeyBValid() {
        boolean result;
        if (keyBCheck == hashString(splashTexts[12]) - elapsedTime) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isKeyCValid() {
        boolean result;
        if (keyCCheck == hashString(splashTexts[2]) - elapsedTime) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isKeyAValid() {
        boolean result = true;
        if (keyACheck == hashString(splashTexts[1]) - elapsedTime) {
            result = false;
        }
        return result;
    }

    /**
     * Returns null until tickFrame has run at least once. openResource and currentTime use the
     * same hideState gate and give null and 0 before then.
     */
    public static Displayable getActiveDisplayable() {
        Displayable displayable = null;
        if (Display.getDisplay(midlet).getCurrent() != null && hideState >= 1) {
            displayable = Display.getDisplay(midlet).getCurrent();
        }
        return displayable;
    }

    private void tickFrame() {
        hideState++;
    }

    private void loadEncodedData() {
        try {
            data = decodeData();
            int index = 0;
            int pos = 0;
            while (index < splashTexts.length) {
                // Each entry is the decimal text of a 4-byte big-endian int, read in order from
                // the start of the decoded data.
                splashTexts[index] = new StringBuffer().append("").append((data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF)).toString();
                index++;
                pos += 4;
            }
            // The image bytes start at offset 80, after the integer header.
            frameImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (frameImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception ex) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    private void resetTicks() {
    }

    /**
     * The hash starts at 147 and folds the bytes from last to first as hash * 147 XOR byte, with
     * int overflow wrapping. Empty text gives 147; a single byte 65 gives 21609 ^ 65 = 21544.
     * Bytes above 127 enter as negative, sign-extended values.
     */
    private static final int hashString(String text) {
        byte[] bytes = text.getBytes();
        int hash = 147;
        int length;
        try {
            length = bytes.length;
        } catch (Exception ex) {
            return hash;
        }
        int result;
        while (true) {
            result = hash;
            if (length <= 0) {
                break;
            }
            length--;
            hash = (hash * 147) ^ bytes[length];
        }
        return result;
    }

    public static InputStream openResource(Class type, String name) {
        InputStream resourceAsStream;
        if (hideState >= 1) {
            if (type != null) {
                resourceAsStream = type.getResourceAsStream(name);
            } else {
                String path = name;
                if (!name.startsWith("/")) {
                    path = new StringBuffer().append("/").append(name).toString();
                }
                resourceAsStream = "".getClass().getResourceAsStream(path);
            }
        } else {
            resourceAsStream = null;
        }
        return resourceAsStream;
    }

    public static long currentTime() {
        long currentTimeMillis;
        if (hideState >= 1) {
            currentTimeMillis = System.currentTimeMillis();
        } else {
            currentTimeMillis = 0;
        }
        return currentTimeMillis;
    }

    /**
     * Each char becomes (char - 1) XOR its index, since - binds tighter than ^. The char at index
     * 0 is only decremented.
     */
    private String decodeKey(String text) {
        char[] chars;
        int shift;
        chars = new char[text.length()];
        int index = 0;
        text.getChars(0, text.length(), chars, 0);
        for (shift = (char) 0; index < chars.length; shift++) {
            chars[index] = (char) (chars[index] - 1 ^ shift);
            index++;
        }
        return new String(chars);
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }

    // Decrypts an RC4-encrypted container and checks its trailing SHA-1 digest.
    private byte[] unwrapData(byte[] key, byte[] input) {
        // Layout: byte 0 must equal pendingState, and bytes 1..7 plus key are hashed to form the
        // RC4 key; the rest is ciphertext. Once decrypted it holds a 4-byte length, a 4-byte
        // marker that must be -1, the payload, then a 20-byte SHA-1 over input bytes 0..7 and the
        // plaintext before it. 36 is the minimum: 8 outer header, 8 inner header, 20 digest.
        int length = input.length;
        if (length >= 36 && input[0] == pendingState) {
            resetDigest();
            updateDigest(input, 1, 7);
            updateDigest(key, 0, key.length);
            rc4Init(digestBytes());
            byte[] plain = new byte[length - 8];
            rc4Crypt(input, 8, plain, 0, length - 8);
            // The digest must be reset here because digestBytes finalises it and drops its buffer.
            resetDigest();
            updateDigest(input, 0, 8);
            // Example for 100 input bytes: 92 plaintext bytes, the digest at plain[72..92) and a
            // 64-byte payload at plain[8..72).
            updateDigest(plain, 0, length - 28);
            byte[] expected = digestBytes();
            for (int i = 0; i < 20; i++) {
                if (expected[i] != plain[length - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            int expectedLength = readInt(plain, 0);
            int marker = readInt(plain, 4);
            // The result takes its size from the stored length. A larger value leaves trailing
            // zeros, a smaller one makes the copy throw, and a negative one throws on allocation.
            byte[] result = new byte[expectedLength];
            if (marker == -1) {
                System.arraycopy(plain, 8, result, 0, length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    private byte[] decodeData() {
        byte[] result;
        try {
            byte[] key = new byte[16];
            // The 16-byte key is the first 8 bytes of each decoded string in the platform default
            // encoding. Fewer than 8 bytes makes the copy throw.
            System.arraycopy(decodeKey("7:1abb77").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeKey("be456e@b").getBytes(), 0, key, 8, 8);
            // Every failure, including an IllegalArgumentException from unwrapData, comes back as
            // null.
            result = unwrapData(key, data);
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    // SHA-1 compression of one 64-byte block.
    private void processBlock(byte[] block, int offset) {
        int blockWords = 16;
        int round = 0;
        int[] w = words;
        int j = 0;
        while (j < blockWords) {
            // The first byte needs no mask because shifting by 24 discards its sign-extension
            // bits.
            w[j] = block[offset] << 24 | (block[offset + 1] & 0xFF) << 16 | (block[offset + 2] & 0xFF) << 8 | (block[offset + 3] & 0xFF);
            j++;
            offset += 4;
        }
        int k = blockWords;
        while (k < 80) {
            // Message schedule: each further word is the XOR of four earlier ones, rotated left by
            // 1.
            int x = ((w[k - 3] ^ w[k - 8]) ^ w[k - 14]) ^ w[k - 16];
            w[k] = (x << 1) | (x >>> 31);
            k++;
        }
        int a = digest0;
        int b = digest1;
        int c = digest2;
        int d = digest3;
        int e = digest4;
        int idx1;
        int bPrev1;
        int aPrev1;
        int ePrev1;
        int dPrev1;
        int cPrev1;
        // Four stages of 20 rounds, each with its own round function and constant. The state
        // variables are renamed between stages.
        while (true) {
            int eIn = e;
            int bIn = b;
            idx1 = round;
            bPrev1 = bIn;
            aPrev1 = a;
            ePrev1 = eIn;
            dPrev1 = d;
            cPrev1 = c;
            if (round >= 20) {
                break;
            }
            int wt = w[round];
            round++;
            b = a;
            e = d;
            int cIn = c;
            a = 1518500249 + (eIn + (((a << 5) | (a >>> 27)) + ((bIn & c) | (~bIn & d))) + wt);
            c = (bIn >>> 2) | (bIn << 30);
            d = cIn;
        }
        int idx2;
        int bOut2;
        int aOut2;
        int eOut2;
        int dOut2;
        int cOut2;
        while (true) {
            int dIn = dPrev1;
            int eIn2 = ePrev1;
            int bIn2 = bPrev1;
            idx2 = idx1;
            bOut2 = bIn2;
            aOut2 = aPrev1;
            eOut2 = eIn2;
            dOut2 = dIn;
            cOut2 = cPrev1;
            if (idx1 >= 40) {
                break;
            }
            int w2 = w[idx1];
            idx1++;
            bPrev1 = aPrev1;
            ePrev1 = dIn;
            dPrev1 = cPrev1;
            aPrev1 = 1859775393 + (eIn2 + (((aPrev1 << 5) | (aPrev1 >>> 27)) + ((bIn2 ^ cPrev1) ^ dIn)) + w2);
            cPrev1 = (bIn2 << 30) | (bIn2 >>> 2);
        }
        int dCur;
        int eCur;
        int bCur;
        while (true) {
            dCur = dOut2;
            eCur = eOut2;
            bCur = bOut2;
            if (idx2 >= 60) {
                break;
            }
            int wt = w[idx2];
            idx2++;
            bOut2 = aOut2;
            eOut2 = dCur;
            dOut2 = cOut2;
            aOut2 = ((eCur + (((aOut2 << 5) | (aOut2 >>> 27)) + ((bCur & cOut2) | (bCur & dCur) | (cOut2 & dCur))) + wt) - 1894007588);
            cOut2 = (bCur >>> 2) | (bCur << 30);
        }
        int eFinal;
        int bFinal;
        while (true) {
            eFinal = eCur;
            bFinal = bCur;
            if (idx2 >= 80) {
                break;
            }
            int wt = w[idx2];
            idx2++;
            bCur = aOut2;
            eCur = dCur;
            aOut2 = wt + (eFinal + (((aOut2 << 5) | (aOut2 >>> 27)) + (bFinal ^ cOut2 ^ dCur))) - 899497514;
            dCur = cOut2;
            cOut2 = (bFinal >>> 2) | (bFinal << 30);
        }
        digest0 += aOut2;
        digest1 += bFinal;
        digest2 += cOut2;
        digest3 += dCur;
        digest4 += eFinal;
        // byteCount counts bits, 512 per block; finishDigest adds the buffered bytes times 8.
        byteCount += 512;
    }

    /**
     * SHA-1 padding: 0x80, zeros up to byte 56, then the 64-bit bit count big-endian. Example: 23
     * buffered bytes give 0x80 at 23, zeros at 24..55 and length 184.
     */
    private final void finishDigest(byte[] out, int offset) {
        byte[] pad = buffer;
        if (pad != null) {
            int padPos = bufferPos;
            long bits = byteCount + (padPos << 3);
            int next = padPos + 1;
            pad[padPos] = (byte) -128;
            int fill = next;
            // With more than 55 bytes buffered the length no longer fits, so one extra block is
            // padded and processed first.
            if (next > 56) {
                while (true) {
                    if (next >= 64) {
                        processBlock(pad, 0);
                        fill = 0;
                        break;
                    }
                    pad[next] = (byte) 0;
                    next++;
                }
            }
            while (true) {
                if (fill >= 56) {
                    writeInt(pad, 56, (int) (bits >> 32));
                    writeInt(pad, 60, (int) bits);
                    processBlock(pad, 0);
                    // Clearing buffer and words makes a second call only rewrite the same digest.
                    // resetDigest must run before the next updateDigest.
                    buffer = null;
                    words = null;
                    break;
                } else {
                    pad[fill] = (byte) 0;
                    fill++;
                }
            }
        }
        writeInt(out, offset, digest0);
        writeInt(out, offset + 4, digest1);
        writeInt(out, offset + 8, digest2);
        writeInt(out, offset + 12, digest3);
        writeInt(out, offset + 16, digest4);
    }

    private final byte[] digestBytes() {
        byte[] digest = new byte[20];
        finishDigest(digest, 0);
        return digest;
    }

    /**
     * Tops up a partial buffer first, hashes whole 64-byte blocks straight from input and keeps
     * the tail. Input too short to fill the buffer is only appended.
     */
    private final void updateDigest(byte[] input, int offset, int length) {
        int pos = offset;
        int remaining = length;
        if (bufferPos > 0) {
            int fillLen = 64 - bufferPos;
            pos = offset;
            remaining = length;
            if (length >= fillLen) {
                System.arraycopy(input, offset, buffer, bufferPos, fillLen);
                processBlock(buffer, 0);
                bufferPos = 0;
                pos = offset + fillLen;
                remaining = length - fillLen;
            }
        }
        while (remaining >= 64) {
            processBlock(input, pos);
            pos += 64;
            remaining -= 64;
        }
        System.arraycopy(input, pos, buffer, bufferPos, remaining);
        bufferPos += remaining;
    }

    /**
     * SHA-1 initial values. Also allocates fresh buffers, which finishDigest clears.
     */
    private final void resetDigest() {
        digest0 = 1732584193;
        digest1 = -271733879;
        digest2 = -1732584194;
        digest3 = 271733878;
        digest4 = -1009589776;
        byteCount = 0;
        bufferPos = 0;
        buffer = new byte[64];
        words = new int[80];
    }

    // RC4 keystream applied to count bytes.
    private void rc4Crypt(byte[] input, int inOffset, byte[] output, int outOffset, int count) {
        // i and j carry over between calls, so consecutive calls continue one keystream.
        int i = rc4I;
        int j = rc4J;

        for (int n = 0; n < count; n++) {
            i = (i + 1) & 0xFF;
            // Masking with 0xFF maps signed state bytes to the right index mod 256.
            j = (j + rc4State[i]) & 0xFF;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            output[outOffset + n] = (byte) (input[inOffset + n] ^ rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }

        rc4I = i;
        rc4J = j;
    }

    // RC4 key schedule.
    private void rc4Init(byte[] key) {
        int n;
        for (n = 0; n < 256; n++) {
            rc4State[n] = (byte) n;
        }
        int j = 0;
        for (int k = 0; k < 256; k++) {
            // & binds looser than +, so the whole sum is reduced mod 256.
            j = j + rc4State[k] + key[k % key.length] & 0xFF;
            byte tmp = rc4State[k];
            rc4State[k] = rc4State[j];
            rc4State[j] = tmp;
        }
        // The counters restart so rc4Crypt begins at the first keystream byte.
        rc4I = 0;
        rc4J = 0;
    }

    private void initResources() {
        ImageCache.loadPalette("pt.plte");
        advanceIntro();

        SoundManager.init(40, 20);
        advanceIntro();

        menu = new MenuScreen(4, 20, screenWidth, screenHeight, this);
        advanceIntro();

        map = new Stage(this);
        advanceIntro();

        player = new Hero(this);
        advanceIntro();

        sound = new Layer(true);
        advanceIntro();

        camera = new EffectManager(this);
        advanceIntro();

        hud = new EventSpawner(this);
        advanceIntro();

        map.setup(70, (byte) 0);
        advanceIntro();

        map.configure(25);
        advanceIntro();

        player.setup(60, (byte) 1);
        advanceIntro();

        sound.setup(50, (byte) 2);
        advanceIntro();

        camera.setup(23, (byte) 114);
        advanceIntro();

        hud.setup(20, (byte) 115);
        advanceIntro();

        board3 = new Map(this);
        advanceIntro();

        board3.setup(3, (byte) 5);
        advanceIntro();

        iconImage = Assets.loadImage("KMP.dat");
        advanceIntro();

        footerImage = Assets.loadImage("QR.dat");
        advanceIntro();

        logoImage = Assets.loadImage("mic.dat");
        advanceIntro();

        fireImage = Assets.loadImage("Yx.dat");
        advanceIntro();

        advanceIntro();

        arrowImage = Assets.loadImage("JT0.dat");
        advanceIntro();

        arrowImages = new Image[4];
        advanceIntro();

        // Loads DJT0.dat to DJT3.dat into slots 0 to 3, with no advanceIntro call inside the loop.
        for (int i = 0; i < arrowImages.length; i++) {
            arrowImages[i] = Assets.loadImage(new StringBuffer().append("DJT").append(i).append(".dat").toString());
        }

        advanceIntro();

        advanceIntro();

        Camera.clear();
        advanceIntro();
    }

    /**
     * Remembers the current state in stageA, stores the target in finalPhase and enters state 1,
     * restarting its step and fade counters. updateState later acts on finalPhase 2 or 3.
     */
    public static void setState(byte state) {
        stageA = gameState;
        finalPhase = state;
        loadStep = 0;
        fadeTimer = 0;
        gameState = 1;
    }

    private void updateHud() {
        map.refresh();
        advanceIntro();

        player.refresh();
        advanceIntro();

        sound.refresh();
        advanceIntro();

        camera.refresh();
        advanceIntro();

        hud.refresh();
        advanceIntro();
    }

    private void loadGameAssets() {
        ready = false;
        resources = new Camera(screenWidth, screenHeight, tileSize, false);
        advanceIntro();

        Camera.setActive(false);

        // A failure in this block is printed and loading goes on, so board, board2 and the save
        // setup may be left unset.
        try {
            TextUtil.load("/Goods.dat");
            advanceIntro();
            board = new Board(100, 7);
            advanceIntro();
            // A 176-pixel-wide screen gets layout 2; every other width gets 6.
            if (screenWidth == 176) {
                board.setLayout(1, 2, false);
            } else {
                board.setLayout(1, 6, false);
            }
            advanceIntro();
            board2 = new GridLogic("/synthesis.dat");
            advanceIntro();

            board2.setLayout(1, 10, false);
            advanceIntro();

            advanceIntro();
            SaveData.init(60, 3, 2);
            advanceIntro();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Board.capacity = 100;
        advanceIntro();

        MonsterData monsterData = new MonsterData("/monster.dat");
        advanceIntro();

        renderer = new Grid();
        advanceIntro();

        try {
            renderer.load(monsterData);
            // monsterData is closed only when load succeeds.
            monsterData.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        advanceIntro();

        SoundManager.load((short) 0, "hero_boy", 0);
        advanceIntro();

        SoundManager.load((short) 200, "tx_j", 1);
        advanceIntro();

        SoundManager.load((short) 201, "tx_j1", 2);
        advanceIntro();

        SoundManager.load((short) 202, "tx_j2", 3);
        advanceIntro();

        SoundManager.load((short) 203, "tx_j3", 4);
        advanceIntro();

        SoundManager.load((short) 230, "tx_long", 5);
        advanceIntro();

        SoundManager.load((short) 209, "t_g", 6);
        advanceIntro();

        SoundManager.load((short) 216, "sj", 7);
        advanceIntro();

        SoundManager.load((short) 210, "tx_aida", 8);
        advanceIntro();

        SoundManager.load((short) 18, "p_bq", 9);
        advanceIntro();

        SoundManager.load((short) 204, "tx_f", 10);
        advanceIntro();

        SoundManager.load((short) 205, "tx_f1", 11);
        advanceIntro();

        SoundManager.load((short) 206, "l", 12);
        advanceIntro();

        SoundManager.load((short) 207, "l1", 13);
        advanceIntro();

        // Slot 14 is filled last, by tx_huo; each slot from 0 to 19 is used once.
        SoundManager.load((short) 211, "t_sw", 15);
        advanceIntro();

        SoundManager.load((short) 100, "hero_girl", 16);
        advanceIntro();

        SoundManager.load((short) 215, "huifu", 17);
        advanceIntro();

        SoundManager.load((short) 212, "t_b_ad", 18);
        advanceIntro();

        SoundManager.load((short) 232, "fztx", 19);
        advanceIntro();

        SoundManager.load((short) 20, "tx_huo", 14);
        advanceIntro();

        board3.spawn(330, 272, (short) 0, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        advanceIntro();

        player.prepare();
        advanceIntro();

        loadImages();
        advanceIntro();

        drawScene();
        advanceIntro();
    }

    /**
     * Type 0 gives (level + 9) * 15, type 1 gives (level + 9) * 10, anything else 0. Example:
     * level 1 gives 150 and 100.
     */
    private int getLevelSpacing(byte type) {
        int spacing;
        if (type == 0) {
            spacing = (Map.level - 1 + 10) * 15;
        } else if (type == 1) {
            spacing = (Map.level - 1 + 10) * 10;
        } else {
            spacing = 0;
        }
        return spacing;
    }

    private void updateState() {
        // Any other finalPhase does nothing here.
        if (finalPhase == 2) {
            resetGame();
        } else if (finalPhase == 3) {
            updateHud();
        }
    }

}
