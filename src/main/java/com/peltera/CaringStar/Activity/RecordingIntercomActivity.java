/*
 * Shows one device's voice messages and lets the user record, upload and receive short voice
 * clips. onCreate reads the token, IMEI, user and device IDs from the "globalvariable" preferences
 * into request models, builds the views, then starts AsyncTaskGetVoiceList. That task puts each
 * loaded page at the front of voiceModelList, and AsyncSetTime then gives the items time labels.
 * Holding the record button starts a MediaRecorder and a one-second Timer: recLen counts down from
 * 10 and recordLeng counts up, and the ticks reach the UI through the main-thread handler. Letting
 * go, or reaching zero, stops the recording and hands the file to shangchuang, which uploads it
 * through AsyncRecordVoice; a receiver active between onResume and onPause handles playback-end
 * and push broadcasts.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.VoiceListAdapter;
import com.peltera.CaringStar.Logic.GetVoiceDAL;
import com.peltera.CaringStar.Logic.GetVoiceListDAL;
import com.peltera.CaringStar.Logic.VoiceUploadDAL;
import com.peltera.CaringStar.Model.VoiceFilesModel;
import com.peltera.CaringStar.Model.VoiceModel;
import com.peltera.CaringStar.Model.VoiceRequestModel;
import com.peltera.CaringStar.Model.VoiceUploadModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.NoticeVoiceService;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 录音对讲功能主页面
 * ClassName:RecordingIntercomActivity.java	
 */
public class RecordingIntercomActivity extends SwipeBackActivity {
	/**
	 * Opened on the "globalvariable" preferences file, which supplies the token, IMEI, push IMEI,
	 * user ID, avatar and device ID used throughout.
	 */
	private SharedPreferences globalVariablesp;
	private ToolsClass toolsClass;
	private Dialog mProgressDialog;					//（弹出框）			
	private ImageView leftBtn;						// （头部左边按钮）
	private TextView tittleCenterTxt;				//  （头部中间文本）
	private PullToRefreshListView mPullRefreshListView;	// （刷新列表）
	private VoiceListAdapter voiceListAdapter;	//(语音listView的适配器)
	/**
	 * The single list shared by the adapter, both loaders, the upload result and the receiver.
	 * Loaded pages go to the front and new uploads or pushed clips go to the end, so the newest
	 * entries are at the bottom.
	 */
	private  ArrayList<VoiceModel> voiceModelList;    // 定义消息数组

	/**
	 * -1 means no device ID came from the intent or from preferences.
	 */
	private Integer DeviceID = -1;		//当前选中的设备ID
	/**
	 * The touch listener only reacts while this is empty, and nothing here assigns it another
	 * value.
	 */
	private String OrderMark = "";		//是否有指令

	private VoiceRequestModel voiceRequestModel;
	private GetVoiceListDAL getVoiceListDAL = null;
	/**
	 * 1-based page index. A pull-up refresh resets it to 1, and it only advances when a page
	 * returns at least one item.
	 */
	private int PageNo = 1;
	private int PageCount = 10;
	private AsyncTaskGetVoiceList asyncTaskGetVoiceList;
    
	/**
	 * When true, the next successful load scrolls the list to its end and then clears the flag.
	 */
	private Boolean showButtom = true;
	/**
	 * Time of the last item that received a label. The time-label methods read and advance it, and
	 * it is reset to null before each full relabelling pass.
	 */
	private Long TimestampLong = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_intercon_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		context = this;
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		try {
			// getIntExtra returns -1 when the extra is missing, so the check below is what falls
			// back to the stored device ID in that case.
			DeviceID = this.getIntent().getIntExtra("DeviceID", -1);
		} catch (Exception e) {
			DeviceID = globalVariablesp.getInt("DeviceID", -1);
		}
		if(DeviceID==-1){
			DeviceID = globalVariablesp.getInt("DeviceID", -1);
		}
		asyncRecordVoice = new AsyncRecordVoice();
		voiceUploadDAL		=	new VoiceUploadDAL();
		voiceUploadModel = new VoiceUploadModel();
		voiceUploadModel.Token = globalVariablesp.getString("Access_Token", "");
		voiceUploadModel.SerialNumber	=	globalVariablesp.getString("IMEI", "");
		voiceUploadModel.UserId	=	globalVariablesp.getInt("UserID", -1);

		asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
		voiceModelList = new ArrayList<VoiceModel>();
		getVoiceListDAL =new GetVoiceListDAL();
		voiceRequestModel =new VoiceRequestModel();
		voiceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		// A non-empty push IMEI takes precedence over the stored IMEI for list requests.
		if(globalVariablesp.getString("PushIMEI", "").equals("")){
			voiceRequestModel.Imei	= globalVariablesp.getString("IMEI", "");
		}else{
			voiceRequestModel.Imei	= globalVariablesp.getString("PushIMEI", "");
		}
		
		// The filter is only registered in onResume, so no broadcasts arrive before the activity
		// is resumed.
		filter = new IntentFilter();
		filter.addAction("NoticeVoiceService_End");
		filter.addAction("VoicePush_Action");
		noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();
		
		asyncTaskGetVoiceByFileId = new AsyncTaskGetVoiceByFileId();
		getVoiceDAL = new GetVoiceDAL();
		voiceFilesModel			=	new VoiceFilesModel();
		voiceFilesModel.Token	=	globalVariablesp.getString("Access_Token", "");
		
		// getView must run before the demo call and before the dialog is shown, because it creates
		// both mProgressDialog and the list view.
		getView();
		mPullRefreshListView.demo();
		// An AsyncTask instance can run only once, so a fresh one replaces the instance created
		// earlier.
		asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
		asyncTaskGetVoiceList.executeOnExecutor(Executors.newCachedThreadPool());
		
