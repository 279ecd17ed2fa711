/*
 * Lets a teacher compose a homework record: a title, body text, a class picked in a wheel dialog,
 * a subject from a spinner, and any number of photos chosen on a picture-picker screen. Picked
 * photo paths build up in listfile, which both the thumbnail strip and the sender read. On send, a
 * worker thread uploads each photo, joins the returned server paths with commas, then posts the
 * form fields and waits for the server's reply string. The reply becomes a what-code for the
 * handler on the main thread, which closes the progress dialog and shows the outcome, closing the
 * screen only on success.
 */
package com.norvolix.heartschool.activity.teachings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.PhotoScrollActivity;
import com.norvolix.heartschool.activity.SelectPicActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.ClassDAO;
import com.norvolix.heartschool.dao.SubjectDAO;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.mainView.ChangeClassWheelDialog;
import com.norvolix.heartschool.mainView.ChangeClassWheelDialog.OnClassCListener;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.PictureUploadUtil;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.ClassInfor;
import com.norvolix.heartschool.vo.SubjectVO;
import com.norvolix.heartschool.vo.UserInfor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 添加作业记录
 */
public class HomeWorkAddActivity extends Activity {

	/**
	 * 班级所选择的cid
	 */
	String classID;
	
	/**
	 * 添加照片部分调用
	 */
	public static final int TO_SELECT_PHOTO = 1;
	
	/**
	 * 添加照片按钮
	 */
	private ImageButton storage_imagebutton;

	/**
	 * 标题
	 */
	private EditText ET_title;
	
	/**
	 * 输入框，输入作业文本信息
	 */
	private EditText ET_edit_msg;

	/**
	 * 显示选择的图片的LL
	 */
	private LinearLayout storage_imagebutton_gallery;

	/**
	 * 发送按钮
	 */
	private Button btn_send;

	/**
	 * Holds the most recently picked photo path; initView also overwrites it while walking the
	 * list.
	 */
	private String path;
	/**
	 * 登陆用户
	 */
	UserInfor loginUser;

	/**
	 * 登陆用户ID
	 */
	String loginUserID;

	/**
	 * Local photo file paths in pick order; a thumbnail's position in the gallery equals its index
	 * here, which the long-press removal relies on.
	 */
	ArrayList<String> listfile = new ArrayList<String>();

	private LayoutInflater mInflater;

	/**
	 * 所属班级RL
	 */
	private RelativeLayout RL_class;

	/**
	 * 班级TV
	 */
	private TextView TV_class;

	/**
	 * Created anew on each send; the handler cancels it, so handler messages are only valid after
	 * AddhomeworkMessage has shown it.
	 */
	private ProgressDialog mDialog;

	/**
	 * 返回按钮
	 */
	private Button button_back;
	
	/**
	 * 标题
	 */
	private TextView menu;
	
	/**
	 * 科目选择
	 */
	private Spinner sp_subject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws; setFeatureInt after it then installs
		// the titlebar layout into that custom title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 加载标题栏的时候加上这个代码
		setContentView(R.layout.add_homework);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("添加作业");
		loginUserID = ((MyApplication) getApplication()).getUserID();
		UserDAO dao = new UserDAO(getApplicationContext());
		loginUser = dao.getUserInfoByUserID(loginUserID);
		mInflater = LayoutInflater.from(this);

