package dk.alririo.bmp.bicatalog.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.models.ICatalogModel;

/**
 * This class provides the container logic responsible with using an ICatalogModel's "Description"
 * (which will be a wiki formatted String) type of serialized data.
 * The Description data is rendered in an ElementDetailsWebView, which can be
 * expanded and collapsed by tapping the container's label.
 *
 */
public class ElementDetailsContainer extends ViewGroup {

	public interface ElementDetailsContainerListener {
		public void onCatalogElementUpdated();
	}

	private ElementDetailsWebView webView;
	private TextView actionView;
	private ICatalogModel model;
	private ElementDetailsContainerListener listener;
	private ElementDetailsWebView.ElementDetailsWebViewListener webViewListener;
	private boolean isExpanded = false;
	private Drawable collapseIcon;
	private Drawable expandIcon;

	public ElementDetailsContainer(Context context) {
		super(context);

		TypedArray a = context.obtainStyledAttributes(R.styleable.bmpListStyles);

		collapseIcon = a.getDrawable(R.styleable.bmpListStyles_bmpListCollapseIcon);
		expandIcon = a.getDrawable(R.styleable.bmpListStyles_bmpListExpandIcon);

		a.recycle();
	}

	public ElementDetailsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(R.styleable.bmpListStyles);

		collapseIcon = a.getDrawable(R.styleable.bmpListStyles_bmpListCollapseIcon);
		expandIcon = a.getDrawable(R.styleable.bmpListStyles_bmpListExpandIcon);

		a.recycle();
	}

	public ElementDetailsContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(R.styleable.bmpListStyles);

		collapseIcon = a.getDrawable(R.styleable.bmpListStyles_bmpListCollapseIcon);
		expandIcon = a.getDrawable(R.styleable.bmpListStyles_bmpListExpandIcon);

		a.recycle();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void addView(View child, int index) {   
		super.addView(child, index);
	}

	@Override  
	public void addView(View child) {  
		super.addView(child);
	}  

	/**
	 * This method sets the {@link ICatalogModel} object's reference
	 * and the ElementDetailsContainerListener call-back interface.
	 * This way the ElementDetailsContainer will render an interactive WebView
	 * containing HTML formatted data translated from the {@link ICatalogModel} 's Description serialized format.
	 *
	 * @param _model - the reference to the {@link ICatalogModel} object
	 * @param _listener - the ElementDetailsContainerListener that calls back on {@link ICatalogModel} changed event
	 */
	public void setContentParcelable(ICatalogModel _model,
			ElementDetailsContainerListener _listener) {
		model = _model;
		listener = _listener;

		if(model != null && (webView != null && !webView.isInitialized())) {
			webView.initData(model);
		}
	}

	/**
	 * This method sets the {@link ElementDetailsWebView} call-back interface.
	 * It can be set before or after the web view has been inflated.
	 *
	 * @param _listener - the ElementDetailsWebViewListener implementing object
	 */
	public void setWebViewListener(ElementDetailsWebView.ElementDetailsWebViewListener _listener) {
		webViewListener = _listener;

		if(webView != null) {
			webView.setCallback(webViewListener);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if(findViewById(R.id.web1) != null) {
			webView = (ElementDetailsWebView)findViewById(R.id.web1);

			if(webViewListener != null) {
				webView.setCallback(webViewListener);
			}

			webView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

			if(model != null && !webView.isInitialized()) {
				webView.initData(model);
			}
		}

		if(findViewById(R.id.label1) != null) {
			actionView = (TextView) findViewById(R.id.label1);
			actionView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();

					if(listener != null){
						listener.onCatalogElementUpdated();
					}
				}
			});
		}
	}

	public void expand() {
		addView(webView);
	}

	public void collapse() {
		removeView(webView);
	}

	public void toggle() {
		if(webView != null) {
			if(isExpanded) {
				webView.setVisibility(View.GONE);
				actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandIcon, null);
			} 
			else {
				webView.setVisibility(View.VISIBLE);
				actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null);
			}

			isExpanded=!isExpanded;

			model.setCollapsed(isExpanded ? 0 : 1);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int h = getPaddingTop();
		int w = 0;
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			if(child.getVisibility()!=View.GONE){
				w = Math.max(child.getMeasuredWidth(), size);
				h = h + child.getMeasuredHeight();
			}
		}

		h = h + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, 0));  
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = super.getChildCount();
		int h = getPaddingTop();
		int hLeft= getPaddingLeft();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if(child.getVisibility()!=View.GONE) {
				child.layout(hLeft, h, hLeft+child.getMeasuredWidth(), h+child.getMeasuredHeight());
				h = h + child.getMeasuredHeight();
			}
		}

	}
}
