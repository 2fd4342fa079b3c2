/*
 * Fills a RecyclerView with drawable thumbnails and puts a native ad row after every 40 items. It
 * also maps touches on thumbnails back to item indexes. Each list entry is appended to "b" to form
 * a drawable name, which is resolved through a resource lookup. Because ad rows shift adapter
 * positions, onBindViewHolder and RecyclerTouchListener both subtract position / 41 to get the
 * item index. Ad rows load AppLovin native ads through AdManager.loadNativeAd, or Google native
 * ads directly, depending on SplashActivity.adsNetwork.
 */
package app.ads;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milarel.cutewallpapers.R;
import com.milarel.cutewallpapers.activity.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Objects;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List items;

    /**
     * View type ids that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
     * switch on.
     */
    private final int Thumbnail = 0, Ads = 1;

    public GalleryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * An empty list gives zero rows. 40 items give 40 rows, because (40 - 1) / 40 is 0, so no ad
     * row trails the last block.
     */
    @Override
    public int getItemCount() {
        // Every 41st position is a native ad slot.
        if (items.size() > 0) {
            // One ad row follows each full block of 40 items that has an item after it. Integer
            // division already floors, so Math.round does not change the value. For example,
            // 100 items give 100 + 2 = 102 rows, with ads at positions 40 and 81.
            return items.size() + Math.round((items.size() - 1) / 40);
        }
        else return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Marks positions 40, 81, 122 and so on as ads, matching the count added by getItemCount.
        if ((position + 1) % 41 == 0) {
            return Ads;
        } else {
            return Thumbnail;
        }
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Field initializers run after super(view) has set itemView, so these lookups find views in
     * the inflated native_ad layout. The holder carries both the Google NativeAdView parts and the
     * AppLovin container, and the active network decides which are filled.
     */
    private static class NativeAdHolder extends RecyclerView.ViewHolder {
        NativeAdView nativeAdView = itemView.findViewById(R.id.native_ad_layout);
        TextView headline = itemView.findViewById(R.id.ad_headline);
        TextView advertiser = itemView.findViewById(R.id.ad_advertiser);
        MediaView mediaView = itemView.findViewById(R.id.ad_media);
        TextView body = itemView.findViewById(R.id.ad_body);
        ImageView appIcon = itemView.findViewById(R.id.ad_app_icon);
        Button callToAction = itemView.findViewById(R.id.ad_call_to_action);
        RatingBar starRating = itemView.findViewById(R.id.ad_stars);
        TextView store = itemView.findViewById(R.id.ad_store);
        TextView price = itemView.findViewById(R.id.ad_price);
        CardView card = itemView.findViewById(R.id.card);
        LinearLayout layout = itemView.findViewById(R.id.layout);
        FrameLayout applovinContainer = itemView.findViewById(R.id.native_applovin);

        private NativeAdHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind of an ad row starts a new load, so a recycled ad row that is rebound while
        // scrolling requests a fresh ad.
        if (holder.getItemViewType() == Ads) {
            if(SplashActivity.adsNetwork.equalsIgnoreCase("applovin")) {
                // The AppLovin path hands the row's views to AdManager, which swaps their
                // visibility and inserts the ad when it loads.
                AdManager.loadNativeAd(context, ((NativeAdHolder)holder).applovinContainer, ((NativeAdHolder)holder).card, ((NativeAdHolder)holder).layout);
             }
            else {
                String adUnitId = SplashActivity.nativeAdmobId;
                // Without a Google native unit id, the row keeps the look it had when inflated.
                if (adUnitId != null) {

                    AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    ((NativeAdHolder)holder).nativeAdView.setVisibility(View.VISIBLE);
                                    ((NativeAdHolder)holder).card.setVisibility(View.VISIBLE);

                                    // If any step throws, for example requireNonNull on missing
                                    // media content, the remaining steps and setNativeAd are
                                    // skipped. The views keep whatever was set before the failure.
                                    try {

                                        ((NativeAdHolder)holder).mediaView.setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));
                                        ((NativeAdHolder)holder).headline.setText(nativeAd.getHeadline());
                                        ((NativeAdHolder)holder).body.setText(nativeAd.getBody());
                                        ((NativeAdHolder)holder).callToAction.setText(nativeAd.getCallToAction());
                                        // Star rating and icon may be absent from a native ad, so
                                        // each is set only when present. Otherwise a recycled row
                                        // keeps its earlier value.
                                        if (nativeAd.getStarRating() != null) ((NativeAdHolder)holder).starRating.setRating((float) nativeAd.getStarRating().doubleValue());
                                        ((NativeAdHolder)holder).advertiser.setText(nativeAd.getAdvertiser());
                                        if (nativeAd.getIcon() != null) ((NativeAdHolder)holder).appIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
                                        ((NativeAdHolder)holder).nativeAdView.setHeadlineView(((NativeAdHolder)holder).headline);
                                        ((NativeAdHolder)holder).nativeAdView.setBodyView(((NativeAdHolder)holder).body);
                                        ((NativeAdHolder)holder).nativeAdView.setCallToActionView(((NativeAdHolder)holder).callToAction);
                                        ((NativeAdHolder)holder).nativeAdView.setIconView(((NativeAdHolder)holder).appIcon);
                                        ((NativeAdHolder)holder).nativeAdView.setStarRatingView(((NativeAdHolder)holder).starRating);
                                        ((NativeAdHolder)holder).nativeAdView.setAdvertiserView(((NativeAdHolder)holder).advertiser);
                                        ((NativeAdHolder)holder).nativeAdView.setMediaView(((NativeAdHolder)holder).mediaView);
                                        ((NativeAdHolder)holder).nativeAdView.setNativeAd(nativeAd);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            })
                            .withAdListener(new AdListener() {
                                // Load failures are ignored, and the row stays as it was.
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {

                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .build())
                            .build();

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);
                }
            }

        } else {
            // Turns the adapter position into an item index by removing the ad rows above it.
            // Position 41 gives 41 - 1 = item 40, and position 82 gives 82 - 2 = item 80. Integer
            // division already floors, so Math.round has no effect.
            int itemIndex = position - Math.round(position/41);
            String itemString = "b" + items.get(itemIndex);
            // getIdentifier returns 0 when no drawable has the built name.
            int imgResId = context.getResources().getIdentifier(itemString, "drawable", context.getPackageName());

            // Both the disk and memory caches are skipped, so every bind decodes the drawable
            // again. thumbnail(0.5f) first loads a copy at half the target size.
            Glide.with(context)
                    .load(imgResId)
                    .thumbnail(0.5f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(((ThumbnailHolder)holder).thumbnail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any view type other than the two ids, but getItemViewType only
        // ever returns those.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == Thumbnail) {
            view = inflater.inflate(R.layout.gallery_thumbnail, parent, false);
            holder = new ThumbnailHolder(view);
        } else if (viewType == Ads) {
            view = inflater.inflate(R.layout.native_ad, parent, false);
            holder = new NativeAdHolder(view);
        }
        return holder;
    }

    /**
     * Reports taps and long presses on thumbnail rows using item indexes, and ignores ad rows.
     * onInterceptTouchEvent always returns false, so the RecyclerView and its children still
     * receive every event.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ItemClickListener itemListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycler, final ItemClickListener listener) {
            this.itemListener = listener;
            // onSingleTapUp returns true so that gestureDetector.onTouchEvent reports a completed
            // tap, which onInterceptTouchEvent uses as its click test.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycler.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null && recycler.getChildViewHolder(child) instanceof ThumbnailHolder) {
                        // The long-press item index is computed the same way as in
                        // onBindViewHolder.
                        int position = recycler.getChildAdapterPosition(child) - Math.round(recycler.getChildAdapterPosition(child)/41);
                        listener.onItemLongClick(child, position);
                    }
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuiting, the detector sees an event only when there is a child
            // under it and a listener is set.
            if (child != null && itemListener != null && gestureDetector.onTouchEvent(e) && rv.getChildViewHolder(child) instanceof ThumbnailHolder) {
                int position = rv.getChildAdapterPosition(child) - Math.round(rv.getChildAdapterPosition(child)/41);
                itemListener.onItemClick(child, position);
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Positions passed to these methods are indexes into the adapter's item list, with ad rows
     * already taken out.
     */
    public interface ItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
