/*
 * Renders an ICatalogModel's wiki-formatted description as HTML and routes link and script events
 * to an ElementDetailsWebViewListener. initData does the work in a DataProcess AsyncTask, and
 * initDataOnUiThread does the same steps synchronously: rewrite image references, rewrite media
 * links, convert with ExtendedWikiHelper, then load inside the fixed head block. Both rewrite
 * steps change the model's own description. Link clicks go through webClient, which is set only
 * while the view is attached, and page scripts call JavaScriptHandler under the name
 * "interfaceHandler".
 */
package dk.alririo.bmp.bicatalog.widgets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dk.alririo.bmp.bicatalog.models.ICatalogModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicore.threads.ApplicationMainHandlerThread;
import dk.alririo.bmp.bicore.utils.ExtendedWikiHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;

/*
 * Data rendering - logic for displaying a models description
 * in an interactive WebView HTML formatted method
 */
public class ElementDetailsWebView extends WebView {
	private boolean isInitialized = false;
	private boolean shouldLoadExternal = false;
	private ElementDetailsWebViewListener callback;
	private ApplicationMainHandlerThread workerThread;

	/**
	 * Head block placed before every rendered body; its go() script jumps to an anchor by setting
	 * the location hash.
	 */
	protected static String cssStyles = 
			"<head>"+
					"<script>function go(toAnchor){window.location.hash=toAnchor;}</script>"
					+"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
					"<style type=\"text/css\">" +
					"body{font-family:sans-serif; font-size:14;background-color:#FFFFFF;" +
					"color:#3b3b3b;padding-bottom:10px;}" +
					"p.img{font-size:17;font-weight:bold;color:#000000;border-radius:10px;" +
					"background-image:-webkit-gradient(linear,left top,left bottom,color-stop(0, rgb(160,105,165)),color-stop(1, rgb(194,158,197)),color-stop(1, rgb(194,158,197)));}" +
					"p.img span{text-align:center;display:block;}" +
					"div.leftmargin{left:50;position:absolute;}"+
					"h1{color:#a122ac;font-size:17;font-weight:normal;clear:both;line-height:0;margin:0;}"+
					"h2{color:#a122ac;font-size:16;font-weight:normal;clear:both;line-height:0;margin:0;}"+
					"h3{color:#a122ac;font-size:v15;font-weight:normal;clear:both;line-height:0;margin:0;}"+
					"h42{color:#a122ac;font-size:10;font-weight:normal;clear:both;}"+
					"p.centered{text-align:center;display:block;}"+
					"li{margin-top:0.5em;margin-bottom:0.5em;}"+
					"</style></head>";

	public ElementDetailsWebView(Context c) {
		super(c);

		initComponent();
	}

	public ElementDetailsWebView(Context c, AttributeSet attrs) {
		super(c, attrs);

		initComponent();
	}

	public void setShouldLoadExternal(Boolean destination) {
		shouldLoadExternal = destination;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The client is set on attach and cleared on detach, so links are only intercepted while
		// the view is in a window.
		setWebViewClient(webClient);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		setWebViewClient(null);
	}

	private final WebViewClient webClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled here; false lets the WebView
			// load it itself.
			boolean hasBeenHandled = true;
			Matcher internalLinkMatcher = ExtendedWikiHelper.internalLinkPattern.matcher(url);
			Matcher genericLinkMatcher = ExtendedWikiHelper.genericLinkPattern.matcher(url);

			if(internalLinkMatcher.find()) {
				// The matched text is split on "/", so a match such as "tag/42" calls
				// onInternalNavigation("tag", 42).
				String[] tagAndIdArray = internalLinkMatcher.group().split("/");

				if(callback != null) {
					callback.onInternalNavigation(tagAndIdArray[0], Integer.valueOf(tagAndIdArray[1]));
				}
			} 

			else if(genericLinkMatcher.find()) {
				// A generic link that is neither tel: nor mailto: still returns true, so nothing
				// is loaded for it.
				if(url.contains("tel:")) {
					workerThread.newCallIntent(url);
				}

				else if(url.contains("mailto:")) {
					// Only the address is passed on, with the "mailto:" prefix removed.
					workerThread.newEmailIntent(url.replace("mailto:", ""));
				}
			}

			else if(shouldLoadExternal) {
				// When external loading is on, any other URL opens in an outside app through
				// ACTION_VIEW; if no app can take it, the error is logged and the URL still counts
				// as handled.
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} 

