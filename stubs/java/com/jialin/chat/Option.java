// 替身（stand-in）：com.jialin.chat 聊天界面库不在任何可用的包仓库中，这里按 ChatActivity 的用法写了一个小的可用版本。
package com.jialin.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 输入栏功能面板中的一项：名称与图标
 */
public class Option {

	private String name;
	private Drawable icon;

	public Option(Context context, String name, int iconResId) {
		this.name = name;
		this.icon = context.getResources().getDrawable(iconResId, null);
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}
}
