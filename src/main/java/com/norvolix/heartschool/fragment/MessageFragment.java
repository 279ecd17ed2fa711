/*
 * Loads the school's hot-news items once the activity exists and shows their titles and pictures
 * in a list. A worker thread runs getHotNews, which fills the shared hotNews field from the
 * getAllSchoolMsg JSON array. It then posts back to the UI thread to bind an adapter and a click
 * handler that opens HotNewsActivity with the item's ID and image URL. The list is cleared before
 * each load, and nothing is bound when the load yields no items.
 */
package com.norvolix.heartschool.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.news.HotNewsActivity;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.view.NoScrollListView;
import com.norvolix.heartschool.vo.MessageVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
	private View mView;
	/**
	 * Filled on the worker thread and read on the UI thread only after the posted runnable runs.
	 */
	private List<MessageVO> hotNews = new ArrayList<MessageVO>();// 存放热点信息
	private NoScrollListView LV_hotnews_list;

	public MessageFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_message, container, false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 加入到后台的数据
		hotNews.clear();// 视图重建时不再重复加入旧的新闻
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				getHotNews();

				mView.post(new Runnable() {// 取到后回到界面线程显示列表
					@Override
					public void run() {
						// The list view is looked up here on the UI thread; with no items it gets
						// no adapter and no click handler.
						LV_hotnews_list = (NoScrollListView) mView
								.findViewById(R.id.hotNewsList);
						if (hotNews != null && hotNews.size() > 0) {
							MyBaseAdapter adapter = new MyBaseAdapter(getActivity(), hotNews);
							LV_hotnews_list.setAdapter(adapter);
				
							LV_hotnews_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									Intent it = new Intent(MessageFragment.this.getActivity(),
											HotNewsActivity.class);
									// The ID is sent as a string extra, not an int.
									it.putExtra("ID", hotNews.get(position).getMessageID()+"");
									it.putExtra("imageUrl", hotNews.get(position).getMessagePicUrl());
									startActivity(it);
								}
							});
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Appends to hotNews instead of replacing it, so the caller clears it first; blocks on get()
	 * until the request finishes.
	 */
	private void getHotNews() {
		Map<String, String> mapData = new HashMap<String, String>();
		MyAsyncTask task;
		String endUrl;
		endUrl = UrlConstant.getAllHotNewsUrl;
		// 通过Myasynctask执行网络请求
		task = new MyAsyncTask(getActivity(), UrlConstant.UrlIP, endUrl,
				mapData);
		try {
			String result = task.execute("").get();
			// Only replies containing a brace are parsed; a JSONException partway through the
			// array keeps the items already added.
			if (result != null && !result.equals("")
					&& result.contains("{")) {

				try {
					JSONArray jsonList = new JSONObject(result)
							.getJSONArray("getAllSchoolMsg");
					JSONObject jsonObj;
					for (int i = 0; i < jsonList.length(); i++) {
						jsonObj = new JSONObject(jsonList.get(i).toString());

						MessageVO message = new MessageVO();
						message.setMessageID(jsonObj.getInt("ID"));
						message.setMessageTitle(jsonObj.getString("Title"));
						message.setMessageTime(jsonObj.getString("AddTime"));
						message.setMessagePicUrl(jsonObj.getString("Image"));
						hotNews.add(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("服务器查询信息为空");
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * MessageFragment对应的适配器<br>
	 * 
	 * @ClassName: MyBaseAdapter
	 */
	private static class MyBaseAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor's list, which is the fragment's own hotNews object, so later
		 * changes to it show here.
		 */
		private List<MessageVO> list = new ArrayList<MessageVO>();

		private Context context;

		public MyBaseAdapter(Context context, List<MessageVO> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For a recycled row this holder is replaced by the one in the tag; a new holder is
			// filled only for freshly inflated rows.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_hotnews_list, null);

				holder.titel = (TextView) convertView
						.findViewById(R.id.newstitle);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_news);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// A new ImageLoader on every row bind; the URL, target view and R.drawable.ic_launcher
			// are passed together.
			ImageLoader loader = new ImageLoader(context, true);
			loader.DisplayImage(list.get(position).getMessagePicUrl(),
					holder.image, R.drawable.ic_launcher);

			// 要在这里把MessageVO的数据和listview的item对应起来，即要把MessageVO的数据填充到listview的item的控件中去
			holder.titel.setText(list.get(position).getMessageTitle());

			return convertView;
		}

		/**
		 * Keeps the row's two views in its tag so recycled rows skip findViewById.
		 */
		class Holder {
			private TextView titel;
			private ImageView image;
		}
	}

}
