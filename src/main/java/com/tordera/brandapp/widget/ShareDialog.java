/*
 * Shows a titleless dialog with a grid of share targets from an AppInfoAdapter built on the
 * operator. Tapping a target shares the item through the operator and closes the dialog, provided
 * a share link is already available and the target app is installed. With no link yet, the link is
 * fetched on a background thread and saved to shared preferences, and the share is retried on the
 * main thread. The cancel button only dismisses.
 */
package com.tordera.brandapp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.os.AsyncTaskCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.api.MobileApi;
import com.tordera.brandapp.desgin.ShareItem;
import com.tordera.brandapp.desgin.ShareOperator;

public class ShareDialog extends Dialog
{
    public final static int PRODUCT = 0;
    public final static int VIDEO = 1;
    private final static String TAG = ShareDialog.class.getSimpleName();
    private final ShareOperator operator;
    private final ShareItem shareItem;
    private final Activity activity;

    public ShareDialog(Activity activity, ShareOperator operator, ShareItem shareItem)
    {
        super(activity, R.style.ShareDialog);
        // Window features must be requested before content is added, so this runs here rather than
        // after setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.operator = operator;
        this.shareItem = shareItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        setGridView();
        setShareCancelButton();
    }

    private void setGridView()
    {
        GridView grid = (GridView) findViewById(R.id.gridView);
        grid.setOnItemClickListener(buildGridViewItemClickListener());
        grid.setAdapter(new AppInfoAdapter(getContext(), operator));
    }

    @NonNull
    private AdapterView.OnItemClickListener buildGridViewItemClickListener()
    {
        return new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                shareItem(position);
            }
        };
    }

    /**
     * position is the grid position, passed to the operator as the target index.
     */
    private void shareItem(int position)
    {
        if (operator.isHaveShareUrl(shareItem, position))
        {
            // If the target app is not installed, nothing happens and the dialog stays open.
            if (operator.isAppInstalled(position))
            {
                operator.share(shareItem, position);
                this.dismiss();
            }
        } else
        {
            // No share link yet: fetch it in the background, then share
            AsyncTaskCompat
                    .executeParallel(buildGetLinkAndShare(position),
                                     new Void[0]);
        }
    }

    @NonNull
    private AsyncTask<Void, Void, String> buildGetLinkAndShare(final int position)
    {
        // Runs on the parallel thread pool: doInBackground does the network call and the
        // preferences write off the main thread, and onPostExecute runs on the main thread, where
        // sharing and dismissing happen.
        return new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                String link;
                link = MobileApi.getShareAppUrl(activity.getApplicationContext());
                // A null or empty link becomes "", which onPostExecute takes as failure and skips
                // sharing. A valid link is stored with apply, which writes asynchronously.
                if (link != null && !"".equals(link))
                {
                    activity.getSharedPreferences("Inovital_PREF", Context.MODE_PRIVATE)
                            .edit().putString("ShareAppLink", link).apply();
                } else
                {
                    link = "";
                }
                return link;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                if (!"".equals(s))
                {
                    // The fetched link is not passed to share; the operator is called with the
                    // same item and position as before.
                    if (operator.isAppInstalled(position))
                    {
                        operator.share(shareItem, position);
                        ShareDialog.this.dismiss();
                    }
                }
            }
        };
    }

    private void setShareCancelButton()
    {
        findViewById(R.id.share_cancel_btn).setOnClickListener(buildShareCancelButtonClickListener());
    }

    @NonNull
    private View.OnClickListener buildShareCancelButtonClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareDialog.this.dismiss();
            }
        };
    }


    @Override
    public void dismiss()
    {
        super.dismiss();
    }
}
