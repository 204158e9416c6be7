package unnamed;
import org.junit.Test;
public class Combat2ScratchTest extends CombatTest {
    @Test public void b() throws Exception {
        start(7);
        monsters.active = true;
        besideMonster(0);
        monsters.enemies[0][GameScreen.barValueIndex] = 1;
        game.player2.loadMission(6);
        frame(1);
        press(53);
        frame(1);
        for (int i = 0; i < 400 && GameMain.subState != 0; i++) { frame(1); if (i % 16 == 7) press(-7); }
        System.out.println("SUB " + GameMain.subState + " active " + monsters.active + " mission " + game.player2.missionId);
    }
}
