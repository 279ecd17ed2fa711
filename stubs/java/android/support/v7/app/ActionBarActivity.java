// 替身（stand-in）：appcompat-v7 的 ActionBarActivity 不在任何可用的包仓库中，
// ChatActivity 只用到 FragmentActivity 已有的功能，故这里以 support-v4 的 FragmentActivity 代之。
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
