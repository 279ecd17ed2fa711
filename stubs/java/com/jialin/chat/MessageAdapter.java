// 替身（stand-in）：com.jialin.chat 聊天界面库不在任何可用的包仓库中，这里按 ChatActivity 的用法写了一个小的可用版本。
package com.jialin.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：自己发的靠右并显示发送状态，对方发的靠左
 */
public class MessageAdapter extends BaseAdapter {

	private static final String[] STATES = { "发送中", "已发送", "发送失败" };
	private Context context;
	private List<Message> data;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public MessageAdapter(Context context, List<Message> messages) {
		this.context = context;
		// 往 getData() 里加消息即刷新列表
		data = new ArrayList<Message>() {
			@Override
			public boolean add(Message message) {
				message.adapter = MessageAdapter.this;
				super.add(message);
				notifyDataSetChanged();
				return true;
			}
		};
		for (Message message : messages)
			data.add(message);
	}

	public List<Message> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(16, 8, 16, 8);
			for (int i = 0; i < 3; i++)
				row.addView(new TextView(context));
			((TextView) row.getChildAt(0)).setTextSize(12);
			((TextView) row.getChildAt(1)).setPadding(16, 12, 16, 12);
			((TextView) row.getChildAt(2)).setTextSize(12);
		}
		Message message = data.get(position);
		TextView name = (TextView) row.getChildAt(0);
		TextView content = (TextView) row.getChildAt(1);
		TextView state = (TextView) row.getChildAt(2);

		row.setGravity(message.isSend() ? Gravity.RIGHT : Gravity.LEFT);
		name.setText(message.getFromUserName() + "  "
				+ format.format(message.getTime()));
		content.setText(message.getType() == 1 ? "[" + message.getContent()
				+ "]" : message.getContent());
		content.setBackgroundColor(message.isSend() ? 0xffa0e75a : Color.WHITE);
		if (message.isSend()) {
			state.setVisibility(View.VISIBLE);
			state.setText(STATES[message.getState()]);
			state.setTextColor(message.isSendSucces() ? Color.GRAY : Color.RED);
		} else {
			state.setVisibility(View.GONE);
		}
		return row;
	}
}
