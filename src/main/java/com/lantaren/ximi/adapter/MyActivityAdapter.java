/*
 * Lists activities. Each row is either a placeholder "no data" view or an activity card showing
 * the organiser's avatar, sex icon and name, plus the title, start time, address, category, join
 * count, review tag and like count. Each row picks its layout from isActivity, and the two view
 * types keep recycled views matched to that layout. Tapping the avatar opens a profile page
 * through the hosting BaseActivity, and onDateChange appends more items.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.OtherUserInfoActivity;
import com.lantaren.ximi.activity.OtherUserMainActivity;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.model.XiMiActivity;

import java.util.ArrayList;
import java.util.List;

public class MyActivityAdapter extends BaseAdapter {

    private Context context;
    private List<XiMiActivity> lists = new ArrayList<XiMiActivity>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private MyApplication myApplication;

    public MyActivityAdapter(Context context, List<XiMiActivity> lists) {
        // Keeps the caller's list itself, so onDateChange appends into that same list object.
        this.lists = lists;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.myApplication = MyApplication.getInstance();
    }
    public void onDateChange(List<XiMiActivity> lists) {
        this.lists.addAll(lists);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    // 占位行和活动行各用自己的布局, 列表不会把一种行的 View 复用给另一种
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for an activity card and 0 for a placeholder. These values must stay below the
        // 2 returned by getViewTypeCount.
        return lists.get(position).isActivity() ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final XiMiActivity entity = lists.get(position);
        if (convertView == null) {
            // A placeholder row still gets an empty holder as its tag so the reuse path can cast
            // it. Its fields stay null and are never read, because filling happens only for
            // activity rows.
            holder = new ViewHolder();
            if (!entity.isActivity()) {
                convertView = inflater.inflate(R.layout.layout_no_data, null);
            } else {
                convertView = inflater.inflate(R.layout.item_activities, null);
                holder.head_pic = (RoundedImageView) convertView.findViewById(R.id.head_pic);
                holder.sex = (ImageView) convertView.findViewById(R.id.sex);
                //user name
                holder.user_name = (TextView) convertView.findViewById(R.id.name);
                //information
                holder.ac_info = (TextView) convertView.findViewById(R.id.ac_info);
                //time
                holder.start_time = (TextView) convertView.findViewById(R.id.time);
                //address
                holder.address = (TextView) convertView.findViewById(R.id.address);
                //type
                holder.ac_cate_name = (TextView) convertView.findViewById(R.id.ac_cate_name);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.number = (TextView) convertView.findViewById(R.id.join_number);
                holder.is_joinverify = (TextView) convertView.findViewById(R.id.issh);
                holder.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                holder.heart_num = (TextView) convertView.findViewById(R.id.like_number);
                holder.start_or_not_tv = (TextView) convertView.findViewById(R.id.start_or_not_tv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (entity.isActivity()) {
            // Row content is filled whenever user info is present; a missing head URL shows no image.
            if (entity.getUserinfo() != null) {
                imageLoader.displayImage(entity.getUserinfo().getUser_head(), holder.head_pic);
                // Sex 0 shows the male icon; every other value shows the female icon.
                if (entity.getUserinfo().getSex() == 0) {
                    holder.sex.setImageResource(R.mipmap.icon_sex_male);
                } else {
                    holder.sex.setImageResource(R.mipmap.icon_sex_female);
                }
                holder.user_name.setText(entity.getUserinfo().getReal_name());
                holder.ac_info.setText(entity.getAc_title());
                // This deletes every occurrence of the first five characters, not only the leading
                // ones: "12345:rest" becomes ":rest". A start time shorter than five characters
                // throws here.
                holder.start_time.setText(String.valueOf(entity.getStart_time().replace(entity.getStart_time().substring(0, 5), "")));
                holder.address.setText(entity.getAddress());
                holder.ac_cate_name.setText(entity.getAc_cate_name());
                holder.type.setText(entity.getAc_cate_name());
                // A max of 0 means there is no cap. For example, 3 joined of 10 shows "3/10",
                // while 3 joined with a max of 0 shows 3 over the word for unlimited.
                if (entity.getMax_num() != 0) {
                    holder.number.setText(entity.getJoin_count() + "/" + entity.getMax_num());
                } else {
                    holder.number.setText(entity.getJoin_count() + "/无限制");
                }
                // The text is set either way, but the tag is visible only when joining needs
                // review.
                if (entity.getIs_joinverify() == 0) {
                    holder.is_joinverify.setText("无需审核");
                    holder.is_joinverify.setVisibility(View.GONE);
                } else {
                    holder.is_joinverify.setText("需审核");
                    holder.is_joinverify.setVisibility(View.VISIBLE);
                }
                // A like count of 0 hides the counter; any other count is shown as its number, for
                // example 5 as "5".
                if (entity.getHeart_num() == 0){
                    holder.heart_num.setVisibility(View.GONE);
                }else {
                    holder.heart_num.setVisibility(View.VISIBLE);
                    holder.heart_num.setText(entity.getHeart_num()+"");
                }

            }
            // These lines run for every activity row, with or without user info. The type row and
            // the category label are always hidden and the start time always shown, which resets
            // whatever a recycled view carried.
            holder.ll_type.setVisibility(View.GONE);
            holder.ac_cate_name.setVisibility(View.GONE);
            holder.start_time.setVisibility(View.VISIBLE);
            holder.start_or_not_tv.setVisibility(View.VISIBLE);

            // Only a started flag of exactly 1 leaves the started label showing; this overrides
            // the VISIBLE set just above.
            if(entity.getStarted()==1){
                holder.start_or_not_tv.setVisibility(View.VISIBLE);
            }else{
                holder.start_or_not_tv.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind, so a recycled row opens the page for the
            // entity it now shows.
            holder.head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own avatar opens your info page with the current user object.
                    // Anyone else's avatar opens their main page by user id. A row without user
                    // info has no page to open.
                    if (entity.getUserinfo() == null)
                        return;
                    // Both jumps cast the context, so the adapter must be hosted by a
                    // BaseActivity.
                    if (entity.getUserinfo().getUser_id() != myApplication.getCurrentUser().getUser_id()){
                        ((BaseActivity) context).JumpToActivity(OtherUserMainActivity.class,entity.getUserinfo().getUser_id());
                    }else {
                        ((BaseActivity) context).JumpToActivity(OtherUserInfoActivity.class,myApplication.getCurrentUser());
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        RoundedImageView head_pic;
        ImageView sex;
        TextView user_name, ac_info, address, start_time, ac_cate_name;
        TextView type; //活动类型
        TextView number;
        TextView is_joinverify;
        TextView heart_num;
        TextView start_or_not_tv;
        LinearLayout ll_type;
    }
}
