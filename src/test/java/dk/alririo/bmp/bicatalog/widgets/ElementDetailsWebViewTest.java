/*
 * Renders a tag's wiki-style description, with one attached media, through ElementDetailsWebView
 * and compares the HTML it loads into the WebView. It then checks two link patterns of
 * ExtendedWikiHelper.
 */
package dk.alririo.bmp.bicatalog.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicore.utils.ExtendedWikiHelper;

import java.util.regex.Matcher;

@RunWith(RobolectricTestRunner.class)
public class ElementDetailsWebViewTest {

    @Test
    public void rendersTheWikiDescriptionOfAnElementAsHtml() {
        TagModel help = new TagModel();
        // Covers a heading, bold, a tel link, a raw < and >, italics, a bulleted list, a table
        // row, an internal link and an image reference; the two text lines end up in one paragraph
        // with no space between them.
        help.setDescription("= Emergency =\n"
                + "Dial '''112''' or [tel:112 call us] <now>.\n"
                + "Ask ''reception''.\n"
                + "\n"
                + " * Police\n"
                + " * Fire\n"
                + "||Taxi||555||\n"
                + "[internal://HOTEL/12 Our hotel] [[Image(logo)]]");
        MediaModel logo = new MediaModel();
        logo.setServerId(12);
        // With media type png, this name gives the image src 12_logo.png.
        logo.setName("12_logo");
        logo.setMediaType("png");
        help.addMedia(logo);

        ElementDetailsWebView view = new ElementDetailsWebView(RuntimeEnvironment.getApplication());
        view.initDataOnUiThread(help);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals(ExtendedWikiHelper.INTERNAL_IMAGES_PATH, page.baseUrl);
        // The file: base URL lets the relative image src resolve to a local file.
        assertTrue(page.baseUrl.startsWith("file:"));
        // Only the end of the page is compared, so the head may change freely; the whole page
        // serves as the failure message.
        assertTrue(page.data, page.data.endsWith("<body><h1>Emergency</h1>"
                + "<p>Dial <b>112</b> or <a href=\"tel:112\">call us</a> &lt;now&gt;.Ask <i>reception</i>.</p>"
                + "<ul><li>Police</li><li>Fire</li></ul>"
                + "<table><tr><td>Taxi</td><td>555</td></tr></table>"
                + "<p><a href=\"internal://HOTEL/12\">Our hotel</a> <img src=\"12_logo.png\"/></p></body>"));

        Matcher internal = ExtendedWikiHelper.internalLinkPattern.matcher("internal://HOTEL/12");
        assertTrue(internal.find());
        // The match is the part after the scheme.
        assertEquals("HOTEL/12", internal.group());
        assertTrue(ExtendedWikiHelper.genericLinkPattern.matcher("mailto:desk@example.com").find());
    }
}
