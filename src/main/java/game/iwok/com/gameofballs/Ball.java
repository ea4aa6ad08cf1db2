/*
 * A sprite that moves in a straight line at constant speed: applyVector sets its velocity from two
 * points and a speed, and each update advances the position by velocity times the engine time
 * elapsed since the previous step.
 */
package game.iwok.com.gameofballs;

import android.util.FloatMath;

import com.iwok.komodo2D.FrameArray;
import com.iwok.komodo2D.GameEngine;
import com.iwok.komodo2D.graphics.primitives.Sprite;

public class Ball extends Sprite {
    public float vx,vy;
    public long t_prev;
    public float velocity;

    /**
     * LIMIT and CORNER start at -1, meaning no wall or corner has been recorded for this ball yet.
     */
    public int LIMIT;
    public int CORNER;

    public Ball(float width, float height, FrameArray frameArray, int currentAnimation) {
        super(width, height, frameArray, currentAnimation);
        vx = 0;
        vy = 0;
        LIMIT = -1;
        CORNER = -1;
    }

    /**
     * Normalises (xf-xo, yf-yo) to unit length and scales it by velocity, so from (0,0) to (3,4)
     * the length is 5 and velocity 0.2 gives vx 0.12, vy 0.16; the two points must differ.
     */
    public void applyVector(float xo, float yo, float xf, float yf, float velocity){
        this.velocity = velocity;
        float Ax = xf - xo;
        float Ay = yf - yo;

        float modulo = FloatMath.sqrt(Ax * Ax + Ay * Ay);
        Ax = Ax / modulo;
        Ay = Ay / modulo;

        vx = Ax * velocity;
        vy = Ay * velocity;
        t_prev = GameEngine.time;
    }

    @Override
    public void update() {
        float t = GameEngine.time - t_prev;
        position.x += vx * t;
        position.y += vy * t;
        t_prev = GameEngine.time;
        super.update();
    }
}
