/*
 * Feeds a ListView of activity entries, showing either a placeholder row or a full activity card
 * for each entry according to its isActivity flag. The adapter holds the same list object the
 * caller passed in, and onDateChange appends to it before asking the list to redraw. getView
 * reuses recycled rows through a ViewHolder stored as the view tag. It fills the card from the
 * entry and its poster's user info, and wires the avatar to open a profile, or to show a login
 * prompt when logged out. The card's type strip, category and time are shown or hidden depending
 * on whether the host is OtherUserMainActivity.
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
import com.lantaren.ximi.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	private List<XiMiActivity> lists = new ArrayList<>();
	private MyApplication myApplication;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;

	public ActivityAdapter(Context context, List<XiMiActivity> activities) {
		// Keeps the caller's list by reference, so the initial empty ArrayList is discarded and
		// later appends in onDateChange also change the caller's list.
		lists = activities;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		myApplication = MyApplication.getInstance();

	}

	/**
	 * Appends rather than replaces, so each call adds a page of entries after the current ones;
	 * notifyDataSetChanged then makes the list call getCount and getView again.
	 */
	public void onDateChange(List<XiMiActivity> activities) {
		this.lists.addAll(activities);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	// 占位行和活动行各用自己的布局, 列表不会把一种行的 View 复用给另一种
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int i) {
		// Returns 1 for an activity and 0 for a placeholder; both stay below getViewTypeCount,
		// which the list needs in order to hand back a recycled view of the same kind.
		return lists.get(i).isActivity() ? 1 : 0;
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an entry's id changes if entries before it are added
		// or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final XiMiActivity entity = lists.get(i);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// A placeholder holder keeps every field null; the fields are only read when the entry
			// is an activity, and the view type keeps such a view from being handed back for an
			// activity row.
			if (entity.isActivity()==false) {
				view = inflater.inflate(R.layout.layout_no_data, null);
			}else{
				view = inflater.inflate(R.layout.item_activities, null);
				holder.head_pic = (RoundedImageView) view.findViewById(R.id.head_pic);
				holder.sex= (ImageView) view.findViewById(R.id.sex);
				holder.user_name = (TextView) view.findViewById(R.id.name);
				holder.ac_info = (TextView) view.findViewById(R.id.ac_info);
				holder.start_time = (TextView) view.findViewById(R.id.time);
				holder.address = (TextView) view.findViewById(R.id.address);
				holder.ac_cate_name = (TextView) view.findViewById(R.id.ac_cate_name);
				holder.type= (TextView) view.findViewById(R.id.type);
				holder.number = (TextView) view.findViewById(R.id.join_number);
				holder.is_joinverify= (TextView) view.findViewById(R.id.issh);
				holder.ll_type= (LinearLayout) view.findViewById(R.id.ll_type);
				holder.heart_num= (TextView) view.findViewById(R.id.like_number);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (entity.isActivity() == true) {
			// Row fields are filled whenever the poster is present; a missing head URL shows no image.
			if (entity.getUserinfo() != null) {
				imageLoader.displayImage(entity.getUserinfo().getUser_head(), holder.head_pic);
				// Sex 0 gives the male icon; any other value gives the female one.
				if (entity.getUserinfo().getSex()==0){
					holder.sex.setImageResource(R.mipmap.icon_sex_male);
				}else{
					holder.sex.setImageResource(R.mipmap.icon_sex_female);
				}

				holder.user_name.setText(entity.getUserinfo().getReal_name());
				holder.ac_info.setText(entity.getAc_title());
				// Drops the first five characters of start_time by removing every occurrence of
				// that prefix: for "abcdeXYZ" the text becomes "XYZ"; a start_time shorter than
				// five characters makes substring throw.
				holder.start_time.setText(entity.getStart_time().replace(entity.getStart_time().substring(0,5),""));
				holder.address.setText(entity.getAddress());
				holder.ac_cate_name.setText(entity.getAc_cate_name());
				holder.type.setText(entity.getAc_cate_name());
				if (entity.getMax_num() != 0) {
					// With join count 3 and max 10 this shows "3/10"; a max of 0 means no cap and
					// shows "3/无限制".
					holder.number.setText(entity.getJoin_count() + "/" + entity.getMax_num());
				} else {
					holder.number.setText(entity.getJoin_count() + "/无限制");
				}
				// Both branches set visibility explicitly because a recycled view may still carry
				// the previous row's state; the no-review label text is set but the view is
				// hidden.
				if (entity.getIs_joinverify() == 0) {
					holder.is_joinverify.setText("无需审核");
					holder.is_joinverify.setVisibility(View.GONE);
				} else {
					holder.is_joinverify.setText("需审核");
					holder.is_joinverify.setVisibility(View.VISIBLE);
				}
				if (entity.getHeart_num()==0){
					holder.heart_num.setVisibility(View.GONE);
				}else{
					holder.heart_num.setVisibility(View.VISIBLE);
					// Appending "" turns the count into a String, so setText does not treat the
					// int as a string resource id.
					holder.heart_num.setText(entity.getHeart_num()+"");
				}
			}
//			判断是从哪个页面来的
			if (context instanceof OtherUserMainActivity){
				holder.ll_type.setVisibility(View.GONE);
				holder.ac_cate_name.setVisibility(View.VISIBLE);
				holder.start_time.setVisibility(View.GONE);

			}else{
				holder.ll_type.setVisibility(View.VISIBLE);
				holder.ac_cate_name.setVisibility(View.GONE);
				holder.start_time.setVisibility(View.VISIBLE);
			}

            // The listener is set on every bind so a recycled avatar view opens the profile of the
            // entry now shown, not the one it showed before.
            holder.head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 没有发起人信息的行没有可打开的主页
                	if (entity.getUserinfo() == null)
                		return;
                	if (myApplication.isLogin()) {
						// Compares the poster's id with the logged-in user's id to choose between
						// another user's main page and the user's own info page; the casts require
						// the context to be a BaseActivity.
						if (entity.getUserinfo().getUser_id() != (myApplication.getCurrentUser().getUser_id())) {
//							点击的是其他人的头像跳入其他人的主页
							((BaseActivity) ActivityAdapter.this.context).JumpToActivity(OtherUserMainActivity.class, entity.getUserinfo().getUser_id());
						} else {
//							点击的是自己的头像,跳入个人的主页
							((BaseActivity) ActivityAdapter.this.context).JumpToActivity(OtherUserInfoActivity.class, myApplication.getCurrentUser());
						}
					}else{
						// Logged-out users get the login dialog instead of any navigation.
						DialogUtil.getLoginDialog(ActivityAdapter.this.context);
					}


                }
            });
		}
		return view;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated view rather than on every
	 * bind.
	 */
	class ViewHolder {
		RoundedImageView head_pic;
		TextView user_name;
		TextView ac_info;
		TextView start_time;
		TextView address;
		TextView ac_cate_name;
		TextView number;
		TextView type;
		TextView is_joinverify;
		TextView heart_num;
		ImageView sex;
		LinearLayout ll_type;

	}
}
