/*
 * Callback that receives the result string of an HttpsService request.
 */
package game.iwok.com.gameofballs;

public interface ResponseHandler {
    void run(String result);
}
