package unnamed;

import engine.view.Camera;
import engine.view.Layer;
import javax.microedition.lcdui.Graphics;

/**
 * A Layer that draws per-entity overlays: vertical and horizontal beams, and a bar above some
 * entity types.
 */
public class GameScreen extends Layer {
    GameMain game;

    /** Per-entity state rows. */
    public int[][] entityStates;

    /** Frame of the beam drawn for type 30 entities, capped at 4. */
    public int blinkFrame;

	/**
	 * e indexes the rows of entityStates. Every shape is placed at world coordinates minus the
	 * camera position, so it moves with the view.
	 */
	@Override
	public void paint(Graphics g, int e) {
			// vertical beam below kind 4 entities while game.level is 2; its width depends on the variant
			if(game.level == 2) {
				if(kind(e)==4) {
					if(variant(e)==1) {
						// Except in variant 6, each variant is seven columns mirrored around
						// worldX, dark to red to pink from the outside in, with a light core; a
						// shade change must be made on both sides. Variant 1 uses 1 px columns, 7
						// px in total. Variants outside 1 to 9 draw no beam.
						g.setColor(75,4,14);
						// The top is the entity's screen y, and the height adds worldY again on
						// top of screenHeight. The bottom therefore lands at screen y
						// 2*(worldY-camY)+screenHeight, never above screenHeight while the entity
						// is at or below the view top. For example, worldY 100, camera y 40 and
						// screenHeight 320 give top 60 and height 380; the excess is clipped.
						g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==2){
						// The columns are 3, 2, 1, 1, 1, 2 and 3 px wide, spanning worldX-6 to
						// worldX+6 (13 px). Variant 8 draws the same.
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)-Camera.getY(),2,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)-Camera.getY(),2,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+4-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==3){
						// Seven 3 px columns run from worldX-10 to worldX+10 (21 px).
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-10-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-7-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-4-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+5-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+8-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==4){
						// The columns are 4, 4, 4, 5, 4, 4 and 4 px wide, from worldX-14 to
						// worldX+14 (29 px). Variants 5 and 7 draw the same.
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-14-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-10-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)-Camera.getY(),5,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+7-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+11-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==5){
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-14-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-10-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)-Camera.getY(),5,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+7-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+11-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==6){
						// This has the same geometry as variant 3, but the core column takes the
						// pink of its left neighbour and the column right of it a lilac shade, so
						// the colours are not mirrored.
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-10-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-7-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-4-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(151,137,200);
						g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+5-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+8-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==7){
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-14-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-10-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)-Camera.getY(),5,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+7-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+11-Camera.getX(),worldY(e)-Camera.getY(),4,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==8) {
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)-Camera.getY(),2,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)-Camera.getY(),2,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+4-Camera.getX(),worldY(e)-Camera.getY(),3,worldY(e)+GameMain.screenHeight-Camera.getY());
					} else if(variant(e)==9){
						// This is the same as variant 1.
						g.setColor(75,4,14);
						g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(worldX(e)-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)-Camera.getY(),1,worldY(e)+GameMain.screenHeight-Camera.getY());
					}
				}
			}
			
			// The level 2 beam above is drawn first, so anything this switch draws in the same
			// call covers it.
			switch(type(e)) {
			// type 30: beam from the top of the view down to the entity, wider from the fourth frame on
			case 30:
				// While showInfo is off, the type 30 beam is not drawn and blinkFrame stays where
				// it is.
				if(game.player2.showInfo) {
					switch(blinkFrame) {
						// The narrow beam is seven 1 px columns from worldX-3 to worldX+3, running
						// from world y 0 down to 30 px above the entity. For example, worldY 200
						// gives a 170 px tall beam. A worldY of 30 or less gives zero or negative
						// height, which draws nothing.
						case 0:case 1:case 2:
							g.setColor(72,82,118);
							g.fillRect(worldX(e)-Camera.getX()-3, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							g.setColor(96,176,199);
							g.fillRect(worldX(e)-Camera.getX()-2, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							g.setColor(183,214,228);
							g.fillRect(worldX(e)-Camera.getX()-1, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							g.setColor(255,255,255);
							g.fillRect(worldX(e)-Camera.getX()+0, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							g.setColor(183,214,228);
							g.fillRect(worldX(e)-Camera.getX()+1, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							g.setColor(96,176,199);
							g.fillRect(worldX(e)-Camera.getX()+2, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							g.setColor(72,82,118);
							g.fillRect(worldX(e)-Camera.getX()+3, (0)-Camera.getY(),1, worldY(e)+(0)-30);
							break;
						// The wide beam spans worldX-3 to worldX+9 (13 px, white core at +2 to
						// +4), so its centre sits 3 px right of the narrow beam's centre. It also
						// runs the full worldY height instead of stopping 30 px short.
						case 3:case 4:
							g.setColor(72,82,118);
							g.fillRect(worldX(e)-Camera.getX()-3, (0)-Camera.getY(),2, worldY(e)+(0));
							g.setColor(96,176,199);
							g.fillRect(worldX(e)-Camera.getX()-1, (0)-Camera.getY(),1, worldY(e)+(0));
							g.setColor(183,214,228);
							g.fillRect(worldX(e)-Camera.getX()+0, (0)-Camera.getY(),2, worldY(e)+(0));
							g.setColor(255,255,255);
							g.fillRect(worldX(e)-Camera.getX()+2, (0)-Camera.getY(),3, worldY(e)+(0));
							g.setColor(183,214,228);
							g.fillRect(worldX(e)-Camera.getX()+5, (0)-Camera.getY(),2, worldY(e)+(0));
							g.setColor(96,176,199);
							g.fillRect(worldX(e)-Camera.getX()+7, (0)-Camera.getY(),1, worldY(e)+(0));
							g.setColor(72,82,118);
							g.fillRect(worldX(e)-Camera.getX()+8, (0)-Camera.getY(),2, worldY(e)+(0));
							break;
					}
					// blinkFrame is one field for the whole screen, not a column of entityStates.
					// Every type 30 entity painted while showInfo is set advances it, so with two
					// such entities it reaches 4 after two paint rounds instead of four. Nothing
					// here resets it.
					blinkFrame++;
					// Holding at 4 keeps the wide beam once it is reached. 4 is the last value the
					// switch draws, so letting it grow would blank the beam.
					if(blinkFrame>4) blinkFrame=4;
				}
				break;
			case 101:case 102:case 103:case 104:case 105:case 106:case 109:
				// type 106 also draws beams for kinds 6, 7 and 8, depending on the animation frame
				if(type(e)==106) {
					if(kind(e)==6) {
						switch(frameIndex(e)) {
							// Frames 24 and 29 draw the same thin beam and frames 25 to 28 the
							// wide one; other frames draw nothing. The beam starts 130 px above
							// worldY+offsetY (outer columns up to 2 px higher) and is 88 to 90 px
							// tall, so it ends about 40 px above that point.
							case 24:
								g.setColor(85,69,121);
								g.fillRect(worldX(e)-4-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)+offsetY(e)-130-2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)+offsetY(e)-130-1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)+offsetY(e)-130-1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)+offsetY(e)-130-2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)+offsetY(e)-130-2-Camera.getY(),1,88);
								break;
							case 25:case 26:case 27:case 28:
								g.setColor(85,69,121);
								g.fillRect(worldX(e)-9-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),2,88);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)-7-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),3,89);
								g.setColor(255,255,255);
								g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),6,90);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),3,89);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)+5-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(worldX(e)+6-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),2,88);
								break;
							case 29:
								g.setColor(85,69,121);
								g.fillRect(worldX(e)-4-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)+offsetY(e)-130-2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)+offsetY(e)-130-1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)+offsetY(e)-130-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)+offsetY(e)-130-1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)+offsetY(e)-130-2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)+offsetY(e)-130-2-Camera.getY(),1,88);
								break;
						}
					} else if(kind(e)==7) {
						switch(frameIndex(e)) {
							// These are the same shapes as kind 6, on frames 16, 21 and 17 to 20,
							// but they start at worldY+offsetY and run down. The core is 90 px and
							// the outer columns start 1 to 2 px lower and are shorter by the same
							// amount, so all end at worldY+offsetY+89.
							case 16:
								g.setColor(85,69,121);
								g.fillRect(worldX(e)-4-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)+offsetY(e)+1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)+offsetY(e)-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)+offsetY(e)+1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								break;
							case 17:case 18:case 19:case 20:
								g.setColor(85,69,121);
								g.fillRect(worldX(e)-9-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),2,88);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)-7-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)-6-Camera.getX(),worldY(e)+offsetY(e)+1-Camera.getY(),3,89);
								g.setColor(255,255,255);
								g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)+offsetY(e)-Camera.getY(),6,90);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)+offsetY(e)+1-Camera.getY(),3,89);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)+5-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(worldX(e)+6-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),2,88);
								break;
							case 21:
								g.setColor(85,69,121);
								g.fillRect(worldX(e)-4-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)-3-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)-2-Camera.getX(),worldY(e)+offsetY(e)+1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(worldX(e)-1-Camera.getX(),worldY(e)+offsetY(e)-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(worldX(e)+1-Camera.getX(),worldY(e)+offsetY(e)+1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(worldX(e)+2-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(worldX(e)+3-Camera.getX(),worldY(e)+offsetY(e)+2-Camera.getY(),1,88);
								break;
						}
					} else if(kind(e)==8) {
						// kind 8 draws horizontal beams, to the left when flipped and to the right otherwise
						if(flipped(e)) {
							switch(frameIndex(e)) {
								case 32:
									g.setColor(85,69,121);
									// Flipped rows start together at worldX-120 and end at
									// worldX-32, -31 and -30, so here too the longer inner rows
									// reach nearer the entity.
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-10-Camera.getY(),88,2);
									break;
								// The middle frames thicken the core. The rows cover
								// worldY+offsetY-22 down to -7, instead of -22 down to -9 on
								// frames 32 and 37.
								case 33:case 34:case 35:case 36:
									g.setColor(85,69,121);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-19-Camera.getY(),89,3);
									g.setColor(255,255,255);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-16-Camera.getY(),90,6);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-13-Camera.getY(),89,3);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-10-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-8-Camera.getY(),88,2);
									break;
								case 37:
									g.setColor(85,69,121);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(worldX(e)-120-Camera.getX(),worldY(e)+offsetY(e)-10-Camera.getY(),88,2);
									break;
							}
						} else {
							switch(frameIndex(e)) {
								case 32:
									g.setColor(85,69,121);
									// Unflipped rows end together at worldX+112 (24+88, 23+89,
									// 22+90), so the longer inner rows reach 1 to 2 px nearer the
									// entity.
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)+23-Camera.getX(),worldY(e)+offsetY(e)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(worldX(e)+22-Camera.getX(),worldY(e)+offsetY(e)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)+23-Camera.getX(),worldY(e)+offsetY(e)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-10-Camera.getY(),88,2);
									break;
								case 33:case 34:case 35:case 36:
									g.setColor(85,69,121);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)+23-Camera.getX(),worldY(e)+offsetY(e)-19-Camera.getY(),89,3);
									g.setColor(255,255,255);
									g.fillRect(worldX(e)+22-Camera.getX(),worldY(e)+offsetY(e)-16-Camera.getY(),90,6);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)+23-Camera.getX(),worldY(e)+offsetY(e)-13-Camera.getY(),89,3);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-10-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-8-Camera.getY(),88,2);
									break;
								case 37:
									g.setColor(85,69,121);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)+23-Camera.getX(),worldY(e)+offsetY(e)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(worldX(e)+22-Camera.getX(),worldY(e)+offsetY(e)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(worldX(e)+23-Camera.getX(),worldY(e)+offsetY(e)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(worldX(e)+24-Camera.getX(),worldY(e)+offsetY(e)-10-Camera.getY(),88,2);
									break;
							}
						}
					}
				}
				// bar above the entity, filled in proportion to columns 11 and 0 of its state row
				if(type(e)==101||type(e)==102||type(e)==106) {
					g.setColor(255,255,255);
					// The bar sits 25 px above the entity for types 101, 102 and 106, 35 px for
					// 103 and 109, and 45 px for the rest.
					g.drawRect(worldX(e)-11-Camera.getX(), worldY(e)-25-Camera.getY(), 22, 3);
					g.setColor(72,250,155);
					// The fill starts one pixel inside the outline. drawRect with 22 by 3 covers
					// 23 by 4 px, leaving a 21 by 2 interior, which is why 21 is passed as the
					// full width. The state row must have at least 12 columns.
					g.fillRect(worldX(e)-10-Camera.getX(), worldY(e)-24-Camera.getY(), scaleRatio(entityStates[e][11],entityStates[e][0],21), 2);
				} else if(type(e)==103||type(e)==109) {
					g.setColor(255,255,255);
					g.drawRect(worldX(e)-11-Camera.getX(), worldY(e)-35-Camera.getY(), 22, 3);
					g.setColor(72,250,155);
					g.fillRect(worldX(e)-10-Camera.getX(), worldY(e)-34-Camera.getY(), scaleRatio(entityStates[e][11],entityStates[e][0],21), 2);
				} else {
					// Only types 104 and 105 reach this branch, because the enclosing case lists
					// no others.
					g.setColor(255,255,255);
					g.drawRect(worldX(e)-11-Camera.getX(), worldY(e)-45-Camera.getY(), 22, 3);
					g.setColor(72,250,155);
					g.fillRect(worldX(e)-10-Camera.getX(), worldY(e)-44-Camera.getY(), scaleRatio(entityStates[e][11],entityStates[e][0],21), 2);
				}
				break;
			}
	}
}