		// This dialog is dismissed in AsyncTaskGetVoiceList.onPostExecute, whatever the result.
		mProgressDialog.show();
		
	}
	private String fileAudioName;
	private File fileAudio;
	private ImageView Voice_Size_ImageView;
	private LinearLayout LuYinBtn;
	private LinearLayout Voice_LinearLayout;
	private ImageView Voice_Cancle_Image;//取消
	private RelativeLayout Voice_RelativeLayout;//录音状态
	private TextView Voice_Tips_Text;//录音状态
	private TextView LuYinTime;//录音时间
	private TextView LuYin_TextView;//录音按钮文字
	/** 初始化视图 */
	private void getView(){
		toolsClass = new ToolsClass();
		// This is the base voice directory; startAudio later switches filePath to a per-device
		// subdirectory.
		filePath =	ToolsClass.getVoiceFirstDirectoryPath();
		dir = new File(filePath);
		if (!dir.exists()) {
			// mkdir creates only the last path component, so the parent directory has to exist
			// already.
			dir.mkdir();
		}
		Log.i("filePath", ""+filePath);
		mProgressDialog = toolsClass.createLoadingDialog(context,
				context.getResources().getString(R.string.app_Loding));
		mProgressDialog.setCancelable(true);
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_left);
		tittleCenterTxt.setText(context.getResources().getString(R.string.Message_SoundRecordings));
		tittleCenterTxt.setVisibility(View.VISIBLE);
		leftBtn = (ImageView) findViewById(R.id.main_title_button_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.app_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		voiceListAdapter = new VoiceListAdapter(context,voiceModelList);
		mPullRefreshListView.setAdapter(voiceListAdapter);
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The adapter is notified on every scroll callback, so visible rows are redrawn
				// while the list moves.
				voiceListAdapter.notifyDataSetChanged();
			}
		});
		
		//设置刷新监听事件
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
					PageNo = 1; 
				}
				try {
					// Cancelling the running load first means only the newest request is expected
					// to update the list.
					asyncTaskGetVoiceList.cancel(true);
				} catch (Exception e) {
				}
				asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
				asyncTaskGetVoiceList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		// 设置刷新模式
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START: PullToRefreshBase.Mode.BOTH);
		
		Voice_RelativeLayout = (RelativeLayout) findViewById(R.id.Voice_RelativeLayout);
		Voice_Cancle_Image = (ImageView) findViewById(R.id.Voice_Cancle_Image);
		Voice_LinearLayout = (LinearLayout) findViewById(R.id.Voice_LinearLayout);
		Voice_Size_ImageView = (ImageView) findViewById(R.id.Voice_Size_ImageView);
		Voice_Tips_Text = (TextView) findViewById(R.id.Voice_Tips_Text);
		
		LuYin_TextView = (TextView) findViewById(R.id.LuYin_TextView);
		LuYinBtn = (LinearLayout) findViewById(R.id.LuYinBtn);
		LuYinBtn.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener always returns true, so it consumes ACTION_DOWN and therefore keeps
				// receiving the MOVE and UP events for the same gesture.
				if(OrderMark.equals("")){//判断上次指令是否执行完成
					 if (event.getAction() == MotionEvent.ACTION_DOWN){
						 	Voice_RelativeLayout.setVisibility(View.VISIBLE);
							LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_End));
							LuYinBtn.setBackgroundResource(R.drawable.rectangle_grey_shallow);
							// recLen is the number of seconds left out of 10, and recordLeng
							// counts the seconds recorded, which decides later whether the clip is
							// long enough.
							recLen = 10;
							recordLeng = 0;
							setView();
							startAudio();
					 }
					 if (event.getAction() == MotionEvent.ACTION_MOVE){
						 // This is the cancel zone: the finger is left of the button, past its
						 // right edge, or more than CANCLE_DANSTANCE (60) pixels above its top.
						 // The button label set here is what ACTION_UP later reads to decide
						 // whether to upload.
						 if(event.getX()<=0 || event.getY()<=-CANCLE_DANSTANCE || event.getX()>=LuYinBtn.getWidth()){
							LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_Cancel));
							Voice_LinearLayout.setVisibility(View.INVISIBLE);
							Voice_Cancle_Image.setVisibility(View.VISIBLE);
							Voice_Tips_Text.setText(context.getResources().getString(R.string.Message_SoundRecordings_UpRelease));
							Voice_Tips_Text.setBackground(context.getResources().getDrawable(R.drawable.rectangle_red));
						 }else{
								LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_End));
								Voice_LinearLayout.setVisibility(View.VISIBLE);
								Voice_Cancle_Image.setVisibility(View.INVISIBLE);
								Voice_Tips_Text.setText(context.getResources().getString(R.string.Message_SoundRecordings_Up));
								Voice_Tips_Text.setBackground(null);
						 }
					 }
					 if (event.getAction() == MotionEvent.ACTION_CANCEL){
						 // A cancelled gesture ends like a release in the cancel zone.
						 LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_Cancel));
					 }
					 if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						 // The first timer tick runs at once, so a started recording already has
						 // recLen below 10. A value of 10 means the handler has already stopped at
						 // zero and reset it, so this release is ignored.
						 if(recLen != 10){
							Voice_RelativeLayout.setVisibility(View.GONE);
							if(recLen>0){
								try { 
									timer.cancel();
									task.cancel();
								} catch (Exception e) {
								}
								stopAudion();
								recLen = 10;
								setView();
							}
							// The clip is uploaded only if the label still shows the recording
							// text, meaning the finger was released outside the cancel zone.
							if(LuYin_TextView.getText().toString().equals(context.getResources().getString(R.string.Message_SoundRecordings_End))){
								shangchuang(fileAudio);
							}
							LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_Start));
							LuYinBtn.setBackgroundResource(R.drawable.rectangle_white);
						 }
					 }
				}
				return true;
			}
		});
        LuYinTime = (TextView) findViewById(R.id.LuYinTime);
        setView();
	}
	
	//显示
	public void setView() {
		// Pads to two digits, so 7 displays as "07" and 10 as "10".
		if (recLen < 10) {
			LuYinTime.setText("0"+recLen);
		} else {
			LuYinTime.setText(""+recLen);
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; if parsing fails, d keeps the current time. Both dates are
	 * truncated to local midnight and the difference is counted in whole days. For example, a clip
	 * at 23:50 viewed at 00:10 is one day back and is labelled yesterday plus its time.
	 */
	public String getTime(String user_time) {
		Log.i("getTime", "user_time="+user_time);
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		try {
			d = sdf.parse(user_time);
		} catch (Exception e) {
		}
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(d.getTime());
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(otherDay);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(today);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		int dayNumber = (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime())/(1000 * 60 * 60 * 24));
		switch (dayNumber) {
		case (0):
			result = getHourAndMin(d.getTime());
			break;
		case (1):
			result = getHourAndMin(d.getTime());
			// An empty result means the item fell within five minutes of the previous label, so no
			// "yesterday" prefix is added and the row stays unlabelled.
			if(result.equals("")){
				result = "";
			}else{
				result = context.getResources().getString(R.string.app_Yesterday) + result;
			}
			break;
		// This branch covers two or more days back as well as negative differences for future
		// times.
		default:
			result = getTime(d.getTime());
			break;
		}
		Log.i("getTime", "result="+result);
		return result;
	}
	
	//获取时间点(几点几分)，与上一条间隔不超过5分钟时返回空
	public String getHourAndMin(long time) {
		String backTime = "";
		if (TimestampLong != null) {
			Date lastLabelled = new Date(TimestampLong);
			Date otherDay = new Date(time);
			int minutesSinceLast = (int) ((otherDay.getTime() - lastLabelled.getTime()) / (1000 * 60));
			if(minutesSinceLast<=5){
				return backTime;
			}
			TimestampLong = time;
		} else {
			TimestampLong = time;
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		backTime = format.format(new Date(time));
		return backTime;
	}

	//一天以前,显示日期和时间
	public String getTime(long time) {
		String backTime = "";
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(time);
		if(today.getYear() !=otherDay.getYear()){
			TimestampLong = time;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			backTime = format.format(new Date(time));
		}else{
			if (TimestampLong != null) {
				int minutesSinceLast = (int) ((otherDay.getTime() - TimestampLong) / (1000 * 60));
				if(minutesSinceLast<=5){
					return backTime;
				}
				TimestampLong = time;
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				backTime = format.format(new Date(time));
			} else {
				TimestampLong = time;
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				backTime = format.format(new Date(time));
			}
		}
		return backTime;
		
	}
	
	/*********录音功能**********/
	private static final int CANCLE_DANSTANCE = 60;
	private Context context;
	private String filePath;
	private File dir;
	
	private TimerTask task;
	private Timer timer;
	private int recLen = 10;
	private int recordLeng = 0;
	
	/**
	 * Created as a field of the activity, so it is bound to the main thread. The Timer thread's
	 * what=10 messages therefore update the views on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// The time limit has been reached, so recording stops and the clip uploads without
				// a release. recLen goes back to 10 so that the later ACTION_UP is ignored.
				if(recLen==0){
					Toast.makeText(context, R.string.Message_SoundRecordings_Long, Toast.LENGTH_SHORT).show();
					try {
						timer.cancel();
						task.cancel();
						stopAudion();
					} catch (Exception e) {
						e.printStackTrace();
					}
					recLen = 10;
					shangchuang(fileAudio);
					Voice_RelativeLayout.setVisibility(View.GONE);
					LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_Start));
					LuYinBtn.setBackgroundResource(R.drawable.rectangle_grey_shallow);
				}
				setView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private MediaRecorder mediaRecorder;
	private void startAudio() {
		// Each recording is saved in a subdirectory named after DeviceID.
		filePath	=	ToolsClass.getVoiceSecondDirectoryPath(""+DeviceID);
		dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		try {
			// timer and task are null before the first recording, and the catch absorbs that case.
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		timer = new Timer();  
        task = new TimerTask() {  
            @Override  
            public void run() {  
                recLen--;
                recordLeng++;
                Message message = new Message();
				message.what = 10;
				handler.sendMessage(message);
            }  
        };  
        // There is no initial delay, so ticks run at 0, 1, …, 9 seconds. recLen goes 9 down to 0
        // and recordLeng reaches 10, which means the limit triggers about nine seconds after the
        // press.
        timer.schedule(task, 0, 1000);  
		// The same name becomes the .amr file name, the upload's IdentityID and the IdentityID of
		// the local list entry, which the receiver matches on.
		fileAudioName = ToolsClass.getStringToday()+"-"+Build.SERIAL;
		// 创建MediaRecorder对象
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// AMR narrowband for both container and encoder, matching the ".amr" extension below.
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(filePath +"/"+ fileAudioName+".amr");
		try {
			// prepare must precede start. fileAudio is only reassigned and metering only begins
			// once both succeed.
			mediaRecorder.prepare();
			mediaRecorder.start();
			fileAudio = new File(filePath +"/"+ fileAudioName+".amr");
			updateMicStatus();
		} catch (Exception e) {
			e.printStackTrace();
			fileAudio = null;
		}
	}
	
	/**
	 * With BASE at 1, the ratio below is simply the raw amplitude.
	 */
	private int BASE = 1;
	private int SPACE = 100;// 间隔取样时间
	private final Handler mHandler = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	
	/**
	 * Converts the peak amplitude to 20·log10(amplitude) and picks one of nine level images. An
	 * amplitude of 1000 gives 60 dB and shows voice_size_1, 10000 gives 80 dB and shows
	 * voice_size_6, and 58 dB or less leaves the image unchanged. The method reschedules itself
	 * every SPACE ms while mediaRecorder is non-null.
	 */
	private void updateMicStatus() {
		if (mediaRecorder != null) {
			// getMaxAmplitude reports the peak since its previous call, so each 100 ms sample
			// reflects only that interval.
			double ratio = (double) mediaRecorder.getMaxAmplitude() / BASE;
			double db = 0;// 分贝
			if (ratio > 1) db = 20 * Math.log10(ratio);
			
			if(db>58 && db<=60){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_1);
			}else if(db>60 && db<=65){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_2);
			}else if(db>65 && db<=70){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_3);
			}else if(db>70 && db<=75){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_4);
			}else if(db>75 && db<=77){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_5);
			}else if(db>77 && db<=80){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_6);
			}else if(db>80 && db<=85){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_7);
			}else if(db>85 && db<=90){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_8);
			}else if(db>90){
				Voice_Size_ImageView.setImageResource(R.drawable.voice_size_9);
			}
			
			Log.d("spl", "\u00b7\u00d6\u00b1\u00b4\u00d6\u00b5\u00a3\u00ba" + db);
			mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}
	
	/**
	 * Setting mediaRecorder to null also ends the metering loop on its next run. The reference is
	 * dropped even when stop or release throws.
	 */
	private void stopAudion() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (Exception e) {
				e.printStackTrace();
				mediaRecorder = null;
			}
		}
	}
	
	private String base64YingPin;       // base64字符串
	private void shangchuang(File file){	//上传
		// Because the first tick is immediate, a press shorter than about one second leaves
		// recordLeng at 1 and only shows the too-short message.
		if(recordLeng<2){
			Toast.makeText(context, context.getResources().getString(R.string.Message_SoundRecordings_Short), Toast.LENGTH_SHORT).show();
		}else{
			if (file != null && file.isFile()) {
				// The encoded audio is kept in a field so that AsyncRecordVoice can read it on its
				// background thread.
				base64YingPin = toolsClass.VoiceToBase64String(file);
				//执行发送任务
				asyncRecordVoice	=	new AsyncRecordVoice();
				asyncRecordVoice.executeOnExecutor(Executors.newCachedThreadPool());
				
				mProgressDialog.show();
			}
		}
		
		
	}
	
	
	
	/************* 上传录音**************/
	private VoiceUploadDAL		voiceUploadDAL;
	private VoiceUploadModel	voiceUploadModel;
	private AsyncRecordVoice asyncRecordVoice;
	class AsyncRecordVoice extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// The upload model is filled from activity fields when the task runs, so it carries
			// the length and name of the most recent recording.
			voiceUploadModel.Long = ""+recordLeng;
			voiceUploadModel.IdentityID = fileAudioName;
			voiceUploadModel.Command = base64YingPin;
			voiceUploadModel.VoiceTime = toolsClass.getUTCTimeStr();
			
			//执行发送任务
			voiceUploadDAL	=	new VoiceUploadDAL();
			return voiceUploadDAL.VoiceUpload(voiceUploadModel);
		}
		@Override
		protected void onPostExecute(String resultString) {
			//用来判断网络来控制是否显示
			if (resultString.equals("NetworkError")) {
				Toast.makeText(context, 
						 context.getResources().getString(R.string.app_NetworkError),
						 Toast.LENGTH_SHORT).show();
			}else if (voiceUploadDAL.returnState() == Constant.State_0){
				Toast.makeText(context, 
						context.getResources().getString(R.string.Message_RecordSuccess), Toast.LENGTH_SHORT).show();
				
				VoiceModel voiceModel	=	new VoiceModel();
				voiceModel.IdentityID	=	fileAudioName;
				voiceModel.Long  		=	""+recordLeng;
				voiceModel.Created		=	ToolsClass.getCurrentTime();
				voiceModel.IsRead		=	true;
				voiceModel.SourceType	=	"4";
				voiceModel.UserId		=	globalVariablesp.getInt("UserID", -1);
				voiceModel.Avatar		=	globalVariablesp.getString("UserHeadImage", "");
				voiceModelList.add(voiceModel);
				voiceListAdapter.updateListView(voiceModelList);

				// The flag is forced true just to reuse the scroll-to-end step, then cleared.
				showButtom = true;
				if(showButtom){
					mPullRefreshListView.getRefreshableView().setSelection(voiceModelList.size());
					showButtom = false;
				}
				
			}else{
				Toast.makeText(context, 
						 context.getResources().getString(R.string.Message_RecordFailure),
						 Toast.LENGTH_SHORT).show();
			}
			
			mProgressDialog.dismiss();
		}
	}
	
	
	
	/************* 后台第一次加载数据**************/
	/** 异步加载提醒列表 */
	class AsyncTaskGetVoiceList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			//执行发送任务
			try {
				// Waits 300 ms before every list request.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return "NetworkError";
			}
			voiceRequestModel.pageNo = PageNo;
			voiceRequestModel.pageCount = PageCount;
			getVoiceListDAL =new GetVoiceListDAL();
			return getVoiceListDAL.VoiceFileListByTime(voiceRequestModel);
		}
		@Override
		protected void onPostExecute(String resultString) {
			//用来判断网络来控制是否显示
			if (resultString.equals("NetworkError")) {
				Toast.makeText(context, 
						 context.getResources().getString(R.string.app_NetworkError),
						 Toast.LENGTH_SHORT).show();
			}else if (getVoiceListDAL.returnState() == Constant.State_0) {
				// Page 1 replaces the list. Later pages are inserted at index 0, ahead of the
				// items already loaded.
				if(PageNo==1){
					voiceModelList.clear();
				}
				voiceModelList.addAll(0, getVoiceListDAL.returnVoiceReturnModel().Items);
				
				// AsyncSetTime recomputes every label from the first item in list order; the passes
				// run one after another.
				new AsyncSetTime().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				
				if(showButtom){
					mPullRefreshListView.getRefreshableView().setSelection(voiceModelList.size());
					showButtom = false;
				}
				// PageNo only advances on a non-empty page, so pulling again at the end of the
				// history requests the same page again.
				if(getVoiceListDAL.returnVoiceReturnModel().Items.size()>0){
					PageNo++;
				}
			}else{
				Toast.makeText(context, 
						context.getResources().getString(R.string.app_LoadingFailure), Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome, so both the loading dialog and the pull-to-refresh indicator
			// are always closed.
			mProgressDialog.dismiss();
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
		}
	}
	
/**
 * Walks a copy of voiceModelList taken on the UI thread in order, converting each item's Created
 * value through getStringToCal and getTime into VoiceTimeChange. The adapter is refreshed on the
 * UI thread afterwards.
 */
class AsyncSetTime extends AsyncTask<Integer, String, String> {
		private final ArrayList<VoiceModel> list = new ArrayList<VoiceModel>(voiceModelList);
		@Override
		protected String doInBackground(Integer... params) {
			// Clearing the anchor makes the labels start again from the first item.
			TimestampLong = null;
			for(int i=0;i<list.size();i++){
				list.get(i).VoiceTimeChange = getTime(toolsClass.getStringToCal(list.get(i).Created));
			}
			return "";
		}
		@Override
		protected void onPostExecute(String resultString) {
			voiceListAdapter.updateListView(voiceModelList);
		}
	}
	

	@Override
	protected void onPause() {
		unregisterReceiver(noticeVoiceServiceEnd_Receiver);
		try {
			Intent intent =new Intent(context,NoticeVoiceService.class); 
			context.stopService(intent);
		} catch (Exception e) {
		}
		voiceListAdapter.stopAnimation();
		// A running load is cancelled here and started again in onResume.
		if (asyncTaskGetVoiceList.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTaskGetVoiceList.cancel(true);
		}
		asyncTaskGetVoiceByFileId.cancel(true);
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		stopAudion();
		super.onPause();
	}
	private IntentFilter filter;
	private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;
	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so broadcasts are only handled while the
		// activity is in the foreground.
		registerReceiver(noticeVoiceServiceEnd_Receiver, filter);
		super.onResume();
		if (asyncTaskGetVoiceList.isCancelled()) {
			asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
			asyncTaskGetVoiceList.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	/**
	 * Handles two actions. "NoticeVoiceService_End" clears the playing flag of the matching clip,
	 * and "VoicePush_Action" fetches a newly pushed clip by its file ID.
	 */
	public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("NoticeVoiceService_End")) {
				Log.i("mediaPlayer", "VoiceURL="+intent.getStringExtra("VoiceIdentityID"));
				
				for(int i=0;i<voiceModelList.size();i++){
					VoiceModel voiceModel	=	voiceModelList.get(i);
					// A clip matches either by server FileId as text or by IdentityID, the form
					// locally recorded entries carry. Only the first match is updated.
					if(intent.getStringExtra("VoiceIdentityID").equals(""+voiceModel.FileId)
							|| voiceModel.IdentityID.equals(intent.getStringExtra("VoiceIdentityID"))){
						voiceModel.IsPlay = false;
						voiceModelList.set(i, voiceModel);
						Log.i("mediaPlayer", "SameVoiceURL="+intent.getStringExtra("VoiceURL"));
						break;
					}
				}
				Log.i("mediaPlayer", "\u00bd\u00d3\u00ca\u00d5\u00b5\u00bd\u00b2\u00a5\u00b7\u00c5\u00bd\u00e1\u00ca\u00f8\u00a3\u00ac\u00b8\u00fc\u00d0\u00c2\u00c1\u00d0\u00b1\u00ed");
				voiceListAdapter.updateListView(voiceModelList);
			}else if(action.equals("VoicePush_Action")){
				// Compares against the device ID stored in preferences, not the DeviceID field,
				// and uses 0 as the default on both sides.
				if(intent.getIntExtra("DeviceID", 0) == globalVariablesp.getInt("DeviceID", 0)){//如果是本设备的语音消息，刷新列表
					// The file ID is placed on the shared voiceFilesModel before a new task is
					// started to read it.
					voiceFilesModel.FileId = intent.getIntExtra("FileID", 0);
					asyncTaskGetVoiceByFileId	=	new AsyncTaskGetVoiceByFileId();
					asyncTaskGetVoiceByFileId.executeOnExecutor(Executors.newCachedThreadPool());
				}
				Log.i("mediaPlayer", "\u00bd\u00d3\u00ca\u00d5\u00b5\u00bd\u00c9\u00f9\u00d2\u00f4\u00cd\u00c6\u00cb\u00cd\u00b9\u00e3\u00b2\u00a5\u00a3\u00ac\u00b8\u00fc\u00d0\u00c2\u00c1\u00d0\u00b1\u00ed");
			}
		}
	}
	
	//根据文件ID异步获取语音
	class AsyncTaskGetVoiceByFileId extends AsyncTask<Integer, Integer, String> {
		/**
		 * Appends the returned items to the end of the list and scrolls there. Network errors and
		 * non-success states are ignored without any message.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			//执行发送任务
			getVoiceDAL = new GetVoiceDAL();
			return getVoiceDAL.GetVoice(voiceFilesModel);
		}
		@Override
		protected void onPostExecute(String resultString) {
			//用来判断网络来控制是否显示
			if (resultString.equals("NetworkError")) {
			}else if (getVoiceDAL.returnState() == Constant.State_0) {
				voiceModelList.addAll(getVoiceDAL.returnVoiceReturnModel().Items);
				voiceListAdapter.updateListView(voiceModelList);

				showButtom = true;
				if(showButtom){
					mPullRefreshListView.getRefreshableView().setSelection(voiceModelList.size());
					showButtom = false;
				}
			}
		}
	}
	/**
	 * Request model for fetching a single clip; its token is set in onCreate and its FileId by
	 * each push broadcast.
	 */
	private VoiceFilesModel voiceFilesModel;
	private AsyncTaskGetVoiceByFileId asyncTaskGetVoiceByFileId;
	private GetVoiceDAL getVoiceDAL;
}
