/*
 * Shows a full-screen, swipeable pager of bundled wallpaper drawables and lets the user save,
 * share or send the current one to a "set as" chooser. The caller passes an "images" list of
 * integers and a starting "position" in the fragment arguments, and onCreateView reads them,
 * builds the pager adapter and jumps to that page. Each list entry n maps to a drawable named "b"
 * + n, which the adapter shows through Glide and loadBitmap decodes at full size. Every button
 * first requests a permission, then shows an interstitial ad, and only when the ad closes writes
 * the bitmap under DCIM/NewFolder/; share and set-as then start a chooser with the file's URI.
 */
package com.milarel.cutewallpapers.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.milarel.cutewallpapers.R;
import com.milarel.cutewallpapers.adapter.AdsApplication;
import com.github.clans.fab.FloatingActionButton;

import app.ads.AdManager;
import dialog.LoadingDialog;
import network.ConnectionChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A DialogFragment whose window is made full-screen in onCreate, so it covers the host screen
 * rather than showing as a small dialog.
 */
public class ImageSliderFragment extends DialogFragment {

    private String TAG = ImageSliderFragment.class.getSimpleName();
    /**
     * Raw list whose entries are cast to Integer at every use, so a non-Integer entry throws
     * ClassCastException when its page or button action runs.
     */
    private ArrayList imageList;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private FloatingActionButton shareButton,saveButton,setAsButton;
    ConnectionChecker connectionChecker;

    /**
     * Starting page from the arguments, assigned only in onCreateView; the buttons read
     * viewPager.getCurrentItem() instead, so swipes do not need to update this field.
     */
    private int currentPosition = 0;
    Boolean hasNetwork = false;
    public int pageLimit = 20;

    /**
     * Appended to DIRECTORY_DCIM, so all saved and temporary files land in DCIM/NewFolder/; being
     * public static and not final, other code can reassign it before a write.
     */
    public static String folderPath="/NewFolder/";
    /**
     * One fixed name, so each set-as overwrites the previous temporary JPEG instead of adding a
     * new file.
     */
    public static String wallpaperTempName="Newwalltemp";
    /**
     * One fixed name, so each share overwrites the previous temporary PNG.
     */
    public static String shareTempName="Newsharetemp";

    /**
     * Read from the "Ads_File" preferences in onCreateView, each falling back to a placeholder
     * string when its key is absent.
     */
    String bannerAdId,interstitialAdId,appId;

    /**
     * Of the three callbacks, only onPageSelected does anything, forwarding the new index to
     * onPageChanged.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }
    };

    AlertDialog loadingDialog ;

    /**
     * Reads the list entry for the page; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    private void onPageChanged(int position) {
       Integer id=(Integer)imageList.get(position);
    }

    /**
     * Creates the fragment with no arguments; the caller must call setArguments with "images" and
     * "position" before the view is created, since onCreateView reads getArguments() directly.
     */
    static ImageSliderFragment newInstance() {
        ImageSliderFragment f = new ImageSliderFragment();
        return f;
    }

    /**
     * Results of the share chooser (request 300) and the set-as chooser (request 200) arrive here
     * and are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the full-screen
        // no-title theme to apply to its window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);

        // Starting the interstitial load when the view is built gives it time to be ready before a
        // button calls showInterstitial.
        AdManager.loadInterstitial(requireActivity());


        // Assigned to an AlertDialog field, so LoadingDialog must be an AlertDialog subclass; it
        // cannot be dismissed by touching outside it.
        loadingDialog = new LoadingDialog(getActivity(), R.style.Custom);

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });


        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        shareButton = (FloatingActionButton)view.findViewById(R.id.share);
        saveButton = (FloatingActionButton)view.findViewById(R.id.save);
        setAsButton = (FloatingActionButton)view.findViewById(R.id.set_as);

        shareButton.setOnClickListener(buttonClickListener);
        saveButton.setOnClickListener(buttonClickListener);
        setAsButton.setOnClickListener(buttonClickListener);


        // The "images" value must be an ArrayList; a missing "position" key gives 0, the first
        // page.
        imageList = (ArrayList) getArguments().getSerializable("images");
        currentPosition = getArguments().getInt("position");
        // The adapter is attached before showPage, because setCurrentItem needs the adapter's
        // pages to move to.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Passing false to setCurrentItem inside showPage jumps straight to the starting page
        // without a scroll animation.
        showPage(currentPosition);

        connectionChecker = new ConnectionChecker(getActivity());
        // hasNetwork holds only the connectivity result at creation time and is not refreshed later.
        hasNetwork = connectionChecker.isConnected();
        SharedPreferences prefs=getActivity().getSharedPreferences("Ads_File", Context.MODE_PRIVATE);
        bannerAdId = prefs.getString("ABanner","No name defined");
        interstitialAdId = prefs.getString("AInterstitial","No name defined");
        appId = prefs.getString("AppID","No name defined");

        return view;
    }


    /**
     * Makes one page per list entry and reads the outer imageList directly, so the list must be
     * set before the adapter is attached.
     */
    public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the inflated view itself, so an identity compare is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again for every page, so each page uses the current
            // activity.
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


