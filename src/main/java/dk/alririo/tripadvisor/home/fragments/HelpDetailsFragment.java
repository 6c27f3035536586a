/*
 * Shows a single help entry. newInstance stores a HelpModelItem in the argument Bundle, and
 * onCreateView binds the views with ButterKnife and reads the item back. onViewCreated then puts
 * the item's title in the toolbar and renders its description as HTML in a WebView. Views are
 * bound in onCreateView and unbound in onDestroyView, so the views and the item are only usable
 * between those two callbacks.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.HelpModelItem;
import dk.alririo.tripadvisor.widgets.ChromeTabWebClient;

public class HelpDetailsFragment extends BaseFragment
{
  private static final String HELP_ITEM_EXTRA = "helpItemExtra";

  @BindView(R.id.helpDetailsText)
  WebView helpDetailsTextView;
  @BindView(R.id.titleField)
  CusFontTextView toolbarTitle;

  private Unbinder unbinder;
  private HelpModelItem item;

  public HelpDetailsFragment()
  {
  }

  public static HelpDetailsFragment newInstance(HelpModelItem item)
  {
    HelpDetailsFragment fragment = new HelpDetailsFragment();
    Bundle extra = new Bundle();
    extra.putParcelable(HELP_ITEM_EXTRA, item);
    fragment.setArguments(extra);
    // The instance is retained across configuration changes, but the item is still read again from
    // the arguments each time the view is recreated.
    fragment.setRetainInstance(true);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.help_details_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    Bundle args = getArguments();
    // If the key is absent, item keeps its previous value, which is null on a fresh instance;
    // loadHelpData needs a non-null item.
    if (args.containsKey(HELP_ITEM_EXTRA))
    {
      item = args.getParcelable(HELP_ITEM_EXTRA);
    }
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // The client is set before loading, so it already handles navigation from links in the
    // rendered help text.
    helpDetailsTextView.setWebViewClient(new ChromeTabWebClient());
    loadHelpData();
  }

  @Override public void onDestroyView()
  {
    super.onDestroyView();
    unbinder.unbind();
  }

  private void loadHelpData()
  {
    toolbarTitle.setText(item.getTitle());
    // A null description leaves the WebView empty, while the title is still shown.
    if (item.getDescription() != null)
    {
      String cssiffiedInformation = CustomFontUtil.getHtmlWithFontAndSize(item.getDescription(), 12);
      // The asset base URL lets relative references in the styled HTML resolve to files in the
      // app's assets folder; 12 is the size argument passed to CustomFontUtil.
      helpDetailsTextView.loadDataWithBaseURL("file:///android_asset/", cssiffiedInformation, "text/html", "UTF-8", null);
    }
  }
}
