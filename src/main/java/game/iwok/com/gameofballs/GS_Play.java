/*
 * Runs one timed game: big balls bounce around a field above a colour selector, and the player
 * must touch those whose colour matches the selector. A correct touch parks the ball and scores; a
 * wrong one parks it and spawns up to four small balls from a pool. When every target is gone a
 * new round picks a new colour and reshuffles the balls. Each run updates the 60-second clock,
 * restarts the round if needed, moves the scene, then bounces every active ball off four wall
 * boxes, and at zero opens the result activity and returns to the menu.
 */
package game.iwok.com.gameofballs;

import android.content.Intent;

import com.iwok.komodo2D.GameEngine;
import com.iwok.komodo2D.GameState;
import com.iwok.komodo2D.graphics.primitives.Sprite;
import com.iwok.komodo2D.graphics.primitives.Wrapper;
import com.iwok.komodo2D.graphics.primitives.WrapperActiveSet;

public class GS_Play extends GameState {

    public float scalefactor;
    public Wrapper wr_time;
    public Wrapper wr_selector;
    public Sprite sp_digit_0;
    public Sprite sp_digit_1;
    public Sprite sp_selector_left;
    public Sprite sp_selector_right;
    public Sprite sp_selector_ball;
    public Wrapper wr_scene;

    /**
     * Bounds of the play field; Y_MAX excludes the strip taken by the selector at the bottom.
     */
    public int X_MAX;
    public int Y_MAX = 0;
    public int X_MIN;
    public int Y_MIN;

    public Wrapper wr_balls;
    public WrapperActiveSet wr_mini_balls;
    public Ball ball_0,ball_1,ball_2,ball_3,ball_4,
            ball_5,ball_6,ball_7,ball_8,ball_9,ball_10,ball_11,ball_12;

    /**
     * These entries start null because the fields are still null when the array is built;
     * initBalls fills every slot before use.
     */
    public Ball[] balls = {ball_0,ball_1,ball_2,ball_3,ball_4,
            ball_5,ball_6,ball_7,ball_8,ball_9,ball_10,ball_11,ball_12};

    public Ball ball_20,ball_21,ball_22,ball_23,ball_24,ball_25,ball_26,ball_27,ball_28,ball_29,ball_30,
            ball_31,ball_32,ball_33,ball_34,ball_35,ball_36,ball_37,ball_38,ball_39,ball_40,ball_41,
            ball_42,ball_43,ball_44,ball_45,ball_46,ball_47,ball_48,ball_49,ball_50,ball_51,ball_52,
            ball_53,ball_54,ball_55,ball_56,ball_57,ball_58,ball_59,ball_60,ball_61,ball_62,ball_63,
            ball_64,ball_65,ball_66,ball_67;
    public Ball ball;
    /**
     * Pool of 48 small balls handed out by wr_mini_balls; when none is free, enableOne returns
     * null and the spawn is skipped.
     */
    public Ball[] mini_balls = {
            ball_20, ball_21, ball_22, ball_23, ball_24, ball_25, ball_26, ball_27, ball_28, ball_29,
            ball_30, ball_31, ball_32, ball_33, ball_34, ball_35, ball_36, ball_37, ball_38, ball_39,
            ball_40, ball_41, ball_42, ball_43, ball_44, ball_45, ball_46, ball_47, ball_48, ball_49,
            ball_50, ball_51, ball_52, ball_53, ball_54, ball_55, ball_56, ball_57, ball_58, ball_59,
            ball_60, ball_61, ball_62, ball_63, ball_64, ball_65, ball_66, ball_67
    };

    /**
     * Wall ids stored in Ball.LIMIT so a ball does not bounce twice off the wall it last touched.
     */
    public int TOP = 0;
    public int BOTTOM = 1;
    public int RIGHT = 2;
    public int LEFT = 3;
    /**
     * Stored in Ball.CORNER when a top or bottom hit happens at a side edge, since vx is already
     * flipped then.
     */
    public int CORNER_LEFT = 0;
    public int CORNER_RIGHT = 1;
    /**
     * Values for Ball.type; only ACTIVE balls are checked for collisions.
     */
    public int ACTIVE = 1;
    public int INACTIVE = 0;