		ET_title = (EditText) findViewById(R.id.title);
		ET_edit_msg = (EditText) findViewById(R.id.edit_msg);
		RL_class = (RelativeLayout) findViewById(R.id.RL_class);
		TV_class = (TextView) findViewById(R.id.textView_class);
		sp_subject = (Spinner) findViewById(R.id.sp_subject);
		RL_class.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeClassWheelDialog mChangeClassDialog = new ChangeClassWheelDialog(
						HomeWorkAddActivity.this, true);
				mChangeClassDialog.show();
				mChangeClassDialog.setClassListener(new OnClassCListener() {
					
					@Override
					public void onClick(String gradeName, String className) {
						TV_class.setText(gradeName + className);
						ClassDAO classDAO = new ClassDAO(getApplicationContext());
						ClassInfor cls = classDAO.findClassInforByGradeNameAndClassName(gradeName, className);
						// classID is only set once the user picks a class, and is later sent as
						// the "classid" field.
						classID = cls.getID();
					}
				});
			}
		});

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddhomeworkMessage(loginUserID); // 添加记录
			}
		});

		storage_imagebutton = (ImageButton) findViewById(R.id.storage_imagebutton);
		storage_imagebutton_gallery = (LinearLayout) findViewById(R.id.storage_imagebutton_gallery);
		storage_imagebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeWorkAddActivity.this,
						SelectPicActivity.class);
				// The picker's answer comes back through onActivityResult under request code
				// TO_SELECT_PHOTO.
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
		});
	}

	/**
	 * Shared listener for the title bar; only the back button's id closes the screen, other ids
	 * are ignored.
	 */
	OnClickListener titleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				HomeWorkAddActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_SELECT_PHOTO:
			// With a null result intent nothing is added and the strip is left as it was.
			if (data != null) {
				path = data.getStringExtra("photo_path");
				// 添加到图片List中
				listfile.add(path);
				// Rebuilds the whole strip so it shows the newly added photo.
				initView();
			}
			break;
		}
	}

	/**
	 * Shows a blocking progress dialog on the main thread, then does all network work on a new
	 * thread and reports back only through handler messages.
	 */
	private void AddhomeworkMessage(final String userID) {

		mDialog = new ProgressDialog(this);
		mDialog.setTitle("等待");
		mDialog.setMessage("正在上传照片及数据，请稍后...");
		mDialog.show();
		Thread addThread = new Thread(new Runnable() {

			@Override
			public void run() {
				SubjectDAO subDAO = new SubjectDAO(getApplicationContext());
				// The spinner's selected text is looked up as a subject name; its subject number
				// is later sent as "info".
				SubjectVO subject = subDAO.findSubjectVOBySubjectName(sp_subject.getSelectedItem().toString());
				
				PictureUploadUtil util = new PictureUploadUtil();
				// Becomes false if any single photo upload fails; then no record is posted and the
				// handler gets code 1.
				Boolean flag = true;
				String imageStr = "";
				// 上传照片
				if (listfile != null && listfile.size() > 0) {
					for (int i = 0; i < listfile.size(); i++) {
						// Every picture in this send gets the same name, built from the user id
						// and the subject.
						String pictureName = loginUserID + "," + subject;
						String result = util
								.uploadPicture(
										UrlConstant.UrlIP + UrlConstant.addHomeworkPicture,
										listfile.get(i), userID, pictureName);
						if (result != null && !"".equals(result)) {
							System.out.println("服务器路径：" + result);
							if (result.equals("Error")) {
								flag = false;
								System.out.println("图片" + i + "上传失败");
							} else {
								// Each server path is followed by a comma, e.g. uploads returning
								// "a.jpg" and "b.jpg" give "a.jpg,b.jpg,".
								imageStr += result + ",";
							}
						} else {
							flag = false;
							System.out.println("上传图片失败。。。。。。");
						}
					}
				}
				// Drops the trailing comma only when the string is longer than 5 chars, e.g.
				// "a.jpg,b.jpg," (12) becomes "a.jpg,b.jpg"; with no photos it stays "" and is
				// sent empty.
				if (imageStr.length() > 5) {
					imageStr = imageStr.substring(0, imageStr.length() - 1);
				}
				if (flag) {
					Map<String, String> mapData = new HashMap<String, String>();
					mapData.put("teacherid", userID);
					mapData.put("classid", classID);
					mapData.put("info", subject.getSubjectNumber());
					mapData.put("title", ET_title.getText().toString());
					mapData.put("addtime", getCurrentDate());
					mapData.put("module", ET_edit_msg.getText().toString());
					mapData.put("image", imageStr);
					MyAsyncTask task = new MyAsyncTask(
							getApplicationContext(),
							UrlConstant.UrlIP,
							UrlConstant.addHomework, mapData);
					try {
						// get() blocks this worker thread until the task finishes, so the reply is
						// read in line without stalling the main thread.
						String result = task.execute("").get();
						// Codes: 0 for "True", 1 for "Error", 2 for "False", 3 for a null or empty
						// reply.
						Message msg = handler.obtainMessage();
						if (result != null && !"".equals(result)) {
							if ("Error".equals(result)) {
								System.out.println("错误");
								msg.what = 1;
								handler.sendMessage(msg);
							} else if ("True".equals(result)) {
								System.out.println("添加成功");
								msg.what = 0;
								handler.sendMessage(msg);
							} else if ("False".equals(result)) {
								System.out.println("添加失败");
								msg.what = 2;
								handler.sendMessage(msg);
							}
						} else {
							System.out.println("网络异常");
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else {
					// Code 1 here means at least one photo did not upload, so the record was never
					// sent.
					handler.sendEmptyMessage(1);// 有图片没传上：添加失败
				}
			}
		});

		addThread.start();
	}

	private String getCurrentDate() {
		// Local time in 24-hour form with seconds, sent as "addtime".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

	/**
	 * Built on the main thread, so handleMessage runs there; the dialog and toasts must be touched
	 * from that thread, not the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("msg.what----" + msg.what);
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加成功！",
						Toast.LENGTH_SHORT).show();
				// Only success closes the screen; every failure code leaves the form filled for
				// another try.
				finish();
				break;
			case 1:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "网络异常！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the thumbnail strip from listfile, wiring each thumbnail for full view on tap and
	 * removal on long press.
	 */
	private void initView() {
		LinearLayout mGallery = (LinearLayout) findViewById(R.id.storage_imagebutton_gallery);
		// Clearing first keeps the strip an exact mirror of listfile after each add or remove.
		mGallery.removeAllViewsInLayout();

		for (int i = 0; i < listfile.size(); i++) {
			// Captured for the listeners; stays correct because the strip is fully rebuilt
			// whenever the list changes.
			final int index = i;
			path = listfile.get(i);
			View view = mInflater.inflate(R.layout.activity_index_gallery_item,
					mGallery, false);
			ImageView img = (ImageView) view
					.findViewById(R.id.id_index_gallery_item_image);
			Options options = new Options();
			// A sample size of 4 decodes at a quarter of the width and height, one sixteenth of
			// the pixels, keeping thumbnails small in memory.
			options.inSampleSize = 4;
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			img.setImageBitmap(bm);

			// 点击照片事件监听
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击图片跳转
					Intent intent = new Intent(HomeWorkAddActivity.this,
							PhotoScrollActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("path", listfile.get(index));
					intent.putExtras(bundle);

					startActivity(intent);
				}
			});

			// 长按删除照片事件
			img.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AlertDialog alert = new AlertDialog.Builder(
							HomeWorkAddActivity.this).create();
					alert.setIcon(R.drawable.goh);
					alert.setTitle("移除？");
					alert.setMessage("确定要移除照片吗？");
					alert.setButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 移除照片
							listfile.remove(index);
							initView();
						}
					});
					alert.show();

					// Returning true consumes the long press so no tap is also fired.
					return true;
				}
			});

			mGallery.addView(view);
		}

	}

}
