/*
 * Supplies the rows of a video list and handles taps on rows and on each row's share icon. getView
 * inflates or reuses a row, caches its child views in an ItemView stored as the row's tag, and
 * fills the image, title, description and time from the VideoBean at that position. A row tap does
 * anything only after setOnItemClickListener has set a listener. It then forwards the tap and
 * opens a dialog offering two playback options, built from the item's two video URLs. The share
 * icon opens a ShareDialog, which is kept so getDialog can return it.
 */
package com.tordera.brandapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.VideoBean;
import com.tordera.brandapp.desgin.Operator;
import com.tordera.brandapp.desgin.VideoShareItem;
import com.tordera.brandapp.desgin.YouKuOperationOption;
import com.tordera.brandapp.desgin.YoutubeOperationOption;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.ImageLoader;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.view.video.VideoOperationItem;

import java.util.List;

/**
 * fun 视频列表的Adapter
 */
public class VideoListAdapter extends BaseAdapter implements
        ListAdapter, AdapterView.OnItemClickListener
{
    /**
     * log标志
     */
    private static final String TAG = VideoListAdapter.class.getSimpleName();

    /**
     * 点击视频得到弹框的回调方法
     */
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * 图片加载工具
     */
    private ImageLoader imageLoader;

    /**
     * list列表每条目的数据
     */
    private List<VideoBean> mItemsData;

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 环境
     */
    private final MainActivity mMainActivity;

    /**
     * 布局填充
     */
    private final LayoutInflater mInflater;
    
	/**
	 * Holder of whichever row getView bound last. It is shared across getView calls and read again
	 * by ItemClick.onClick.
	 */
	private ItemView itemView;
	

	public  VideoListAdapter(Context context, List<VideoBean> videos)
    {
	     mContext = context;
	     // The context must be the MyApplication instance, or the cast throws ClassCastException.
	     // The main activity it returns is the parent of every dialog this adapter opens.
	     mMainActivity = ((MyApplication) mContext).getMainActivity();
	     mInflater = LayoutInflater.from(context);
	     mItemsData = videos;
	     imageLoader = new ImageLoader(context);
    }

    /**
     *  点击列表条目后处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // With no listener set, a row tap is ignored entirely and no dialog appears.
        if (mItemClickListener != null)
        {
            // The outside listener runs first, before the adapter opens its own choice dialog.
            mItemClickListener.onItemClick(parent, view, position, id);

            VideoBean item = (VideoBean) getItem(position);

            Trace.debug(TAG, "onItemClick:" + item);

            // 显示视频播放的类型选择对话框
            showAlertDialog(item);
        }
    }

    /**
     * fun 展示视频类型选择面板
     */
    private void showAlertDialog(VideoBean item)
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle(R.string.video_type_select_title);

        // The same operator supplies the row names and later receives the tapped row index, so
        // each dialog row and its option are paired through this one object in attach order.
        Operator operator = new Operator();
        operator.attach(new YouKuOperationOption(item.getVideo_url()));
        operator.attach(new YoutubeOperationOption(item.getVideo_url_other()));

        String[] list = operator.getName(mContext.getResources());

        // The listener receives the zero-based index of the tapped entry in the names array.
        builder.setItems(list, getAlertDialogClickListener(operator));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 获取对话框的点击事件的监听器
     *
     * @return DialogInterface.OnClickListener
     */
    private DialogInterface.OnClickListener getAlertDialogClickListener(
            final Operator operator)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Trace.debug(TAG, "onClick => which:" + which);
                // A fresh VideoOperationItem on the main activity is built for every choice and
                // passed to the operator with the tapped index.
                operator.execute(new VideoOperationItem(mMainActivity), which);

                dialog.dismiss();
            }
        };
    }

    /**
     * 设置条目点击的回调
     *
     * @param linkedListener
     *            条目点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener)
    {
        mItemClickListener = linkedListener;
    }

    /**
     * 判断是否有内容
     */
    @Override
    public boolean isEmpty()
    {
        return mItemsData.isEmpty();
    }

    /**
     * 通过位置获取Item
     */
    public Object getItem(int position)
    {
        // Positions at or past the end give null instead of throwing. For example, with 3 videos,
        // position 3 returns null and getView then leaves the row unbound.
        return (position < mItemsData.size()) ? mItemsData.get(position) : null;
    }

    /**
     * 获取条目的数量
     */
    @Override
    public int getCount()
    {
        return mItemsData.size();
    }

    /**
     * 获取条目的ID
     */
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id, so an id follows the slot, not the video.
        return position;
    }

    /**
     * 获取条目的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reused rows already carry their ItemView, set as the tag when they were first inflated.
        if (convertView != null)
        {
            itemView = (ItemView) convertView.getTag();
        }
        else
        {
            // Passing false uses the parent only for layout parameters; the ListView attaches the
            // row itself.
            convertView = mInflater.inflate(R.layout.video_list_item, parent, false);
            itemView = new ItemView();

            itemView.videoImageView = (ImageView)convertView.findViewById(R.id.video_imageView);
            itemView.shareImageView = (ImageView)convertView.findViewById(R.id.share_imageview);
            itemView.textTitle = (TextView)convertView.findViewById(R.id.video_title_textView);
            itemView.textContent = (TextView)convertView.findViewById(R.id.video_content_textView);
            itemView.textTime = (TextView)convertView.findViewById(R.id.video_time_textView);

            convertView.setTag(itemView);
        }

        VideoBean item = (VideoBean)getItem(position);
        Resources resources = mContext.getResources();
        // With a null item, a recycled row keeps whatever content it showed before.
        if (item != null)
        {
            // A new ItemClick is made on every bind, capturing the current position. A recycled
            // share icon therefore acts on the video it now shows.
            itemView.shareImageView.setOnClickListener(new ItemClick(position));
            // The null checks let the row layout leave out any of these four views.
            if (itemView.videoImageView != null)
            {
                imageLoader.DisplayImage(item.getVideo_img_url(), itemView.videoImageView, R.mipmap.ic_launcher);
            }

            if (itemView.textTitle != null)
            {
                // Title and description typeface indexes come from integer resources. The time
                // always uses the English typeface index.
                TypefaceTool.setTypefaceOfTextView(itemView.textTitle,
                        resources.getInteger(R.integer.video_title_text_typeface));
                itemView.textTitle.setText(item.getVideo_title());
            }

            if (itemView.textContent != null)
            {
                TypefaceTool.setTypefaceOfTextView(itemView.textContent,
                        resources.getInteger(R.integer.video_content_text_typeface));
                itemView.textContent.setText(item.getVideo_description());
            }

            if (itemView.textTime != null)
            {
                TypefaceTool.setTypefaceOfTextView(itemView.textTime,
                        TypefaceTool.ENGLISH_TYPEFACE_INDEX);
                itemView.textTime.setText(item.getVideo_time());
            }

        }

        return convertView;
    }

    /**
     * 每个列表项目
     */
    private class ItemView {
        /**
         * Set once when the row is inflated and reused with the row afterwards.
         */
        ImageView videoImageView;
        ImageView shareImageView;
        TextView textTitle;
        TextView textContent;
        TextView textTime;

    }

    /**
     * 当前显示的分享对话框
     */
    private Dialog dialog;

    // 分享按钮点击事件
    private class ItemClick implements View.OnClickListener
    {
        private int position;

        ItemClick(int pos)
        {
            position = pos;
        }

        /**
         * Because every row is inflated from the same layout, this id comparison matches the share
         * icon of any row.
         */
        public void onClick(View v)
        {

            int vid = v.getId();
            VideoBean item = (VideoBean)getItem(position);
            if (vid == itemView.shareImageView.getId())
            {
                // Overwrites any earlier share dialog reference, so only the most recent one stays
                // reachable.
                dialog = new ShareDialog(mMainActivity,
                        CommunityTool.buildShareOperatorByVideo(mMainActivity),  new VideoShareItem(mMainActivity, item));
                dialog.show();

            }
        }

    }

    /**
     * Null until the first share tap; after that, the last ShareDialog created.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
