/*
 * Lets a user compose an answer to a homework item from typed text, a "viewable from" date picked
 * in a popup, and any number of photos. Photos come back from SelectPicActivity into listfile, and
 * initView redraws them as thumbnails: a tap opens a full view and a long press asks before
 * removing one. Send needs a date, then addAnswer uploads every photo on a worker thread and joins
 * the returned server paths with commas. Only if all uploads succeed does it post the answer
 * fields through MyAsyncTask, and the reply is turned into a handler code that closes the progress
 * dialog and shows a toast. onCreate must inflate parentView and build popTime in Init before the
 * user can tap the date field.
 */
package com.norvolix.heartschool.activity.homework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.PhotoScrollActivity;
import com.norvolix.heartschool.activity.SelectPicActivity;
import com.norvolix.heartschool.mainView.TimeChangeViewUtil;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.PictureUploadUtil;
import com.norvolix.heartschool.util.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class AnswerAddActivity extends Activity {
	/**
	 * Photo paths in the order they were picked. onActivityResult appends to it, the long-press
	 * dialog removes from it, and both initView and the upload thread read it.
	 */
	ArrayList<String> listfile = new ArrayList<String>();// 存放图片路径的集合
	private String path;// 选中的图片路径
	private LayoutInflater mInflater;
	private PopupWindow popTime = null;
	private TextView menu, TV_send, edit_title, edit_time;
	private Button button_back;
	private EditText edit_msg;
	private String title, homeworkID;
	private View parentView;
	public final static int TO_SELECT_PHOTO = 1;
	private ProgressDialog mDialog;
	private ImageButton storage_imagebutton;

	/**
	 * Runs on the main thread with codes from the upload thread: 0 means added (the screen
	 * closes), 1 and 2 mean failed, 3 means no reply. Each case cancels mDialog, which addAnswer
	 * creates before starting the thread that sends these codes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("msg.what----" + msg.what);
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加成功！",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "网络异常！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, and setFeatureInt must come
		// after it to put in the titlebar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Kept as parentView so the date popup can be anchored to its bottom edge and so a tap on
		// it can close the popup (see Init).
		parentView = getLayoutInflater().inflate(R.layout.activity_add_answer,
				null);
		setContentView(parentView);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		edit_time = (TextView) findViewById(R.id.edit_time);
		edit_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// popTime is created by Init further down in onCreate, and this listener can only
				// fire after onCreate returns.
				popTime.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		edit_title = (TextView) findViewById(R.id.edit_title);
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		Intent it = getIntent();
		// Title and id are read only when a title extra is present; otherwise both fields stay
		// null.
		if (it.getStringExtra("homeworkTitle") != null) {
			title = it.getStringExtra("homeworkTitle");
			homeworkID = it.getStringExtra("homeworkID");
			edit_title.setText(title);
		}
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("添加答案");

		// The title bar's userinfo view is reused as the send button.
		TV_send = (TextView) findViewById(R.id.userinfo);
		TV_send.setText("发送");
		TV_send.setVisibility(View.VISIBLE);
		TV_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// edit_time is handed to TimeChangeViewUtil in Init. Sending is refused while its
				// text is empty.
				if (edit_time.getText().toString() == null
						|| edit_time.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请选择最快可以查看日期",
							Toast.LENGTH_SHORT).show();
				} else {
					addAnswer();
				}
			}
		});
		// Must be set before initView inflates any thumbnail.
		mInflater = LayoutInflater.from(this);
		Init();

		storage_imagebutton = (ImageButton) findViewById(R.id.storage_imagebutton);
		storage_imagebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnswerAddActivity.this,
						SelectPicActivity.class);
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理结果
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_SELECT_PHOTO:
			// A null Intent, for example when the picker is closed with back, adds nothing. Any
			// returned Intent is accepted whatever the resultCode, and its photo_path is appended.
			if (data != null) {
				path = data.getStringExtra("photo_path");
				listfile.add(path);
				initView();
			}
			break;
		default:
			break;
		}
	}

	protected void addAnswer() {
		// Created before the thread starts so that every handler case has a dialog to cancel.
		mDialog = new ProgressDialog(AnswerAddActivity.this);
		mDialog.setTitle("等待");
		mDialog.setMessage("正在上传照片及数据，请稍后...");
		mDialog.show();

		Thread addThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				// Stays true only while each upload returns a non-empty reply other than "Error".
				// One failed photo skips the data request and sends code 1.
				Boolean flag = true;// 所有的图片是否上传成功
				String imageStr = "";
				if (listfile != null && listfile.size() > 0) {
					PictureUploadUtil util = new PictureUploadUtil();
					for (int i = 0; i < listfile.size(); i++) {
						System.out.println("ImagePath:" + listfile.get(i));
						String path = listfile.get(i);
						// Every photo of this answer is uploaded with the same new file name, the
						// homework id.
						String newFileName = homeworkID;
						result = util
								.uploadPicture(
										UrlConstant.UrlIP + UrlConstant.addAnswerPicture,
										path, "", newFileName);
						if (result != null && !"".equals(result)) {
							System.out.println("服务器路径：" + result);
							if (result.equals("Error")) {
								flag = false;
								System.out.println("图片" + i + "上传失败");
							} else {
								// Each path is followed by a comma. Two uploads returning
								// "a/1.jpg" and "a/2.jpg" give "a/1.jpg,a/2.jpg,".
								imageStr += result + ",";
							}

						} else {
							flag = false;
							System.out.println("上传图片失败。。。。。。");
						}
					}
				}
				// 把最后的一个逗号去掉
				if (imageStr.length() > 5) {
					// The comma is cut only when the string is longer than five characters:
					// "a/1.jpg," (8 chars) becomes "a/1.jpg". With no photos the string stays "",
					// and a string of five characters or fewer keeps its comma.
					imageStr = imageStr.substring(0, imageStr.length() - 1);
				}
				if (flag) {
					// 如果图片全部上传ok，则向服务器发出数据信息添加请求
					Map<String, String> mapData = new HashMap<String, String>();
					// The request carries the answer text, homework id, chosen date and the
					// comma-joined image paths.
					mapData.put("answer", edit_msg.getText().toString());
					mapData.put("homeworkid", homeworkID);
					mapData.put("answertime", edit_time.getText()
							.toString());
					mapData.put("answerimage", imageStr);
					MyAsyncTask task = new MyAsyncTask(
							getApplicationContext(),
							UrlConstant.UrlIP,
							UrlConstant.addHomeworkAnswer, mapData);
					try {
						// get() blocks this worker thread until the task finishes, so the reply is
						// checked right here and not in a callback.
						result = task.execute("").get();
						Message msg = handler.obtainMessage();
						// The reply maps to a code: "Error" gives 1, "True" gives 0, "False" gives
						// 2, and a null or empty reply gives 3. Any other non-empty reply sends no
						// message.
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
					handler.sendEmptyMessage(1);// 有图片没传上：添加失败
				}
			}
		});
		addThread.start();
	}

	/**
	 * Builds the date popup from TimeChangeViewUtil's picker view bound to edit_time, full width
	 * and content height. The background drawable, focusable and outside-touchable settings let a
	 * touch outside the popup close it. A tap on parentView closes it too.
	 */
	public void Init() {

		popTime = new PopupWindow(this);

		TimeChangeViewUtil util = new TimeChangeViewUtil(
				getApplicationContext(), edit_time);
		View viewTime = util.getDataPick();

		popTime.setWidth(LayoutParams.MATCH_PARENT);
		popTime.setHeight(LayoutParams.WRAP_CONTENT);
		popTime.setBackgroundDrawable(new BitmapDrawable());
		popTime.setFocusable(true);
		popTime.setOutsideTouchable(true);
		popTime.setContentView(viewTime);
		parentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popTime.dismiss();

			}
		});

	}

	// 图片显示出来
	private void initView() {
		// The gallery is cleared and rebuilt on every change, so each thumbnail's index matches
		// its place in listfile.
		LinearLayout mGallery = (LinearLayout) findViewById(R.id.storage_imagebutton_gallery);
		mGallery.removeAllViewsInLayout();

		for (int i = 0; i < listfile.size(); i++) {
			// Each thumbnail keeps its own position, and that position is only valid until the
			// next rebuild.
			final int index = i;
			path = listfile.get(i);
			View view = mInflater.inflate(
					R.layout.activity_index_gallery_item, mGallery, false);
			ImageView img = (ImageView) view
					.findViewById(R.id.id_index_gallery_item_image);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height, so a 4000x3000 photo
			// becomes a 1000x750 thumbnail.
			options.inSampleSize = 4;
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			img.setImageBitmap(bm);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnswerAddActivity.this,
							PhotoScrollActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("path", listfile.get(index));
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});
			img.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AlertDialog alert = new AlertDialog.Builder(
							AnswerAddActivity.this).create();
					alert.setIcon(R.drawable.goh);
					alert.setTitle("移除？");
					alert.setMessage("确定要移除照片吗？");
					alert.setButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Removes by position, then rebuilds the gallery so the later
									// thumbnails get new indexes.
									listfile.remove(index);
									initView();

								}

							});
					alert.show();
					return true;
				}

			});
			mGallery.addView(view);
		}
	}

}
