/*
 * Sends one HTTP request on an AsyncTask worker thread and reports back on the UI thread. Callers
 * set errorHandler, call configure, then execute. doInBackground leaves either the body text or a
 * failure description in result and returns whether it succeeded, and onPostExecute passes result
 * to the matching handler.
 */
package game.iwok.com.gameofballs;

import android.net.Uri;
import android.os.AsyncTask;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One request off the UI thread: a GET when params is null, else a POST of the params
 * form-encoded. The answer's body goes to the handler given to configure, any failure to
 * errorHandler, both on the UI thread.
 */
public class HttpsService extends AsyncTask<Void, Void, Boolean> {

    /**
     * Used only when a request fails, with no null check, so it must be set before execute.
     */
    public ResponseHandler errorHandler;

    private String url;
    private ArrayList<BasicNameValuePair> params;
    private ResponseHandler handler;
    private String result;

    public void configure(String url, ArrayList<BasicNameValuePair> params, ResponseHandler handler) {
        this.url = url;
        this.params = params;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A null list keeps the connection's default GET, and setDoOutput(true) below turns it
            // into a POST.
            if (params != null) {
                Uri.Builder form = new Uri.Builder();
                for (BasicNameValuePair param : params) {
                    form.appendQueryParameter(param.getName(), param.getValue());
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(form.build().getEncodedQuery().getBytes("UTF-8"));
            }
            // Any status but 200, even another 2xx, is a failure: a 404 leaves result as "HTTP
            // 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result = "HTTP " + connection.getResponseCode();
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the answer declares.
            result = body.toString("UTF-8");
            return true;
        } catch (Exception e) {
            // Every exception ends here, and its toString, the class name then the message, is
            // what errorHandler receives.
            result = e.toString();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            handler.run(result);
        } else {
            errorHandler.run(result);
        }
    }
}
