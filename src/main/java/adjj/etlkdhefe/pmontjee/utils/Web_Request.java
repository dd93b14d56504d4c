package adjj.etlkdhefe.pmontjee.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web service helper used for the device registration. Call it off the main thread.
 * */
public class Web_Request
{
    /**
     * @param url The service url, its parameters in the query string.
     * @param requestMethod 1 for POST, anything else for GET.
     * @return The response body, or {@code null} when the request fails.
     * */
    public String makeWebServiceCall(String url, int requestMethod)
    {
        // Any exception, from a malformed url to a failed read, becomes null, so callers must
        // check the result for null.
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(requestMethod == 1 ? "POST" : "GET");
            return HttpHandler.readBody(conn);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
