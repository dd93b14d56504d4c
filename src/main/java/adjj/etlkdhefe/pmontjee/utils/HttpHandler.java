package adjj.etlkdhefe.pmontjee.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Plain HTTP GET helper. Call it off the main thread.
 * */
public class HttpHandler
{
    /**
     * @return The response body of a GET to the passed url, or {@code null} when the request fails.
     * */
    public String makeServiceCall(String reqUrl)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Any failure gives null. This includes a status of 400 or above, which makes
            // getInputStream throw.
            return readBody(conn);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Reads the whole response body (UTF-8) and closes the connection.
     * */
    static String readBody(HttpURLConnection conn) throws Exception
    {
        try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // "\\A" matches only at the start of the input, so the whole body is read as one
            // token. An empty body has no token and gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
        finally
        {
            conn.disconnect();
        }
    }
}
