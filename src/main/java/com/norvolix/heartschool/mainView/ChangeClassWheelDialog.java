/*
 * Shows a dialog with two linked wheels, one for grades and one for the classes of the selected
 * grade, and reports the chosen pair to a listener. When the dialog is created, a background
 * thread loads the class records, from the server or the local database depending on ifDownLoad,
 * and fetches the grade list from the server. It then posts back to the UI thread to build both
 * wheels. Changing the grade wheel rebuilds the class wheel from mClassDatasMap. strGrade and
 * strClass hold the current selection, which setClass can seed before the dialog is shown.
 */
package com.norvolix.heartschool.mainView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.dao.ClassDAO;
import com.norvolix.heartschool.mainView.adapter.AbstractWheelTextAdapter;
import com.norvolix.heartschool.mainView.view.OnWheelChangedListener;
import com.norvolix.heartschool.mainView.view.OnWheelScrollListener;
import com.norvolix.heartschool.mainView.view.WheelView;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.ClassInfor;
import com.norvolix.heartschool.vo.GradeInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择小班的滚轮
 */
public class ChangeClassWheelDialog extends Dialog implements
        View.OnClickListener {

    /**
     * The grade wheel drives the class wheel: each grade change replaces the class wheel's
     * adapter.
     */
    private WheelView wvGrade, wvClass;
    private TextView btnSure, btnCancel;
    /**
     * viewChangeClass is the outer area and viewChangeClassChild the content inside it; their
     * click handling decides whether a tap closes the dialog.
     */
    private View viewChangeClass, viewChangeClassChild;
    private OnClassCListener onClassCListener;
    private Context mcontext;
    /**
     * True loads classes from the server and refreshes the local database; false reads only what
     * ClassDAO has stored.
     */
    boolean ifDownLoad;

    private ClassTextAdapter gradeAdapter;// 年级适配器
    private ClassTextAdapter classAdapter;// 班级适配器
    private List<GradeInfor> gradeList = new ArrayList<GradeInfor>();// 年级集合
    private List<ClassInfor> classList = new ArrayList<ClassInfor>();// 班级集合
    /**
     * Keyed by each class record's getProName value, with the getGradeName values of the classes
     * in that group; the grade wheel's names are used as lookup keys.
     */
    private Map<String, List<String>> mClassDatasMap = new HashMap<String, List<String>>();// 年级对应的班级数据集合
    private ArrayList<String> gradeNameList = new ArrayList<String>(); // 年级名称集合
    private ArrayList<String> classNameList = new ArrayList<String>(); // 班级名称集合
    /**
     * The current selection, updated by the wheel listeners and passed to the listener on confirm;
     * the defaults are used as the preselection unless setClass overrides them.
     */
    private String strGrade = "小班";
    private String strClass = "(一)班";
    /**
     * Text sizes for the centred item (maxsize) and all other visible items (minsize), passed to
     * each adapter and to setTextviewSize.
     */
    private int maxsize = 24;
    private int minsize = 14;

    /**
     * Stores the context for the adapters and the DAO; no data is loaded until onCreate runs.
     */
    public ChangeClassWheelDialog(Context context, boolean ifDownLoad) {
        super(context, R.style.ShareDialog);
        mcontext = context;
        this.ifDownLoad = ifDownLoad;
    }

    @Override
    public void onClick(View v) {

        // Confirm passes the current strGrade and strClass to the listener, if one is set, and
        // then falls through to dismiss.
        if (v == btnSure) {
            if (onClassCListener != null)
                onClassCListener.onClick(strGrade, strClass);
        } else if (v == btnCancel) {
        } else if (v == viewChangeClassChild) {
            // Taps inside the content return early so the dialog stays open, while a tap on the
            // outer area matches no branch and reaches dismiss.
            return;
        }
        // Reached for confirm, cancel and the outer area.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changeclass);

        wvGrade = (WheelView) findViewById(R.id.wv_gradename);
        wvClass = (WheelView) findViewById(R.id.wv_classname);

        viewChangeClass = findViewById(R.id.myinfo_changeclass);
        viewChangeClassChild = findViewById(R.id.myinfo_changeclass_child);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

        viewChangeClass.setOnClickListener(this);
        viewChangeClassChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // initDatas waits on network results with get(), so it runs here rather than on the UI
        // thread; the wheels are only built after it returns.
        new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
            @Override
            public void run() {
                initDatas(ifDownLoad);

                // Posting to a view runs the wheel setup on the UI thread, which the view calls
                // below require.
                viewChangeClass.post(new Runnable() {// 取到后回到界面线程显示滚轮
                    @Override
                    public void run() {
                        // 初始化年级集合
                        initGrade();
                        // 年级数据
                        gradeAdapter = new ClassTextAdapter(mcontext, gradeNameList, getGradeItem(strGrade), maxsize, minsize);
                        // gradeNameList is filled just above, so getGradeItem can find strGrade;
                        // if it is not found, the wheel starts at item 0.
                        wvGrade.setVisibleItems(5);
                        wvGrade.setViewAdapter(gradeAdapter);
                        wvGrade.setCurrentItem(getGradeItem(strGrade));

                        // 初始化班级集合
                        initClass(mClassDatasMap.get(strGrade));
                        // 班级数据
                        classAdapter = new ClassTextAdapter(mcontext, classNameList, getClassItem(strClass), maxsize, minsize);
                        // initClass has already replaced strClass with the first class if the old
                        // value is not in this grade's list, so getClassItem finds a valid
                        // position whenever the list is non-empty.
                        wvClass.setVisibleItems(5);
                        wvClass.setViewAdapter(classAdapter);
                        wvClass.setCurrentItem(getClassItem(strClass));

                        // 添加change事件
                        wvGrade.addChangingListener(new OnWheelChangedListener() {

                            @Override
                            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                // The grade is read from the adapter at the wheel's current item,
                                // not from newValue, and then becomes the selection.
                                String currentText = (String) gradeAdapter
                                        .getItemText(wheel.getCurrentItem());
                                strGrade = currentText;
                                setTextviewSize(currentText, gradeAdapter);
                                // A grade with no entry in mClassDatasMap yields null, and
                                // initClass then falls back to the "小班" entry.
                                initClass(mClassDatasMap.get(strGrade));
                                // A new adapter is built because the class list's contents
                                // changed; the class wheel is reset to its first item.
                                classAdapter = new ClassTextAdapter(mcontext, classNameList, 0, maxsize, minsize);
                                wvClass.setVisibleItems(5);
                                wvClass.setViewAdapter(classAdapter);
                                wvClass.setCurrentItem(0);
                            }
                        });
                        // 添加滚动事件
                        wvGrade.addScrollingListener(new OnWheelScrollListener() {

                            @Override
                            public void onScrollingStarted(WheelView wheel) {

                            }

                            @Override
                            public void onScrollingFinished(WheelView wheel) {
                                // Re-applies text sizes after scrolling stops, so the centred item
                                // is large and the others are small.
                                String currentText = (String) gradeAdapter
                                        .getItemText(wheel.getCurrentItem());
                                setTextviewSize(currentText, gradeAdapter);
                            }
                        });
                        // 添加change事件
                        wvClass.addChangingListener(new OnWheelChangedListener() {

                            @Override
                            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                String currentText = (String) classAdapter
                                        .getItemText(wheel.getCurrentItem());
                                // Only the class selection changes here; the grade and the class
                                // list stay as they are.
                                strClass = currentText;
                                setTextviewSize(currentText, classAdapter);
                            }
                        });
                        wvClass.addScrollingListener(new OnWheelScrollListener() {

                            @Override
                            public void onScrollingStarted(WheelView wheel) {

                            }

                            @Override
                            public void onScrollingFinished(WheelView wheel) {
                                String currentText = (String) classAdapter
                                        .getItemText(wheel.getCurrentItem());
                                setTextviewSize(currentText, classAdapter);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * 获得数据
     */
    private void initDatas(boolean ifDownLoad) {
        // The server path also rewrites the local table when the download returns at least one
        // class.
        if (ifDownLoad) {
            classList = downloadAllClass(mcontext);
        } else {
            classList = new ClassDAO(mcontext).findAllClassInfor();
        }

        //这里去除重复班级连接到年级
        Map<String, String> mapData1 = new HashMap<String, String>();
        // Requests the grade list with an empty parameter map; grades become the items of the
        // first wheel.
        MyAsyncTask task1 = new MyAsyncTask(mcontext,
                UrlConstant.UrlIP, UrlConstant.getAllGrade,
                mapData1);

        try {
            // get() blocks this background thread until the request finishes; the replies "Error"
            // and "NoData" and a null result are treated as no grades.
            String result1 = task1.execute().get();
            // On a JSONException midway through, the grades parsed before the failure stay in
            // gradeList.
            if (result1 != null && !"Error".equals(result1) && !"NoData".equals(result1)) {
                JSONObject json = new JSONObject(result1);
                System.out.println("所有的年级" + result1);
                JSONArray jsonArr = json.getJSONArray("AllGradeInfo");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = new JSONObject(jsonArr.get(i).toString());
                    GradeInfor gradeinfo = new GradeInfor();
                    gradeinfo.setGradeID(jsonObj.getString("ID"));
                    gradeinfo.setGradeName(jsonObj.getString("ProName"));
                    gradeList.add(gradeinfo);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sized to the number of classes, which is enough because each record creates at most one
        // new group.
        List<String>[] classNameListArr = new ArrayList[classList.size()];
        int realIndex = 0;
        int arrIndex = 0;
        Map<String, Integer> grade_class = new HashMap<String, Integer>();
        for (int i = 0; i < classList.size(); i++) {
            System.out.println("classname：" + classList.get(i).getGradeName());
            // The first record always opens group 0. For records with getProName values A, B, A
            // and names x1, y1, x2, the result is A→[x1, x2] and B→[y1].
            if (i == 0) {
                arrIndex = realIndex;
                classNameListArr[arrIndex] = new ArrayList<String>();
                classNameListArr[arrIndex].add(classList.get(i).getGradeName());
                grade_class.put(classList.get(i).getProName(), arrIndex);
            } else if (grade_class.containsKey(classList.get(i).getProName())) {
                // A repeated getProName value appends to its existing group, so classes are
                // grouped even when records of one group are not adjacent.
                arrIndex = grade_class.get(classList.get(i).getProName());
                classNameListArr[arrIndex].add(classList.get(i).getGradeName());
                grade_class.put(classList.get(i).getProName(), arrIndex);
            } else {
                realIndex++;
                arrIndex = realIndex;
                classNameListArr[arrIndex] = new ArrayList<String>();
                classNameListArr[arrIndex].add(classList.get(i).getGradeName());
                grade_class.put(classList.get(i).getProName(), arrIndex);
            }
        }

        // Copies each group into the map; with no class records, the map stays empty.
        for (String grade : grade_class.keySet()) {
            mClassDatasMap.put(grade, classNameListArr[grade_class.get(grade)]);
        }
    }

    /**
     * 从服务器下载所有班级，并存入数据库
     */
    public static List<ClassInfor> downloadAllClass(Context context) {
        // Parses each entry of "AllClassDoInfo" into a ClassInfor; the request blocks the calling
        // thread through get(), so this belongs off the UI thread.
        List<ClassInfor> classList = new ArrayList<ClassInfor>();
        Map<String, String> mapData = new HashMap<String, String>();
        MyAsyncTask task = new MyAsyncTask(context,
                UrlConstant.UrlIP, UrlConstant.getAllClass,
                mapData);

        try {
            // "Error", "NoData" or null leave the list empty, and a parse failure keeps the
            // entries read so far.
            String result = task.execute().get();
            if (result != null && !"Error".equals(result) && !"NoData".equals(result)) {
                System.out.println("allclass:" + result);
                JSONObject json = new JSONObject(result);
                JSONArray jsonArr = json.getJSONArray("AllClassDoInfo");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = new JSONObject(jsonArr.get(i).toString());
                    ClassInfor classinfo = new ClassInfor();
                    classinfo.setID(jsonObj.getString("ID"));
                    classinfo.setClassID(jsonObj.getString("ClassID"));
                    classinfo.setCode(jsonObj.getString("Code"));
                    classinfo.setClassDate(jsonObj.getString("ClassDate"));
                    classinfo.setProID(jsonObj.getString("ProID"));
                    classinfo.setRemark(jsonObj.getString("Remark"));
                    classinfo.setGenderID(jsonObj.getString("GenderID"));
                    classinfo.setMoney(jsonObj.getString("Money"));
                    classinfo.setCompany(jsonObj.getString("Company"));
                    classinfo.setGradeName(jsonObj.getString("GradeName"));
                    classinfo.setProName(jsonObj.getString("ProName"));
                    classinfo.setProRemark(jsonObj.getString("ProRemark"));
                    classinfo.setHeadmaster(jsonObj.getString("Headmaster"));
                    classinfo.setProClassAddress(jsonObj.getString("ProClassAddress"));
                    classList.add(classinfo);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ClassDAO classDAO = new ClassDAO(context);
        if (classList.size() > 0) {// 下载失败时保留本地的班级
            // The old rows are deleted before inserting, so the table holds only the latest
            // download rather than a mix of old and new rows.
            classDAO.deleteAllInfor();
            classDAO.addClassInfor(classList);
        }
        return classList;
    }

    /**
     * 初始化年级
     */
    public void initGrade() {
        // Appends without clearing, so it relies on running once per dialog after gradeList is
        // filled.
        int length = gradeList.size();
        for (int i = 0; i < length; i++) {
            gradeNameList.add(gradeList.get(i).getGradeName());
        }
    }

    /**
     * 初始化班级
     *
     * @param classNames
     */
    public void initClass(List<String> classNames) {
        // classNameList is cleared and refilled in place, because adapters keep a reference to
        // this same list object.
        if (classNames != null) {
            classNameList.clear();
            int length = classNames.size();
            for (int i = 0; i < length; i++) {
                classNameList.add(classNames.get(i));
            }
        } else {
            // Falls back to the "小班" group; if that group is absent too, the class list stays
            // empty.
            List<String> _classNameList = mClassDatasMap.get("小班");
            classNameList.clear();
            if (_classNameList != null) {
                int length = _classNameList.size();
                for (int i = 0; i < length; i++) {
                    classNameList.add(_classNameList.get(i));
                }
            }
        }
        // Keeps strClass valid for the new list: a class not offered by this grade is replaced
        // with the first one. With an empty list, strClass keeps its old value.
        if (classNameList != null && classNameList.size() > 0) {
            if (!classNameList.contains(strClass)) {
                strClass = classNameList.get(0);
            }
        }
    }

    /**
     * 根据文本内容获取年级Item位置
     *
     * @param grade
     * @return item位置
     */
    public int getGradeItem(String grade) {
        // Linear search by exact string match; it returns the first matching index.
        int size = gradeNameList.size();
        int gradeIndex = 0;
        boolean noGrade = true;
        for (int i = 0; i < size; i++) {
            String gradeName = gradeNameList.get(i);
            if (grade.equals(gradeName)) {
                return gradeIndex;
            }
            gradeIndex++;
        }
        // noGrade is never cleared, so a name that is not found, or an empty list, gives position
        // 0.
        if (noGrade) {
            gradeIndex = 0;
        }
        return gradeIndex;
    }

    /**
     * 根据文本内容获取班级Item位置
     *
     * @param className
     * @return item位置
     */
    public int getClassItem(String className) {
        // Same search as getGradeItem over classNameList, with 0 as the result when there is no
        // match.
        int size = classNameList.size();
        int classIndex = 0;
        boolean noClass = true;
        for (int i = 0; i < size; i++) {
            String name = classNameList.get(i);
            if (className.equals(name)) {
                return classIndex;
            }
            classIndex++;
        }
        if (noClass) {
            classIndex = 0;
        }
        return classIndex;
    }

    /**
     * 设置年级和班级的文本内容
     *
     * @param grade
     * @param className
     */
    public void setClass(String grade, String className) {
        // Null or empty arguments are ignored, so the current default stays; call this before the
        // dialog is created for the values to preselect the wheels.
        if (grade != null && grade.length() > 0) {
            this.strGrade = grade;
        }
        if (className != null && className.length() > 0) {
            this.strClass = className;
        }
    }

    /**
     * 设置文本字体大小
     */
    public void setTextviewSize(String curriteItemText, ClassTextAdapter adapter) {
        // Walks the item views the adapter reports and sizes each by comparing its displayed text
        // with the selected text.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            // Matching is by text, so every view showing the same text as the selection gets the
            // large size.
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    /**
     * Serves wheel items from a shared name list, using the item_birth_year layout and its
     * tempValue text view.
     */
    private class ClassTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected ClassTextAdapter(Context context, ArrayList<String> list,
                                   int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            // Keeps the caller's list itself, so changes made to that list by initClass are seen
            // through getItemsCount and getItemText.
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An empty or null list yields an empty string instead of an index error; otherwise
            // the stored name is returned.
            return list != null && list.size() > 0 ? list.get(index) + "" : "";
        }

    }

    /**
     * Set this before the user confirms; with no listener, confirm only closes the dialog.
     */
    public void setClassListener(OnClassCListener onClassCListener) {
        this.onClassCListener = onClassCListener;
    }

    /**
     * Receives the grade and class strings that are current when the confirm button is pressed.
     */
    public interface OnClassCListener {
        void onClick(String grade, String classname);
    }
}
