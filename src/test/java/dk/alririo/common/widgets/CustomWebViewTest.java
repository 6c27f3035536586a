/*
 * Renders a TagModel description in a CustomWebView under Robolectric and checks the HTML it loads
 * and how its WebViewClient handles links. The description's bracket markup becomes anchors. A
 * media reference becomes an image linked to the attached MediaModel's content URL through a
 * JavaScript interface call. An internal link must reach the ElementDetailsWebViewListener and a
 * tel link must start a call activity. A mailto link with no app to take it must still be
 * consumed.
 */
package dk.alririo.common.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.widgets.ElementDetailsWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    @Test
    public void rendersADescriptionWithItsStyleAndHandsOnItsLinks() throws Exception {
        TagModel hotel = new TagModel();
        // Three link forms: internal and tel brackets become anchors with the rest as text, and
        // the media bracket becomes an img named from the attached media's name and type, linked
        // to its content URL.
        hotel.setDescription("Near [internal://OFFICE/2271 our office]. [tel:+442079460500 Call] "
                + "[media://map [[Image(map)]]]");
        MediaModel map = new MediaModel();
        map.setServerId(705);
        map.setName("705_map");
        map.setMediaType("png");
        map.setContentURL("file:///data/media/705_map.png");
        hotel.addMedia(map);
        final List<String> events = new ArrayList<String>();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebView view = new CustomWebView(activity);
        activity.setContentView(view);
        view.setCallback(new ElementDetailsWebView.ElementDetailsWebViewListener() {
            @Override
            public void onDataProcessingFinished() {
                events.add("finished");
            }

            @Override
            public void onInternalNavigation(String internalLink, int elementid) {
                events.add(internalLink + "/" + elementid);
            }

            @Override
            public void onPlayMedia(String url, String mediaType) {
                events.add(url + " " + mediaType);
            }
        });
        // The CSS passed here ends up in a style element at the end of the page head.
        view.initData(hotel, "p{color:#336699}");
        // Polls up to 5 s, idling the main looper each pass, until the first callback arrives.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The page must begin with the go(toAnchor) script and end with the style, then a body
        // that wraps the converted description in one paragraph.
        assertTrue(page, page.startsWith("<head><script>function go(toAnchor)"));
        assertTrue(page, page.endsWith("<style type=\"text/css\">p{color:#336699}</style></head>"
                + "<body><p>Near <a href=\"internal://OFFICE/2271\">our office</a>. <a href=\"tel:+442079460500\">Call</a> "
                + "<a href=\"javascript:interfaceHandler.viewMedia('file:///data/media/705_map.png')\"><img src=\"705_map.png\"/></a></p></body>"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true means the client handled the URL itself rather than loading it in the
        // view.
        assertTrue(client.shouldOverrideUrlLoading(view, "internal://OFFICE/2271"));
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:+442079460500"));
        // The internal link arrives as link "OFFICE" with element id 2271, printed here as
        // OFFICE/2271, while the tel link causes no listener callback.
        assertEquals("[finished, OFFICE/2271]", events.toString());
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+442079460500", call.getDataString());
    }

    @Test
    public void aMailLinkWithNoMailAppIsHandledWithoutCrashing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebView view = new CustomWebView(activity);
        activity.setContentView(view);
        // With checkActivities(true), startActivity fails when no activity can take the intent, as
        // on a device with no mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The client must still return true, having dealt with the failed start itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:desk@example.com"));
    }
}
