/*
 * Shows a help page for the current city. Each time the fragment becomes visible, it runs a
 * GetHelpTagsTask for the city id held by ApplicationController, and HelpTaskSubscriber passes the
 * result to onHelpLoaded. A result with a main description fills a WebView and a list of help
 * items; any other result switches to an empty view. Tapping an item sends it to the activity
 * controller. One task object is reused across loads and unsubscribed in onDestroy; the view
 * bindings are released in onDestroyView.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetHelpTagsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.HelpItemsAdapter;
import dk.alririo.tripadvisor.models.HelpModelRoot;
import dk.alririo.tripadvisor.widgets.ChromeTabWebClient;

public class HelpPageFragment extends BaseFragment implements SimpleListItemClick
{

  @BindView(R.id.noDataRoot)
  View noDataRootView;
  @BindView(R.id.noDataText)
  CusFontTextView noDataTextView;
  @BindView(R.id.helpViewListRoot)
  View helpListViewRoot;
  @BindView(R.id.mainDescription)
  WebView mainDescripion;
  @BindView(R.id.helpList)
  RecyclerView helpListRecyclerView;
  @BindView(R.id.titleField)
  CusFontTextView toolbarTitle;
  private Unbinder unbinder;
  private GetHelpTagsTask getHelpTagsTask;
  private HelpModelRoot   helpModelRoot;
  private HelpItemsAdapter helpItemsAdapter;

  public HelpPageFragment()
  {
  }

  public static HelpPageFragment newInstance()
  {
    HelpPageFragment fragment = new HelpPageFragment();
    Bundle extra = new Bundle();
    fragment.setArguments(extra);
    fragment.setRetainInstance(true);
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.help_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    toolbarTitle.setText(R.string.help_title);
    mainDescripion.setWebViewClient(new ChromeTabWebClient());
    return view;
  }

  @Override public void onDestroyView()
  {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    // The task is still null if the fragment never became visible, so nothing was started.
    if (getHelpTagsTask != null)
    {
      getHelpTagsTask.unsubscribe();
    }
  }

  @Override protected void onFragmentBecomeVisible()
  {
    super.onFragmentBecomeVisible();
    loadHelpInformation();
  }

  private void onHelpLoaded(HelpModelRoot modelRoot)
  {
    // Both the root and its main description must be non-null; the item list itself is not checked
    // here.
    if (modelRoot != null && modelRoot.getMainDescription() != null)
    {
      hideEmptyView();
      // The root is stored only on success, so onItemClick always indexes the list from the last
      // result that was displayed.
      helpModelRoot = modelRoot;
      String cssiffiedInformation = CustomFontUtil.getHtmlWithFontAndSize(modelRoot.getMainDescription(), 12);
      mainDescripion.loadDataWithBaseURL("file:///android_asset/", cssiffiedInformation, "text/html", "UTF-8", null);
      helpListRecyclerView.setVisibility(View.VISIBLE);
      helpItemsAdapter = new HelpItemsAdapter(this, modelRoot.getItems());
      helpListRecyclerView.setAdapter(helpItemsAdapter);
      // Every successful load sets a new adapter and layout manager, replacing those from any
      // earlier load.
      helpListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
    else
    {
      showEmptyView();
    }
  }

  private void loadHelpInformation()
  {
    // The city id is read again on every load, so if the city changes between visits, that city's
    // help is fetched.
    final long currentCityId = ApplicationController.getInstance().getCurrentCityId();
    if (getHelpTagsTask != null)
    {
      // The earlier subscription is dropped before the existing task is pointed at the new city
      // and executed again, instead of creating a second task.
      getHelpTagsTask.unsubscribe();
      getHelpTagsTask.setCityId(currentCityId);
    }
    else
    {
      getHelpTagsTask = new GetHelpTagsTask(getContext(), currentCityId);
    }
    getHelpTagsTask.execute(new HelpTaskSubscriber());
  }

  private void showEmptyView()
  {
    noDataTextView.setText(R.string.no_data_help);
    // The empty and list containers are toggled as a pair, so only one of them is ever visible
    // after a load.
    noDataRootView.setVisibility(View.VISIBLE);
    helpListViewRoot.setVisibility(View.GONE);
  }

  private void hideEmptyView()
  {
    noDataRootView.setVisibility(View.GONE);
    helpListViewRoot.setVisibility(View.VISIBLE);
  }

  @Override public void onItemClick(int position, View view)
  {
    // The position indexes the same list that was given to the adapter. The item is cast to
    // Parcelable and passed on with operation code 147.
    getActivityController().acceptOperation(147, (Parcelable) helpModelRoot.getItems().get(position));
  }

  private class HelpTaskSubscriber extends DefaultSingleSubscriber<HelpModelRoot>
  {
    /**
     * Only success is overridden here; it passes the loaded root to onHelpLoaded while the view exists.
     */
    @Override public void onSuccess(HelpModelRoot value)
    {
      if (getView() != null)
      {
        onHelpLoaded(value);
      }
    }
  }
}
