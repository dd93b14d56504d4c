package adjj.etlkdhefe.pmontjee.handlers;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetails;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads license details from the license local source: opens its form page, posts the license number and date of birth
 * with the form's hidden fields and session cookies, and reads the result table. The callbacks are called on the
 * background thread.
 * */
public class LicenseScraperAsyncTask extends AsyncTask<String, Void, Void>
{
    /**
     * Receives the details found, a not-found answer, or the reason the look-up failed.
     * */
    public interface IResponseCallback
    {
        void onResponse(LicenseDetails licenseDetails);

        void onError(String message);

        void onNotFound();
    }

    public Activity activity;
    public Map<String, String> cookies = new HashMap<>();
    public IResponseCallback callback;

    /**
     * @param cookies The session cookies to start with, as "name=value; name=value", or empty for a new session.
     * */
    public LicenseScraperAsyncTask(Activity activity, String cookies, IResponseCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
        // An empty string, or a part without "=", adds nothing. The split limit of 2 keeps any
        // later "=" in the value, so "a=b=c" stores a with the value "b=c".
        for (String cookie : cookies.split(";"))
        {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2) this.cookies.put(pair[0], pair[1]);
        }
    }

    /**
     * @param params The license number and the date of birth.
     * */
    @Override
    protected Void doInBackground(String... params)
    {
        try
        {
            URL host = new URL(GlobalReferenceEngine.localSourceHostUrl);
            Connection.Response form = Jsoup.connect(new URL(host, GlobalReferenceEngine.licenseLocalSourceInitUrl).toString())
                    .cookies(cookies).execute();
            // These are merged before the post is built, so the post carries the cookies the form
            // page set along with that page's hidden fields.
            cookies.putAll(form.cookies());

            Connection post = Jsoup.connect(new URL(host, GlobalReferenceEngine.licenseLocalSourceFinalUrl).toString()).cookies(cookies);
            for (Element input : form.parse().select("form input[type=hidden]"))
            {
                post.data(input.attr("name"), input.val());
            }
            Document result = post.data(GlobalReferenceEngine.licenseLocalSourceField1, params[0])
                    .data(GlobalReferenceEngine.licenseLocalSourceField2, params[1]).post();

            // Each row is "<label>:" and its value; the label's words in camel case name the LicenseDetails field.
            JsonObject details = new JsonObject();
            // Only rows with two adjacent td cells count, so header rows of th cells are skipped.
            // The label "Date Of Issue:" gives the key "dateOfIssue". If a label repeats, its last
            // value wins.
            for (Element row : result.select("table tr:has(td + td)"))
            {
                String[] words = row.child(0).text().replace(":", "").trim().toLowerCase().split("\\s+");
                StringBuilder key = new StringBuilder(words[0]);
                for (int i = 1; i < words.length; i++)
                {
                    key.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
                }
                details.addProperty(key.toString(), row.child(1).text().trim());
            }

            // A result page with no matching rows counts as not found, not as an error.
            if (details.size() == 0)
            {
                callback.onNotFound();
            }
            else
            {
                callback.onResponse(new Gson().fromJson(details, LicenseDetails.class));
            }
        }
        catch (Exception e)
        {
            // Every failure, whether network or parsing, reports the same generic message rather
            // than its cause.
            callback.onError(activity.getString(R.string.error_message));
        }
        return null;
    }
}
