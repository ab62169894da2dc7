/*
 * Backs a photo grid in one of two modes. In mode 0 it shows local files picked by the user, plus
 * an add tile at the end while fewer than three are picked. In any other mode it shows server
 * images, and tapping one opens a gallery at that photo. reset swaps in a new list and mode and
 * redraws.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.GalleryViewActivity;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoGridView extends BaseAdapter implements Constant{
    List<String> photoList =new ArrayList<String>();
    Context context;
    int type;
    ImageLoader imageLoader;
    MyApplication myApplication;
    public SelectPhotoGridView(Context context,List<String> photoList,int type) {
        this.context=context;
        this.photoList=photoList;
        this.type=type; //0,相册，1，活动详情
        imageLoader = ImageLoader.getInstance();
        myApplication = MyApplication.getInstance();
    }
    public void reset(List<String> photoList,int type) {
        this.photoList=photoList;
        this.type=type;
        notifyDataSetChanged(); /*「通知远程观察者更新所有可见数据项，请注意，该类型的通知将导致所有附加视图数据项的重用，
        这将触发整个适配器的重绘。」*/
    }

    @Override
    public int getCount() {
        // In mode 0 with fewer than three photos, one extra cell is added for the add tile. For
        // example, 2 photos give 3 cells with the tile third, while 3 photos give 3 cells and no
        // tile, which caps picking at three. Other modes count photos only.
        return (photoList.size() < 3 && type == 0)?photoList.size()+1:photoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for photo cells. The add tile's position equals the list size, which is out
        // of range here.
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_gridview_photo,null);
            viewHolder=new ViewHolder();
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.image);
            viewHolder.add_photo_img= (ImageView) convertView.findViewById(R.id.add_photo_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Only the add tile has a position equal to the list size, and that cell exists only in
        // mode 0 with fewer than three photos.
        if (position != photoList.size()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.add_photo_img.setVisibility(View.GONE);
            if (type == 0) {
                imageLoader.displayImage("file://" + photoList.get(position), viewHolder.imageView);
            } else {
                // Other modes treat entries as server-relative paths, prefix them with a fixed
                // host and load them with the app's detail image options.
                imageLoader.displayImage("http://images.example" + photoList.get(position), viewHolder.imageView, myApplication.initDetailImage());
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery receives the whole list, which this cast requires to be
                        // Serializable, plus the tapped index and type "1".
                        context.startActivity(new Intent(context, GalleryViewActivity.class).putExtra("images", (Serializable) photoList).putExtra("position", position).putExtra("type", "1"));
                    }
                });
            }
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.add_photo_img.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView imageView,add_photo_img;
    }


}
