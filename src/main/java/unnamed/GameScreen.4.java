package unnamed;

import engine.core.Camera;
import engine.core.Layer;
import java.util.Random;

public class GameScreen extends Layer {
	GameEngine    game;

	int comboStep;

	int jumpTimer2;
	int cooldown2;
	int attackTimer;
	int colCount;
	int cameraSpeed;
	int animTimer;
	int dropTimer;
	int bossPhase;
	boolean spellcasted;
	byte powerLevel;
	boolean effectsActive;
	public int[][] enemies;
	boolean enemyDone;
	int currentIndex;
	int exitX;
	boolean shielded;
	int moveTimer;
	int screenY;
	int deadCount;
	int cameraY;
	boolean bossAlerted;
	int attackChoice;
	int attackChoice2;

	Random random;
	int deathVariant;

	public void updateBoss(int enemyIndex) {
		int bx = game.player.getX(0);
		int by = game.player.getY(0);
		int x = getX(enemyIndex);
		int y = getY(enemyIndex);

		// bossPhase 0 is idle, 1 holds the idle animation, 2 attacks, 3 is melee, 4 and 5 cast,
		// and 6 spawns screen-wide effects. Only 1, 2 and 6 return to 0 here.
		switch(bossPhase) {
			//idle
			case 0:
				jumpTimer2++;
				// Idle runs for at most 27 ticks. jumpTimer2 is reset only when phase 6 finishes,
				// so the 28th idle tick always goes to phase 6.
				if(jumpTimer2 <= 27) {

					colCount++;
					// A cast is rolled on every 12th idle tick. On the ticks between, the melee
					// and attack checks run instead.
					if(colCount > 11) {
						colCount=0;
						//check if cast is possible
						powerLevel = (byte)Math.abs(random.nextInt()%2);

						if (powerLevel==0) {

							// These once-guards must be cleared here, or phase 4 would skip its
							// entry animation and spawns.
							dropTimer = 0;
							comboStep = 0;
							game.hud.castState = 0;
							spellcasted=false;
							bossPhase = 4;
						} else {
							moveTimer = 0;
							bossPhase = 5;
						}

					} else {
						//check if boss can melee attack player
						if (bx+game.player.getBoxOffsetX(0) > getX(enemyIndex)+getBoxOffsetX(enemyIndex)) {
							if (bx+game.player.getBoxOffsetX(enemyIndex) + game.player.getBoxWidth(0) < getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex)) {
								bossPhase=3;
								break;
							}
						}

						if (cooldown2 == 0) {
							//determine what attack to use
							attackChoice=Math.abs(random.nextInt() % 2);
							if (attackChoice == 0) {
								// abs(nextInt()%10) is 0..9. This gives 5..14 ticks, e.g. 5 holds
								// for 5 ticks and returns on the 6th.
								cameraSpeed=Math.abs(random.nextInt() % 10)+5;
								enemies[enemyIndex][13] = 0;
								bossPhase=1;
							} else if (attackChoice == 1) {
								// Gives 10..19. Phase 2 holds until the timer passes -1, so a
								// start of 10 lasts 11 ticks.
								attackTimer = Math.abs(random.nextInt() % 10)+10;
								enemies[enemyIndex][13] = 0;
								bossPhase=2;
							}
						}
					}
				}else {
					cameraY=0;
					screenY=0;
					bossPhase=6;
				}
				break;
			case 1:
				cameraSpeed--;
				if (cameraSpeed >= 0) {
					if (getAnimation(enemyIndex) != 0) {
						setAnimation(enemyIndex,0,0);
					}
				}else {
					bossPhase=0;
				}
				break;
			case 2:
				attackTimer--;
				if (attackTimer >= -1) {
					// A variant is picked only when none of animations 1..3 is playing, so one
					// choice lasts as long as its animation.
					if (getAnimation(enemyIndex) != 2 && getAnimation(enemyIndex) != 1 && getAnimation(enemyIndex) != 3) {
						//choose what attack variant to use
						attackChoice2=Math.abs(random.nextInt() % 4);
						if (attackChoice2 == 0) {
							setAnimation(enemyIndex,1,0);
						} else if (attackChoice2 == 1) {
							setAnimation(enemyIndex,2,0);
						}else if (attackChoice2 == 2) {
							setFlipped(enemyIndex,false);
							setAnimation(enemyIndex,3,0);
						} else if (attackChoice2 == 3) {
							setFlipped(enemyIndex,true);
							setAnimation(enemyIndex,3,0);
						}
					}
				}else {
					bossPhase=0;
				}
				break;

			case 3:
				animTimer++;
				// Animation 4 restarts every 24 ticks while the boss stays in this phase.
				if (animTimer < 24) {

				}else{
					animTimer=0;
					setAnimation(enemyIndex,4,0);
					setFrame(enemyIndex,(byte)0);
				}
				break;
			case 4:
				if (dropTimer == 0) {
					dropTimer = 1;
					setAnimation(enemyIndex,5,0);
					setFrame(enemyIndex,(byte)0);
				}

				// spellcasted is cleared on entry from phase 0, so the ring of spawns waits until
				// it is set elsewhere. comboStep keeps it to one burst.
				if (spellcasted) {
					if (comboStep == 0) {
						comboStep=1;
						game.hud.spawn(getX(enemyIndex),getY(enemyIndex)+getBoxHeight(enemyIndex)-getBoxOffsetY(enemyIndex)/2,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.hud.spawn(getX(enemyIndex)+getBoxOffsetX(enemyIndex),getY(enemyIndex)+getBoxHeight(enemyIndex)/2,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.hud.spawn(getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex),getY(enemyIndex)+getBoxHeight(enemyIndex)/2,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);

						game.hud.spawn(getX(enemyIndex)+getBoxOffsetX(enemyIndex)-15,getY(enemyIndex)+getBoxOffsetY(enemyIndex),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.hud.spawn(getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex)+15,getY(enemyIndex)+getBoxOffsetY(enemyIndex),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);

						game.hud.spawn(getX(enemyIndex)+getBoxOffsetX(enemyIndex)-30,getY(enemyIndex),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.hud.spawn(getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex)+30,getY(enemyIndex),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);

						game.hud.spawn(getX(enemyIndex),getY(enemyIndex)+getBoxOffsetY(enemyIndex)+16,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
					}
				}
				break;

			case 5:
				if (moveTimer == 0) {
					moveTimer = 1;
					game.eventState=1;

					game.triggerEvent(1);
					if (getAnimation(enemyIndex) != 6) {
						setAnimation(enemyIndex,6,0);
						setFrame(enemyIndex,(byte)0);
					}
				}
				break;
			case 6:
				// cameraY and screenY were zeroed on leaving phase 0. They make the setup and the
				// spawn burst each run once.
				if (cameraY == 0) {
					cameraY=1;
					game.eventState=1;

					game.triggerEvent(1);
					setAnimation(enemyIndex,7,0);
					effectsActive=true;
					setFrame(enemyIndex,(byte)0);
				}

				if (effectsActive) {
					if (screenY == 0) {
						screenY=1;

						// Effects are spaced 40 apart from camera x+20 to x+220. Each is lifted
						// above the camera top by a random 0..9 plus its own base.
						game.hud.spawn(Camera.getX()+20,Camera.getY()-(Math.abs(random.nextInt()%10)+10),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						game.hud.spawn(Camera.getX()+60,Camera.getY()-(Math.abs(random.nextInt()%10)+30),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						game.hud.spawn(Camera.getX()+100,Camera.getY()-(Math.abs(random.nextInt()%10)+5),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);

						game.hud.spawn(Camera.getX()+140,Camera.getY()-(Math.abs(random.nextInt()%10)+20),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						game.hud.spawn(Camera.getX()+180,Camera.getY()-(Math.abs(random.nextInt()%10)+60),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);

						game.hud.spawn(Camera.getX()+220,Camera.getY()-(Math.abs(random.nextInt()%10)),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						effectsActive=false;
					}
				} else {
					// effectsActive is already false in this branch, so the tick after the burst
					// always returns to idle.
					if (effectsActive == false) {
						jumpTimer2 = 0;
						bossPhase=0;
					}
				}
				break;
		}
	}

	public void updateEnemy(int enemyIndex) {
		int bx = game.player.getX(0);
		int by = game.player.getY(0);
		int x = getX(enemyIndex);
		int y = getY(enemyIndex);
		// currentIndex records the enemy handled most recently.
		currentIndex = enemyIndex;
		if (getType(enemyIndex) == 110) {
			switch(enemies[enemyIndex][5]) {
				//idle
				case 0:
					enemies[enemyIndex][6]++;
					// Type 110 rolls a shield (4) or block (5) state after 16 idle ticks.
					if (enemies[enemyIndex][6] >= 16) {
						deathVariant = Math.abs(random.nextInt()%2);

						if (deathVariant == 0) {
							enemyDone = false;
							// exitX and enemyDone are fields of the screen, not per-enemy slots,
							// so every enemy in state 4 or 5 advances the same counter.
							exitX=0;
							enemies[enemyIndex][15]=0;
							enemies[enemyIndex][5] = 4;
						} else {
							enemyDone = false;
							exitX=0;
							enemies[enemyIndex][16]=0;
							enemies[enemyIndex][5] = 5;
						}
					} else {
						//check if enemy can melee attack player
						if (bx+game.player.getBoxOffsetX(0) > getX(enemyIndex)+getBoxOffsetX(enemyIndex)) {
							if (bx+game.player.getBoxOffsetX(enemyIndex) + game.player.getBoxWidth(0) < getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex)) {
								enemies[enemyIndex][14]=0;
								enemies[enemyIndex][5] = 3;
								break;
							}
						}

						// Slot 12 must be 0 for a new attack to be chosen.
						if (enemies[enemyIndex][12] == 0) {
							//determine what attack to use
							int choice = Math.abs(random.nextInt() % 2);
							if (choice  == 0) {
								enemies[enemyIndex][10]=Math.abs(random.nextInt() % 10)+10;
								enemies[enemyIndex][13] = 0;
								enemies[enemyIndex][5] = 1;
							} else if (choice  == 1) {
								// Gives 16..25 ticks, plus one extra tick because the test is >=
								// -1.
								enemies[enemyIndex][11]=Math.abs(random.nextInt() % 10)+16;
								enemies[enemyIndex][13] = 0;
								enemies[enemyIndex][5] = 2;
							}
						}
					}
					break;
				case 1:
					enemies[enemyIndex][10]--;
					if (enemies[enemyIndex][10] >= 0) {
						if (getAnimation(enemyIndex) != 0) {
							setAnimation(enemyIndex,0,0);
						}
					}else {
						enemies[enemyIndex][5] = 0;
					}
					break;
				case 2:
					enemies[enemyIndex][11]--;
					if (enemies[enemyIndex][11] >= -1) {
						if (getAnimation(enemyIndex) != 1) {
							//choose which way to face
							attackChoice2=(byte)Math.abs(random.nextInt() % 2);
							if (attackChoice2 == 0) {
								setFlipped(enemyIndex,false);
							} else if (attackChoice2 == 1) {
								setFlipped(enemyIndex,true);
							}
							setAnimation(enemyIndex,1,0);
							// Slot 13 is cleared on entering states 1 and 2 and set to 1 only once
							// the attack animation starts.
							enemies[enemyIndex][13] = 1;
						}
					}else {
						enemies[enemyIndex][5] = 0;
					}
					break;
				case 3:
					enemies[enemyIndex][14]++;
					if (enemies[enemyIndex][14] > 13) {

						// The animation check keeps the spawn to one per swing. The first 14 ticks
						// show the idle animation.
						if (getAnimation(enemyIndex) != 2) {
							setAnimation(enemyIndex,2,0);
							game.hud.spawn(getX(enemyIndex),getY(enemyIndex),(short)230,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0,(short)-1);
							setFrame(enemyIndex,(byte)0);
						}
					}else if (getAnimation(enemyIndex) != 0) {
						setAnimation(enemyIndex,0,0);
					}
					break;
				//shield
				case 4:
					if (enemies[enemyIndex][15] == 0) {
						setAnimation(enemyIndex,3,0);

						int shieldX = 0;
						int shieldY = 0;
						//spawn shield blocks around the player
						for (int i = 0; i < 5; i++) {
							// Without abs, nextInt()%60 is -59..59, so blocks land on either side
							// of the player.
							shieldX = game.player.getX(0) + (random.nextInt()%60);
							shieldY = game.player.getY(0) + (random.nextInt()%60);
							game.hud.spawn(shieldX,shieldY-game.topOffset,(short)20,(byte)0,(byte)0,false,"",(byte)(shieldX/16),(byte)(shieldY/16),(byte)1,(short)-1);
						}
						setFrame(enemyIndex,(byte)0);
						shielded=true;
						enemies[enemyIndex][15] = 1;
					}

					exitX++;
					// The shield lasts 62 ticks, then idle restarts with its counter cleared.
					if (exitX > 61) {
						enemies[enemyIndex][6] = 0;
						enemies[enemyIndex][5] = 0;
						enemyDone = true;
					}
					break;
				case 5:
					if (enemies[enemyIndex][16] == 0) {
						enemies[enemyIndex][16] = 1;
						setAnimation(enemyIndex,4,0);
						bossAlerted=true;
						game.hud.spawn(getX(enemyIndex),getY(enemyIndex),(short)230,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0,(short)-1);
						setFrame(enemyIndex,(byte)0);
					}
					//spawn blocks once
					if (game.hud.spawnReady) {
						// Slot 17 is never cleared here, so this enemy spawns its three blocks
						// only once. That waits until hud.spawnReady is true.
						if (enemies[enemyIndex][17] == 0) {
							enemies[enemyIndex][17] = 1;

							// Blocks stack down from the box top offset, at 1x, 2x-10 and 3x-12 of
							// it.
							game.hud.spawn(getX(enemyIndex),getY(enemyIndex)+getBoxOffsetY(enemyIndex),(short)20,(byte)0,(byte)0,false,"",(byte)52,(byte)0,(byte)2,(short)-1);
							game.hud.spawn(getX(enemyIndex),getY(enemyIndex)+getBoxOffsetY(enemyIndex)*2-10,(short)20,(byte)0,(byte)0,false,"",(byte)52,(byte)0,(byte)2,(short)-1);
							game.hud.spawn(getX(enemyIndex),getY(enemyIndex)+getBoxOffsetY(enemyIndex)*3-12,(short)20,(byte)0,(byte)0,false,"",(byte)52,(byte)0,(byte)2,(short)-1);
						}
					}

					exitX++;
					// State 5 lasts 102 ticks.
					if (exitX > 101) {
						enemies[enemyIndex][6] = 0;
						enemies[enemyIndex][5] = 0;
						enemyDone = true;
					}
					break;
			}
		}else if (getType(enemyIndex) == 111) {
			switch(enemies[enemyIndex][5]) {
				//idle
				case 0:
					enemies[enemyIndex][6]++;
					// Type 111 goes to state 5 after 12 idle ticks.
					if (enemies[enemyIndex][6] > 11) {
						deadCount = 0;

						enemies[enemyIndex][16] = 0;
						enemies[enemyIndex][5] = 5;
					} else {
						//player overlaps horizontally and is close vertically
						if (bx+game.player.getBoxOffsetX(0) > getX(enemyIndex)+getBoxOffsetX(enemyIndex)) {
							if (bx+game.player.getBoxOffsetX(enemyIndex) + game.player.getBoxWidth(0) < getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex)) {
								if (by < getY(enemyIndex)+50) {
									if (enemies[enemyIndex][5] != 4) {
										enemies[enemyIndex][14]=0;
										enemies[enemyIndex][5] = 3;
									}
									break;
								}
							}
						}
						//player overlaps horizontally
						if (bx+game.player.getBoxOffsetX(0) > getX(enemyIndex)+getBoxOffsetX(enemyIndex)) {
							if (bx+game.player.getBoxOffsetX(enemyIndex) + game.player.getBoxWidth(0) < getX(enemyIndex)+getBoxOffsetX(enemyIndex)+getBoxWidth(enemyIndex)) {
								if (enemies[enemyIndex][5] != 3) {
									enemies[enemyIndex][15]=0;
									enemies[enemyIndex][5] = 4;
								}
								break;
							}
						}

						if (enemies[enemyIndex][12] == 0) {
							//determine what attack to use
							int choice = Math.abs(random.nextInt() % 2);
							if (choice == 0) {
								// Both timers give 30..39 ticks.
								enemies[enemyIndex][10]=Math.abs(random.nextInt() % 10)+30;
								enemies[enemyIndex][13] = 0;
								enemies[enemyIndex][5] = 1;
							} else if (choice == 1) {
								enemies[enemyIndex][11]=Math.abs(random.nextInt() % 10)+30;
								enemies[enemyIndex][13] = 0;
								enemies[enemyIndex][5] = 2;
							}
						}
					}
					break;
				case 1:
					enemies[enemyIndex][10]--;
					if (enemies[enemyIndex][10] >= 0) {
						if (getAnimation(enemyIndex) != 0) {
							setAnimation(enemyIndex,0,0);
						}
					}else {
						enemies[enemyIndex][5] = 0;
					}
					break;
				case 2:
					enemies[enemyIndex][11]--;
					if (enemies[enemyIndex][11] >= -1) {
						if (getAnimation(enemyIndex) != 1) {
							//choose which way to face
							attackChoice2=(byte)Math.abs(random.nextInt() % 2);

							if (attackChoice2 == 0) {
								setFlipped(enemyIndex,false);
							} else if (attackChoice2 == 1) {
								setFlipped(enemyIndex,true);
							}
							setAnimation(enemyIndex,1,0);
							enemies[enemyIndex][13] = 1;
						}
					}else {
						enemies[enemyIndex][5] = 0;
					}
					break;
				case 3:
					enemies[enemyIndex][14]++;
					if (enemies[enemyIndex][14] > 13) {
						if (getAnimation(enemyIndex) != 2) {
							setAnimation(enemyIndex,2,0);
						}
					}
					break;
				case 4:
					enemies[enemyIndex][15]++;
					if (enemies[enemyIndex][15] > 13) {
						if (getAnimation(enemyIndex) != 4) {
							setAnimation(enemyIndex,4,0);
							game.hud.spawn(getX(enemyIndex),getY(enemyIndex),(short)230,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0,(short)-1);
							setFrame(enemyIndex,(byte)0);
						}
					}else if (getAnimation(enemyIndex) != 0) {
						setAnimation(enemyIndex,0,0);
					}
					break;
				case 5:
					//back to idle once repeated more than 10 times
					if (deadCount > 10) {
						enemies[enemyIndex][16] = 0;
						enemies[enemyIndex][6] = 0;
						enemies[enemyIndex][5] = 0;
						break;
					}

					enemies[enemyIndex][16]++;
					// Animation 3 restarts after 18 ticks. If it is still playing, slot 16 keeps
					// growing until it ends.
					if (enemies[enemyIndex][16] > 17) {
						if (getAnimation(enemyIndex) != 3) {
							setAnimation(enemyIndex,3,0);
							setFrame(enemyIndex,(byte)0);
							enemies[enemyIndex][16] = 0;
							deadCount++;
						}
					}
					break;
			}
		}
	}
}