    /**
     * Zero forces run to start a new round on its next call.
     */
    public int new_round;
    /**
     * Static so the anonymous touch handlers and run share one count; when it reaches zero run
     * starts a new round.
     */
    public static int remaining_targets = 0;
    /**
     * Index 0 to 6 of the colour to hit; a ball's frame is its colour plus 2.
     */
    public static int current_color = 0;

    /**
     * Wall-clock start of the game; run derives the remaining seconds from it.
     */
    public long t_initial;
    public int seconds;
    public int t_current;

    /**
     * Boxes around the play field; isCollision against them decides when a ball bounces.
     */
    public Wrapper wr_collision_top;
    public Wrapper wr_collision_bottom;
    public Wrapper wr_collision_left;
    public Wrapper wr_collision_right;

    /**
     * Order matters: the mini balls must exist before wr_mini_balls is built from them, and
     * wr_balls must exist before initBalls adds the big balls to it.
     */
    @Override
    public void init() {
        scalefactor = GameEngine.HEIGHT / 288.0f;

        wr_scene = new Wrapper();

        wr_scene.move(GameEngine.WIDTH  / 2, GameEngine.HEIGHT / 2);

        // Two digit sprites show the remaining seconds; the initial frames 15 and 9 are the ones
        // changeTime(60) would choose.
        wr_time = new Wrapper(73.5f, 36.5f);

        sp_digit_0 = new Sprite(35.75f, 36.5f, MainActivity.gs_init.fa_gob00, 15);

        sp_digit_1 = new Sprite(35.75f, 36.5f, MainActivity.gs_init.fa_gob00, 9);

        wr_time.addDrawableEntity(sp_digit_0);
        wr_time.addDrawableEntity(sp_digit_1);
        sp_digit_0.setAlign(4, 2);
        sp_digit_1.setAlign(5, 2);

        wr_time.scale(scalefactor);
        wr_scene.addWrapper(wr_time);

        wr_time.setAlign(5, 2);
        wr_time.position.x += -5 * scalefactor;
        wr_time.position.y += -9 * scalefactor;

        wr_selector = new Wrapper(104f, 49f);
        sp_selector_left  = new Sprite(20.75f, 34.75f, MainActivity.gs_init.fa_gob00, 19);
        sp_selector_right = new Sprite(20.75f, 34.75f, MainActivity.gs_init.fa_gob00, 20);
        sp_selector_ball  = new Sprite(48.5f, 48.5f, MainActivity.gs_init.fa_gob00, 2);
        wr_selector.addDrawableEntity(sp_selector_left);
        wr_selector.addDrawableEntity(sp_selector_right);
        wr_selector.addDrawableEntity(sp_selector_ball);
        sp_selector_left.setAlign(4, 1);
        sp_selector_right.setAlign(5, 1);
        sp_selector_ball.setAlign(1, 1);

        wr_selector.scale(scalefactor);
        wr_scene.addWrapper(wr_selector);

        wr_selector.setAlign(1, 2);
        wr_selector.position.y += -5 * scalefactor;

        initMiniBalls();

        // The field height leaves out the selector height plus a 5-unit margin, both scaled.
        Y_MAX = (int)(GameEngine.HEIGHT - (wr_selector.height + 5) * scalefactor);
        X_MAX = GameEngine.WIDTH;

        // The big-ball wrapper is sized to hold exactly balls.length entries.
        wr_balls = new Wrapper(X_MAX, Y_MAX, balls.length);
        wr_mini_balls = new WrapperActiveSet(X_MAX, Y_MAX, mini_balls);
        wr_scene.addWrapper(wr_balls);
        wr_scene.addDrawableEntity(wr_mini_balls);

        wr_balls.setAlign(1, 3);
        wr_mini_balls.setAlign(1, 3);
        initBalls();

        new_round = 0;

        //Paredes de colisión alrededor de la zona de juego
        wr_collision_top = new Wrapper(2 * GameEngine.WIDTH, GameEngine.HEIGHT);
        wr_collision_bottom = new Wrapper(2 * GameEngine.WIDTH, GameEngine.HEIGHT);

        wr_collision_left = new Wrapper(GameEngine.WIDTH, GameEngine.HEIGHT);
        wr_collision_right = new Wrapper(GameEngine.WIDTH, GameEngine.HEIGHT);


        // Each wall box is enabled for collision checks and placed just outside one side of the
        // field: top shifted up by Y_MAX, bottom down by a screen height, left and right by a
        // screen width.
        wr_collision_top.enable(1);
        wr_collision_bottom.enable(1);
        wr_collision_left.enable(1);
        wr_collision_right.enable(1);

        wr_scene.addWrapper(wr_collision_top);
        wr_scene.addWrapper(wr_collision_bottom);
        wr_scene.addWrapper(wr_collision_left);
        wr_scene.addWrapper(wr_collision_right);

        wr_collision_top.setAlign(1, 2);
        wr_collision_top.position.y += Y_MAX;

        wr_collision_bottom.setAlign(1, 2);
        wr_collision_bottom.position.y += -GameEngine.HEIGHT;

        wr_collision_left.setAlign(4, 1);
        wr_collision_left.position.x += -GameEngine.WIDTH;

        wr_collision_right.setAlign(4, 1);
        wr_collision_right.position.x += GameEngine.WIDTH;

        // Score and clock start here as well as in reset, so a first game works without a reset
        // call.
        Resources.SCORE = 0;
        t_initial = System.currentTimeMillis();
        seconds = 60;

    }

