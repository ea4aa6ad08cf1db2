/*
 * Builds the main menu: a wrapper centred on screen holds the title and two touchable buttons, all
 * scaled to the screen height. Touching play switches the engine to the play state, while touching
 * stats opens a separate Android activity through the activity stored in MainActivity. Each run
 * only updates the scene so the sprites can react to touches.
 */
package game.iwok.com.gameofballs;

import android.content.Intent;

import com.iwok.komodo2D.GameEngine;
import com.iwok.komodo2D.GameState;
import com.iwok.komodo2D.graphics.primitives.Sprite;
import com.iwok.komodo2D.graphics.primitives.Wrapper;

public class GS_Main extends GameState {

    public float scalefactor;
    public Wrapper wr_scene;
    public Sprite sp_title;
    public Sprite bt_play;
    public Sprite bt_stats;

    @Override
    public void init() {

        // Sizes are given for a 288-pixel-tall screen, so a 720-pixel screen gives a factor of 2.5
        // that is applied to every sprite and offset.
        scalefactor = GameEngine.HEIGHT / 288.0f;

        wr_scene = new Wrapper();
        wr_scene.move(GameEngine.WIDTH  / 2, GameEngine.HEIGHT / 2);

        sp_title = new Sprite(419.75f, 36.75f, MainActivity.gs_init.fa_gob00, 21);
        bt_play  = new Sprite(132.75f, 132.75f, MainActivity.gs_init.fa_gob00, 0) {
            @Override
            public void onTouch(){
                GameEngine.changeGameState(Resources.GS_PLAY);
            }
        };
        // The stats screen is a normal activity, so it is started from MainActivity.theactivity
        // rather than as an engine state.
        bt_stats = new Sprite(74, 86.75f, MainActivity.gs_init.fa_gob00, 1) {
            @Override
            public void onTouch(){
                Intent i = new Intent(MainActivity.theactivity, StatsActivity.class);
                MainActivity.theactivity.startActivity(i);
            }
        };

        sp_title.scale(scalefactor);
        bt_play.scale(scalefactor);
        bt_stats.scale(scalefactor);

        wr_scene.addDrawableEntity(sp_title);
        wr_scene.addDrawableEntity(bt_stats);
        wr_scene.addDrawableEntity(bt_play);

        sp_title.setAlign(1, 2);
        bt_play.setAlign(1, 1);
        bt_stats.setAlign(4, 3);

        // Offsets are multiplied by scalefactor so the spacing stays proportional on any screen
        // height.
        sp_title.position.y += -5 * scalefactor;
        bt_stats.position.x += 10 * scalefactor;
        bt_stats.position.y += 10 * scalefactor;

        bt_play.enable(0);
        bt_play.enable(2);
        bt_stats.enable(0);
        bt_stats.enable(2);

    }

    @Override
    public void reset() {

    }

    @Override
    public void run() {
        wr_scene.update();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void inTransition() {

    }



}