				catch (ActivityNotFoundException e) {
					Log.e("", "Could not load browser");
				}
			}

			else {
				hasBeenHandled = false;
			}

			return hasBeenHandled;
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	protected void initComponent() {
		getSettings().setJavaScriptEnabled(true);

		// Colour 0 is fully transparent.
		setBackgroundColor(0); 
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Lets the loaded HTML call viewMedia and app on JavaScriptHandler.
		addJavascriptInterface(new JavaScriptHandler(), "interfaceHandler");

		workerThread = new ApplicationMainHandlerThread();
	}

	// provide a public method for initializing this element

	public void initData(ICatalogModel pm) {

		// The flag is set before the task starts, so ElementDetailsContainer does not start a
		// second load while the first is still running.
		isInitialized = true;

		DataProcess task = new DataProcess(this);
		task.execute(pm);
	}

	public void initDataOnUiThread(ICatalogModel pm) {

		isInitialized = true;

		DataProcess task = new DataProcess(this);
		// Same steps as doInBackground and onPostExecute, but run on the calling thread and
		// without the finished callback.
		task.changeMediaNames(pm, 0);
		task.changeMediaLinkNames(pm, 0);

		String parsedData = task.renderData(pm.getDescription() != null ? pm.getDescription() : "");

		loadDataWithBaseURL(ExtendedWikiHelper.INTERNAL_IMAGES_PATH, cssStyles+"<body>"+parsedData+"</body>", "text/html",  "UTF-8", "");
	}

	public void setCallback(ElementDetailsWebViewListener callback) {
		this.callback = callback;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public ElementDetailsWebViewListener getCallback() {
		return callback;
	}

	/**
	 * Holds the view through a WeakReference, so a pending task does not keep the view alive; if
	 * the view is gone, the result is dropped.
	 */
	public static class DataProcess extends AsyncTask<ICatalogModel, Long, String> {
		private WeakReference<WebView> ref;

		public DataProcess(WebView wv) {
			ref = new WeakReference<WebView>(wv);
		}

		@Override
		protected String doInBackground(ICatalogModel... params) {

			String parsedData;

			// change media names and links
			ICatalogModel model = params[0];

			changeMediaNames(model, 0);

			changeMediaLinkNames(model, 0);

			parsedData = renderData(model.getDescription() != null ? model.getDescription() : "");

			return parsedData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(ref.get() != null) {
				ElementDetailsWebView webView = (ElementDetailsWebView)ref.get();

				if(ExtendedWikiHelper.INTERNAL_IMAGES_PATH=="")
					throw(new RuntimeException("the INTERNAL_IMAGES_PATH variable on ExtendedWikiHelper is not set"));

				webView.loadDataWithBaseURL(ExtendedWikiHelper.INTERNAL_IMAGES_PATH, cssStyles+"<body>"+result+"</body>", "text/html",  "UTF-8", "");

				// Called right after the load is requested, when the text has been processed,
				// which can be before the page has finished drawing.
				if(webView.getCallback() != null) {
					webView.getCallback().onDataProcessingFinished();
				}

				webView.invalidate();
			}
		}

		/**
		 * Rewrites the first name inside each "[[Image(...)]]" to "serverId_name" for the matching
		 * media. With media named "12_photo", server id 7 and type png,
		 * "[[Image(photo.jpg,left)]]" becomes "[[Image(7_photo.jpg,left)]]" and "[[Image(photo)]]"
		 * becomes "[[Image(7_photo.png)]]". With no match, the text is left as it was.
		 */
		public void changeMediaNames(ICatalogModel pm, int startIndex) {
			List<MediaModel> mediaList = pm.getMedia();

			String startSearchPattern = "[[Image(";
			String endSearchPattern = ")]]";

			String data = pm.getDescription();

			if (data == null) {
				return;
			}

			int i = data.indexOf(startSearchPattern, startIndex);
			int j = data.indexOf(endSearchPattern, i);

			if (i==-1 || j==-1) {
				return;
			}

			String subs = data.substring(i+startSearchPattern.length(), j);
			String[] nameVector = subs.split(",");

			for(MediaModel media : mediaList) {
				// The media name is compared without the part up to and including its first "_"; a
				// name with no "_" is compared whole.
				String toCompare = media.getName().substring(media.getName().indexOf("_") + 1, media.getName().length());

				// A name that starts with "." gives indexOf 0 and goes to the whole-name branch.
				if(nameVector[0].indexOf(".") > 0) {
					// names with an extension are compared without it
					if(nameVector[0].substring(0, nameVector[0].indexOf(".")).equalsIgnoreCase(toCompare)) {
						nameVector[0] = media.getServerId() + "_" + nameVector[0];
						break;
					}
				}

				else if(nameVector[0].equalsIgnoreCase(toCompare)) {
					if(!nameVector[0].contains(".")) {
						nameVector[0] = nameVector[0].concat(".").concat(media.getMediaType());
					}

					nameVector[0] = media.getServerId() + "_" + nameVector[0];
					break;
				}
			}

			// Anything from the first comma onward, such as layout options, is kept unchanged
			// after the new name.
			subs = nameVector[0] + (subs.indexOf(",") < 0 ? "" : subs.substring(subs.indexOf(",")));
			data = data.substring(0, i+startSearchPattern.length()) + subs + data.substring(j,data.length());
			pm.setDescription(data);

			// Recurses from the old end index j, so later image references are rewritten one by
			// one.
			if(j <= data.length())
				changeMediaNames(pm, j);
		}

		public void changeMediaLinkNames(ICatalogModel pm, int startIndex) {
			List<MediaModel> mediaList = pm.getMedia();

			String startSearchPattern = "[media://";
			String endSearchPattern = " [[";

			String data = pm.getDescription();

			if (data == null)
				return;

			int i = data.indexOf(startSearchPattern, startIndex);
			int j = data.indexOf(endSearchPattern, i);

			if (i==-1 || j==-1)
				return;

			String subs = data.substring(i+startSearchPattern.length(), j);

			for(MediaModel media : mediaList) {
				String toCompare = media.getName().substring(media.getName().indexOf("_") + 1, media.getName().length());

				// A name without an extension gets the media type of the first media checked in
				// the list, before the name is compared.
				if(!subs.contains(".")) {
					subs = subs.concat(".").concat(media.getMediaType());
				}

				if(subs.substring(0, subs.indexOf(".")).equalsIgnoreCase(toCompare)) {
					subs = media.getContentURL();
				}
			}

			data = data.substring(0, i+startSearchPattern.length()) + subs + data.substring(j, data.length());
			pm.setDescription(data);

			if(j <= data.length())
				changeMediaLinkNames(pm, j);
		}

		public void addHtmlListStartEndTags(ICatalogModel pm) {
			String[] lines = pm.getDescription().split("\n");
			Boolean listFound = false;
			int index = 0;

			for(String s : lines) {
				int indexOfMarkupListChar = s.indexOf("*");

				if(indexOfMarkupListChar == 1 && !listFound) {
					//begin the list
					listFound = true;
					lines[index] = "<ul>" + s;
				}

				else if(indexOfMarkupListChar == 1 && index == lines.length - 1) {
					//last line of the list
					listFound = false;
					lines[index] = s + "</ul>";
				}

				else if(indexOfMarkupListChar < 0 && listFound) {
					listFound = false;
					lines[index] = "</ul>" + s;
				}

				index++;
			}

			StringBuilder builder = new StringBuilder();

			for(String s : lines) {
				builder.append(s);
			}

			pm.setDescription(builder.toString());
		}

		public String renderData(String data) {
			//render data
			String parsedData = ExtendedWikiHelper.formatWikiText(data);

			if(parsedData != null) {
				// Back-to-back paragraphs become line breaks, then newlines are removed;
				// "<p>a</p>\n<p>b</p>" becomes "<p>a<br/>b</p>". A null result from the wiki
				// helper becomes "".
				parsedData = parsedData.replace("</p>\n<p>", "<br/>");
				parsedData = parsedData.replace("\n", "");
			}

			else {
				parsedData = "" ;
			}

			return parsedData;
		}
	}

	final class JavaScriptHandler
	{
		public JavaScriptHandler() {}

		@JavascriptInterface
		public void viewMedia(String mediaName) {
			Log.v("onClickMedia: ", mediaName);

			if(callback != null) {
				// The media type is the text after the last "."; a name with no "." is used whole
				// as its type.
				callback.onPlayMedia(mediaName, mediaName.substring(mediaName.lastIndexOf(".") + 1, mediaName.length()));
			}
		}

		@JavascriptInterface
		public void app(String appName) {
			Log.v("onClickApp: ", appName);

			if(callback != null) {
				// App links carry no element id, so -1 is passed.
				callback.onInternalNavigation(appName, -1);
			}
		}
	}

	/**
	 * Receives the end of description processing, in-app link navigation (app links use id -1),
	 * and requests to play media.
	 */
	public interface ElementDetailsWebViewListener {
		public void onDataProcessingFinished();
		public void onInternalNavigation(String internalLink, int elementid);
		public void onPlayMedia(String url, String mediaType);
	}
}