    /**
     * Creates each big ball once with a random diameter of 48.5, 40 or 35 and a touch handler;
     * colours, positions and speeds are set later by resetBalls.
     */
    public void initBalls(){

        for(int i = 0; i < balls.length; i++){

            // Math.random()*3 truncates to 0, 1 or 2, one value per diameter case.
            int c_diameter = (int)(Math.random()*3);
            float diameter = 48.5f;
            switch (c_diameter)
            {
                case 0:
                    diameter= 48.5f;
                    break;
                case 1:
                    diameter = 40f;
                    break;
                case 2:
                    diameter = 35f;
                    break;
            }



            // The handler compares the ball's frame with current_color + 2 to decide between a hit
            // and a miss.
            balls[i] = new Ball(diameter, diameter, MainActivity.gs_init.fa_gob00, 2)
                        {
                            public void onTouchDown(){
                                //Si es del color que toca
                                //destruir y sumar el
                                //punto correspondiente
                                if(currentAnimation == current_color + 2)
                                {
                                    // Marking the ball INACTIVE drops it from the collision loop
                                    // in run.
                                    type = GS_Play.this.INACTIVE;
                                    // The ball is parked far off screen with zero speed so update
                                    // keeps it there until resetBalls moves it back.
                                    position.x = -99999;
                                    position.y = -99999;
                                    vx = 0;
                                    vy = 0;
                                    LIMIT = -1;
                                    CORNER = -1;
                                    // Only correct hits lower remaining_targets; a miss leaves it
                                    // unchanged, so the round continues.
                                    remaining_targets--;
                                    Resources.SCORE++;
                                }
                                //Si no es del color que toca
                                //destruir y generar a partir de la posición
                                //y el vector de velocidad cuatro bolas pequeñas
                                else
                                {
                                    // A wrong colour spawns up to four small balls at this ball's
                                    // position with the same colour and speed, each with cleared
                                    // LIMIT and CORNER so it can bounce off any wall at once.
                                    type = GS_Play.this.INACTIVE;

                                    Ball b = (Ball)wr_mini_balls.enableOne();

                                    if(b != null){
                                        b.position.x = position.x;
                                        b.position.y = position.y;
                                        b.currentAnimation = currentAnimation;
                                        // (-vy, vx) turns the velocity a quarter turn; for vx 0.1,
                                        // vy 0.2 this gives (-0.2, 0.1).
                                        b.vx = -vy;
                                        b.vy = vx;
                                        b.t_prev = GameEngine.time;
                                        b.velocity = velocity;
                                        b.LIMIT = -1;
                                        b.CORNER = -1;
                                        b.type = GS_Play.this.ACTIVE;
                                    }

                                    b = (Ball)wr_mini_balls.enableOne();

                                    if(b != null){
                                        b.position.x = position.x;
                                        b.position.y = position.y;
                                        b.currentAnimation = currentAnimation;
                                        // (vy, -vx) is the opposite quarter turn, giving (0.2,
                                        // -0.1) for the same example.
                                        b.vx = vy;
                                        b.vy = -vx;
                                        b.t_prev = GameEngine.time;
                                        b.velocity = velocity;
                                        b.LIMIT = -1;
                                        b.CORNER = -1;
                                        b.type = GS_Play.this.ACTIVE;
                                    }

                                    b = (Ball)wr_mini_balls.enableOne();

                                    if(b != null){
                                        b.position.x = position.x;
                                        b.position.y = position.y;
                                        b.currentAnimation = currentAnimation;
                                        // The third small ball runs backwards along the parent's
                                        // path.
                                        b.vx = -vx;
                                        b.vy = -vy;
                                        b.t_prev = GameEngine.time;
                                        b.velocity = velocity;
                                        b.LIMIT = -1;
                                        b.CORNER = -1;
                                        b.type = GS_Play.this.ACTIVE;
                                    }

                                    b = (Ball)wr_mini_balls.enableOne();

                                    if(b != null){
                                        b.position.x = position.x;
                                        b.position.y = position.y;
                                        b.currentAnimation = currentAnimation;
                                        // The fourth keeps the parent's exact velocity.
                                        b.vx = vx;
                                        b.vy = vy;
                                        b.t_prev = GameEngine.time;
                                        b.velocity = velocity;
                                        b.LIMIT = -1;
                                        b.CORNER = -1;
                                        b.type = GS_Play.this.ACTIVE;
                                    }

                                    // The parent is parked only after its position and velocity
                                    // were copied to the small balls.
                                    position.x = -99999;
                                    position.y = -99999;
                                    vx = 0;
                                    vy = 0;
                                    LIMIT = -1;
                                    CORNER = -1;

                                }
                            }
                        };
            // The ball is enabled for touch input so onTouchDown can fire.
            balls[i].enable(0);
            balls[i].scale(scalefactor);
            wr_balls.addDrawableEntity(balls[i]);
        }
    }

