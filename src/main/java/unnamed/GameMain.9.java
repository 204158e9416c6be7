package unnamed;

import engine.data.store.state.Progress;
import engine.gfx.Layer;
import engine.gfx.Sprites;
import engine.gfx.Viewport;
import engine.ui.text.TextPanel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas: reset() restores new-game values and paintScreen() draws the status panel. It is
 * its own Runnable, so startThread2 runs this object on a new Thread.
 */
public class GameMain extends Canvas implements Runnable {

	int labelX, panelX, barWidth, altCost, costA, lastDifficulty,
			choiceIndex, count2;
	public int menuState;
	short[][] itemTable;
	short[] costs;
	Image[] buttonImages2;
	TextPanel dialog;
	EffectManager hud;
	PlayerStats board3;
	EffectSpawner camera;
	Layer sound;
	Stage map;
	GameScreen player;
	StoryScreen player2;
	private Thread thread;
	/**
	 * A width of exactly 176 selects the compact layout in paintScreen; every other width gets the
	 * larger layout.
	 */
	public static int screenWidth = 0, screenHeight = 0;
	static boolean ready = false;
	private static boolean threadStarted = false;
	int[][] counts2;
	boolean flag2, changed3, bonusFlag;
	byte mode3, lastKey, cursorIndex, direction;
	byte[] slots, cooldowns, equipped, equipSlots;
	byte[][] counts;
	int[][] grid;
	int[][] cardSlots;
	int cameraY;
	/**
	 * Counts 0..5 and wraps. 0-2 show the first icon frame and 3-5 the second.
	 */
	int animFrame;

	int iconX3, baseY;

	byte elseIndex;

	String message;
	byte dialogStep;