            View viewLayout = inflater.inflate(R.layout.image_fullscreen_preview, container,
                    false);

            ImageView imageView = (ImageView) viewLayout.findViewById(R.id.image_preview);


            // Builds the drawable name from the entry, so entry 7 becomes "b7"; getIdentifier
            // returns 0 when no drawable has that name.
            String name = "b"+((Integer)imageList.get(position));
            int id = getResources().getIdentifier(name,
                    "drawable", getActivity().getPackageName());

            // Shows a half-size thumbnail first, then the full image cropped to fill the view;
            // memory and disk caches are both off, so every page the pager recreates is decoded
            // again.
            Glide.with(getActivity())
                    .load(id)
                    .thumbnail(0.5f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);


            // The page must be added to the container before it is returned, or the pager would
            // track a page that is never shown.
            container.addView(viewLayout );

            return viewLayout ;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This removes the same view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }

    }

    private void shareFile(File file)
    {

        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(getContext(),
                    "com.milarel.cutewallpapers.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setDataAndType(uri, "image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The text carries a store link built from this app's package name, so it follows the
        // installed package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets whichever app the user picks read the content URI without holding storage
        // permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image)),300);

    }

    /**
     * Writes the bitmap as a PNG under the fixed share name, deleting any older copy, registers it
     * with the media scanner, then hands it to shareFile; any Throwable, including a null bitmap,
     * is printed and nothing is shared.
     */
    private void shareBitmap(Bitmap bitmap){

        try {
            File myDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM + folderPath);
            myDir.mkdirs();

            File fileWallPap = new File(myDir,shareTempName+".png");

            if(fileWallPap.exists()){
                fileWallPap.delete();
            }

            fileWallPap = new File(myDir, shareTempName+".png");

            FileOutputStream out = new FileOutputStream(fileWallPap);
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The scan runs in the background and its listener only logs, so sharing starts
            // without waiting for it.
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{fileWallPap.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            shareFile(fileWallPap);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Moves without animation to the given page, then calls onPageChanged with currentPosition.
     */
    private void showPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex,false);

        onPageChanged(currentPosition);
    }

    /**
     * Writes the bitmap as "a" + imageNumber + ".png", so image 12 becomes a12.png; saving the
     * same image again replaces the earlier file.
     */
    public void saveImage(Bitmap bitmap,int imageNumber){

        try {
            File myDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM + folderPath);
            myDir.mkdirs();

            File fileWallPap = new File(myDir, "a"+imageNumber+".png");

            if(fileWallPap.exists()){
                fileWallPap.delete();
            }

            fileWallPap = new File(myDir, "a"+imageNumber+".png");

            FileOutputStream out = new FileOutputStream(fileWallPap);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{fileWallPap.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });



        }catch (Throwable e){
            e.printStackTrace();
            // Returning here means the "saved" toast below appears only when the write finished
            // without a Throwable.
            return;
        }
        Toast.makeText(getActivity(),getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

    }

    /**
     * Declared outside the try so the written file is still in scope when the URI is built after
     * it.
     */
    public void setAsWallpaper(Bitmap bitmap){
        File fileWallPap=null;
        try {
            File myDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM + folderPath);
            myDir.mkdirs();

            fileWallPap = new File(myDir, wallpaperTempName+".jpg");

            if(fileWallPap.exists()){
                fileWallPap.delete();
            }

            fileWallPap = new File(myDir, wallpaperTempName+".jpg");

            FileOutputStream out = new FileOutputStream(fileWallPap);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{fileWallPap.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

        }catch (Throwable e){
            e.printStackTrace();
            // A failed write ends here, so no chooser is opened for a missing or partial file.
            return;
        }

        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(getContext(),
                    "com.milarel.cutewallpapers.provider", fileWallPap);
        } else {
            uri = Uri.fromFile(fileWallPap);
        }
        // ACTION_ATTACH_DATA asks the user to pick an app that takes the image, such as a
        // wallpaper setter; the "mimeType" extra repeats the type for receivers that read it
        // there, and the chooser title is empty.
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
        setAs.setDataAndType(uri,"image/jpg");
        setAs.putExtra("mimeType", "image/jpg");
        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(setAs, ""), 200);


    }


    /**
     * imageNumber is the numeric suffix of a drawable named "b" + imageNumber, so 3 decodes "b3". The
     * button handlers pass the current pager item's list entry.
     */
    public Bitmap loadBitmap(int imageNumber)
    {

        // Uses the same "b" + number naming as the pager, so the saved or shared image matches the
        // page on screen.
        int id = getResources().getIdentifier("b"+imageNumber,
                "drawable", getActivity().getPackageName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the drawable's stored pixel size, and ARGB_8888 keeps
        // full color, so files are written at full quality.
        options.inScaled = false;
        options.inDither      = false;                    //Disable Dithering mode
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // decodeResource returns null when the id is 0 or cannot be decoded; the callers then fail
        // inside their catch blocks.
        return BitmapFactory.decodeResource(getResources(), id, options);

    }


    /**
     * One listener serves all three buttons and picks the action by view id.
     */
    private View.OnClickListener buttonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.save:
                    // Saving needs a permission first; the ad and the write run only after it is
                    // granted.
                    AdsApplication.requestPermission(requireActivity(),new AdsApplication.PermissionCallback() {
                                        @Override
                                        public void onGranted() {

                                            AdManager.showInterstitial(requireActivity(), new AdManager.AdClosedListener() {
                                                @Override
                                                public void onClosed() {
                                                    // The current page's list entry names the drawable,
                                                    // so entry 1 loads "b1" and is saved as
                                                    // "a1.png" in DCIM/NewFolder/. The page is read
                                                    // when the ad closes, not when the button is tapped.
                                                    saveImage(loadBitmap((Integer)imageList.get(viewPager.getCurrentItem())),(Integer)imageList.get(viewPager.getCurrentItem()));
                                                }
                                            });

                                        }

                                        @Override
                                        public void onDenied() {

                                            // Send the user to the app's system settings page
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package:" URI with this app's name opens its
                                            // details page, where the user can grant the denied
                                            // permission.
                                            Uri uri = Uri.fromParts(
                                                    "package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }
                    );

                    break;
                case R.id.set_as:
                    AdsApplication.requestPermission(requireActivity(),new AdsApplication.PermissionCallback() {
                                        @Override
                                        public void onGranted() {

                                            AdManager.showInterstitial(requireActivity(), new AdManager.AdClosedListener() {
                                                @Override
                                                public void onClosed() {
                                                    // The toast appears before the bitmap is decoded and
                                                    // written, since that work runs on this thread
                                                    // before the chooser opens.
                                                    Toast.makeText(getActivity(), getResources().getString(R.string.wait_plz), Toast.LENGTH_SHORT).show();
                                                    // Like save, the page is read when the ad closes,
                                                    // and entry n loads drawable "b" + n.
                                                    setAsWallpaper(loadBitmap((Integer)imageList.get(viewPager.getCurrentItem())));
                                                }
                                            });

                                        }

                                        @Override
                                        public void onDenied() {

                                            // Same denial handling as save: open this app's
                                            // settings page.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts(
                                                    "package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }
                    );

                    break;
                case R.id.share:
                    AdsApplication.requestPermission(requireActivity(),new AdsApplication.PermissionCallback() {
                                        @Override
                                        public void onGranted() {

                                            AdManager.showInterstitial(requireActivity(), new AdManager.AdClosedListener() {
                                                @Override
                                                public void onClosed() {
                                                    // The current page's image is decoded when the ad
                                                    // closes and written to the share temp file before
                                                    // the chooser opens.
                                                    shareBitmap(loadBitmap((Integer)imageList.get(viewPager.getCurrentItem())));
                                                }
                                            });

                                        }

                                        @Override
                                        public void onDenied() {

                                            // Same denial handling as the other two buttons.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts(
                                                    "package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }
                    );

                    break;
            }
        }
    };

}
