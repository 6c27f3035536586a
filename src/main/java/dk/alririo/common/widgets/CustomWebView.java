/*
 * Web view for catalog details that writes an HTML head into the inherited cssStyles field before
 * each data load. It then calls the ElementDetailsWebView method of the same name. Each head holds
 * a go(toAnchor) script, which jumps to an anchor by setting window.location.hash, and a UTF-8
 * content-type meta tag. The two overrides always use the built-in style sheet. The overloads
 * taking a style string put it in place of the built-in rules and fall back to them when the
 * string is null or empty.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dk.alririo.bmp.bicatalog.models.ICatalogModel;
import dk.alririo.bmp.bicatalog.widgets.ElementDetailsWebView;

public class CustomWebView extends ElementDetailsWebView{

    public CustomWebView(Context c) {
        super(c);
    }

    public CustomWebView(Context c, AttributeSet attr){
      super(c, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void initData(ICatalogModel input) {
        // Built-in sheet: 16px sans-serif black body text on a transparent background and grey
        // 20px h2 headings. Tables span the full width, the first column takes 80%, and cells are
        // grey with white text.
        cssStyles = "<head>"
                + "<script>"
                + "function go(toAnchor){"
                + "window.location.hash=toAnchor;"
                + "}"
                + "</script>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                + "<style type=\"text/css\">"
                + "body { font-family: sans-serif; line-height: 120%; font-size: 16px; color: #000000; background-color: transparent;; margin-bottom:0px;}"
                + "div.leftmargin { left: 50px; position: absolute; }"
                + "h2 { color: #444444; font-size: 20px; margin-top: 0px; margin-bottom: 4px; display: block; }"
                + "p { margin-top:0px;"
                + "\t}"
                + "table{width:100%;margin-bottom:1.2em; margin-left:0px; position:relative;left:-2px;}"
                + "td:first-child{ width:80%; }"
                + "td{ background-color:#cccccc; padding:0.7em;color:white; }"
                + "</style>"
                + "</head>";
        // cssStyles is assigned first, so it is already set when the superclass call starts.
        super.initData(input);
    }

    @Override
    public void initDataOnUiThread(ICatalogModel input) {
        cssStyles = "<head>"
                + "<script>"
                + "function go(toAnchor){"
                + "window.location.hash=toAnchor;"
                + "}"
                + "</script>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                + "<style type=\"text/css\">"
                + "body { font-family: sans-serif; line-height: 120%; font-size: 16px; color: #000000; background-color: transparent;; margin-bottom:0px;}"
                + "div.leftmargin { left: 50px; position: absolute; }"
                + "h2 { color: #444444; font-size: 20px; margin-top: 0px; margin-bottom: 4px; display: block; }"
                + "p { margin-top:0px;"
                + "\t}"
                + "table{width:100%;margin-bottom:1.2em; margin-left:0px; position:relative;left:-2px;}"
                + "td:first-child{ width:80%; }"
                + "td{ background-color:#cccccc; padding:0.7em;color:white; }"
                + "</style>"
                + "</head>";
        // Same head as initData, set before the UI-thread variant of the load.
        super.initDataOnUiThread(input);
    }

    public void initDataOnUiThread(ICatalogModel input, String style){
        // TextUtils.isEmpty treats null and "" alike, and either one gives the built-in sheet. Any
        // other string goes between the style tags unchanged, so it has to be bare CSS rules
        // rather than a style element.
        cssStyles = TextUtils.isEmpty(style) ? "<head>"
                + "<script>"
                + "function go(toAnchor){"
                + "window.location.hash=toAnchor;"
                + "}"
                + "</script>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                + "<style type=\"text/css\">"
                + "body { font-family: sans-serif; line-height: 120%; font-size: 16px; color: #000000; background-color: transparent;; margin-bottom:0px;}"
                + "div.leftmargin { left: 50px; position: absolute; }"
                + "h2 { color: #444444; font-size: 20px; margin-top: 0px; margin-bottom: 4px; display: block; }"
                + "p { margin-top:0px;"
                + "\t}"
                + "table{width:100%;margin-bottom:1.2em; margin-left:0px; position:relative;left:-2px;}"
                + "td:first-child{ width:80%; }"
                + "td{ background-color:#cccccc; padding:0.7em;color:white; }"
                + "</style>"
                + "</head>":

                "<head>"
                        + "<script>"
                        + "function go(toAnchor){"
                        + "window.location.hash=toAnchor;"
                        + "}"
                        + "</script>"
                        + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                        + "<style type=\"text/css\">"
                        + style
                        + "</style>"
                        + "</head>";

        // The style argument is not passed on; it reaches the superclass only through cssStyles.
        super.initDataOnUiThread(input);
    }

    public void initData(ICatalogModel input, String style){
        // Chooses the head the same way as the UI-thread overload above, then runs the plain
        // initData load.
        cssStyles = TextUtils.isEmpty(style) ? "<head>"
                + "<script>"
                + "function go(toAnchor){"
                + "window.location.hash=toAnchor;"
                + "}"
                + "</script>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                + "<style type=\"text/css\">"
                + "body { font-family: sans-serif; line-height: 120%; font-size: 16px; color: #000000; background-color: transparent;; margin-bottom:0px;}"
                + "div.leftmargin { left: 50px; position: absolute; }"
                + "h2 { color: #444444; font-size: 20px; margin-top: 0px; margin-bottom: 4px; display: block; }"
                + "p { margin-top:0px;"
                + "\t}"
                + "table{width:100%;margin-bottom:1.2em; margin-left:0px; position:relative;left:-2px;}"
                + "td:first-child{ width:80%; }"
                + "td{ background-color:#cccccc; padding:0.7em;color:white; }"
                + "</style>"
                + "</head>":

                "<head>"
                        + "<script>"
                        + "function go(toAnchor){"
                        + "window.location.hash=toAnchor;"
                        + "}"
                        + "</script>"
                        + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                        + "<style type=\"text/css\">"
                        + style
                        + "</style>"
                        + "</head>";

        super.initData(input);
    }
}