    public void initMiniBalls(){

        for(int i = 0; i < mini_balls.length; i++){

            // Small balls all share one 30-unit size and start with frame 2; colour and motion are
            // set when they are spawned.
            mini_balls[i] = new Ball(30f, 30f, MainActivity.gs_init.fa_gob00, 2);
            mini_balls[i].scale(scalefactor);


        }
    }

    /**
     * Starts a new round: 2 or 3 targets get current_color, every other ball a different colour,
     * and each gets a random position inside the field and a random direction and speed.
     */
    public void resetBalls(){
        int number_of_targets = (int)(Math.random()*2) + 2;
        remaining_targets = number_of_targets;
        int color = 0;

        for(int i = 0; i < balls.length; i++) {

            // The first balls in the array are always the targets.
            if(i < number_of_targets){
                color = current_color;
            }
            else{
                //Obtener color distinto
                color = (int)(Math.random()*7);
                // A clash is shifted by one: with current_color 3 a draw of 3 becomes 4, and with
                // current_color 6 a draw of 6 becomes 5, so no extra target appears.
                if(color == current_color){
                    if(color == 6){
                        color--;
                    }
                    else {
                        color++;
                    }
                }
            }

            balls[i].currentAnimation = color + 2;
            // The position keeps one scaled width from each side: with a scaled width of 100 and
            // X_MAX 1280, x falls between 100 and 1180.
            balls[i].position.x = balls[i].width * scalefactor + (float)Math.random() * (X_MAX - 2 * balls[i].width * scalefactor);
            balls[i].position.y = balls[i].height * scalefactor + (float)Math.random() * (Y_MAX - 2 * balls[i].height * scalefactor);

            // s picks whether the ball heads toward y = +HEIGHT or y = -HEIGHT.
            int s = (int)(Math.random()*2);
            if(s == 0){
                s = 1;
            }
            else{
                s = -1;
            }

            // va is 0, 1 or 2, choosing a base speed of 0.17, 0.19 or 0.2 before scaling.
            int va = (int)(Math.random()*3);
            float v = 0.21f;

            switch (va){
                case 0:
                    v = .17f;
                    break;
                case 1:
                    v = .19f;
                    break;
                case 2:
                    v = .2f;
                    break;
            }

            balls[i].applyVector(balls[i].position.x, balls[i].position.y,
                    (float)(Math.random() * (GameEngine.WIDTH - balls[i].width * scalefactor)),
                    GameEngine.HEIGHT * s, 0.2f * scalefactor);

            // The ball aims at a random x at height ±HEIGHT with speed v times scalefactor, so
            // faster screens scale with their height.
            balls[i].applyVector(balls[i].position.x, balls[i].position.y,
                    (float)(Math.random() * (GameEngine.WIDTH - balls[i].width * scalefactor)),
                    GameEngine.HEIGHT * s, scalefactor * v);

            // Clearing LIMIT and CORNER lets a reused ball bounce off any wall straight away.
            balls[i].LIMIT = -1;
            balls[i].CORNER = -1;
            balls[i].type = ACTIVE;
        }

    }

