/*
 * Builds the school home screen: an auto-advancing image carousel with dot indicators, a strip of
 * hot-news items and the latest school notice. onCreateView finds the pager and dot row, then
 * calls initView, initHotNewsView and initNoticeView in that order. Each fetch runs on its own
 * thread, blocks on MyAsyncTask for the server JSON, fills hotNews or noticeList, then posts a
 * Runnable to mView so the views are filled on the UI thread. The carousel is driven by an
 * executor created in onResume and shut down in onPause and onStop. Its SlideShowTask and
 * MyPageChangeListener share currentItem under a lock on mviewPager.
 */
package com.norvolix.heartschool.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.news.HotNewsActivity;
import com.norvolix.heartschool.activity.news.HotNewsListActivity;
import com.norvolix.heartschool.activity.notice.SchoolNoticeListActivity;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.adapter.ImagePaperAdapter;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.vo.MessageVO;
import com.norvolix.heartschool.vo.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolFragment extends Fragment {
    private View mView;
    private ViewPager mviewPager;
    /**
     * Index of the carousel page to show. SlideShowTask writes it on the executor thread and
     * onPageSelected writes it on the UI thread, both while holding the lock on mviewPager.
     */
    private int currentItem = 0;
    /**
     * Checked only in onResume to decide whether to start the carousel. MyPageChangeListener has
     * its own field with the same name, so its changes never reach this one.
     */
    boolean isAutoPlay = true;
    /**
     * A new executor is made on every onResume, because one that has been shut down cannot take
     * new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private List<ImageView> dotViewList;
    private List<ImageView> imageViewlist;
    LinearLayout dotLayout;
    private LayoutInflater inflater;
    private LinearLayout gallery;
    /**
     * Sets both the number of pages and the number of dots, so page index i and dot index i always
     * match.
     */
    private final int imageCount = 5;
    /**
     * SlideShowTask runs off the UI thread and cannot move the pager itself. It sends what code
     * 100 here, and this handler calls setCurrentItem(currentItem) on the looper thread the
     * handler was created on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                mviewPager.setCurrentItem(currentItem);
            }
        }
    };
    private List<MessageVO> hotNews = new ArrayList<MessageVO>();//获取的热点消息
    private List<Notice> noticeList = new ArrayList<Notice>();//获取的学校通知消息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_school, container, false);
        // Kept because initView and the posted hot-news Runnable inflate item layouts after this
        // method has returned.
        this.inflater = inflater;

        mviewPager = (ViewPager) mView.findViewById(R.id.myViewPager);
        dotLayout = (LinearLayout) mView.findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();

        // initView uses mviewPager, dotLayout and inflater, so they must be assigned above before
        // this call.
        initView();
        initHotNewsView();
        initNoticeView();
        return mView;
    }

    /*
   显示最新一条学校通知消息
    */
    private void initNoticeView() {
        TextView TV_moreNotice = (TextView)mView.findViewById(R.id.moreNotice);
        TV_moreNotice.setOnClickListener(new View.OnClickListener() {//查看学校通知的消息列表
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), SchoolNoticeListActivity.class);
                startActivity(it);
            }
        });
        noticeList.clear();// 视图重建时不再重复加入旧的通知
        new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
            @Override
            public void run() {
                // Runs the blocking fetch first, so when the posted Runnable reads noticeList the
                // list is already filled.
                getLastNotice();
                mView.post(new Runnable() {// 取到后回到界面线程显示最新通知
                    @Override
                    public void run() {
                        TextView classNotice = (TextView)mView.findViewById(R.id.lastNotice);
                        // The list is empty when the fetch failed or the server sent no notices;
                        // the TextView then keeps its layout text.
                        if(noticeList != null && noticeList.size() > 0){
                            classNotice.setText("    "+noticeList.get(0).getMessage());//设置最新通知为第一个
                        }
                    }
                });
            }
        }).start();

    }


