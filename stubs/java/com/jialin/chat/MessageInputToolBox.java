// 替身（stand-in）：com.jialin.chat 聊天界面库不在任何可用的包仓库中，这里按 ChatActivity 的用法写了一个小的可用版本。
package com.jialin.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入栏：[表情][+][输入框][发送]，下方是表情面板和功能面板（平时隐藏）
 */
public class MessageInputToolBox extends LinearLayout {

	private OnOperationListener onOperationListener;
	private EditText editText;
	private LinearLayout facePanel;
	private LinearLayout functionPanel;

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		Button faceButton = new Button(context);
		faceButton.setText("表情");
		Button functionButton = new Button(context);
		functionButton.setText("+");
		editText = new EditText(context);
		Button sendButton = new Button(context);
		sendButton.setText("发送");
		bar.addView(faceButton);
		bar.addView(functionButton);
		bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(sendButton);
		addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		facePanel = addPanel(context);
		functionPanel = addPanel(context);

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (content.length() == 0 || onOperationListener == null)
					return;
				editText.setText("");
				onOperationListener.send(content);
			}
		});
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(facePanel);
			}
		});
		functionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(functionPanel);
			}
		});
	}

	// 一个可横向滚动的隐藏面板
	private LinearLayout addPanel(Context context) {
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout panel = new LinearLayout(context);
		scroll.addView(panel);
		scroll.setVisibility(GONE);
		addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return panel;
	}

	// 打开/关上一个面板，另一个关上
	private void showPanel(LinearLayout panel) {
		View scroll = (View) panel.getParent();
		boolean show = scroll.getVisibility() != VISIBLE;
		hide();
		scroll.setVisibility(show ? VISIBLE : GONE);
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * 表情：每类一个图标，后面是该类的表情名，点一个即 selectedFace(名称)
	 */
	public void setFaceData(Map<Integer, ArrayList<String>> faceData) {
		facePanel.removeAllViews();
		for (Map.Entry<Integer, ArrayList<String>> entry : faceData.entrySet()) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(entry.getKey());
			facePanel.addView(icon);
			for (final String name : entry.getValue()) {
				facePanel.addView(item(name, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onOperationListener != null)
							onOperationListener.selectedFace(name);
					}
				}));
			}
		}
	}

	/**
	 * 功能：每项显示图标和名称，点第 i 项即 selectedFuncation(i)
	 */
	public void setFunctionData(List<Option> functionData) {
		functionPanel.removeAllViews();
		for (int i = 0; i < functionData.size(); i++) {
			final int index = i;
			TextView view = item(functionData.get(i).getName(),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onOperationListener != null)
								onOperationListener.selectedFuncation(index);
						}
					});
			view.setCompoundDrawablesWithIntrinsicBounds(null,
					functionData.get(i).getIcon(), null, null);
			functionPanel.addView(view);
		}
	}

	private TextView item(String text, OnClickListener listener) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setPadding(16, 16, 16, 16);
		view.setOnClickListener(listener);
		return view;
	}

	/**
	 * 收起面板和软键盘
	 */
	public void hide() {
		((View) facePanel.getParent()).setVisibility(GONE);
		((View) functionPanel.getParent()).setVisibility(GONE);
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
