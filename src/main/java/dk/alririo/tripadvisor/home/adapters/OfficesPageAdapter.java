/*
 * Supplies pages for a ViewPager, one office card per entry in its data list, and reuses detached
 * page views through a stack. instantiateItem takes a holder from the stack or inflates a new one,
 * then fills in the name, image, address, phone, website and today's opening hours. It tags the
 * root view with the model and the clickable fields with the page position, then adds the page to
 * the pager. destroyItem removes the view and pushes it back for reuse. getItemPosition reads both
 * tags back to tell the pager whether a page still sits at the same index, and clicks on address,
 * phone or website reach the listener with the tagged position.
 */
package dk.alririo.tripadvisor.home.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.OfficeModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class OfficesPageAdapter extends PagerAdapter {



    /**
     * Stays null until setData is first called; getCount and getItem treat null as no pages.
     * Entries are cast to OfficeModel wherever they are read.
     */
    protected List<ServiceModel> data;

    /**
     * Holders for pages the pager has dropped; the most recently pushed one is reused first.
     */
    private final Stack<OfficePageHolder> mRecycledViewsList = new Stack<>();

    private LayoutInflater inflater;

    private SimpleListItemClick listener;

    public OfficesPageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(SimpleListItemClick clickListener) {
        this.listener = clickListener;
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping toSet, then asks the pager
     * to refresh. A null argument throws in addAll.
     */
    public void setData(List<ServiceModel> toSet) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(toSet);
        notifyDataSetChanged();
    }

    public OfficeModel getItem (int position) {
        // For example, with 3 entries position 3 returns null, as does any position before setData
        // has been called.
        return data != null && data.size() > position ? (OfficeModel)data.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reads the tags set in instantiateItem: the root holds the model and addressText holds
        // the position the page was built for.
        OfficeModel model = (OfficeModel) (((View)object).getTag());
        Object oldPosition = ((View)object).findViewById(R.id.addressText).getTag();
        int index = data.indexOf(model);
        // Example: a page built at position 2 whose model now sits at index 1, or is gone (index
        // -1), returns POSITION_NONE, so the pager destroys and rebuilds it. If the model is still
        // at index 2, the default result is kept.
        return index < 0 || !Integer.valueOf(index).equals(oldPosition) ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OfficePageHolder holder = inflateOrRecycleView(container.getContext());
        OfficeModel model = (OfficeModel) data.get(position);


        holder.titleText.setText(model.getName());

        String address = model.getAddress();
        boolean hasAddress = !TextUtils.isEmpty(address);

        String phoneNumber = model.getPhoneNumber();
        boolean hasPhoneNumber = !TextUtils.isEmpty(phoneNumber);

        String website = model.getWebsite();
        boolean hasWebsite = !TextUtils.isEmpty(website);

        String currentOpeningHours = null;
        List<String> openingHours = model.getOpeningHours();

        if (openingHours != null) {
            // Today's weekday name in the device locale. The first opening-hours line that
            // contains it is used, minus the name and colon prefix. For example, the line "Monday:
            // 9-17" gives "9-17" on a Monday, and if no line matches the field reads "Not
            // available".
            String dayLongName = DateUtils.getCurrentDate().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

            for (String o : openingHours) {
                if (o.contains(dayLongName)) {
                    currentOpeningHours = o.replace(dayLongName + ": ", "");
                    break;
                }
            }
        }

        boolean hasOpeningHours = !TextUtils.isEmpty(currentOpeningHours);

        ImageLoadUtils.loadImageToImageView(holder.backgroundImage, model.getImageURL(), R.drawable.nocompany);
        holder.addressText.setText(hasAddress ? address : "Not available");
        holder.contactText.setText(hasPhoneNumber ? phoneNumber : "Not available");
        holder.wwwText.setText(hasWebsite ? website : "Not available");
        holder.officeHoursText.setText(hasOpeningHours ? currentOpeningHours : "Not available");

        // The returned root is the key object, which isViewFromObject compares with the page view
        // by identity.
        container.addView(holder.parentView, 0);
        // getItemPosition reads this tag back later, and setPosition stores the index that the
        // click listener reports.
        holder.parentView.setTag(model);
        holder.setPosition(position);
        return holder.parentView;
    }

    /**
     * Shared by all holders. It reports the Integer position in the clicked view's tag and ignores
     * the click when no listener is set or the tag is not an Integer.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof Integer) {
                    listener.onItemClick((Integer) tag, view);
                }
            }
        }
    };

    private OfficePageHolder inflateOrRecycleView(Context context) {
        // The inflater is refreshed from the container's context on each call. Inflating with no
        // parent leaves the view unattached until instantiateItem adds it.
        inflater = LayoutInflater.from(context);
        OfficePageHolder result;
        if (mRecycledViewsList.isEmpty()) {
            View v = inflater.inflate(R.layout.office_page_layout,null,false);
            result = new OfficePageHolder(v, onClickListener);
        } else {
            result = mRecycledViewsList.pop();
        }
        return result;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ViewPager pager = (ViewPager) container;
        View recycledView = (View) view;
        pager.removeView(recycledView);
        // Wraps the removed view in a new holder, which looks up its child views again and
        // reattaches the click listener before it goes back on the stack.
        mRecycledViewsList.push(new OfficePageHolder(recycledView, onClickListener));
    }

    public void clear(){
        if(data != null){
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the child views of one office page. Only address, phone and website get the click
     * listener, and setPosition stamps those three with the page index.
     */
    public static class OfficePageHolder {


        View parentView;
        ImageView backgroundImage;
        CusFontTextView titleText;
        CusFontTextView addressText;
        CusFontTextView contactText;
        CusFontTextView wwwText;
        CusFontTextView officeHoursText;


        public OfficePageHolder(@NonNull View v, @NonNull View.OnClickListener onClickListener) {
            parentView = v;
            titleText = (CusFontTextView) v.findViewById(R.id.titleText);
            addressText = (CusFontTextView) v.findViewById(R.id.addressText);
            addressText.setOnClickListener(onClickListener);
            contactText = (CusFontTextView) v.findViewById(R.id.contactText);
            contactText.setOnClickListener(onClickListener);
            wwwText = (CusFontTextView) v.findViewById(R.id.wwwText);
            wwwText.setOnClickListener(onClickListener);
            officeHoursText = (CusFontTextView) v.findViewById(R.id.officeHoursText);
            backgroundImage = (ImageView) v.findViewById(R.id.imageView);
        }

        /**
         * Runs on every fill, because a recycled view may still carry the position tags of the
         * page it showed before.
         */
        protected void setPosition(int position){
            addressText.setTag(position);
            contactText.setTag(position);
            wwwText.setTag(position);

        }

    }

}