	/**
	 * Plain field writes come first and the sub-object resets come last. Any field that one of
	 * those resets also writes ends with the reset's value, not the one assigned here.
	 */
	public void reset() {
		this.player2.menu.restart();
		this.bonusFlag = false;
		this.board3.xp = 0;
		// 3 is the fallback choice: paintScreen draws icon frames 0/1 for it and shows ammo[3].
		this.choiceIndex = 3;
		this.player2.missionId = -1;
		this.lastKey = -1;
		this.mode3 = 0;
		this.counts2[0][0] = -1;
		this.counts2[1][0] = -1;
		this.counts2[0][1] = 0;
		this.counts2[1][1] = 0;
		for (int i = 0; i < this.cooldowns.length; i++) {
			this.cooldowns[i] = -1;
		}

		this.costA = 0;
		this.altCost = 0;
		this.cameraY = -1;
		this.player2.fading = false;
		this.player2.fadeDone = true;
		this.board3.itemTable = 1;
		this.cursorIndex = 0;
		this.menuState = -1;
		this.player2.returnFlag = true;
		this.costs[0] = 300;
		this.count2 = 0;
		this.board3.chargeCount = 0;
		this.costs[1] = 300;
		this.player2.finishFlag = 0;
		this.costs[2] = 300;
		this.lastDifficulty = 0;
		this.slots[0] = -1;
		this.slots[1] = -1;
		this.slots[2] = 0;
		this.slots[3] = -1;
		this.slots[4] = -1;
		this.slots[5] = 0;
		this.slots[6] = 0;
		this.slots[7] = 0;
		this.slots[8] = 0;
		this.slots[9] = 0;
		this.slots[10] = -1;
		this.slots[11] = -1;
		this.slots[12] = 0;
		this.slots[13] = -1;
		this.slots[14] = -1;
		this.slots[15] = 0;
		this.slots[16] = 0;
		this.slots[17] = 0;
		this.slots[18] = 0;
		this.slots[19] = 0;
		this.slots[20] = -1;
		this.slots[21] = -1;
		this.slots[22] = 0;
		this.slots[23] = -1;
		this.slots[24] = -1;
		this.slots[25] = -1;
		this.slots[26] = 0;
		this.slots[27] = 0;
		this.slots[28] = 0;
		this.slots[29] = -1;
		this.slots[30] = 0;
		this.slots[31] = -1;
		this.slots[32] = 0;
		this.slots[33] = -1;
		this.slots[34] = 0;
		this.slots[35] = -1;
		this.slots[36] = -1;
		this.slots[37] = 0;
		this.slots[38] = -1;
		this.slots[39] = -1;
		// Every row is walked with row 0's length, so the rows are expected to be equal in length.
		for (int i = 0; i < this.grid.length; i++) {
			for (int i2 = 0; i2 < this.grid[0].length; i2++) {
				this.grid[i][i2] = -1;
			}
		}
		for (int i3 = 0; i3 < this.counts.length; i3++) {
			for (int i4 = 0; i4 < this.counts[0].length; i4++) {
				this.counts[i3][i4] = 0;
			}
		}
		// Columns 1-3 are set for every row, but columns 4 and 5 are set row by row for rows 0-19.
		// The table needs at least 20 rows of 6 entries.
		for (int i5 = 0; i5 < this.itemTable.length; i5++) {
			this.itemTable[i5][1] = 0;
			this.itemTable[i5][2] = 20;
			this.itemTable[i5][3] = 20;
		}
		// Prices run in groups of seven (rows 0-6, 7-13, 14-19). The last group has six rows and
		// ends at 1500 instead of 2000.
		this.itemTable[0][4] = 100;
		this.itemTable[1][4] = 200;
		this.itemTable[2][4] = 500;
		this.itemTable[3][4] = 1000;
		this.itemTable[4][4] = 1200;
		this.itemTable[5][4] = 2000;
		this.itemTable[6][4] = 2000;
		this.itemTable[7][4] = 100;
		this.itemTable[8][4] = 200;
		this.itemTable[9][4] = 500;
		this.itemTable[10][4] = 1000;
		this.itemTable[11][4] = 1200;
		this.itemTable[12][4] = 2000;
		this.itemTable[13][4] = 2000;
		this.itemTable[14][4] = 100;
		this.itemTable[15][4] = 200;
		this.itemTable[16][4] = 500;
		this.itemTable[17][4] = 1000;
		this.itemTable[18][4] = 1200;
		this.itemTable[19][4] = 1500;
		// Column 5 repeats the pattern 0,1,1,1,0,0,0 across the same groups of seven.
		this.itemTable[0][5] = 0;
		this.itemTable[1][5] = 1;
		this.itemTable[2][5] = 1;
		this.itemTable[3][5] = 1;
		this.itemTable[4][5] = 0;
		this.itemTable[5][5] = 0;
		this.itemTable[6][5] = 0;
		this.itemTable[7][5] = 0;
		this.itemTable[8][5] = 1;
		this.itemTable[9][5] = 1;
		this.itemTable[10][5] = 1;
		this.itemTable[11][5] = 0;
		this.itemTable[12][5] = 0;
		this.itemTable[13][5] = 0;
		this.itemTable[14][5] = 0;
		this.itemTable[15][5] = 1;
		this.itemTable[16][5] = 1;
		this.itemTable[17][5] = 1;
		this.itemTable[18][5] = 0;
		this.itemTable[19][5] = 0;
		this.board3.autoSave = false;
		this.map.stageFlag = false;
		this.player2.pendingChoice = 0;
		this.changed3 = false;
		this.cardSlots[0][0] = -1;
		this.cardSlots[1][0] = -1;
		this.cardSlots[2][0] = -1;
		this.cardSlots[3][0] = -1;
		this.cardSlots[4][0] = -1;
		this.cardSlots[5][0] = -1;
		this.dialogStep = 0;
		this.camera.frame = 0;
		this.equipSlots[0] = 0;
		this.equipSlots[1] = 0;
		this.equipSlots[2] = 0;
		this.equipSlots[3] = 0;
		PlayerStats.levelValue = 1;
		// This reads board3.level before board3.reset() runs below. It uses integer division:
		// level 1 gives 0+120 = 120, and level 2 gives (1+60)/2 = 30, then 30*1*2 + 120 = 180.
		this.board3.totalExp = ((this.board3.level - 1) * (this.board3.level - 1) + 60)
				/ 2 * (this.board3.level - 1) * 2 + 60 + 60;
		PlayerStats.goldCount = 0;
		this.board3.skillSlots = 3;
		PlayerStats.maxScore = 1000000;
		PlayerStats.scoreValue = 1000000;
		this.board3.showHighlight = false;
		PlayerStats.timeLeft = 500;
		PlayerStats.bonusValue = 500;
		PlayerStats.ammo[0] = 300;
		PlayerStats.ammo[1] = 300;
		PlayerStats.ammo[2] = 300;
		PlayerStats.ammo[3] = 300;
		PlayerStats.stageNumber = 0;
		PlayerStats.coins = 20;
		PlayerStats.lives = 10;
		PlayerStats.shieldValue = 10;
		PlayerStats.energy = 30;
		this.board3.resetCount = 0;
		PlayerStats.kills = 0;
		this.message = "";
		Progress.count = 100;
		this.counts2[0][0] = -1;
		this.counts2[1][0] = -1;
		this.flag2 = false;
		this.camera.spawnCount = 0;
		this.player.active = false;
		this.player.inWater = false;
		// ready is static, so this marks every instance ready, not just this one.
		GameMain.ready = true;
		this.choiceIndex = 3;
		this.player.spawnX = 0;
		this.equipped[0] = 0;
		this.equipped[1] = 1;
		this.equipped[2] = 2;
		this.equipped[3] = -1;
		// These calls must stay after the field writes above and after totalExp is computed.
		this.map.reset();
		this.player.reset();
		this.sound.reset();
		this.board3.reset();
		this.camera.reset();
		this.hud.reset();
		this.dialog.clear();
		// The loop already sets every entry to -1. The four writes below touch the first four
		// entries again, so the array needs at least four entries.
		for (int i6 = 0; i6 < StoryScreen.pendingFlags.length; i6++) {
			StoryScreen.pendingFlags[i6] = -1;
		}
		StoryScreen.pendingFlags[0] = -1;
		StoryScreen.pendingFlags[1] = -1;
		StoryScreen.pendingFlags[2] = -1;
		StoryScreen.pendingFlags[3] = -1;
	}