    /**
     * Restarting sets new_round to 0 so the next run deals fresh balls, and redraws the clock at
     * 60.
     */
    @Override
    public void reset() {
        Resources.SCORE = 0;
        new_round = 0;
        t_initial = System.currentTimeMillis();
        seconds = 60;
        changeTime(seconds);
    }

    /**
     * Steps run in order: clock, round restart, scene update that moves the balls, wall bounces,
     * then end-of-time check.
     */
    @Override
    public void run() {

        // The cast applies to the elapsed milliseconds before the division, so 12,345 ms gives 12
        // and t_current 48.
        t_current = 60 - (int)(System.currentTimeMillis() - t_initial) / 1000;
        // seconds only ever falls, and the digits are redrawn only when it changes.
        if(t_current < seconds)
        {
            seconds = t_current;
            changeTime(seconds);
        }

        if(remaining_targets == 0){
            new_round = 0;
        }

        //Check about restart or not
        if(new_round == 0){
            // Setting new_round back to 1 keeps this block from running again until the targets
            // run out or reset is called.
            new_round = 1;
            current_color = (int)(Math.random()*7);
            sp_selector_ball.currentAnimation = current_color + 2;
            resetBalls();
            wr_mini_balls.reset();
        }

        wr_scene.update();

        //Comprobar colisión de cada una de las pelotas con las constraint
        //Si colision limit = tal modifico vy o vx
            //Si la constraint diferente
            //Si no corner
        //Rebotan las fuerzas en vectores

        for(int i = 0; i < balls.length; i++){
            // Only one wall is handled per ball per frame, in the order top, bottom, left, right.
            if(balls[i].type == ACTIVE) {
                // Skipping the wall in LIMIT stops a ball that still overlaps it next frame from
                // flipping back toward it.
                if (balls[i].LIMIT != TOP && wr_collision_top.isCollision(balls[i])) {
                    // A top hit within half a scaled width of a side is a corner: vx is flipped
                    // too and CORNER blocks the side wall check until the next top or bottom hit.
                    if (balls[i].position.x <= balls[i].width * scalefactor / 2) {
                        balls[i].CORNER = CORNER_LEFT;
                        balls[i].vx = -balls[i].vx;
                    } else if (balls[i].position.x >= GameEngine.WIDTH - balls[i].width * scalefactor / 2) {
                        balls[i].CORNER = CORNER_RIGHT;
                        balls[i].vx = -balls[i].vx;
                    } else {
                        balls[i].CORNER = -1;
                    }
                    balls[i].LIMIT = TOP;
                    balls[i].vy = -balls[i].vy;
                } else if (balls[i].LIMIT != BOTTOM && wr_collision_bottom.isCollision(balls[i])) {
                    if (balls[i].position.x <= balls[i].width * scalefactor / 2) {
                        balls[i].CORNER = CORNER_LEFT;
                        balls[i].vx = -balls[i].vx;
                    } else if (balls[i].position.x >= GameEngine.WIDTH - balls[i].width * scalefactor / 2) {
                        balls[i].CORNER = CORNER_RIGHT;
                        balls[i].vx = -balls[i].vx;
                    } else {
                        balls[i].CORNER = -1;
                    }
                    balls[i].vy = -balls[i].vy;
                    balls[i].LIMIT = BOTTOM;
                } else if (balls[i].LIMIT != LEFT && balls[i].CORNER != CORNER_LEFT
                        && wr_collision_left.isCollision(balls[i])) {
                    // Side walls only flip vx, and are ignored when a corner on that side already
                    // flipped it.
                    balls[i].vx = -balls[i].vx;
                    balls[i].LIMIT = LEFT;
                } else if (balls[i].LIMIT != RIGHT && balls[i].CORNER != CORNER_RIGHT
                        && wr_collision_right.isCollision(balls[i])) {
                    balls[i].vx = -balls[i].vx;
                    balls[i].LIMIT = RIGHT;
                }
            }
        }

        // Only the small balls currently handed out by the pool are scanned, through its active
        // index list, with the same bounce rules as the big balls.
        for(int i = 0; i < wr_mini_balls.set.n_active; i++){



            // The set holds plain entities, so each is cast back to Ball to reach its velocity and
            // wall state.
            ball = (Ball) (wr_mini_balls.set.full_set[wr_mini_balls.set.active_set_index[i]]);

            if(ball.type == ACTIVE) {

                if (ball.LIMIT != TOP && wr_collision_top.isCollision(ball)) {
                    if (ball.position.x <= ball.width * scalefactor / 2) {
                        ball.CORNER = CORNER_LEFT;
                        ball.vx = -ball.vx;
                    } else if (ball.position.x >= GameEngine.WIDTH - ball.width * scalefactor / 2) {
                        ball.CORNER = CORNER_RIGHT;
                        ball.vx = -ball.vx;
                    } else {
                        ball.CORNER = -1;
                    }
                    ball.LIMIT = TOP;
                    ball.vy = -ball.vy;
                } else if (ball.LIMIT != BOTTOM && wr_collision_bottom.isCollision(ball)) {
                    if (ball.position.x <= ball.width * scalefactor / 2) {
                        ball.CORNER = CORNER_LEFT;
                        ball.vx = -ball.vx;
                    } else if (ball.position.x >= GameEngine.WIDTH - ball.width * scalefactor / 2) {
                        ball.CORNER = CORNER_RIGHT;
                        ball.vx = -ball.vx;
                    } else {
                        ball.CORNER = -1;
                    }
                    ball.vy = -ball.vy;
                    ball.LIMIT = BOTTOM;
                } else if (ball.LIMIT != LEFT && ball.CORNER != CORNER_LEFT && wr_collision_left.isCollision(ball)) {
                    ball.vx = -ball.vx;
                    ball.LIMIT = LEFT;
                } else if (ball.LIMIT != RIGHT && ball.CORNER != CORNER_RIGHT && wr_collision_right.isCollision(ball)) {
                    ball.vx = -ball.vx;
                    ball.LIMIT = RIGHT;
                }
            }
        }

        //Fin del tiempo: mostrar resultado
        if(seconds == 0) {
            // When the clock reaches 0, the result screen opens once and the round ends, as on pause.
            Intent i = new Intent(MainActivity.theactivity, ResultActivity.class);
            MainActivity.theactivity.startActivity(i);
            GameEngine.changeGameState(Resources.GS_MAIN);
        }


    }

    /**
     * Pausing leaves the game for the menu, so a resumed app does not continue a running round.
     */
    @Override
    public void pause() {
        GameEngine.changeGameState(Resources.GS_MAIN);
    }

    @Override
    public void resume() {

    }

    @Override
    public void inTransition() {

    }

    /**
     * Splits a two-digit second count into ones and tens and shows each as frame digit + 9; 47
     * sets sp_digit_1 to 16 and sp_digit_0 to 13.
     */
    public void changeTime(int time){

        //Cambio segundos

        int secs = time;
        // Values above 99 would lose their hundreds, as only two digits are drawn.
        for(int i = 0; i < 2; i++){

            switch (i){
                case 0:
                    //segundos
                    sp_digit_1.currentAnimation = secs % 10 + 9;
                    break;
                case 1:
                    // The tens digit goes to sp_digit_0 after secs was divided by 10 in the
                    // previous pass.
                    sp_digit_0.currentAnimation = secs % 10 + 9;
                    break;
            }
            secs /= 10;

        }

    }

}
