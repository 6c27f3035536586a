/*
 * Intercepts link taps in a WebView and hands them to other apps. Web addresses open in a Chrome
 * Custom Tab tinted with the navigation bar colour, tel: links open the dialer, and mailto: links
 * open a mail composer. Each helper reports whether it launched something, and that flag becomes
 * the return value. A false result lets the WebView load the URL itself.
 */
package dk.alririo.tripadvisor.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dk.alririo.tripadvisor.R;

public class ChromeTabWebClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        boolean result = false;
        // Null or empty URLs and unrecognised schemes fall through with false, so the WebView
        // handles loading them.
        if (!TextUtils.isEmpty(url))
        {
            Context context = webView.getContext();
            if (URLUtil.isNetworkUrl(url))
            {
                result = openWebAddress(context, url);
            }
            else if (url.startsWith("tel:"))
            {
                result = openPhoneNumber(context, url);
            }
            else if (MailTo.isMailTo(url))
            {
                result = openEmailAddress(context, url);
            }
        }
        return result;
    }

    private boolean openWebAddress(Context context, String url)
    {
        boolean result = false;
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(context.getResources().getColor(R.color.navigationBarColor));
        CustomTabsIntent customTabsIntent = builder.build();
        // Adds a scheme when none is present, so that Uri.parse yields an absolute address.
        if (!url.startsWith("http"))
        {
            url = "http://" + url;
        }
        // Any failure to launch is swallowed and reported as false, so the WebView then loads the
        // page instead.
        try
        {
            Uri uri = Uri.parse(url);
            customTabsIntent.launchUrl(context, uri);
            result = true;
        }
        catch (Exception e)
        {
        }
        return result;
    }

    private boolean openPhoneNumber(Context context, String url)
    {
        boolean result = false;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        // The activity is started only when one resolves, which avoids an exception on devices
        // with no dialer; otherwise false is returned.
        if (intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    private boolean openEmailAddress(Context context, String url)
    {
        boolean result = false;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The data is a bare mailto:, so only mail apps match. The recipient is taken from the
        // parsed link and passed as an extra.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MailTo.parse(url).getTo()});
        if (intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(intent);
            result = true;
        }
        return result;
    }
}
