/*
 * Builds the single frame array that the other states create their sprites from, then on its first
 * run switches straight to the main menu state, so its init must run before any state reads
 * fa_gob00 through MainActivity.gs_init.
 */
package game.iwok.com.gameofballs;

import com.iwok.komodo2D.FrameArray;
import com.iwok.komodo2D.GameEngine;
import com.iwok.komodo2D.GameState;

public class GS_Init extends GameState{

    public FrameArray   fa_gob00;
    public static int TEX_GOB00 = 0;

    @Override
    public void init() {
        //Inicializar frame arrays:
        fa_gob00 = new FrameArray(Resources.frames_gob00, TEX_GOB00);

    }

    @Override
    public void reset() {
    }

    @Override
    public void run() {

        GameEngine.changeGameState(Resources.GS_MAIN);

    }

    @Override
    public void inTransition() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
