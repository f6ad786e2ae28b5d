/*
 * Binds a list of voice clips to chat-style rows: the signed-in user's own clips appear on the
 * right and all others on the left, each with an avatar, a duration bubble sized by clip length, a
 * time label and an unread dot. Tapping a bubble stores the row index in the shared position field
 * and, for unread items, starts a mark-read request. It then runs a lookup task that searches the
 * device's voice folder for a cached .amr file. The lookup result chooses local-file or URL
 * playback, and a further task restarts the playback service and flags only the tapped item as
 * playing. getView then starts or stops the frame animation from each item's IsPlay flag, and the
 * shared fields position, fileAudioName and VoiceType carry state between these steps.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.UpdateFileForReadDAL;
import com.peltera.CaringStar.Model.UpdateFileForReadModel;
import com.peltera.CaringStar.Model.VoiceModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.NoticeVoiceService;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * 音频播放Adapter
 */
public class VoiceListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * Preferences that supply UserID, DeviceID and Access_Token; the stored UserID decides which
	 * side each row is drawn on.
	 */
	private SharedPreferences globalVariablesp;
	
	/**
	 * 集合列表
	 */
	private List<VoiceModel> list = null;
	
	/**
	 * Frame animation of the most recently bound playing bubble. Only this one instance is kept,
	 * so stop calls reach only the drawable assigned last.
	 */
	private AnimationDrawable animationDrawable;
	private FinalBitmap finalBitmap;
	/**
	 * File name without the .amr extension, chosen by the lookup task and put into the playback
	 * intent by the service task.
	 */
	private String fileAudioName ="";
	/**
	 * Index of the last tapped row, written by the click listeners on the UI thread and read by
	 * the background lookup, the service task and stopAnimation.
	 */
	private int position = 0;
	private String IdentityID= "";
	/**
	 * 4 means a matching local file was found and 3 means playback uses the item's FileUrl; it
	 * stays -1 until the first lookup finishes.
	 */
	private Integer VoiceType= -1;
	private Long TimestampLong= null;
	 
	
	/**
	 * A new instance replaces this one on every tap, and the previous one is cancelled first so
	 * that an earlier lookup does not go on to start playback.
	 */
	private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
	
	 
	private AsyncTaskUpdateFileForRead asyncTaskUpdateFileForRead;
	/**
	 * Holds only the access token read in the constructor; each mark-read run copies the token
	 * into a model of its own.
	 */
	private UpdateFileForReadModel updateFileForReadModel;
	private UpdateFileForReadDAL updateFileForReadDAL ;
	
	
	/**
	 * Sets the avatar loader to show the default head image while loading and on failure. The
	 * token is read once here, so a token saved later does not reach this adapter.
	 */
	public VoiceListAdapter(Context mContext, List<VoiceModel> list) {
		this.mContext = mContext;
		this.list = list;
		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		globalVariablesp= mContext.getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
		
		asyncTaskUpdateFileForRead = new AsyncTaskUpdateFileForRead();
		updateFileForReadDAL = new UpdateFileForReadDAL();
		updateFileForReadModel = new UpdateFileForReadModel();
		updateFileForReadModel.Token = globalVariablesp.getString("Access_Token","");
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<VoiceModel> list){
		// Keeps the caller's list reference without copying it, so later changes to that list
		// appear on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are row indexes, so they change when updateListView replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ItemView itemView = null;
		
		// Child views are looked up only when a row is first inflated; the ItemView stored in the
		// tag lets recycled rows skip findViewById.
		if (view == null) {
			itemView = new ItemView();
			view = LayoutInflater.from(mContext).inflate(R.layout.voicelist_item_view, null);
			
			//左边
			itemView.LeftLinearLayout=(LinearLayout) view.findViewById(R.id.LeftLinearLayout);
			itemView.LeftCenter_RelativeLayout = (RelativeLayout) view.findViewById(R.id.LeftCenter_RelativeLayout);
			
			itemView.LeftHead_ImageView = (CircularImage) view.findViewById(R.id.LeftHead_ImageView);
			
			itemView.LeftVoiceType=(TextView) view.findViewById(R.id.LeftVoiceType);
			itemView.LeftVioceImage=(ImageView) view.findViewById(R.id.LeftVioceImage);
			itemView.LeftVoiceLong=(TextView) view.findViewById(R.id.LeftVoiceLong);
			itemView.LeftVoice_Unreadred=(ImageView) view.findViewById(R.id.LeftVoice_Unreadred);
			itemView.LeftVoiceTime=(TextView) view.findViewById(R.id.LeftVoiceTime);
			//右边
			itemView.RightLinearLayout=(LinearLayout) view.findViewById(R.id.RightLinearLayout);
			itemView.RightCenter_RelativeLayout = (RelativeLayout) view.findViewById(R.id.RightCenter_RelativeLayout);
			itemView.RightHead_ImageView = (CircularImage) view.findViewById(R.id.RightHead_ImageView);
			
			itemView.RightVoiceType=(TextView) view.findViewById(R.id.RightVoiceType);
			itemView.RightVioceImage=(ImageView) view.findViewById(R.id.RightVioceImage);
			itemView.RightVoiceLong=(TextView) view.findViewById(R.id.RightVoiceLong);
			itemView.RightVoice_Unreadred=(ImageView) view.findViewById(R.id.RightVoice_Unreadred);
			itemView.RightVoiceTime=(TextView) view.findViewById(R.id.RightVoiceTime);
			
			
			view.setTag(itemView);
		}

		else {
			itemView = (ItemView) view.getTag();
		}
		
		// A row goes right only when SourceType is "4" and its UserId equals the stored UserID;
		// every other item goes left, including "4" items from other users. The animation branch
		// below repeats this test and must stay in step with it.
		if(list.get(position).SourceType.equals("4") && list.get(position).UserId==globalVariablesp.getInt("UserID", -1))
		{
			itemView.LeftLinearLayout.setVisibility(View.GONE);
			itemView.RightLinearLayout.setVisibility(View.VISIBLE);
			finalBitmap.display(itemView.RightHead_ImageView, list.get(position).Avatar);
			
			final int Long;
			// Long is parsed from a string, so a non-numeric or empty value throws
			// NumberFormatException. Worked values: "15" gives 10, "0" or "1" gives 1, and "7"
			// stays 7.
			if(Integer.valueOf(list.get(position).Long) > 10){
				Long = 10;
			}else{
				if(Integer.valueOf(list.get(position).Long) < 2){
					Long = 1;
				}else{
					Long = Integer.valueOf(list.get(position).Long);
				}
			}
			ViewGroup.LayoutParams para;
			para = itemView.RightVioceImage.getLayoutParams();
			// Bubble width grows with clip length: Long is clamped to 1..10, so the image spans
			// (Long+2)/14 of the centre layout, e.g. a 5 second clip gives 7/14, half the width.
			// getWidth() is 0 before the first layout pass, so a row bound then keeps its layout
			// width until it is bound again.
			if(itemView.RightCenter_RelativeLayout.getWidth() > 0){
				para.width = (itemView.RightCenter_RelativeLayout.getWidth()/14)*(Long+2);
			}
			itemView.RightVioceImage.setLayoutParams(para);
			
			itemView.RightVioceImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The shared position field tells the background tasks which item to play; a
					// later tap overwrites it, so a lookup still running acts on the newest tapped
					// item. The mark-read task keeps the item it was started for.
					VoiceListAdapter.this.position = position;
					// The mark-read request runs only for unread items, on a new cached thread
					// pool, with the item's FileId as its argument.
					if(list.get(position).IsRead == false){
						asyncTaskUpdateFileForRead = new AsyncTaskUpdateFileForRead();
						asyncTaskUpdateFileForRead.executeOnExecutor(Executors.newCachedThreadPool(),list.get(position).FileId);
					}
					// Any exception from cancelling the previous lookup is ignored, so the new
					// lookup always starts.
					try {
						asyncTaskGetAudionByName.cancel(true);
					} catch (Exception e) {
					}
					asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
					// Argument 4 makes the lookup try IdentityID as the file name before FileId.
					asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(),4);
				}
			});
			
			// The label is the raw seconds value followed by two apostrophes, for example "5''".
			itemView.RightVoiceLong.setText(list.get(position).Long+"''");
			// The user's own clips never show the unread dot.
			itemView.RightVoice_Unreadred.setVisibility(View.INVISIBLE);
			// An empty VoiceTimeChange hides the time label, and a null value would throw.
			if(list.get(position).VoiceTimeChange.equals("")){
				itemView.RightVoiceTime.setVisibility(View.GONE);
			}else{
				itemView.RightVoiceTime.setVisibility(View.VISIBLE);
				itemView.RightVoiceTime.setText(list.get(position).VoiceTimeChange);
			}
		}
		else
		{
			itemView.LeftLinearLayout.setVisibility(View.VISIBLE);
			itemView.RightLinearLayout.setVisibility(View.GONE);
			finalBitmap.display(itemView.LeftHead_ImageView, list.get(position).Avatar);
			
			final int Long;
			if(Integer.valueOf(list.get(position).Long) > 10){
				Long = 10;
			}else{
				if(Integer.valueOf(list.get(position).Long) < 2){
					Long = 1;
				}else{
					Long = Integer.valueOf(list.get(position).Long);
				}
			}
			ViewGroup.LayoutParams para;
			para = itemView.LeftVioceImage.getLayoutParams();
			if(itemView.LeftCenter_RelativeLayout.getWidth() > 0){
				para.width = (itemView.LeftCenter_RelativeLayout.getWidth()/14)*(Long+2);
			}
			itemView.LeftVioceImage.setLayoutParams(para);
			
			itemView.LeftVioceImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					VoiceListAdapter.this.position =position;
					if(list.get(position).IsRead == false){
						asyncTaskUpdateFileForRead = new AsyncTaskUpdateFileForRead();
						asyncTaskUpdateFileForRead.executeOnExecutor(Executors.newCachedThreadPool(),list.get(position).FileId);
					}
					try {
						asyncTaskGetAudionByName.cancel(true);
					} catch (Exception e) {
					}
					asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
					// Argument 3 makes the lookup use FileId as the only candidate file name.
					asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(),3);
				}
			});
			
			itemView.LeftVoiceLong.setText(list.get(position).Long+"''");
			if(list.get(position).VoiceTimeChange.equals("")){
				itemView.LeftVoiceTime.setVisibility(View.GONE);
			}else{
				itemView.LeftVoiceTime.setVisibility(View.VISIBLE);
				itemView.LeftVoiceTime.setText(list.get(position).VoiceTimeChange);
			}
			
			// The unread dot shows on the watch's unread clips.
			if(list.get(position).IsRead)
			{
				itemView.LeftVoice_Unreadred.setVisibility(View.INVISIBLE);
				itemView.RightVoice_Unreadred.setVisibility(View.INVISIBLE);
			}
			else
			{
				itemView.LeftVoice_Unreadred.setVisibility(View.VISIBLE);
				itemView.RightVoice_Unreadred.setVisibility(View.VISIBLE);
			}
		}
		
		//VoiceImage Play Animation
		if(list.get(position).IsPlay){
			// Setting the animation resource replaces the bubble background, and the
			// AnimationDrawable taken from it goes into the shared field. The helper task then
			// starts it on a later UI-thread turn, after getView has returned.
			if(list.get(position).SourceType.equals("4") && list.get(position).UserId==globalVariablesp.getInt("UserID", -1)){
				itemView.RightVioceImage.setBackgroundResource(R.drawable.voice_play_animation);
				animationDrawable = (AnimationDrawable) itemView.RightVioceImage.getBackground();
			}else{
				itemView.LeftVioceImage.setBackgroundResource(R.drawable.voice_play_animation_left);
				animationDrawable = (AnimationDrawable) itemView.LeftVioceImage.getBackground();
			}
			new AsyncTaskVoiceAnimationPlay().execute();
		}
		else{
			try {
				// This stops whatever drawable was stored last, which may belong to another row.
				// Before any playback the field is null, and the resulting exception is swallowed.
				animationDrawable.stop();
			} catch (Exception e) {
			}
			if(list.get(position).SourceType.equals("4") && list.get(position).UserId==globalVariablesp.getInt("UserID", -1)){
				itemView.RightVioceImage.setBackgroundResource(R.drawable.voice_play3_right);
			}else{
				itemView.LeftVioceImage.setBackgroundResource(R.drawable.voice_play3_left);
			}
		}
		
		return view;
	}
	
	/**
	 * 停止Voice Animation
	 */
	public void stopAnimation(){
		// Stops the stored animation, clears IsPlay on the last tapped item and redraws so that
		// row shows the static icon. If nothing has played yet, the null field throws and nothing
		// changes.
		try {
			animationDrawable.stop();
			list.get(position).IsPlay = false;
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据录音文件路径获取Voice文件
	 */
	class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(Integer... params) {
			// With argument 4, a local IdentityID file is tried first, then a local FileId file,
			// and otherwise playback falls back to URL mode. For example, IdentityID "abc" missing
			// and 12.amr present give fileAudioName "12" and VoiceType 4. The method always
			// returns true.
			if(params[0] == 4){
				
				IdentityID = list.get(position).IdentityID;
				
				if(GetAudionByName(IdentityID)){
					fileAudioName = IdentityID;
					VoiceType = 4;
				}else{
					if(GetAudionByName(list.get(position).FileId+"")){
						fileAudioName = list.get(position).FileId +"";
						VoiceType = 4;
					}else{
						fileAudioName =list.get(position).FileId +"";
						VoiceType = 3;
					}
				}
			}else{
				fileAudioName = list.get(position).FileId +"";
				if(GetAudionByName(fileAudioName))
				{
					VoiceType = 4;
				}else{
					VoiceType = 3;
				}
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread and passes the position current at completion, together with
			// the chosen VoiceType, to the service task.
			new AsyncNoticeVoiceService().executeOnExecutor(Executors.newCachedThreadPool(),position,VoiceType);
		}
	}
	/**
	 * Searches the voice folder derived from the stored DeviceID (-1 if absent) and returns true
	 * only for a file named exactly name + ".amr". mkdir creates only the last folder level. A
	 * missing or unreadable folder makes listFiles return null, and the resulting exception is
	 * caught, so the result is false.
	 */
	private Boolean GetAudionByName(String fileAudioName)
	{
		ToolsClass toolsClass = new ToolsClass();
		String VoiceSecondDirectory = toolsClass.getVoiceSecondDirectoryPath(globalVariablesp.getInt("DeviceID", -1)+"");
		File LocalFile;    
		LocalFile = new File(VoiceSecondDirectory);
		
		try {
			if (!LocalFile.exists()) {
				LocalFile.mkdir();
			}
		} catch (Exception e) {
		}
		
		File[] arrayFiles=null;
		File f=null;
		try {
			arrayFiles=LocalFile.listFiles();
			int i=0;
			for(i=0;i<arrayFiles.length;i++)
			{
				f = arrayFiles[i];
				if(f.getName().equals(fileAudioName +".amr")){
					Log.i("FileName", f.getName());
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Notice AsyncNoticeVoiceService Play the VoiceFile
	 */
	class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String> {
	@Override
		protected String doInBackground(Integer... params) {
			// Any running playback service is stopped before the new start, so the new clip
			// replaces the one already playing.
			Intent AudioServiceIntent = new Intent(mContext, NoticeVoiceService.class);
			try {
				mContext.stopService(AudioServiceIntent);
			} catch (Exception e) {
			}
			AudioServiceIntent.putExtra("IdentityID", fileAudioName);
			// Any VoiceType other than 3 or 4, such as the initial -1, starts the service without
			// VoiceType or URL extras.
			if(params[1]==4)
			{
				AudioServiceIntent.putExtra("VoiceType", "LocalFile");
				AudioServiceIntent.putExtra("URL", new ToolsClass().getVoiceFilePath(globalVariablesp.getInt("DeviceID", -1)+"", fileAudioName));
			}else if(params[1]==3)
			{
				AudioServiceIntent.putExtra("VoiceType", "URL");
				AudioServiceIntent.putExtra("URL", list.get(params[0]).FileUrl);
			}
			mContext.startService(AudioServiceIntent);
			// IsPlay is set on the background thread so that exactly one item, the one at
			// params[0], is flagged. The list redraw waits for onPostExecute on the UI thread.
			for (int i = 0; i < list.size(); i++){
				if(i == params[0]){
					list.get(i).IsPlay = true;
				}else{
					list.get(i).IsPlay = false;
				}
			}
			 
			return "";
		}
		@Override
		protected void onPostExecute(String resultString) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 语音播放动画
	 */
	class AsyncTaskVoiceAnimationPlay extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String resultString) {
			// Stopping first makes start run the animation again from its first frame, because
			// start on an AnimationDrawable that is already running has no effect.
			try {
				animationDrawable.stop();
				animationDrawable.start();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 更改文件阅读标记
	 */
	class AsyncTaskUpdateFileForRead extends AsyncTask<Integer, Integer, String> {
		private VoiceModel item;
		private UpdateFileForReadDAL updateFileForReadDAL;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread inside executeOnExecutor, right after the
			// listener set position, so item is fixed to the tapped row even if position changes
			// later.
			item = list.get(position);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Each run sends its own request with the access token the constructor stored.
			UpdateFileForReadModel model = new UpdateFileForReadModel();
			model.Token = updateFileForReadModel.Token;
			model.FileId = params[0];
			updateFileForReadDAL = new UpdateFileForReadDAL();
			return updateFileForReadDAL.UpdateFileForRead(model);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// The item is marked read only when the request reached the server and returned state
			// 0. The item is the one the request was sent for.
			if(!resultString.equals("NetworkError"))
			{
				// returnState is read from the DAL instance this run created and used for the
				// request.
				if(updateFileForReadDAL.returnState()==Constant.State_0)
				{
					item.IsRead = true;
					notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Both sides' views exist in every row, and visibility decides which side shows, so a recycled
	 * row can be bound to either side.
	 */
	static final class ItemView {
		LinearLayout LeftLinearLayout,RightLinearLayout;
		RelativeLayout LeftCenter_RelativeLayout ,RightCenter_RelativeLayout;
		
		//Voice Information
		CircularImage LeftHead_ImageView,RightHead_ImageView;
		ImageView  RightVioceImage, LeftVioceImage,LeftVoice_Unreadred,RightVoice_Unreadred;
		TextView LeftVoiceType,RightVoiceType, RightVoiceLong ,LeftVoiceLong,LeftVoiceTime,RightVoiceTime;
		
	}
}
