/*
 * Fetches one user's honor entries from the server and lists them, or shows a "no result" text
 * when nothing comes back. onCreateView inflates the layout and keeps the user ID from the
 * arguments. onActivityCreated runs getHonorMessageData on a worker thread and posts the resulting
 * list to the UI thread, which binds one row per entry.
 */
package com.norvolix.heartschool.fragment.studentFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.HonorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorFragment extends Fragment {

    private View view = null;
    /**
     * Filled from the "stuID" argument and sent as "userid" in the honor request.
     */
    String stuID;
    String title;

    private ListView LV_dynamicList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout as the dynamic-message list is reused, so the list and noresult ids are
        // shared.
        view = inflater.inflate(R.layout.fragment_student_dynamic, container, false);
        Bundle mBundle = getArguments();
        stuID = mBundle.getString("stuID");
        title = mBundle.getString("arg");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LV_dynamicList = (ListView) view.findViewById(R.id.dynamicList);
        new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
            @Override
            public void run() {
                // Always a list, never an exception, because getHonorMessageData catches its own
                // errors.
                List<HonorMessage> dynamicList = HonorFragment.this.getHonorMessageData(stuID);
                view.post(new Runnable() {// 取到后回到界面线程显示列表
                    @Override
                    public void run() {
                        if(dynamicList != null && dynamicList.size() > 0) {
                            List<HashMap<String, String>> data = new ArrayList<>();
                            for(int i = 0; i < dynamicList.size(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                // The honor text is stored under the "dynamic" key so it matches
                                // the adapter's from-keys below.
                                map.put("dynamic", dynamicList.get(i).getHonor());
                                map.put("addDate", dynamicList.get(i).getAddDay());
                                map.put("addTime", dynamicList.get(i).getAddTime());
                                data.add(map);
                            }
                            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.item_dynamic_list, new String[] {"dynamic", "addDate", "addTime"}, new int[] {R.id.dynamic_message, R.id.addDate, R.id.addTime});
                            LV_dynamicList.setAdapter(adapter);
                        }else {
                            // Shown for any empty result, whether the server had no data or the
                            // request failed.
                            TextView tv = (TextView) view.findViewById(R.id.noresult);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    private List<HonorMessage> getHonorMessageData(String stuID) {
        List<HonorMessage> msgList = new ArrayList<>();
        Map<String, String> data = new HashMap<>();
        data.put("userid", stuID);
        // Unlike the role-based fragments, this request always sends "1" as "info".
        data.put("info", "1");
        MyAsyncTask task = new MyAsyncTask(getActivity(), UrlConstant.UrlIP, UrlConstant.getHonorMessageByUserID, data);

        try {
            // get() holds this worker thread until the task returns its result string.
            String result = task.execute("").get();
            // The sentinel replies "NoData" and "Error" skip parsing, and so do null and "".
            if(result != null && !result.equals("") && !result.equals("NoData") && !result.equals("Error")){
                // The expected array sits under "GetUserHonor"; if that member is missing, a
                // JSONException ends parsing.
                JSONArray arr = new JSONObject(result).getJSONArray("GetUserHonor");
                for(int i = 0; i < arr.length(); i++) {
                    HonorMessage msg = new HonorMessage();
                    JSONObject jsonObj = new JSONObject(arr.get(i).toString());
                    msg.setID(jsonObj.optString("ID"));
                    msg.setAddDay(jsonObj.optString("AddDay"));
                    // If AddTime is missing, getString throws and later entries are dropped. For
                    // example, with four entries and the third lacking AddTime, two honors are
                    // shown.
                    msg.setAddTime(jsonObj.getString("AddTime"));
                    msg.setHonor(jsonObj.optString("Honor"));
                    msgList.add(msg);
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            // Exceptions are printed and the method still returns msgList.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return msgList;
    }
}
