/*
 * Shows each advertising entry as a full-size banner page whose image Glide loads from the entry's
 * image URL. Tapping a banner opens its link through Utils.goIntentAdver, unless the link ends in
 * ".apk". In that case the adapter checks storage permission, downloads the file into
 * Constants.Cache_Dir and then hands it to the package installer. The bClick flag is shared
 * between the click handler and the download callbacks, so only one download can run at a time.
 * Pages are never reused: the pager rebuilds them all whenever the data set changes.
 */
package com.lanvelio.mum.module.recommend.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.recommend.bean.AdvertisingBean;
import com.lanvelio.mum.utils.Utils;

import java.io.File;
import java.util.List;

import okhttpfinal.FileDownloadCallback;
import okhttpfinal.HttpRequest;

public class BannerViewPagerAdapter extends PagerAdapter {

    /**
     * Kept as the caller's list object; it may be null, which getCount treats as no pages.
     */
    private List<AdvertisingBean> advertising;
    private Context mContext;
    // false while an APK download is running, to block a second one
    private boolean bClick = true;

    public BannerViewPagerAdapter(Context context, List<AdvertisingBean> data) {
        advertising = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0, so the pager simply shows nothing instead of failing.
        return advertising == null ? 0 : advertising.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh view is built for every page; destroyItem removes it, and no view is ever
        // reused.
        ImageView banner = new ImageView(container.getContext());
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The placeholder stays visible until the image arrives or if it fails to load.
        Glide.with(mContext).load(advertising.get(position).getImage())
                .centerCrop()
                .placeholder(R.drawable.default_banner)
                .crossFade()
                .into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertising.get(position).getLink().endsWith(".apk")) {
                    // When permission is missing, checkPermission has already shown its toast, so
                    // nothing else happens on this tap.
                    if (checkPermission()) {
                        if (bClick) {
                            // The flag is cleared before the request starts, so a quick second tap
                            // gets the "downloading" toast instead of starting a second download.
                            bClick = false;
                            downLoad(mContext, advertising.get(position).getLink());
                        } else {
                            Toast.makeText(mContext, "下载中，请稍后...", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Utils.goIntentAdver(mContext, advertising.get(position).getLink());
                }
            }
        });

        // The view has to be attached to the container before it is returned; destroyItem detaches
        // the same object.
        container.addView(banner);

        return banner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page is still valid, so
        // notifyDataSetChanged destroys and recreates every banner with the current list.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Only checks the permission and never requests it. Below API 23 it returns true at once,
     * because permissions there are granted at install time.
     */
    private boolean checkPermission() {
        boolean permisson = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "请至应用权限中打开存储权限", Toast.LENGTH_SHORT).show();
                permisson = false;
            }
        }
        return permisson;
    }

    private void downLoad(final Context context, String url) {
        String[] parts;
        String name = null;
        if (url.contains("/")) {
            parts = url.split("/");
            name = parts[parts.length - 1];
        } else {
            name = url;
        }
        final File saveFile = new File(Constants.Cache_Dir + name);
        // bClick returns to true only in onFailure and onDone, and that is what allows the next
        // APK tap.
        HttpRequest.download(url, saveFile, new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(context, "努力下载中...", Toast.LENGTH_SHORT).show();
                Log.i("kiki", "onStart");
                bClick = false;
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                Log.i("kiki", "onProgress");
                Log.i("kiki", "progress==>" + progress + "==networkSpeed==>" + networkSpeed);
                bClick = false;
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(context, "T_T～～下载失败了。。。", Toast.LENGTH_SHORT).show();
                Log.i("kiki", "onFailure");
                bClick = true;
            }

            @Override
            public void onDone() {
                super.onDone();
                Log.i("kiki", "onDone");
                bClick = true;
                // Runs only after a completed download, so the installer never receives a partial
                // file.
                openFile(context, saveFile);
            }
        });
    }

    /**
     * Sends the file to the system installer through an ACTION_VIEW intent with the APK MIME type.
     */
    private void openFile(Context context, File file) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
