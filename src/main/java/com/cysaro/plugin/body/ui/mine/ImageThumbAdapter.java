/*
 * Backs a list of image thumbnails: setItems supplies the records, getView binds each one's small
 * image into a recycled row, and a tap on a row opens VideoDetailActivity with the record's big
 * image as the video address, plus the list size and a 1-based position.
 */
package com.cysaro.plugin.body.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cysaro.host.utils.ImageData;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.cysaro.plugin.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ImageThumbAdapter extends BaseAdapter
{
    private Context mContext;
    private ArrayList<ImageData> items = new ArrayList<>();

    public ImageThumbAdapter(Context context)
    {
        super();
        mContext = context;
    }

    /**
     * Swaps the list reference only, so the caller must notify the adapter for the list to redraw.
     */
    public void setItems(ArrayList<ImageData> items){
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // A non-numeric image id makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(items.get(i).getmImgId());
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // The placeholder and 10 px rounded corners are set only when a row is inflated; recycled
        // rows keep them and get their holder back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            viewHolder = new ViewHolder();
            viewHolder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.item_video_thumb);
            GenericDraweeHierarchy hierarchy = viewHolder.thumb.getHierarchy();
            hierarchy.setPlaceholderImage(R.mipmap.default_head);
            RoundingParams rp = new RoundingParams();
            rp.setCornersRadius(10);
            hierarchy.setRoundingParams(rp);
            viewHolder.thumb.setHierarchy(hierarchy);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageData data = items.get(i);
        ImageLoader.getInstance().displayImage(viewHolder.thumb, data.getmSmallImg());

        // The listener is rebound on each call so a recycled row opens its current item, not the
        // one it showed before.
        convertView.setOnClickListener((view) -> jumpToDetail(data, i, view));
        return convertView;
    }

    private void jumpToDetail(ImageData data, int i, View view){
        // The adapter's context must be an Activity for this cast; i + 1 makes the third of five
        // items show 3/5.
        VideoDetailActivity.JumpToMe((Activity) mContext, data.getmBigImg(), data.getmSmallImg(), items.size(), i + 1);
    }

    class ViewHolder
    {
        SimpleDraweeView thumb;
    }
}