	/**
	 * Draws the panel backgrounds, the animated choice icon and the numeric readouts in one of two
	 * fixed layouts. It advances animFrame once per call.
	 */
	public void paintScreen(Graphics g) {
		// The clip is set to the full screen first, so a clip left by earlier drawing cannot cut
		// off the panels.
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		// 176-pixel-wide screens use a compact layout
		if (GameMain.screenWidth == 176) {
			g.setColor(40, 71, 121);
			g.fillRect(7, 30, 52, 18);
			g.fillRect(7, 50, 52, 78);
			g.fillRect(61, 30, 109, 18);
			g.fillRect(61, 50, 109, 18);
			g.fillRect(61, 70, 54, 18);
			g.fillRect(116, 70, 54, 18);
			g.fillRect(61, 90, 54, 18);
			g.fillRect(116, 90, 54, 18);
			g.fillRect(61, 110, 109, 18);
			g.fillRect(7, 130, 160, 18);
			drawButtonStrip(g, 1, 8, 34, 2, 6);
			drawButtonStrip(g, 0, 61, 34, 0, 6);
			drawButtonStrip(g, 1, 61, 53, 0, 6);
			drawButtonStrip(g, 2, 61, 74, 0, 6);
			drawButtonStrip(g, 3, 61, 93, 0, 6);
			drawButtonStrip(g, 0, 61, 114, 7, 1);
			drawButtonStrip(g, 3, 116, 74, 2, 6);
			drawButtonStrip(g, 4, 117, 93, 0, 6);
			drawButtonStrip(g, 2, 8, 130, 2, 6);
		} else {
			// The larger layout moves the left column by 20 (7 to 27, 30 to 50). It also adds a
			// row at y=182 that shows Progress.count.
			g.setColor(40, 71, 121);
			g.fillRect(27, 50, 72, 18);
			g.fillRect(27, 70, 72, 78);
			g.fillRect(101, 50, 109, 18);
			g.fillRect(101, 70, 109, 18);
			g.fillRect(101, 90, 54, 18);
			g.fillRect(156, 90, 54, 18);
			g.fillRect(101, 110, 54, 18);
			g.fillRect(156, 110, 54, 18);
			g.fillRect(101, 130, 109, 18);
			g.fillRect(27, 182, 183, 18);
			g.fillRect(27, 204, 183, 18);
			drawButtonStrip(g, 1, 28, 54, 2, 6);
			drawButtonStrip(g, 0, 101, 54, 0, 6);
			drawButtonStrip(g, 1, 101, 73, 0, 6);
			drawButtonStrip(g, 2, 101, 94, 0, 6);
			drawButtonStrip(g, 3, 101, 113, 0, 6);
			drawButtonStrip(g, 0, 101, 134, 7, 1);
			drawButtonStrip(g, 3, 156, 94, 2, 6);
			drawButtonStrip(g, 4, 157, 113, 0, 6);
			drawButtonStrip(g, 0, 28, 186, 1, 6);
			drawButtonStrip(g, 2, 28, 207, 2, 6);
		}
		if (GameMain.screenWidth == 176) {
			this.iconX3 = 37;
			this.baseY = 96;
		} else {
			this.iconX3 = 67;
			this.baseY = 123;
		}
		// two-frame icon animation, each frame held for three paints
		switch (this.animFrame) {
		case 0:
		case 1:
		case 2:
			// Each choice owns a pair of frames n and n+1: choice 0 uses 6/7, 1 uses 12/13, 2 uses
			// 18/19, and any other value uses 0/1.
			if (this.choiceIndex == 1) {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 12, false);
			} else if (this.choiceIndex == 0) {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 6, false);
			} else if (this.choiceIndex == 2) {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 18, false);
			} else {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 0, false);
			}
			break;
		case 3:
		case 4:
		case 5:
			if (this.choiceIndex == 1) {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 13, false);
			} else if (this.choiceIndex == 0) {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 7, false);
			} else if (this.choiceIndex == 2) {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 19, false);
			} else {
				Sprites.drawSprite(g, this.iconX3 + Viewport.getX(), this.baseY
						+ Viewport.getY(), (short) 0, 1, false);
			}
			break;
		}
		// A negative animFrame matches no case and draws no icon until it counts up to 0.
		this.animFrame += 1;
		if (this.animFrame > 5) {
			this.animFrame = 0;
		}
		if (GameMain.screenWidth == 176) {
			// The digit image is cut into 12 equal cells, so a 96-pixel-wide strip gives 8-pixel
			// digits.
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.levelValue, 42, 34,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.scoreValue, 92, 35,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
			drawFrame(g, 123, 35, 0, 10);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.maxScore, 135, 35,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.bonusValue, 109, 53,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 3, false);
			drawFrame(g, 130, 53, 0, 10);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.timeLeft, 138, 53,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 3, false);
			// choiceIndex indexes ammo directly, so it must stay within 0..3 while this screen is
			// painted.
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.ammo[this.choiceIndex], 93,
					75, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 3, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.lives, 150, 74,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.coins, 80, 94,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.shieldValue, 146,
					94, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.energy, 139, 114,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			drawFrame(g, 157, 114, 0, 11);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.goldCount, 80, 135,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 5, false);
			drawFrame(g, 120, 135, 0, 10);
			TextPanel.drawNumber(g, this.buttonImages2[0], this.board3.totalExp, 126,
					135, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
		} else {
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.levelValue, 66, 54,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			// These x positions come from labelX, barWidth and panelX rather than constants, so
			// changing those fields moves the readouts.
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.scoreValue,
					this.labelX - 7, 55,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
			drawFrame(g, 166, 55, 0, 10);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.maxScore, 175, 55,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.bonusValue, 139, 73,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 3, false);
			drawFrame(g, 166, 73, 0, 10);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.timeLeft, 175, 73,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 3, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.ammo[this.choiceIndex], 133,
					95, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 3, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.lives, 186, 94,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.coins, 120, 114,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.shieldValue, 186,
					114, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.energy, 179, 134,
					this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 2, false);
			drawFrame(g, 197, 134, 0, 11);
			TextPanel.drawNumber(g, this.buttonImages2[0], Progress.count, this.barWidth,
					187, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 5, false);
			TextPanel.drawNumber(g, this.buttonImages2[0], PlayerStats.goldCount, this.panelX - 35,
					209, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 5, false);
			drawFrame(g, 168, 209, 0, 10);
			TextPanel.drawNumber(g, this.buttonImages2[0], this.board3.totalExp, 180,
					209, this.buttonImages2[0].getWidth() / 12,
					this.buttonImages2[0].getHeight(), 4, false);
		}
		// Leaves the clip at full screen for whatever paints after this.
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
	}

	/**
	 * Synchronized so that two concurrent callers cannot both see a null thread and start two
	 * threads. Once thread is set, further calls do nothing.
	 */
	void startThread2() {
		synchronized (this) {
			if (this.thread == null) {
				// threadStarted is static and is set before the thread starts running.
				GameMain.threadStarted = true;
				this.thread = new Thread(this);
				this.thread.start();
			}
		}
	}

}
