package com.norvolix.heartschool.activity;

/**
 * 选择头像：与 SelectPicActivity 相同，只是路径放在 path 中返回
 */
public class SelectUserPicActivity extends SelectPicActivity {

	@Override
	protected String getPathKey() {
		return "path";
	}
}