/*
显示学校热点新闻消息
 */
    private void initHotNewsView() {

        TextView TV_moreNews = (TextView)mView.findViewById(R.id.moreNews);
        TV_moreNews.setOnClickListener(new View.OnClickListener() {//查看学校热点新闻消息列表
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), HotNewsListActivity.class);
                startActivity(it);
            }
        });

        hotNews.clear();// 视图重建时不再重复加入旧的新闻
        new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
            @Override
            public void run() {
                // Fills hotNews before the post below, so the Runnable reads the finished list.
                getHotNews();

                mView.post(new Runnable() {// 取到后回到界面线程显示新闻条
                    @Override
                    public void run() {
                        gallery = (LinearLayout) mView.findViewById(R.id.hotnews);
                        // Drops items left from an earlier fill before new ones are added.
                        gallery.removeAllViewsInLayout();

                        for (int i = 0; i < hotNews.size(); i++) {
                            // Copied into a final local so each click listener keeps its own
                            // index.
                            final int position = i;
                            String path;
                            path = hotNews.get(i).getMessagePicUrl();

                            View view = inflater.inflate(R.layout.activity_index_gallery_item, gallery, false);
                            ImageView img = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
                            // R.drawable.school1 is passed as the image to show in place of the
                            // network picture.
                            new ImageLoader(getActivity(), true).DisplayImage(path, img, R.drawable.school1);

                            TextView text = (TextView) view.findViewById(R.id.title);
                            // Titles over 10 characters are cut. A 14-character title shows its
                            // first 10 characters plus "...", while a 10-character title shows
                            // unchanged.
                            text.setText(hotNews.get(i).getMessageTitle().length() > 10 ? hotNews.get(i).getMessageTitle().subSequence(0, 10) + "..." : hotNews.get(i).getMessageTitle());

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    System.out.println("点击gallery对象");
                                    Intent intent = new Intent(getActivity().getApplicationContext(), HotNewsActivity.class);
                                    //跳转到热点新闻的详细界面
                                    intent.putExtra("ID", String.valueOf(hotNews.get(position).getMessageID()));
                                    intent.putExtra("imageUrl", hotNews.get(position).getMessagePicUrl());
                                    startActivity(intent);
                                }
                            });
                            gallery.addView(view);
                        }
                    }
                });
            }
        }).start();
    }

    /*
    获取学校通知消息
     */
    private void getLastNotice() {
        Map<String, String> mapData = new HashMap<String, String>();
        String result;
        // Requests the getLastNotice endpoint at UrlConstant.UrlIP with an empty parameter map.
        MyAsyncTask task = new MyAsyncTask(getActivity().getApplicationContext(), UrlConstant.UrlIP, UrlConstant.getLastNotice, mapData);
        try {
            // get() blocks the calling thread until the task gives its result, which is why this
            // method is only called from the worker thread in initNoticeView.
            result = task.execute("").get();
            // Parses only a non-null, non-empty reply containing "{"; anything else just logs that
            // the server result was empty.
            if (result != null && !result.equals("") && result.contains("{")) {
                JSONArray jsonList;
                try {
                    // Expects a top-level object whose "getTopSchoolNotice" array holds one object
                    // per notice, each with ID, Title, Message and AddTime.
                    jsonList = new JSONObject(result)
                            .getJSONArray("getTopSchoolNotice");
                    JSONObject jsonObj;
                    for (int i = 0; i < jsonList.length(); i++) {
                        // Each element is turned back into a string and parsed again as its own
                        // JSONObject.
                        jsonObj = new JSONObject(jsonList.get(i).toString());
                        Notice notice = new Notice();
                        notice.setID(jsonObj.getInt("ID"));
                        notice.setTitle(jsonObj.getString("Title"));
                        notice.setMessage(jsonObj.getString("Message"));
                        notice.setAddTime(jsonObj.getString("AddTime"));
                        noticeList.add(notice);//添加信息
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                System.out.println("服务器查询信息为空");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /*
    获取学校热点新闻消息
     */
    private void getHotNews() {
        String result;
        Map<String, String> mapData = new HashMap<String, String>();
        // Works like getLastNotice, but reads the "getAllSchoolMsg" array and takes Image as the
        // picture URL.
        MyAsyncTask task = new MyAsyncTask(getActivity().getApplicationContext(), UrlConstant.UrlIP, UrlConstant.getAllHotNewsUrl, mapData);

        try {
            result = task.execute("").get();
            if (result != null && !result.equals("") && result.contains("{")) {
                JSONArray jsonList;
                try {
                    jsonList = new JSONObject(result)
                            .getJSONArray("getAllSchoolMsg");
                    JSONObject jsonObj;
                    for (int i = 0; i < jsonList.length(); i++) {
                        jsonObj = new JSONObject(jsonList.get(i).toString());
                        MessageVO message = new MessageVO();
                        message.setMessageID(jsonObj.getInt("ID"));
                        message.setMessageTitle(jsonObj.getString("Title"));
                        message.setMessageTime(jsonObj.getString("AddTime"));
                        message.setMessagePicUrl(jsonObj.getString("Image"));
                        hotNews.add(message);//添加信息
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                System.out.println("服务器查询信息为空");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAutoPlay) {
            startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the carousel while the fragment is hidden. onPause and onStop both call shutdown,
        // and a second call on an executor that is already shut down has no effect.
        scheduledExecutorService.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        scheduledExecutorService.shutdown();
    }

    /**
     * 开始轮播
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes 1 second after resuming, then one every 3 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 3,
                TimeUnit.SECONDS);
    }

    @SuppressLint("NewApi")
    public void initView() {

        dotViewList = new ArrayList<ImageView>();
        imageViewlist = new ArrayList<ImageView>();

        for (int i = 0; i < imageCount; i++) {
            ImageView dotView = new ImageView(getActivity().getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ActionBar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            // The values are in pixels, giving each dot a 30 by 30 box with 14 on each side.
            params.leftMargin = 14;
            params.rightMargin = 14;
            params.height = 30;
            params.width = 30;
            // The first dot starts pressed because the pager starts at page 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.point_pressed);
            } else {
                dotView.setBackgroundResource(R.drawable.point_unpressed);
            }
            dotLayout.addView(dotView, params);
            dotViewList.add(dotView);
        }


        String[] imageUrl = new String[imageCount];
        ImageView[] img = new ImageView[imageCount];

        int[] localPath = { R.drawable.school1,R.drawable.school1,
                R.drawable.school1,R.drawable.school1,R.drawable.school1};//本地存储的图片
        ImageLoader loader = new ImageLoader(getActivity(), false);
        for (int i = 0; i < img.length; i++) {
            img[i] = (ImageView) inflater.inflate(R.layout.scroll_vew_item, null);
            // Each page shows the local drawable as its background, and the same drawable is given
            // to the loader as its fallback.
            img[i].setBackgroundResource(localPath[i]);
            imageViewlist.add(img[i]);
            imageUrl[i] = "";
            loader.DisplayImage(imageUrl[i], img[i], localPath[i]);
        }
        // The cast holds because imageViewlist is created as an ArrayList at the top of this
        // method.
        ImagePaperAdapter adapter = new ImagePaperAdapter((ArrayList<ImageView>) imageViewlist, getActivity().getApplicationContext(), "主页");
        this.mviewPager.setAdapter(adapter);
        mviewPager.setCurrentItem(0);
        mviewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Records whether the current gesture reached the settling state. It is separate from the
         * fragment field with the same name.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // In a drag that turns the page, the state goes DRAGGING, then SETTLING, then IDLE, so
            // the flag is true at IDLE and nothing wraps. A drag that goes straight to IDLE leaves
            // the flag false and allows the wrap below. Auto-advance only passes through SETTLING.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                    isAutoPlay = false;

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
                    isAutoPlay = true;

                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (mviewPager.getCurrentItem() == mviewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        mviewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mviewPager.setCurrentItem(mviewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {

            // Holds the same lock as SlideShowTask, so the next auto step starts from the page the
            // user chose.
            synchronized (mviewPager) {// 与轮播线程改同一页码
                currentItem = pos;
            }
            // Marks only the dot at pos as pressed and resets all the others.
            for (int i = 0; i < dotViewList.size(); i++) {
                if (i == pos) {
                    dotViewList.get(pos).setBackgroundResource(R.drawable.point_pressed);
                } else {
                    dotViewList.get(i).setBackgroundResource(R.drawable.point_unpressed);
                }
            }
        }

    }

    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (mviewPager) {
                // Wraps to the start. With 5 pages, index 4 becomes (4 + 1) % 5 = 0.
                currentItem = (currentItem + 1) % imageViewlist.size();
                // Sent while still holding the lock. The handler later reads currentItem on its
                // own thread without taking the lock.
                handler.sendEmptyMessage(100);
            }
        }

    }
}
